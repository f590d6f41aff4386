/*
 * Callbacks the game implements. GeneralUtils calls onPaySuccess and onResult on the main thread,
 * while onLoginSuccess comes from the main-thread login callback and onSwitch from
 * LeLanSDK.onSwitch's caller.
 */
package com.example.sdklibrary.listener;

import com.example.sdklibrary.bean.LeLanPayParams;

public interface ILeLanSDKListener {
    void onInitSuccess(int code, String msg);

    void onExit(int code, String msg);

    /** 5: 登录失败；17: 支付失败；18: 支付取消 */
    void onResult(int code, String msg);

    void onLoginSuccess(int code, String uid, String timeStamp, String token, String username, boolean register, boolean ifRealnameAuth);

    void onSwitch();

    void onPaySuccess(int code, String msg, LeLanPayParams payParams);

    void onBindingSuccess(int code, String platform);
}
