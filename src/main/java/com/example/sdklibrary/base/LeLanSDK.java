/*
 * Keeps the game's Activity, game id and listener in one process-wide instance and routes game
 * calls to the server, the Adjust, Facebook and Firebase trackers, MyCardPayUtils and the
 * CustomerSupport screens. initData must run first, because login, onCreate, firebaseLogEvent and
 * showConversation read the stored Activity, id or listener. A successful guest login puts the
 * returned token in LeLanConfig.login_token, which submitExtraData and the other requests send.
 * onSwitch clears that token. Server replies reach the main thread through IPostExecute. Login
 * failures reach the game through GeneralUtils.sendMessageToCallback, and successes go directly
 * through the listener.
 */
package com.example.sdklibrary.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.customersupport.CustomerSupport;
import com.example.sdklibrary.bean.CommonParameter;
import com.example.sdklibrary.bean.LeLanPayParams;
import com.example.sdklibrary.bean.LoginBean;
import com.example.sdklibrary.bean.PlayerInfo;
import com.example.sdklibrary.bean.UserExtraData;
import com.example.sdklibrary.config.LeLanConfig;
import com.example.sdklibrary.http.LeLanRequests;
import com.example.sdklibrary.listener.ILeLanSDKListener;
import com.example.sdklibrary.utils.ActivityUtil;
import com.example.sdklibrary.utils.GeneralUtils;
import com.example.sdklibrary.utils.ProgressDialogUtil;
import com.example.sdklibrary.utils.asynctask.IPostExecute;
import com.example.sdklibrary.utils.log.LeLanLog;
import com.example.sdklibrary.utils.login.FbICallback;
import com.example.sdklibrary.utils.pay.MyCardPayUtils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class LeLanSDK {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LeLanSDK instance;
    private Activity mActivity;
    private int mGameId;
    private ILeLanSDKListener mListener;
    private LoginBean mLoginData;
    /**
     * Final, so getCommonParameter always returns the same object.
     */
    private final CommonParameter mCommonParameter = new CommonParameter();

    /**
     * The outer null check skips locking after the first call. The inner check makes two threads
     * racing on the first call share one instance. The lock is ActivityUtil.class, the same lock
     * VerifyOrderUtils.getInstance takes.
     */
    public static LeLanSDK getInstance() {
        if (instance == null) {
            synchronized (ActivityUtil.class) {
                if (instance == null) {
                    instance = new LeLanSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Later calls replace all three values. Methods that use them read whatever the latest call
     * stored.
     */
    public void initData(Activity activity, int gameId, ILeLanSDKListener listener) {
        mActivity = activity;
        mGameId = gameId;
        mListener = listener;
    }

    public Activity getContext() {
        return mActivity;
    }

    public ILeLanSDKListener getListener() {
        return mListener;
    }

    public LoginBean getLoginData() {
        return mLoginData;
    }

    public CommonParameter getCommonParameter() {
        return mCommonParameter;
    }

    /**
     * 启动上报用的SDK
     */
    public void onCreate() {
        // The Adjust environment follows the payment flag: PAY_SANDBOX 0 gives "production", and
        // any other value, such as the default 1, gives the sandbox environment.
        Adjust.onCreate(new AdjustConfig(mActivity, LeLanConfig.ADJUST_APP_TOKEN,
                LeLanConfig.PAY_SANDBOX == 0 ? "production" : AdjustConfig.ENVIRONMENT_SANDBOX));
    }

    public void onStart() {
    }

    /**
     * Forwards to Adjust so it can track the session. The game has to call this from its own
     * onResume.
     */
    public void onResume(Activity activity) {
        Adjust.onResume();
    }

    /**
     * Forwards to Adjust. The game has to call this from its own onPause, paired with onResume.
     */
    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    public void onNewIntent() {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy() {
        // Closes any loading dialog left open by pay, so it is not left on the finishing Activity.
        ProgressDialogUtil.getInstance().dismissProgressDialog();
    }

    /**
     * 游客登录：设备ID、游戏ID、渠道
     */
    public void login(Activity activity) {
        Map<String, String> hashmap = new HashMap<>();
        // The Android ID is the guest identity, so repeated guest logins on one device send the
        // same value.
        hashmap.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        hashmap.put("game_id", String.valueOf(mGameId));
        hashmap.put("channel_id", String.valueOf(LeLanConfig.channel_id));
        // The request runs in the background, and the callback runs on the main thread with null
        // if the server could not be reached.
        LeLanRequests.post("/user/guestLogin", hashmap, new IPostExecute<JSONObject>() {
            @Override
            public void onPostExecute(JSONObject json) {
                // LoginBean turns a null reply into code -1 with "network error", so a network
                // failure takes the failure branch below.
                LoginBean loginBean = new LoginBean(json);
                if (loginBean.getCode() != 0) {
                    LeLanLog.e("登录失败：" + loginBean.getMessage());
                    // Code 5 reaches the game as onResult(5, message), posted to the main thread.
                    GeneralUtils.sendMessageToCallback(5, loginBean.getMessage());
                    return;
                }
                // Set only on success. RefreshTokenUtils later writes refreshed tokens into this
                // same object.
                mLoginData = loginBean;
                LoginBean.Data data = loginBean.getData();
                // Stored globally so that later requests, such as role submission, token refresh
                // and order verification, send it.
                LeLanConfig.login_token = data.getToken();
                mListener.onLoginSuccess(0, data.getAccount_id(), data.getTimestamp(), data.getToken(),
                        data.getUsername(), data.isRegister(), data.isRealname_auth());
            }
        });
    }

    /**
     * 切换账号：退出当前登录
     */
    public void onSwitch(Activity activity) {
        // Clears both the saved reply and the global token, then calls the listener on the
        // caller's thread.
        mLoginData = null;
        LeLanConfig.login_token = "";
        mListener.onSwitch();
    }

    /**
     * 上报角色数据
     */
    public void submitExtraData(UserExtraData data) {
        Map<String, String> hashmap = new HashMap<>();
        // Empty before a login succeeds or after onSwitch.
        hashmap.put("token", LeLanConfig.login_token);
        // The form takes only strings, so the int fields are sent as decimal text, for example
        // level 12 as "12".
        hashmap.put("data_type", String.valueOf(data.getDataType()));
        hashmap.put("srv_id", data.getServerID());
        hashmap.put("srv_name", data.getServerName());
        hashmap.put("role_id", data.getRoleID());
        hashmap.put("role_name", data.getRoleName());
        hashmap.put("role_level", String.valueOf(data.getRoleLevel()));
        hashmap.put("role_vip_level", String.valueOf(data.getRoleVipLevel()));
        LeLanRequests.post("/role/submit", hashmap, new IPostExecute<JSONObject>() {
            @Override
            public void onPostExecute(JSONObject json) {
                // A null reply (no connection) or a missing code, which optInt turns into -1,
                // counts as failure. Failures are only logged; the game is not told.
                if (json == null || json.optInt("code", -1) != 0) {
                    LeLanLog.e("角色数据上报失败：" + json);
                }
            }
        });
    }

    /**
     * 支付，type 1为正常支付
     */
    public void pay(Activity activity, LeLanPayParams payParams, int type) {
        // The non-cancelable dialog stays up until dismissProgressDialog runs, for example from
        // onDestroy.
        ProgressDialogUtil.getInstance().showProgressDialog(activity);
        MyCardPayUtils.getInstance().pay(activity, payParams, mListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // The game must forward its own onActivityResult here so the payment helper sees the
        // result of the screen it opened.
        MyCardPayUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void adjustNormalEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public void adjustPayEvent(String token, String price, String currency) {
        AdjustEvent event = new AdjustEvent(token);
        // price must be plain decimal text. "4.99" gives revenue 4.99, while text that is not a
        // number throws NumberFormatException to the caller.
        event.setRevenue(Double.parseDouble(price), currency);
        Adjust.trackEvent(event);
    }

    public void logCompletedRegistrationEvent(Activity activity, String uid) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        AppEventsLogger.newLogger(activity).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    public void logPurchasedEvent(Activity activity, int numItems, String contentType, String contentId, String currency, double price) {
        Bundle params = new Bundle();
        params.putInt("num_items", numItems);
        params.putString("content_type", contentType);
        params.putString("content_id", contentId);
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
        // BigDecimal.valueOf uses the double's shortest text form, so 4.99 stays 4.99.
        AppEventsLogger.newLogger(activity).logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params);
    }

    public void logCompletedTutorialEvent(Activity activity, String content) {
        logContentEvent(activity, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, content);
    }

    public void logUnlockedAchievementEvent(Activity activity, String content) {
        logContentEvent(activity, AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, content);
    }

    public void logAchievedLevelEvent(Activity activity, String content) {
        logContentEvent(activity, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, content);
    }

    /**
     * Shared by the three event methods above. Only the event name differs, and the text always
     * goes under "content".
     */
    private void logContentEvent(Activity activity, String eventName, String content) {
        Bundle params = new Bundle();
        params.putString("content", content);
        AppEventsLogger.newLogger(activity).logEvent(eventName, params);
    }

    public void firebaseLogEvent(String name, Bundle params) {
        // Uses the Activity from initData, not an argument, so initData must have run.
        FirebaseAnalytics.getInstance(mActivity).logEvent(name, params);
    }

    /**
     * Facebook分享链接，结束时回调onSuccess/onCancel/onError
     */
    public void shareWithFacebook(String link, Activity activity, final FbICallback<String> callback, String quote) {
        // Each dialog outcome is passed straight to the game's callback. Errors are logged first,
        // and the callback gets no error text.
        ShareDialog.show(activity, link, new ShareDialog.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String error) {
                LeLanLog.e("Facebook分享失败：" + error);
                callback.onError();
            }
        });
    }

    /**
     * 客服：常见问题
     */
    public void startHelpAc(Activity activity) {
        CustomerSupport.showFAQs(activity);
    }

    /**
     * 客服：与客服会话
     */
    public void showConversation(PlayerInfo playerInfo) {
        // TreeMap orders the keys alphabetically when CustomerSupport iterates them. Null values
        // from unset PlayerInfo fields are allowed.
        Map<String, Object> player = new TreeMap<>();
        player.put("name", playerInfo.getPlayerName());
        player.put("uid", playerInfo.getPlayerUid());
        player.put("server", playerInfo.getServerId());
        player.put("vip", playerInfo.getVipRank());
        player.put("total_recharge", playerInfo.getTotalRecharge());
        player.put("staff_service", playerInfo.isStaffService());
        // Opens the conversation on the Activity from initData.
        CustomerSupport.showConversation(mActivity, player);
    }
}
