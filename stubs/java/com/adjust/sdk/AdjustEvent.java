/* Stand-in for an Adjust event (see Adjust). */
package com.adjust.sdk;

public class AdjustEvent {
    final String token;
    double revenue;
    String currency;

    /**
     * No token check here, unlike Adjust's.
     */
    public AdjustEvent(String eventToken) {
        this.token = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
