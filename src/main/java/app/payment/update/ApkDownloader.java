/*
 * Downloads an APK in the background into app storage while a horizontal progress dialog shows the
 * percentage, then reports the outcome to the hosting activity through DownloadCallback. The
 * constructor picks the target file and builds the dialog, and onPreExecute shows it.
 * doInBackground picks a URL from the activity intent's isTest and isBeta extras, streams the
 * response into the file and publishes each change in percent. onPostExecute dismisses the dialog
 * and calls onDownloadSuccess, or onDownloadFailed with errorMessage.
 */
package app.payment.update;

import core.common.ui.dialog.DialogHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ApkDownloader extends AsyncTask<ContentValues, Integer, Boolean> {

    public Activity activity;

    public String downloadUrl;
    /**
     * Set by doInBackground on a non-200 response or an exception, and passed to onDownloadFailed;
     * it stays null if neither path ran.
     */
    public String errorMessage;

    public DownloadCallback callback;
    /**
     * Stays null when neither the external nor the internal files directory is available.
     */
    public File apkFile = null;

    public ProgressDialog progressDialog;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity implements DownloadCallback, so
        // only such activities can create this task.
        this.callback = ((DownloadCallback) activity);
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Loading...");
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        boolean externalFilesDir = true;
        // App-specific external storage is preferred; getExternalFilesDir returns null when it is
        // unavailable, and the internal files directory is used instead. Both paths use the same
        // file name, so each download overwrites the previous one.
        if (this.activity.getExternalFilesDir(null) == null) {//不能使用SD卡
            externalFilesDir = false;
        }

        if (externalFilesDir) {
            this.apkFile = new File(this.activity.getExternalFilesDir(null), "PaymentApp.apk");
        } else {
            if (this.activity.getFilesDir() != null) {
                this.apkFile = new File(this.activity.getFilesDir(), "PaymentApp.apk");
            }
        }
    }

    @Override
    public Boolean doInBackground(ContentValues... params) {
        boolean isFinish = false;

        // With no extras the defaults give isTest true and isBeta false, which selects the second
        // URL; each of the four flag combinations selects one URL.
        boolean isTest = activity.getIntent().getBooleanExtra("isTest", true);
        boolean isBeta = activity.getIntent().getBooleanExtra("isBeta", false);
        if (isTest && isBeta) {
            downloadUrl = "https://test1api.payvendor.example/VendorApkDemoTest/PaymentApp.apk";
            Log.e("下載啥版>>>>>>>>>", "Test");
        } else if (isTest && !isBeta) {
            downloadUrl = "https://api.payvendor.example/VendorApkBeta/PaymentApp.apk";
            Log.e("下載啥版>>>>>>>>>", "CPTest");
        } else if (!isTest && isBeta) {
            downloadUrl = "https://api.payvendor.example/VendorApkDemoBeta/PaymentApp.apk";
            Log.e("下載啥版>>>>>>>>>", "Beta");
        } else {
            downloadUrl = "https://api.payvendor.example/VendorApk/PaymentApp.apk";
            Log.e("下載啥版>>>>>>>>>", "Real");
        }

        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();

            if (httpURLConnection == null) {
                return false;
            }

            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // Expected total byte count, used as the denominator of the percent calculation
                // below.
                int max = httpURLConnection.getContentLength();
                try (InputStream inputStream = httpURLConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(this.apkFile)) {

                    int totalDownload = 0;
                    byte[] buffer = new byte[1024];
                    int readBytes = 0;

                    int lastProgress = -1;
                    int currentProgress = 0;

                    while ((readBytes = inputStream.read(buffer)) != -1) {

                        totalDownload += readBytes;
                        // The product is computed in double, so totalDownload * 100 cannot
                        // overflow int on large files; e.g. 500000 of 2000000 bytes gives
                        // 50000000.0 / 2000000 = 25.
                        currentProgress = (int) ((totalDownload * 100.0) / max);
                        fileOutputStream.write(buffer, 0, readBytes);

                        synchronized (this) {
                            // Progress is published only when the whole percent changes, so there
                            // are at most about 100 UI updates. The chunk that brings
                            // totalDownload to max is not published, because onPostExecute
                            // dismisses the dialog right after.
                            if (totalDownload != max && lastProgress != currentProgress) {
                                lastProgress = currentProgress;
                                this.publishProgress(currentProgress);
                            }
                        }
                    }

                    fileOutputStream.flush();
                }

                // Reached only after the whole body has been copied and the streams closed without
                // an exception.
                isFinish = true;

            } else {
                InputStream errorStream = httpURLConnection.getErrorStream();
                // The message starts with the status in parentheses, e.g. "(404)", followed by any
                // error body text.
                this.errorMessage = "(" + responseCode + ")";
                if (errorStream != null) {
                    // The delimiter \A matches only at the start of input, so next() returns the
                    // whole remaining stream as one token. An empty body leaves just the status
                    // code.
                    try (Scanner scanner = new Scanner(errorStream).useDelimiter("\\A")) {
                        this.errorMessage += scanner.hasNext() ? scanner.next() : "";
                    }
                }
            }

        } catch (Exception exception) {
            // getMessage may be null, so onDownloadFailed can receive null.
            this.errorMessage = exception.getMessage();
            exception.printStackTrace();
        } finally {
            // Runs on every path, including early returns and exceptions, so the connection is
            // always released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return isFinish;
    }

    public void onPostExecute(Boolean result) {
        // Runs on the UI thread with the result of doInBackground; the dialog is closed before
        // either callback runs.
        DialogHelper.dismissDialog(activity, progressDialog);
        if (result) {
            Log.e("downSuc", "MSG_FINISH");
            this.callback.onDownloadSuccess();
        } else {
            Log.e("downSuc", "MSG_FAILURE");
            this.callback.onDownloadFailed(this.errorMessage);
        }
    }

    public void onPreExecute() {
        DialogHelper.showDialog(activity, progressDialog);
    }

    public void onProgressUpdate(Integer... values) {
        // values[0] is the 0 to 100 percentage passed to publishProgress.
        progressDialog.setProgress(values[0]);
    }

    public void onCancelled() {
        super.onCancelled();
    }
}
