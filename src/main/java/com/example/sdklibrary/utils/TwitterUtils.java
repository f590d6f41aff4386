/*
 * Wraps the Twitter Kit SDK for an Android app: initTwitter builds an SDK config from consumer key
 * and secret string resources, login runs authorization through a lazily created TwitterAuthClient
 * and hands the user name and id to a caller-supplied callback, and shareToTwitter opens the tweet
 * composer with fixed text and the app's "icon" drawable. One shared instance is reached through
 * getInstance. Twitter Kit needs Twitter.initialize before its clients are used, so initTwitter
 * comes before login or sharing.
 */
package com.example.sdklibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.HashMap;

public class TwitterUtils {
    private static final String TAG = "TwitterUtils";
    public static final String FOREWARD_SLASH = "/";
    public static final String ANDROID_RESOURCE = "android.resource://";
    /**
     * Request code that shareToTwitter passes to startActivityForResult, so the host Activity can
     * recognise the composer's result.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 0x2766;
    private static TwitterUtils twitterUtils;
    private TwitterAuthClient mTwitterAuthClient;

    private TwitterUtils() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static TwitterUtils getInstance() {
        if (twitterUtils == null) {
            synchronized (ActivityUtil.class) {
                if (twitterUtils == null) {
                    twitterUtils = new TwitterUtils();
                }
            }
        }
        return twitterUtils;
    }

    /**
     * Built on demand, so no auth client exists until login is first called.
     */
    private TwitterAuthClient getTwitterAuthClient() {
        if (mTwitterAuthClient == null) {
            synchronized (TwitterUtils.class) {
                if (mTwitterAuthClient == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
            }
        }
        return mTwitterAuthClient;
    }

    public void login(Activity activity, final TwitterLoginCallBack twitterLoginCallBack) {
        // authorize starts the login flow, and the outcome arrives in exactly one of the two
        // callbacks below.
        getTwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                String userName = session.getUserName();
                // Concatenating with the empty string turns the long id into text, e.g. 12345
                // becomes "12345".
                String userId = "" + session.getUserId();
                Log.i("userName", userName);
                Log.i("userId", userId);
                // The caller's callback may be null; the result is then only logged.
                if (twitterLoginCallBack != null) {
                    twitterLoginCallBack.onSuccess(userName, userId);
                }
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
                if (twitterLoginCallBack != null) {
                    twitterLoginCallBack.onFailure();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public interface TwitterLoginCallBack {
        void onSuccess(String userName, String userId);

        void onFailure();
    }

    public void initTwitter(Context context) {
        // The key and secret are looked up by resource name at runtime, so the host app must
        // define both strings.
        String twitterConsumerKey = context.getString(ResourceUtil.getStringId(context, "twitter_consumer_key"));
        String twitterConsumerSecret = context.getString(ResourceUtil.getStringId(context, "twitter_consumer_secret"));

        // SDK logging is set to debug level and debug mode is switched on.
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterConsumerKey,twitterConsumerSecret))
                .debug(true).build();
        Twitter.initialize(config);
    }

    public void shareToTwitter(Context context,HashMap<String,String> map) {
        Uri resourceUri = Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + ResourceUtil.getDrawableId(context, "icon"));
        Intent intent = null;
        try {
             TweetComposer.Builder builder = new TweetComposer.Builder(context)
                .text("精品游戏，大家一起玩！")
                .image(resourceUri);
             intent = builder.createIntent();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Only an Activity can start the composer for a result; with any other Context nothing is
        // launched.
        if (context instanceof Activity){
            ((Activity) context).startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
        }
    }
}
