/*
 * Server reply to a payment report, parsed entirely by BaseBean.
 */
package com.example.sdklibrary.bean;

import org.json.JSONObject;

/** 支付结果上报的应答 */
public class Allbackinfo extends BaseBean {
    public Allbackinfo(JSONObject json) {
        super(json);
    }
}
