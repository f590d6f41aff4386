/*
 * Robolectric tests of GameSdkActivity.callFunc, the entry point that selects an SDK feature by a
 * name string. Each test starts a game through TestSupport, makes calls by name, and checks what
 * the SDKs wrote under their log tags or what dialogs appeared. The tests cover Facebook sharing
 * and event logging, customer support with and without role data, and the Android and advertising
 * IDs, including the Huawei path.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.customersupport.CustomerSupport;
import com.example.sdklibrary.base.LeLanSDK;
import com.example.sdklibrary.utils.login.FbICallback;
import com.facebook.appevents.AppEventsLogger;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CallFuncTest {

    @Test
    public void facebookShareAndEvents() throws Exception {
        GameSdkActivity game = TestSupport.startGame(TestSupport.DEVICE_ID).get();
        // Sharing tracks an Adjust event and shows a dialog whose message text is the shared link,
        // which the assertion below reads.
        game.callFunc("shareLinkToFB", "https://game.example.com/invite", 0, 0, "");
        assertTrue(TestSupport.logs(Adjust.TAG).contains("trackEvent ra4omz"));
        assertEquals("https://game.example.com/invite", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());

        final List<String> heard = new ArrayList<>();
        FbICallback<String> callback = new FbICallback<String>() {
            public void onSuccess() { heard.add("success"); }
            public void onCancel() { heard.add("cancel"); }
            public void onError() { heard.add("error"); }
        };
        // One share per button: positive must report success and negative must report cancel.
        // Idling the main looper delivers each callback before the next share starts, which keeps
        // the order fixed.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            LeLanSDK.getInstance().shareWithFacebook("https://game.example.com/a", game, callback, "");
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A text that is not a link reports error, completing the order success, cancel, error
        // that heard must match exactly.
        LeLanSDK.getInstance().shareWithFacebook("not a link", game, callback, "");
        assertEquals(Arrays.asList("success", "cancel", "error"), heard);

        // Each game event becomes a Facebook standard event with its argument as content, logged
        // in call order.
        game.callFunc("finishGuide", "guide1", 0, 0, "");
        game.callFunc("getNewFeat", "feat2", 0, 0, "");
        game.callFunc("openNewChapter", "chapter3", 0, 0, "");
        assertEquals(Arrays.asList("logEvent CompletedTutorial Bundle[{content=guide1}]",
                "logEvent UnlockedAchievement Bundle[{content=feat2}]",
                "logEvent AchievedLevel Bundle[{content=chapter3}]"), TestSupport.logs(AppEventsLogger.TAG));
    }

    @Test
    public void customerSupport() throws Exception {
        GameSdkActivity game = TestSupport.startGame(TestSupport.DEVICE_ID).get();
        // A first int of 5 produces no customer support log at all. With 0 a conversation opens
        // with every user field empty, and startHelpAc opens the FAQs.
        game.callFunc("customer", "", 5, 0, "");
        assertEquals(Collections.emptyList(), TestSupport.logs(CustomerSupport.TAG));
        game.callFunc("customer", "", 0, 0, "");
        game.callFunc("startHelpAc", "", 0, 0, "");
        // The role data sent here fills the later conversation, with s1 as server, r7 as uid, Hero
        // as name and 3 as vip. Opening with 9, unlike 0, also sets staff_service to true.
        game.submitExtraData("2#s1#Server One#r7#Hero#x#10#x#3");
        game.callFunc("customer", "", 9, 0, "");
        assertEquals(Arrays.asList(
                "showConversation {name=, server=, staff_service=false, total_recharge=, uid=, vip=}",
                "showFAQs",
                "showConversation {name=Hero, server=s1, staff_service=true, total_recharge=, uid=r7, vip=3}"),
                TestSupport.logs(CustomerSupport.TAG));
    }

    @Test
    public void androidIdAndAdvertisingIds() throws Exception {
        // getaid returns the device ID the game was started with. getgaid is filled in
        // asynchronously, so the test waits until it is non-null before comparing it with the ID
        // the advertising service returns.
        final GameSdkActivity game = TestSupport.startGame("device-a1").get();
        assertEquals("device-a1", game.callFunc("getaid", "", 0, 0, ""));
        TestSupport.await(() -> game.callFunc("getgaid", "", 0, 0, "") != null);
        assertEquals(TestSupport.adService.id, game.callFunc("getgaid", "", 0, 0, ""));

        // With the manufacturer set to HUAWEI, a new game reads its ID through the Huawei
        // identifier client; that client's first log line names the same ID that getgaid then
        // returns.
        ShadowBuild.setManufacturer("HUAWEI");
        final GameSdkActivity huawei = TestSupport.startGame("device-h1").get();
        TestSupport.await(() -> !TestSupport.logs(AdvertisingIdClient.TAG).isEmpty());
        assertEquals("getAdvertisingIdInfo " + huawei.callFunc("getgaid", "", 0, 0, ""),
                TestSupport.logs(AdvertisingIdClient.TAG).get(0));
    }
}
