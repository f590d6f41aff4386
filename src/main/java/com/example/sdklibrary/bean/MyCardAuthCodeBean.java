/*
 * Reply to the MyCard auth code request. getData reads auth_code, giving empty text when the reply
 * lacks it.
 */
package com.example.sdklibrary.bean;

import org.json.JSONObject;

public class MyCardAuthCodeBean extends BaseBean {
    public MyCardAuthCodeBean(JSONObject json) {
        super(json);
    }

    public Data getData() {
        return new Data();
    }

    public class Data {
        public String getAuthCode() {
            return data.optString("auth_code");
        }
    }
}
