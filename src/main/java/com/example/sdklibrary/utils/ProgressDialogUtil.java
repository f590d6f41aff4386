/*
 * Keeps at most one non-cancelable loading dialog open, shown and closed through DialogHelper
 * against the Activity that opened it.
 */
package com.example.sdklibrary.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import core.common.ui.dialog.DialogHelper;

public class ProgressDialogUtil {
    private static ProgressDialogUtil instance;
    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    public static ProgressDialogUtil getInstance() {
        if (instance == null) {
            instance = new ProgressDialogUtil();
        }
        return instance;
    }

    public void showProgressDialog(Activity activity) {
        // Closing any earlier dialog first means repeated calls replace the dialog instead of
        // stacking them.
        dismissProgressDialog();
        mActivity = activity;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
        DialogHelper.showDialog(activity, mProgressDialog);
    }

    public void dismissProgressDialog() {
        // Uses the Activity saved by the last showProgressDialog; only the dialog reference is
        // cleared afterwards.
        DialogHelper.dismissDialog(mActivity, mProgressDialog);
        mProgressDialog = null;
    }
}
