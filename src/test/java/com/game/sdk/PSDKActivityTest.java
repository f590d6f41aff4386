/*
 * Tests PSDKActivity and WebViewActivity against StubServer: the version check, the payment page
 * and its JavaScript bridge, deep-link results, the installer hand-off when a newer vendor version
 * is published, and the toast when the check fails. start launches PSDKActivity in test mode with
 * AuthCode A. web builds the payment page from the Intent that PSDKActivity started, and js
 * fetches the object registered as jsInterface.
 */
package com.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.JsResult;

import com.game.stubs.StubServer;

import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tw.com.beltetia.paymentsdk.PSDKActivity;
import tw.com.beltetia.paymentsdk.https.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class PSDKActivityTest {
    /**
     * returnCode 1 with payResult 3 is a paid result, which WebViewActivity returns with
     * RESULT_OK.
     */
    private static final String PAID = "{\"returnCode\":\"1\",\"payResult\":\"3\"}";
    private final StubServer server = StubServer.get();

    /**
     * Resets the version to 1, equal to SDK_VERSION, and clears the APK, so tests that follow go
     * straight to the payment page.
     */
    @After
    public void vendorDefaults() {
        server.vendorVersion = 1;
        server.apk = null;
    }

    private PSDKActivity start() throws Exception {
        server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSDKActivity.class)
                .putExtra("AuthCode", "A").putExtra("isTest", true);
        return Robolectric.buildActivity(PSDKActivity.class, intent).setup().get();
    }

    private static ActivityController<WebViewActivity> web(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    private static WebViewActivity.PaymentJsInterface js(WebViewActivity web) {
        return (WebViewActivity.PaymentJsInterface) shadowOf(web.webView).getJavascriptInterface("jsInterface");
    }

    /**
     * Checks that the activity is finishing and returned exactly this code and this PaySdkResult.
     */
    private static void assertResult(Activity activity, int code, String paySdkResult) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(paySdkResult, shadowOf(activity).getResultIntent().getStringExtra("PaySdkResult"));
    }

    @Test
    public void paymentPageResultsEndBothActivities() throws Exception {
        final PSDKActivity psdk = start();
        // The version check runs asynchronously, so the payment page start is polled for.
        TestSupport.await(() -> shadowOf(psdk).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(psdk).getNextStartedActivityForResult();
        // The check hit the test host's version endpoint, and the page address carries AuthCode A.
        assertTrue(server.vendorRequests.contains("testapi.payvendor.example/BillingPaySDKAuthApi/Ver"));
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://testapi.payvendor.example/BillingPaySDKAuthApi/PaySDK?AuthCode=A", PSDKActivity.webViewUrl);

        WebViewActivity web = web(started.intent).get();
        js(web).Call(PAID);
        assertResult(web, Activity.RESULT_OK, PAID);
        // Feeding the page's result into PSDKActivity shows that the code and data pass through
        // unchanged.
        shadowOf(psdk).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertResult(psdk, Activity.RESULT_OK, PAID);

        web = web(started.intent).get();
        // payResult 0 gives RESULT_CANCELED, Call_iStyle gives code 1 with its argument, and a
        // paysdk result deep link carrying the encoded JSON gives RESULT_OK.
        js(web).Call("{\"returnCode\":\"1\",\"payResult\":\"0\"}");
        assertResult(web, Activity.RESULT_CANCELED, "{\"returnCode\":\"1\",\"payResult\":\"0\"}");
        web = web(started.intent).get();
        js(web).Call_iStyle("istyle");
        assertResult(web, 1, "istyle");
        ActivityController<WebViewActivity> linked = web(started.intent);
        linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("paysdk://result?result=" + Uri.encode(PAID))));
        assertResult(linked.get(), Activity.RESULT_OK, PAID);

        web = web(started.intent).get();
        // openPrivacyPage opens the given address in another activity, Call_LinePay starts the
        // package named in the intent URI, and the close button finishes the page.
        js(web).openPrivacyPage("https://vendor.example/privacy");
        assertEquals(Uri.parse("https://vendor.example/privacy"), shadowOf(web).getNextStartedActivity().getData());
        js(web).Call_LinePay("intent://pay#Intent;scheme=line;package=jp.naver.line.android;end");
        assertEquals("jp.naver.line.android", shadowOf(web).getNextStartedActivity().getPackage());
        web.closeButton.performClick();
        assertTrue(web.isFinishing());

        web = web(started.intent).get();
        // A JavaScript confirm shows a dialog, and backing out of it must cancel the JsResult so
        // the page is not left waiting for an answer.
        JsResult confirm = new JsResult(null);
        shadowOf(web.webView).getWebChromeClient().onJsConfirm(web.webView, PSDKActivity.webViewUrl, "?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // With SDK_INT forced to JELLY_BEAN, no jsInterface object is registered; the real value
        // is restored in finally so later tests see it again.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            assertNull(js(web(started.intent).get()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void newerVersionDownloadsTheApkForTheInstaller() throws Exception {
        // A vendor version one above SDK_VERSION triggers a download of 50000 random bytes; the
        // fixed seed 7 makes the content the same on every run.
        server.vendorVersion = PSDKActivity.SDK_VERSION + 1;
        server.apk = new byte[50000];
        new Random(7).nextBytes(server.apk);
        final PSDKActivity psdk = start();
        TestSupport.await(() -> shadowOf(psdk).peekNextStartedActivity() != null);
        Intent installer = shadowOf(psdk).getNextStartedActivity();
        // The installer Intent points at the downloaded file, which sits in the app's external
        // files directory, matches the served bytes exactly, and left the progress dialog above
        // 90.
        assertEquals(Uri.fromFile(psdk.apkDownloader.apkFile), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(psdk.getExternalFilesDir(null), psdk.apkDownloader.apkFile.getParentFile());
        assertArrayEquals(server.apk, Files.readAllBytes(psdk.apkDownloader.apkFile.toPath()));
        assertTrue(psdk.apkDownloader.progressDialog.getProgress() > 90);
    }

    @Test
    public void failedVersionCheckEndsWithAToast() throws Exception {
        // A null vendor version makes the check fail, so PSDKActivity shows the error text and
        // finishes.
        server.vendorVersion = null;
        final PSDKActivity psdk = start();
        TestSupport.await(psdk::isFinishing);
        assertEquals("CheckVersion_API Error", ShadowToast.getTextOfLatestToast());
    }
}
