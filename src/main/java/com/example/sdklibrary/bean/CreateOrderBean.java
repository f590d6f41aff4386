/*
 * Reply to order creation. getData returns a view that reads order_id, giving empty text when it
 * is absent.
 */
package com.example.sdklibrary.bean;

import org.json.JSONObject;

public class CreateOrderBean extends BaseBean {
    public CreateOrderBean(JSONObject json) {
        super(json);
    }

    public Data getData() {
        return new Data();
    }

    public class Data {
        public String getOrder_id() {
            return data.optString("order_id");
        }
    }
}
