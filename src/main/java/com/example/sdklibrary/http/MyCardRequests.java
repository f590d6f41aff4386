/*
 * Posts MyCard auth code requests and payment result reports through the async LeLanRequests.post.
 * A null reply goes to the listener's failure method and any other reply is wrapped in a bean. A
 * reply with a nonzero code still goes to the success method, so listeners must check getCode.
 */
package com.example.sdklibrary.http;

import com.example.sdklibrary.bean.Allbackinfo;
import com.example.sdklibrary.bean.MyCardAuthCodeBean;
import com.example.sdklibrary.listener.AllbackinfoListener;
import com.example.sdklibrary.listener.MyCardAuthCodeListener;
import com.example.sdklibrary.utils.asynctask.IPostExecute;

import java.util.Map;

import org.json.JSONObject;

/** MyCard的服务器请求：后台执行，主线程回调 */
public class MyCardRequests {

    /**
     * 获取订单的MyCard授权码
     */
    public static void getAuthCode(Map<String, String> params, final MyCardAuthCodeListener listener) {
        LeLanRequests.post("/mycard/authcode", params, new IPostExecute<JSONObject>() {
            @Override
            public void onPostExecute(JSONObject json) {
                // A null reply means the server could not be reached, an error status came with no
                // body, or the body was not JSON.
                if (json == null) {
                    listener.getAuthCodeFail();
                } else {
                    listener.getAuthCodeSuccess(new MyCardAuthCodeBean(json));
                }
            }
        });
    }

    /**
     * 上报MyCard支付结果
     */
    public static void notifyPayResult(Map<String, String> params, final AllbackinfoListener listener) {
        LeLanRequests.post("/mycard/notify", params, new IPostExecute<JSONObject>() {
            @Override
            public void onPostExecute(JSONObject json) {
                // Same null rule as the auth code request; these callbacks also run on the main
                // thread.
                if (json == null) {
                    listener.allbackinfoerror();
                } else {
                    listener.allbackinfosuccess(new Allbackinfo(json));
                }
            }
        });
    }
}
