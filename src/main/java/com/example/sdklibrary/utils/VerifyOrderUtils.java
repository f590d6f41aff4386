/*
 * Saves unconfirmed payment orders in a private SharedPreferences file, one JSON string per order
 * keyed by order id, and re-sends them until the server confirms one or its retry count runs out.
 * start runs that loop on a LeLanAsyncTask background thread. Each attempt first saves the
 * decremented count, so a process that dies mid-loop leaves an order with fewer retries, and a
 * confirmed order is deleted. getOrder rebuilds a LeLanPayParams from the saved fields so a later
 * start can continue the same order.
 */
package com.example.sdklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.sdklibrary.bean.Allbackinfo;
import com.example.sdklibrary.bean.LeLanPayParams;
import com.example.sdklibrary.config.LeLanConfig;
import com.example.sdklibrary.http.LeLanRequests;
import com.example.sdklibrary.utils.asynctask.IDoInBackground;
import com.example.sdklibrary.utils.asynctask.IPublishProgress;
import com.example.sdklibrary.utils.asynctask.LeLanAsyncTask;
import com.example.sdklibrary.utils.log.LeLanLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存服务器未确认的订单（重启后仍在），start把保存的订单重新上报，最多retryTime次
 */
public class VerifyOrderUtils {
    private static VerifyOrderUtils instance;
    /**
     * Set again by every getInstance call.
     */
    private SharedPreferences mPreferences;

    /**
     * The lock covers creation and the rebinding of mPreferences on every call. Any context of the
     * app opens the same "lelan_orders" file.
     */
    public static VerifyOrderUtils getInstance(Context context) {
        synchronized (ActivityUtil.class) {
            if (instance == null) {
                instance = new VerifyOrderUtils();
            }
            instance.mPreferences = context.getSharedPreferences("lelan_orders", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void addOrder(LeLanPayParams payParams) {
        try {
            JSONObject order = new JSONObject();
            order.put("order_id", payParams.getOrderID());
            order.put("account_id", payParams.getAccoutId());
            order.put("auth_code", payParams.getAuthcode());
            order.put("pay_type", payParams.getPayType());
            order.put("retry_time", payParams.getRetryTime());
            // put with a null value removes the key, so a missing result is simply absent and
            // getOrder reads it back as null. A null order id is dropped the same way.
            order.put("result", payParams.getJsonObject());
            // commit writes synchronously, so the order is on disk when addOrder returns. An
            // existing entry with the same order id is replaced.
            mPreferences.edit().putString(payParams.getOrderID(), order.toString()).commit();
        } catch (JSONException e) {
            LeLanLog.e("保存订单失败：" + e);
        }
    }

    public LeLanPayParams getOrder(String orderId) {
        String saved = mPreferences.getString(orderId, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject order = new JSONObject(saved);
            LeLanPayParams payParams = new LeLanPayParams();
            // getString throws when order_id is missing, and the catch turns that into null. The
            // other fields fall back to empty text or 0.
            payParams.setOrderID(order.getString("order_id"));
            payParams.setAccoutId(order.optString("account_id"));
            payParams.setAuthcode(order.optString("auth_code"));
            payParams.setPayType(order.optString("pay_type"));
            // A missing count becomes 0, so start sends nothing for that order.
            payParams.setRetryTime(order.optInt("retry_time"));
            payParams.setJsonObject(order.optJSONObject("result"));
            return payParams;
        } catch (JSONException e) {
            return null;
        }
    }

    public void deleteOrder(String orderId) {
        // Removing an id that is not stored changes nothing.
        mPreferences.edit().remove(orderId).commit();
    }

    /**
     * 后台重新上报订单，服务器确认后删除；每次上报用掉一次重试
     */
    public void start(Context context, final LeLanPayParams payParams) {
        LeLanAsyncTask.newBuilder()
                .setDoInBackground(new IDoInBackground<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(IPublishProgress<Void> publishProgress, Void... objs) {
                        // Example with retryTime 3 and a server that never confirms: the count
                        // goes 3→2, 2→1, 1→0 with one request after each step. The loop then ends,
                        // leaving the order saved with retry_time 0.
                        while (payParams.getRetryTime() > 0) {
                            payParams.setRetryTime(payParams.getRetryTime() - 1);
                            // Saving before the request records the spent attempt even if the
                            // process dies during it.
                            addOrder(payParams);
                            Map<String, String> hashmap = new HashMap<>();
                            // Read on every attempt, so a token refreshed between attempts is
                            // picked up.
                            hashmap.put("token", LeLanConfig.login_token);
                            hashmap.put("order_id", payParams.getOrderID());
                            hashmap.put("account_id", payParams.getAccoutId());
                            hashmap.put("AuthCode", payParams.getAuthcode());
                            hashmap.put("pay_type", payParams.getPayType());
                            // String.valueOf sends "null" when no result object is set.
                            hashmap.put("result", String.valueOf(payParams.getJsonObject()));
                            try {
                                // Calls the blocking post directly because this code already runs
                                // in the background. A null reply becomes code -1, is logged and
                                // is retried while attempts remain.
                                Allbackinfo allbackinfo = new Allbackinfo(LeLanRequests.post("/order/verify", hashmap));
                                if (allbackinfo.getCode() == 0) {
                                    // Only code 0 removes the saved order and stops the loop.
                                    deleteOrder(payParams.getOrderID());
                                    break;
                                }
                                LeLanLog.e("订单" + payParams.getOrderID() + "校验失败：" + allbackinfo.getMessage());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                }).start();
    }
}
