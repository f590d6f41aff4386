/*
 * Replaces the page's JavaScript alert and confirm prompts with native AlertDialogs on the
 * activity, and handles pages that open or close windows. Each dialog settles its JsResult once
 * through a button or a cancel. Each handler returns true, so the WebView shows no prompt of its
 * own. A new window gets an unattached child WebView whose navigations are handed to external
 * ACTION_VIEW activities, and a page closing its window finishes the activity.
 */
package app.payment.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.com.beltetia.paymentsdk.https.WebViewActivity;

public class PaymentWebChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public PaymentWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(this.activity)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming resumes the script that is blocked on alert().
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Covers dismissal by back, so the JsResult never stays pending.
                        result.cancel();
                    }
                })
                .show();
        // Returning true tells the WebView that this client will call confirm or cancel itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(this.activity)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // confirm() makes window.confirm return true to the page; cancel() makes
                        // it return false.
                        result.confirm();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onCreateWindow(final WebView currentView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Log.e("WebViewActivity", "onCreateWindow");
        // The child is never added to a layout; it exists only to catch the URL the new window
        // tries to load.
        final WebView childView = new WebView(currentView.getContext());
        childView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("2222222222", "222222222222");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PaymentWebChromeClient.this.activity.startActivity(intent);
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(childView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        Log.e("FullScreenWebView", "onCloseWindow");
        // Called when the page calls window.close(), which ends the whole activity.
        this.activity.finish();
    }
}
