/*
 * Fetches the latest version number as text in the background while a spinner dialog blocks the
 * activity, then passes it to the activity's DownloadCallback. doInBackground chooses an endpoint
 * from the intent's isTest and isBeta extras and calls HttpRequests.requestText. onPostExecute
 * accepts only a response made entirely of digits; otherwise it closes the activity and shows an
 * error toast.
 */
package app.payment.update;

import core.common.ui.dialog.DialogHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.payment.webview.HttpRequests;

public class VersionCheckTask extends AsyncTask<String, Void, String> {

    public Activity activity;
    public String versionUrl;

    public String versionResult;
    public DownloadCallback callback;

    public VersionCheckTask(Activity activity) {
        this.activity = activity;
        // The cast requires the activity to implement DownloadCallback, or construction throws
        // ClassCastException.
        this.callback = ((DownloadCallback) activity);
        this.initProgressDialog();
    }

    public ProgressDialog progressDialog;

    public final void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        // The dialog can be dismissed neither by back nor by an outside touch, so the user waits
        // until onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public String doInBackground(String... params) {

        boolean isTest = activity.getIntent().getBooleanExtra("isTest", true);
        boolean isBeta = activity.getIntent().getBooleanExtra("isBeta", false);
        if (isTest) {
            if (isBeta) {
                versionUrl = "https://test1api.payvendor.example/BillingPaySDKAuthApi/Ver";
            } else {
                versionUrl = "https://testapi.payvendor.example/BillingPaySDKAuthApi/Ver";
            }
        } else {
            if (isBeta) {
                versionUrl = "https://api.payvendor.example/BillingPaySDKAuthApi/Ver";
            } else {
                versionUrl = "https://api.payvendor.example/BillingPaySDKAuthApi/Ver";
            }
        }

        try {
            versionResult = HttpRequests.requestText(versionUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.versionResult;
    }

    @Override
    public void onPostExecute(String result) {
        DialogHelper.dismissDialog(activity, progressDialog);
        // The response must be one or more digits and nothing else: "12" passes, while "", "v12"
        // or "1.2" finish the activity.
        if (result != null && result.matches("\\d+")) {
            callback.onVersionReceived(Integer.parseInt(result));
        } else {
            activity.finish();
            Toast.makeText(activity, "CheckVersion_API Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogHelper.showDialog(activity, progressDialog);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }
}
