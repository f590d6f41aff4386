/*
 * Maps numeric result codes to calls on the game's listener.
 */
package com.example.sdklibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.example.sdklibrary.base.LeLanSDK;
import com.example.sdklibrary.bean.LeLanPayParams;
import com.example.sdklibrary.listener.ILeLanSDKListener;

public class GeneralUtils {

    /**
     * 在主线程把结果交给游戏的监听：16 支付成功；17 支付失败；18 支付取消；其余为onResult(code, obj)
     */
    public static void sendMessageToCallback(final int code, final Object obj) {
        // Posting to the main Looper lets background callers report results. The listener is read
        // when the Runnable runs, so it is whatever initData last stored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ILeLanSDKListener listener = LeLanSDK.getInstance().getListener();
                if (code == 16) {
                    // For code 16, obj must be a LeLanPayParams or null; any other type throws
                    // ClassCastException on the main thread.
                    listener.onPaySuccess(code, "支付成功", (LeLanPayParams) obj);
                } else if (code == 17) {
                    listener.onResult(code, "支付失败");
                } else if (code == 18) {
                    listener.onResult(code, "支付取消");
                } else {
                    // Other codes, such as 5 from a failed login, pass String.valueOf(obj), so a
                    // null obj becomes "null".
                    listener.onResult(code, String.valueOf(obj));
                }
            }
        });
    }
}
