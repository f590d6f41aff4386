/*
 * Receives the getAuthCode outcome; a success may still carry a nonzero code.
 */
package com.example.sdklibrary.listener;

import com.example.sdklibrary.bean.MyCardAuthCodeBean;

public interface MyCardAuthCodeListener {
    void getAuthCodeSuccess(MyCardAuthCodeBean myCardAuthCodeBean);

    void getAuthCodeFail();
}
