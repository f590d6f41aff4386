/*
 * Boots GameSdkActivity under Robolectric against the local stub server and fake device services,
 * then lets tests wait for and read what the game reported. startGame starts the shared server,
 * sets the device's ANDROID_ID and registers a fresh advertising-ID Binder before building the
 * activity. await drives the main looper while background answers arrive. lua and lastLua read
 * back the Lua calls that the bridge logged under its tag.
 */
package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;


import com.game.stubs.AdvertisingIdService;
import com.game.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher would, with the stand-in server and device services. */
final class TestSupport {
    static final String DEVICE_ID = "device-" + System.nanoTime();
    static AdvertisingIdService adService;

    /**
     * The order matters: the ANDROID_ID and the ad-ID bind target must exist before setup() runs
     * create, start and resume, so they are in place if the activity reads them while starting;
     * the server's start() does nothing after its first call.
     */
    static ActivityController<GameSdkActivity> startGame(String deviceId) throws Exception {
        StubServer.get().start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        adService = AdvertisingIdService.register(app);
        return Robolectric.buildActivity(GameSdkActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, as background work answers. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with 20 ms sleeps between them, so the wait lasts about 10 seconds plus
        // idle time before it fails.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks queued on the main looper, which is also where the Cocos2dxActivity
            // stub's runOnGLThread posts its work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game's Lua side received: name({"code":..,"msg":..}) */
    static List<String> lua() {
        return logs(Cocos2dxLuaJavaBridge.TAG);
    }

    static String awaitLua(final String function) throws Exception {
        // The condition only needs one matching call; lastLua is read again so the value returned
        // is the latest at that moment.
        await(() -> lastLua(function) != null);
        return lastLua(function);
    }

    static String lastLua(String function) {
        String last = null;
        for (String call : lua()) {
            // Matching on the name plus "(" keeps a lookup of onLogin from taking
            // onLoginFail(...); a later match replaces an earlier one.
            if (call.startsWith(function + "(")) {
                last = call;
            }
        }
        return last;
    }
}
