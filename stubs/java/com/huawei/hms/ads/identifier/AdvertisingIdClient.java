/*
 * Stand-in for HMS' advertising-ID client (Huawei devices; not served here): it answers with an
 * ID it made, and logs it.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final String TAG = "HmsAdvertisingId";

    public static Info getAdvertisingIdInfo(Context context) {
        // A new random ID each call; HMS keeps one until reset.
        Info info = new Info(UUID.randomUUID().toString());
        Log.i(TAG, "getAdvertisingIdInfo " + info);
        return info;
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
