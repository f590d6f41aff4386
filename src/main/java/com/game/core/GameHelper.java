/*
 * Lets Java code call global Lua functions in the Cocos2d-x game. init stores the game Activity,
 * and callLuaFunction packs a code and a message into JSON and runs the named function on the GL
 * thread through that Activity. For that reason init must run before the first call.
 */
package com.game.core;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {
    private static GameActivity sActivity;

    public static void init(GameActivity activity) {
        sActivity = activity;
    }

    /**
     * 在GL线程调用Lua的全局函数，参数为 {"code":code,"msg":msg}
     */
    public static void callLuaFunction(final String name, int code, String msg) {
        // Example: for code 0 and msg "x", the Lua function receives the single string
        // {"code":0,"msg":"x"}.
        final JSONObject args = new JSONObject();
        try {
            args.put("code", code);
            args.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, args.toString());
            }
        });
    }
}
