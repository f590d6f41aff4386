/*
 * Stand-in for the engine's Lua bridge: there is no Lua state here, so each global Lua function
 * called is logged with the string it gets.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        // Always 0; the engine's version calls Lua natively.
        return 0;
    }
}
