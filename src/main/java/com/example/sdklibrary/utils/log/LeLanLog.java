/*
 * Writes error-level log lines, always under the one fixed SDK tag.
 */
package com.example.sdklibrary.utils.log;

import android.util.Log;

public class LeLanLog {
    public static final String TAG = "LeLanSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
