/*
 * Reply to login and token refresh. Every getData call returns a new inner view over the same
 * parsed data object, so a token written through one view is seen by every view and by later
 * getToken calls.
 */
package com.example.sdklibrary.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录应答 */
public class LoginBean extends BaseBean {
    public LoginBean(JSONObject json) {
        super(json);
    }

    public Data getData() {
        return new Data();
    }

    public class Data {
        public String getAccount_id() {
            return data.optString("account_id");
        }

        public String getUsername() {
            return data.optString("username");
        }

        public String getToken() {
            return data.optString("token");
        }

        /**
         * Writes into the shared data object. RefreshTokenUtils uses this to keep the saved login
         * in step with a refreshed token.
         */
        public void setToken(String token) {
            try {
                data.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getTimestamp() {
            return data.optString("timestamp");
        }

        /**
         * optBoolean gives false when the key is absent, as in a failed reply.
         */
        public boolean isRegister() {
            return data.optBoolean("register");
        }

        public boolean isRealname_auth() {
            return data.optBoolean("realname_auth");
        }
    }
}
