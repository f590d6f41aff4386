/*
 * onCreate starts VersionCheckTask, which answers through onVersionReceived, and ApkDownloader
 * answers through onDownloadSuccess or onDownloadFailed. The payment page gets its address from
 * the static webViewUrl rather than from the Intent, which carries no extras, so webViewUrl always
 * holds the most recent payment's address.
 */
package tw.com.beltetia.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.payment.update.ApkDownloader;
import app.payment.update.DownloadCallback;
import app.payment.update.VersionCheckTask;

import tw.com.beltetia.paymentsdk.https.WebViewActivity;

/**
 * 支付入口：檢查版本，廠商版本較新時下載更新，否則以AuthCode開啟支付頁面，並把支付頁面的結果返回
 */
public class PSDKActivity extends Activity implements DownloadCallback {
    /** SDK內建的版本 */
    public static final int SDK_VERSION = 1;
    /**
     * Request code for the payment page; onActivityResult ignores results for any other code.
     */
    public static final int REQUEST_WEB_VIEW = 1000;
    public static String webViewUrl;

    public ApkDownloader apkDownloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new VersionCheckTask(this).execute();
    }

    @Override
    public void onVersionReceived(int version) {
        Log.e("PSDKActivity", "version = " + version);
        // Only a strictly newer vendor version starts a download. An equal or lower one, such as 1
        // against SDK_VERSION 1, goes straight to payment, and in the download case the activity
        // stays open.
        if (version > SDK_VERSION) {
            apkDownloader = new ApkDownloader(this);
            apkDownloader.execute();
            return;
        }
        // A missing isTest extra defaults to true, so the test host is used unless the caller
        // passes false.
        String host = getIntent().getBooleanExtra("isTest", true)
                ? "https://testapi.payvendor.example" : "https://api.payvendor.example";
        // The AuthCode is URL-encoded; with AuthCode A the address ends in
        // /BillingPaySDKAuthApi/PaySDK?AuthCode=A.
        webViewUrl = host + "/BillingPaySDKAuthApi/PaySDK?AuthCode=" + Uri.encode(getIntent().getStringExtra("AuthCode"));
        startActivityForResult(new Intent(this, WebViewActivity.class), REQUEST_WEB_VIEW);
    }

    @Override
    public void onDownloadSuccess() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkDownloader.apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDownloadFailed(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        // A failed download ends the payment as cancelled, after the error text has been shown.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WEB_VIEW) {
            // The payment page's result code and data are returned unchanged to whoever started
            // this activity, and then it closes.
            setResult(resultCode, data);
            finish();
        }
    }
}
