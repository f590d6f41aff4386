/*
 * Tests the LeLan account flow against StubServer: registering the first time versus logging in
 * later, login failing while the server is down, switching account, and reporting role data.
 * Results are read from the Lua calls the game makes, the accounts and roles the server recorded,
 * and the Adjust, Facebook and Firebase log tags.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.example.sdklibrary.config.LeLanConfig;
import com.facebook.appevents.AppEventsLogger;
import com.game.stubs.StubServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LeLanSdkTest {

    @Test
    public void loginRegistersOnlyTheFirstTime() throws Exception {
        // A device ID unique to this run makes the server see a new account, so the first-time
        // events fire.
        String device = "first-" + System.nanoTime();
        GameSdkActivity game = TestSupport.startGame(device).get();
        assertTrue(TestSupport.logs(Adjust.TAG).contains("trackEvent 9i95yb"));

        game.login();
        String call = TestSupport.awaitLua("sdkBackLogin");
        Map<String, String> account = StubServer.get().accounts.get(device);
        String uid = account.get("account_id");
        // A successful login sends code 1 with uid#username#token##digits, where the token is the
        // 36-character field and equals LeLanConfig.login_token.
        assertTrue(call, call.matches("sdkBackLogin\\(\\{\"code\":1,\"msg\":\"" + uid + "#" + account.get("username")
                + "#[-0-9a-f]{36}##\\d+\"\\}\\)"));
        assertTrue(call.contains("#" + LeLanConfig.login_token + "##"));
        assertTrue(TestSupport.logs(Adjust.TAG).containsAll(Arrays.asList("trackEvent 2qlwg4", "trackEvent r7f2mv")));
        assertTrue(TestSupport.logs(AppEventsLogger.TAG).contains("logEvent CompletedRegistration Bundle[{uid=" + uid + "}]"));

        // Clearing the logs separates the two logins: on the second one only 2qlwg4 repeats, while
        // r7f2mv and the Facebook registration event do not.
        ShadowLog.reset();
        game.login();
        TestSupport.awaitLua("sdkBackLogin");
        assertTrue(TestSupport.logs(Adjust.TAG).contains("trackEvent 2qlwg4"));
        assertFalse(TestSupport.logs(Adjust.TAG).contains("trackEvent r7f2mv"));
        assertTrue(TestSupport.logs(AppEventsLogger.TAG).isEmpty());
    }

    @Test
    public void loginFailsWhenTheServerIsDown() throws Exception {
        GameSdkActivity game = TestSupport.startGame(TestSupport.DEVICE_ID).get();
        // With the shared server stopped, login reports code 0. Restarting it in finally keeps the
        // later tests working.
        StubServer.get().stop();
        try {
            game.login();
            assertTrue(TestSupport.awaitLua("sdkBackLogin").startsWith("sdkBackLogin({\"code\":0,"));
        } finally {
            StubServer.get().start();
        }
    }

    @Test
    public void switchAccountAndRoleData() throws Exception {
        GameSdkActivity game = TestSupport.startGame(TestSupport.DEVICE_ID).get();
        // Switching account before any login reports code 2 to Lua.
        game.switchAccount();
        assertTrue(TestSupport.awaitLua("sdkBackSwitchAccount").startsWith("sdkBackSwitchAccount({\"code\":2,"));

        game.login();
        TestSupport.awaitLua("sdkBackLogin");
        // The fields by position are data_type 2, srv_id s1, srv_name Server One, role key r7,
        // role_name Hero, role_level 10 and role_vip_level 3; the x fields are not checked.
        game.submitExtraData("2#s1#Server One#r7#Hero#x#10#x#3");
        TestSupport.await(() -> StubServer.get().roles.containsKey("r7"));
        Map<String, String> role = StubServer.get().roles.get("r7");
        assertEquals("s1|Server One|Hero|10|3|2", role.get("srv_id") + "|" + role.get("srv_name") + "|" + role.get("role_name")
                + "|" + role.get("role_level") + "|" + role.get("role_vip_level") + "|" + role.get("data_type"));
        assertTrue(TestSupport.logs(Adjust.TAG).contains("trackEvent t04wu0"));

        // Type 3 with level 20 updates the same role r7, and the test waits for that change to
        // reach the server before checking two more events.
        game.submitExtraData("3#s1#Server One#r7#Hero#x#20#x#3");
        TestSupport.await(() -> "20".equals(StubServer.get().roles.get("r7").get("role_level")));
        assertTrue(TestSupport.logs(Adjust.TAG).containsAll(Arrays.asList("trackEvent ithslw", "trackEvent ixveou")));

        // Type 11 tracks ql0jg2 and makes next_day_login, with no parameters, the first Firebase
        // entry.
        game.submitExtraData("11#s1#Server One#r7#Hero#x#20#x#3");
        assertTrue(TestSupport.logs(Adjust.TAG).contains("trackEvent ql0jg2"));
        assertEquals("logEvent next_day_login null", TestSupport.logs(FirebaseAnalytics.TAG).get(0));
    }
}
