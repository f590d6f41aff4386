/* Stand-in for the Adjust SDK's configuration (see Adjust). */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    final String appToken;
    final String environment;

    /**
     * Drops the context and checks nothing, unlike Adjust's.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
