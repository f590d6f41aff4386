/*
 * Process-wide mutable settings that the request, SDK and payment code read directly, so a change
 * takes effect on the next read.
 */
package com.example.sdklibrary.config;

public class LeLanConfig {
    /** LeLan服务器地址 */
    public static String base_url = "https://sdk.lelan.example";
    /**
     * Empty until guest login succeeds, cleared by onSwitch, and replaced by a token refresh.
     */
    public static String login_token = "";
    public static int channel_id = 1;
    /** 0: 正式支付；非0: MyCard沙箱（测试模式） */
    public static int PAY_SANDBOX = 1;
    public static String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
}
