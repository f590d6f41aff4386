/*
 * Runs a purchase through the PSDKActivity payment flow in four steps. pay starts an async order
 * creation on the backend; a successful order leads to an auth-code request, and that code
 * launches PSDKActivity for a result. The host activity must forward its onActivityResult here,
 * where the returned JSON decides success. On success the order is saved locally for verification
 * and reported to the server through returnPayToServer. The singleton shares mPayParams and
 * authCode across these steps, so only one payment can be in flight at a time.
 */
package com.example.sdklibrary.utils.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.example.sdklibrary.base.LeLanSDK;
import com.example.sdklibrary.bean.Allbackinfo;
import com.example.sdklibrary.bean.CommonParameter;
import com.example.sdklibrary.bean.CreateOrderBean;
import com.example.sdklibrary.bean.LeLanPayParams;
import com.example.sdklibrary.bean.MyCardAuthCodeBean;
import com.example.sdklibrary.config.LeLanConfig;
import com.example.sdklibrary.http.LeLanRequests;
import com.example.sdklibrary.http.MyCardRequests;
import com.example.sdklibrary.listener.AllbackinfoListener;
import com.example.sdklibrary.listener.ILeLanSDKListener;
import com.example.sdklibrary.listener.MyCardAuthCodeListener;
import com.example.sdklibrary.utils.ActivityUtil;
import com.example.sdklibrary.utils.GeneralUtils;
import com.example.sdklibrary.utils.ProgressDialogUtil;
import com.example.sdklibrary.utils.RefreshTokenUtils;
import com.example.sdklibrary.utils.ToastUtil;
import com.example.sdklibrary.utils.VerifyOrderUtils;
import com.example.sdklibrary.utils.asynctask.IDoInBackground;
import com.example.sdklibrary.utils.asynctask.IPostExecute;
import com.example.sdklibrary.utils.asynctask.IPublishProgress;
import com.example.sdklibrary.utils.asynctask.LeLanAsyncTask;
import com.example.sdklibrary.utils.log.LeLanLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.beltetia.paymentsdk.PSDKActivity;

public class MyCardPayUtils {
    public static final String TAG = "MyCardPayUtils";
    /**
     * Single shared instance, created on first use by getInstance.
     */
    public static MyCardPayUtils myCardPayUtils;
    public Stack<Activity> mActivityStack = new Stack<>();
    /**
     * Set when the auth code arrives in getAuthCode and sent back to the server in
     * returnPayToServer; starts empty.
     */
    public String authCode = "";
    public ILeLanSDKListener iLeLanSDKListener;
    /**
     * The order currently in progress, filled in createOrderId and read by onActivityResult and
     * returnPayToServer; a new payment started before the last one ends replaces it.
     */
    public LeLanPayParams mPayParams;

    /**
     * 懒汉
     */
    public static MyCardPayUtils getInstance() {
        // Double-checked lazy creation: the outer check skips locking once the instance exists,
        // and the inner check stops two threads that both passed the outer one from each creating
        // an instance.
        if (myCardPayUtils == null) {
            synchronized (ActivityUtil.class) {
                if (myCardPayUtils == null) {
                    myCardPayUtils = new MyCardPayUtils();
                }
            }
        }
        return myCardPayUtils;
    }

    public void pay(Activity activity, final LeLanPayParams payParams, final ILeLanSDKListener iLeLanSDKListener) {
        // Keeps the game's listener on the singleton, then starts the chain at order creation.
        this.iLeLanSDKListener = iLeLanSDKListener;
        createOrderId(activity, payParams, iLeLanSDKListener);
    }

