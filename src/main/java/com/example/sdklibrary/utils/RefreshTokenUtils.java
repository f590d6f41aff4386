/*
 * Exchanges the current login token for a new one. On success the new token is stored both in the
 * saved login reply and in LeLanConfig.login_token, and the result is reported to the listener on
 * the main thread.
 */
package com.example.sdklibrary.utils;

import com.example.sdklibrary.base.LeLanSDK;
import com.example.sdklibrary.bean.LoginBean;
import com.example.sdklibrary.config.LeLanConfig;
import com.example.sdklibrary.http.LeLanRequests;
import com.example.sdklibrary.utils.asynctask.IPostExecute;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** token过期(1003)时向服务器换取新token */
public class RefreshTokenUtils {
    private static RefreshTokenUtils instance;

    public interface RefreshListener {
        void onRefreshSuccess(String token);

        void onRefreshFailure(int code, String msg);
    }

    /**
     * Created on first use and reused afterwards.
     */
    public static RefreshTokenUtils getInstance() {
        if (instance == null) {
            instance = new RefreshTokenUtils();
        }
        return instance;
    }

    public void refreshToken(final RefreshListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        // Sends the current global token, which is empty if no login has succeeded.
        hashmap.put("token", LeLanConfig.login_token);
        LeLanRequests.post("/user/refreshToken", hashmap, new IPostExecute<JSONObject>() {
            @Override
            public void onPostExecute(JSONObject json) {
                LoginBean bean = new LoginBean(json);
                // Only code 0 counts as success. A null reply arrives as code -1 with "network
                // error", and that pair reaches onRefreshFailure.
                if (bean.getCode() == 0) {
                    String token = bean.getData().getToken();
                    // Keeps getLoginData in step with the global token. This needs an earlier
                    // successful login, because getLoginData is null before one and after
                    // onSwitch.
                    LeLanSDK.getInstance().getLoginData().getData().setToken(token);
                    LeLanConfig.login_token = token;
                    listener.onRefreshSuccess(token);
                } else {
                    listener.onRefreshFailure(bean.getCode(), bean.getMessage());
                }
            }
        });
    }
}
