/*
 * Stand-in for Facebook's share dialog (Facebook's SDK is not served here): it shows the link in a
 * plain dialog whose buttons end the share, and refuses a link that is not http(s).
 */
package com.facebook.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class ShareDialog {
    public static final String TAG = "FacebookShare";

    public interface Callback {
        void onSuccess();

        void onCancel();

        void onError(String error);
    }

    /**
     * Facebook's ShareDialog is built on an activity and shows ShareContent; here it is one static
     * call, and onError gets a string, not a FacebookException.
     */
    public static void show(Activity activity, final String link, final Callback callback) {
        Log.i(TAG, "share " + link);
        if (link == null || !link.matches("https?://.+")) {
            callback.onError("not a link: " + link);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(link)
                .setPositiveButton("Post", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
