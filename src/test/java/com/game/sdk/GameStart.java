/*
 * Prints instead of checking: it shows the SDK's log lines from startup, logs in once, and then
 * lists every call made to Lua, failing only if login never reaches Lua.
 */
package com.game.sdk;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start: launches GameSdkActivity under Robolectric with the stand-ins and the
 * stand-in server, logs in once, and prints the lifecycle and what the game's Lua side received.
 * Run by `mvn test -Dtest=GameStart`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        // Startup logs are read right after the game starts, so they cover only the launch and not
        // the login that follows.
        ActivityController<GameSdkActivity> game = TestSupport.startGame(TestSupport.DEVICE_ID);
        for (String line : TestSupport.logs("ShiYueSDK")) {
            System.out.println("GameSdkActivity " + line);
        }
        game.get().login();
        // Waiting for the login callback first makes sure the printed list of Lua calls includes
        // it.
        assertNotNull(TestSupport.awaitLua("sdkBackLogin"));
        for (String call : TestSupport.lua()) {
            System.out.println("Lua received: " + call);
        }
    }
}
