/*
 * Lazily created single holder of the WeChat API object. init reads the app ID from the manifest
 * metadata key WX_APP_ID, creates the API with it and registers the app, logging whether
 * registration succeeded.
 */
package com.game.core;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShare {
    private static final String TAG = "WxShare";
    /** 微信AppID在AndroidManifest的meta-data中 */
    public static final String META_APP_ID = "WX_APP_ID";
    private static WxShare sInstance;
    private IWXAPI mApi;

    public static WxShare getInstance() {
        if (sInstance == null) {
            sInstance = new WxShare();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        // The cast means init works only with a GameActivity; passing any other Activity throws
        // ClassCastException.
        String appId = ((GameActivity) activity).getMetaVal(META_APP_ID);
        mApi = WXAPIFactory.createWXAPI(activity, appId, true);
        Log.d(TAG, "registerApp " + appId + ": " + mApi.registerApp(appId));
    }
}
