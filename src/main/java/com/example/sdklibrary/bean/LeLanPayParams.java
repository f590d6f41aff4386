/*
 * Mutable holder for one purchase. The game fills in product, price and role fields, and the
 * payment flow adds the order id, account, auth code, pay type, retry count and result object.
 * VerifyOrderUtils saves only the order-side fields, so an order rebuilt by getOrder has null
 * product, price and role values.
 */
package com.example.sdklibrary.bean;

import org.json.JSONObject;

/** 支付参数，price为字符串 */
public class LeLanPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as the text the game supplies; nothing in this class checks its format.
     */
    private String price;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Defaults to 0 when never set.
     */
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    private String extension;
    private String reduce;
    /**
     * Saved by VerifyOrderUtils under "account_id".
     */
    private String accoutId;
    /**
     * VerifyOrderUtils uses this as the storage key and as the required "order_id" field. An order
     * saved without it cannot be read back by getOrder.
     */
    private String orderID;
    /**
     * Stored as "auth_code" but sent to the verify endpoint as "AuthCode".
     */
    private String authcode;
    private String payType;
    /**
     * Number of verify attempts left. VerifyOrderUtils.start decrements it before each request, so
     * 3 allows at most three requests and 0 or less allows none.
     */
    private int retryTime;
    /**
     * Payment result. VerifyOrderUtils stores it under "result" and sends its text form, which is
     * "null" when nothing is set.
     */
    private JSONObject jsonObject;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getAccoutId() {
        return accoutId;
    }

    public void setAccoutId(String accoutId) {
        this.accoutId = accoutId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