    /**
     * 创建订单，成功后获取MyCard授权码
     *
     * @param activity
     */
    private void createOrderId(final Activity activity, final LeLanPayParams payParams, final ILeLanSDKListener iLeLanSDKListener) {
        // Builds the order request from the login data and the game's pay parameters; numeric
        // fields such as price, role level and VIP level are sent as strings.
        final Map<String, String> hashmap = new HashMap<>();
        hashmap.put("token", LeLanSDK.getInstance().getLoginData().getData().getToken());
        hashmap.put("subject", payParams.getProductName());
        hashmap.put("amount", String.valueOf(payParams.getPrice()));
        hashmap.put("product_id", payParams.getProductId());
        hashmap.put("account_id", LeLanSDK.getInstance().getLoginData().getData().getAccount_id());
        hashmap.put("srv_id", payParams.getServerId());
        hashmap.put("srv_name", payParams.getServerName());
        hashmap.put("role_id", payParams.getRoleId());
        hashmap.put("role_name", payParams.getRoleName());
        hashmap.put("role_level", String.valueOf(payParams.getRoleLevel()));
        hashmap.put("role_vip_level", String.valueOf(payParams.getVip()));
        hashmap.put("notify_url", payParams.getPayNotifyUrl());
        hashmap.put("exdata", payParams.getExtension());
        hashmap.put("ad_channel_id", "0");
        CommonParameter commonParameter = LeLanSDK.getInstance().getCommonParameter();
        // Uses the common parameter's channel id when it is set, otherwise the configured
        // LeLanConfig.channel_id.
        hashmap.put("channel_id", TextUtils.isEmpty(commonParameter.getChannel_id()) ? LeLanConfig.channel_id + "" : commonParameter.getChannel_id());
        hashmap.put("currency_type", payParams.getCurrency());
        // The network call runs in doInBackground and the result is handled in onPostExecute, so
        // the request stays off the calling thread.
        LeLanAsyncTask.newBuilder()
                .setDoInBackground(new IDoInBackground<Void, Integer, CreateOrderBean>() {
                    @Override
                    public CreateOrderBean doInBackground(IPublishProgress<Integer> publishProgress, Void... objs) {
                        CreateOrderBean orderBean = null;
                        try {
                            // Sends the map together with the pay type "mycard" and the reduce
                            // value; an encoding failure is only printed, and orderBean stays
                            // null.
                            orderBean = LeLanRequests.createOrder(hashmap, "mycard", payParams.getReduce());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return orderBean;
                    }
                }).setPostExecute(new IPostExecute<CreateOrderBean>() {
            @Override
            public void onPostExecute(CreateOrderBean createOrderBean) {
                // Branches on the server code: 0 moves on to the auth code, 1003 refreshes the
                // token and retries, 1006 switches account, and any other code shows a toast with
                // the code and message.
                int code = createOrderBean.getCode();
                String msg = createOrderBean.getMessage();
                if (code == 0) {
                    LeLanLog.e("创建订单成功");
                    // The order id and account id are written into payParams here because
                    // getAuthCode and the later steps read them from that object.
                    if (activity != null) {
                        payParams.setAccoutId(LeLanSDK.getInstance().getLoginData().getData().getAccount_id());
                        payParams.setOrderID(createOrderBean.getData().getOrder_id());
                        getAuthCode(payParams);
                    }
                } else if (code == 1003) {
                    // After a successful refresh, createOrderId runs again with the same
                    // arguments, which rebuilds the map with the new token; a failed refresh does
                    // nothing further.
                    RefreshTokenUtils.getInstance().refreshToken(new RefreshTokenUtils.RefreshListener() {
                        @Override
                        public void onRefreshSuccess(String token) {
                            createOrderId(activity, payParams, iLeLanSDKListener);
                        }

                        @Override
                        public void onRefreshFailure(int code, String msg) {

                        }
                    });
                    LeLanLog.e("WebPayActivity setWebViewClient  token过期 自动刷新token");
                } else if (code == 1006) {
                    ProgressDialogUtil.getInstance().dismissProgressDialog();
                    LeLanLog.e("WebPayActivity setWebViewClient  token非法 跳转重新登录");
                    // Hands the activity to onSwitch, leaving the order uncreated.
                    LeLanSDK.getInstance().onSwitch(activity);
                } else {
                    ProgressDialogUtil.getInstance().dismissProgressDialog();
                    ToastUtil.showInfo(activity, "code=" + code + ",msg=" + msg);
                }
            }
        }).start();
    }

    /**
     * 获取MyCard授权码
     *
     * @param payParams
     */
    private void getAuthCode(final LeLanPayParams payParams) {
        // Stores the order so the asynchronous callbacks and onActivityResult can reach it later.
        mPayParams = payParams;
        Map<String, String> hashmap = new HashMap<>();
        // Takes its token from LeLanConfig.login_token, while createOrderId reads the token from
        // the login data.
        hashmap.put("token", LeLanConfig.login_token);
        hashmap.put("sandbox", "" + LeLanConfig.PAY_SANDBOX);
        hashmap.put("order_id", payParams.getOrderID());
        hashmap.put("subject", payParams.getProductName());
        hashmap.put("amount", payParams.getPrice());
        hashmap.put("account_id", payParams.getAccoutId());
        hashmap.put("currency_type", payParams.getCurrency());
        MyCardRequests.getAuthCode(hashmap, new MyCardAuthCodeListener() {
            @Override
            public void getAuthCodeSuccess(MyCardAuthCodeBean myCardAuthCodeBean) {
                // Proceeds only when the response exists and its code is 0; a non-zero code is
                // only logged.
                if (myCardAuthCodeBean != null && myCardAuthCodeBean.getCode() == 0) {
                    Activity activity = LeLanSDK.getInstance().getContext();
                    Intent intent = new Intent(activity, PSDKActivity.class);
                    authCode = myCardAuthCodeBean.getData().getAuthCode();
                    mPayParams.setAuthcode(authCode);
                    boolean isTest;
                    // A PAY_SANDBOX of 0 means live mode and any other value means test mode; for
                    // example, a value of 1 gives isTest = true.
                    if (LeLanConfig.PAY_SANDBOX == 0) {
                        isTest = false;
                    } else {
                        isTest = true;
                    }
                    intent.putExtra("AuthCode", myCardAuthCodeBean.getData().getAuthCode());
                    intent.putExtra("isTest", isTest);
                    // Launched from the SDK's context activity, so that activity's
                    // onActivityResult must pass its results to this class; 9999 must match the
                    // check in onActivityResult.
                    activity.startActivityForResult(intent, 9999);
                } else if (myCardAuthCodeBean != null) {
                    LeLanLog.e("获取authcode失败：" + myCardAuthCodeBean.getMessage());
                }
                // Closes the progress dialog on both the success and non-zero branches;
                // getAuthCodeFail does not close it.
                ProgressDialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void getAuthCodeFail() {

            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for any other request code.
        if (requestCode == 9999) {
            if (Activity.RESULT_OK == resultCode) {
                try {
                    String PayResult = data.getStringExtra("PaySdkResult");
                    LeLanLog.e("MyCardUtils 支付：" + PayResult);
                    JSONObject js = new JSONObject(PayResult);
                    // optInt returns 0 when a key is missing, so a result without these fields
                    // falls into the failure branch.
                    int payResult = js.optInt("payResult");
                    int returnCode = js.optInt("returnCode");
                    // This is the only pair counted as success; for example, returnCode 1 with
                    // payResult 2 is reported as failure (17).
                    if (returnCode == 1 && payResult == 3) {
                        LeLanLog.e("交易成功");
                        // The game is told of success from the client result before the server has
                        // been notified.
                        GeneralUtils.sendMessageToCallback(16, mPayParams);
                        //保存订单信息以便校验
                        mPayParams.setPayType("mycard");
                        mPayParams.setRetryTime(3);
                        mPayParams.setJsonObject(js);
                        VerifyOrderUtils.getInstance(LeLanSDK.getInstance().getContext()).addOrder(mPayParams);
                        // The same JSON is passed on so that a retry after a token refresh can
                        // resend identical data.
                        returnPayToServer(js);
                    } else {
                        LeLanLog.e("交易失败");
                        GeneralUtils.sendMessageToCallback(17, null);
                    }
                } catch (JSONException e) {
                    LeLanLog.e("交易异常" + e.toString());
                    GeneralUtils.sendMessageToCallback(17, null);
                    e.printStackTrace();
                }
            } else {
                LeLanLog.e("交易取消");
                // Any result code other than RESULT_OK, including a user back-out, sends 18.
                GeneralUtils.sendMessageToCallback(18, null);
            }
        }
    }

    /**
     * 充值成功后，返回充值信息给服务器
     *
     * @param js
     */
    public void returnPayToServer(final JSONObject js) {
        // Maps the SDK's camel-case JSON keys to the server's field names; optString gives an
        // empty string for any key the result lacks.
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("token", LeLanConfig.login_token);
        hashmap.put("account_id", mPayParams.getAccoutId());
        hashmap.put("sandbox", "" + LeLanConfig.PAY_SANDBOX);
        hashmap.put("ReturnCode", js.optString("returnCode"));
        hashmap.put("ReturnMsg", js.optString("returnMsg"));
        hashmap.put("PayResult", js.optString("payResult"));
        hashmap.put("FacTradeSeq", js.optString("facTradeSeq"));
        hashmap.put("PaymentType", js.optString("paymentType"));
        // Amount and currency come from the stored order, not from the SDK result.
        hashmap.put("Amount", mPayParams.getPrice());
        hashmap.put("Currency", mPayParams.getCurrency());
        hashmap.put("MyCardType", js.optString("myCardType"));
        hashmap.put("PromoCode", js.optString("promoCode"));
        hashmap.put("SerialId", js.optString("serialId"));
        hashmap.put("cOSTPOINTSavePW", js.optString("cOSTPOINTSavePW"));
        hashmap.put("ReAuthCode", js.optString("ReAuthCode"));
        hashmap.put("MyCardTradeNo", js.optString("myCardTradeNO"));
        hashmap.put("reGetAuth", js.optString("reGetAuth"));
        hashmap.put("Billing", js.optString("bILLING"));
        // Uses the auth code kept in the field, so it must belong to the same order as mPayParams.
        hashmap.put("AuthCode", authCode);
        MyCardRequests.notifyPayResult(hashmap, new AllbackinfoListener() {
            @Override
            public void allbackinfosuccess(Allbackinfo allbackinfo) {
                int code = allbackinfo.getCode();
                if (code == 0) {
                    // Server acknowledgement removes the locally saved order, ending its
                    // verification.
                    VerifyOrderUtils.getInstance(LeLanSDK.getInstance().getContext()).deleteOrder(mPayParams.getOrderID());
                } else if (code == 1003) {
                    // After a successful refresh the same result is sent again; a failed refresh
                    // leaves the saved order in VerifyOrderUtils.
                    RefreshTokenUtils.getInstance().refreshToken(new RefreshTokenUtils.RefreshListener() {
                        @Override
                        public void onRefreshSuccess(String token) {
                            returnPayToServer(js);
                        }

                        @Override
                        public void onRefreshFailure(int code, String msg) {

                        }
                    });
                } else {
                    // On any other code, shows the server message and, if the order is still
                    // saved, starts VerifyOrderUtils with the stored copy.
                    ToastUtil.showInfo(LeLanSDK.getInstance().getContext(), allbackinfo.getMessage());
                    LeLanPayParams payParams = VerifyOrderUtils.getInstance(LeLanSDK.getInstance().getContext()).getOrder(mPayParams.getOrderID());
                    if (payParams != null) {
                        VerifyOrderUtils.getInstance(LeLanSDK.getInstance().getContext()).start(LeLanSDK.getInstance().getContext(), payParams);
                    }
                }
            }

            @Override
            public void allbackinfoerror() {

            }
        });
    }

}
