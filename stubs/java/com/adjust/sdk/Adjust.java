/*
 * Stand-in for the Adjust SDK (attribution and event tracking), which is not served here: it logs
 * what it receives.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";

    /**
     * Only logs; Adjust's real onCreate starts its tracking.
     */
    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config.appToken + " " + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.token + (event.currency == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
