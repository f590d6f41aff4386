/*
 * Tests MyCard payment end to end. game.pay asks StubServer to create an order and then starts
 * PSDKActivity for a result, and the result the test feeds back decides what is reported. loggedIn
 * wraps the game's SDK listener in a proxy that records each call and forwards it, so listener
 * events can be checked while the game keeps working. The tests cover a reported payment, expired
 * and unknown login tokens, and a server that refuses reports.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.example.sdklibrary.base.LeLanSDK;
import com.example.sdklibrary.config.LeLanConfig;
import com.example.sdklibrary.listener.ILeLanSDKListener;
import com.example.sdklibrary.utils.VerifyOrderUtils;
import com.facebook.appevents.AppEventsLogger;
import com.game.stubs.StubServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tw.com.beltetia.paymentsdk.PSDKActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCardPayTest {
    /**
     * The order check below shows how these #-separated fields are stored: p1 as product_id, Gems
     * as subject, 4.99 as amount, s1 as srv_id, r7 as role_id, Hero as role_name, 10 as
     * role_level, vip3 as role_vip_level 3, ext1 inside exdata, and the domain inside notify_url.
     */
    private static final String PAY = "p1#Gems#x#4.99#x#x#s1#Server One#r7#Hero#10#vip3#ext1#game.example.com";
    /**
     * returnCode 1 with payResult 3 is the page result this flow treats as paid.
     */
    private static final String PAID = "{\"returnCode\":\"1\",\"payResult\":\"3\",\"facTradeSeq\":\"F1\"}";
    private final StubServer server = StubServer.get();
    private final List<String> heard = new ArrayList<>();
    private GameSdkActivity game;

    /** Logs in, and records what the game's listener hears. */
    private void loggedIn() throws Exception {
        game = TestSupport.startGame(TestSupport.DEVICE_ID).get();
        final ILeLanSDKListener listener = LeLanSDK.getInstance().getListener();
        // Re-initialises the SDK with the recording proxy. Each call is stored as the method name
        // plus its first argument, for example onPaySuccess 16, and then passed on to the original
        // listener.
        LeLanSDK.getInstance().initData(game, 1001, (ILeLanSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILeLanSDKListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return method.invoke(listener, args);
                }));
        game.login();
        TestSupport.awaitLua("sdkBackLogin");
    }

    private ShadowActivity.IntentForResult pay() throws Exception {
        game.pay(PAY);
        // The order is created over the network before the activity starts, so the start is polled
        // for.
        TestSupport.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /**
     * Delivers a payment page result as if PSDKActivity had returned it, with the JSON in
     * PaySdkResult.
     */
    private void result(ShadowActivity.IntentForResult started, int code, String paySdkResult) {
        shadowOf(game).receiveResult(started.intent, code, new Intent().putExtra("PaySdkResult", paySdkResult));
    }

    @Test
    public void payCreatesTheOrderAndReportsThePayment() throws Exception {
        loggedIn();
        ShadowActivity.IntentForResult started = pay();
        assertEquals(PSDKActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9999, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isTest", false));
        // The AuthCode in the Intent maps back, through the server, to the order it created.
        final String orderId = server.authCodes.get(started.intent.getStringExtra("AuthCode"));
        Map<String, String> order = server.orders.get(orderId);
        assertEquals("p1|Gems|4.99|s1|r7|Hero|10|3|http://game.example.com/api.php/pf/syhw/dan/|ext1$$sszg_xinma|USD",
                order.get("product_id") + "|" + order.get("subject") + "|" + order.get("amount") + "|" + order.get("srv_id")
                        + "|" + order.get("role_id") + "|" + order.get("role_name") + "|" + order.get("role_level")
                        + "|" + order.get("role_vip_level") + "|" + order.get("notify_url") + "|" + order.get("exdata")
                        + "|" + order.get("currency_type"));

        // Success is complete once the server holds the payment and the locally saved order has
        // been removed.
        result(started, Activity.RESULT_OK, PAID);
        TestSupport.await(() -> server.payments.containsKey(orderId)
                && VerifyOrderUtils.getInstance(game).getOrder(orderId) == null);
        // The listener hears onPaySuccess 16, and Adjust and Facebook both record 4.99 USD, with
        // p1 as the Facebook content_id.
        assertTrue(heard.contains("onPaySuccess 16"));
        assertTrue(TestSupport.logs(Adjust.TAG).contains("trackEvent tjbb77 revenue 4.99 USD"));
        String purchase = TestSupport.logs(AppEventsLogger.TAG).get(TestSupport.logs(AppEventsLogger.TAG).size() - 1);
        assertTrue(purchase, purchase.matches("logPurchase 4.99 USD Bundle\\[\\{.*content_id=p1.*}]"));

        // payResult 0 and a cancelled result each produce onResult, with 17 and 18 respectively.
        result(started, Activity.RESULT_OK, "{\"returnCode\":\"1\",\"payResult\":\"0\"}");
        result(started, Activity.RESULT_CANCELED, null);
        TestSupport.await(() -> heard.contains("onResult 17") && heard.contains("onResult 18"));
    }

    @Test
    public void expiredTokenIsRefreshedAndUnknownTokenSwitchesAccount() throws Exception {
        loggedIn();
        // With the token expired, pay still creates exactly one order and leaves a new token in
        // both LeLanConfig and the login data.
        String expired = LeLanConfig.login_token;
        server.expireToken(expired);
        int orders = server.orders.size();
        pay();
        assertEquals(orders + 1, server.orders.size());
        assertNotEquals(expired, LeLanConfig.login_token);
        assertEquals(LeLanConfig.login_token, LeLanSDK.getInstance().getLoginData().getData().getToken());

        // A token the server does not know leads to an account switch instead of a payment.
        LeLanSDK.getInstance().getLoginData().getData().setToken("unknown");
        game.pay(PAY);
        TestSupport.awaitLua("sdkBackSwitchAccount");
    }

    @Test
    public void refusedReportKeepsTheOrderAndRetries() throws Exception {
        loggedIn();
        ShadowActivity.IntentForResult started = pay();
        String orderId = server.authCodes.get(started.intent.getStringExtra("AuthCode"));
        // While reports are refused, the flow keeps sending them; the test waits for four reports
        // beyond the count taken before.
        final int reports = server.paymentReports.get();
        server.refusePayments = true;
        try {
            result(started, Activity.RESULT_OK, PAID);
            TestSupport.await(() -> server.paymentReports.get() == reports + 4);
        } finally {
            server.refusePayments = false;
        }
        // After those attempts the order is still saved locally with retry time 0, and the server
        // records no payment for it.
        assertEquals(0, VerifyOrderUtils.getInstance(game).getOrder(orderId).getRetryTime());
        assertNull(server.payments.get(orderId));
    }
}
