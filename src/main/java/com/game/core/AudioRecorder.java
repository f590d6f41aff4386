/*
 * Lazily created single instance whose only state is the Activity last passed to
 * setCurrentActivity; getInstance creates it on the first call and returns that same object
 * afterwards.
 */
package com.game.core;

import android.app.Activity;

public class AudioRecorder {
    private static AudioRecorder sInstance;
    private Activity mActivity;

    public static AudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity activity) {
        mActivity = activity;
    }
}
