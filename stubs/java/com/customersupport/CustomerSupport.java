/*
 * Stand-in for the remote customer-support service: it logs the help (FAQ) screen or the
 * conversation it is asked to open, with the player's fields.
 */
package com.customersupport;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class CustomerSupport {
    public static final String TAG = "CustomerSupport";

    public static void showFAQs(Activity activity) {
        Log.i(TAG, "showFAQs");
    }

    public static void showConversation(Activity activity, Map<String, Object> player) {
        Log.i(TAG, "showConversation " + player);
    }
}
