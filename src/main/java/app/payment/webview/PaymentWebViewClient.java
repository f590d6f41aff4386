package app.payment.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import tw.com.beltetia.paymentsdk.https.WebViewActivity;

public class PaymentWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public PaymentWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.dismissProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("WebViewActivity", "url = " + url);
        // Returning false lets the WebView load the page itself.
        if (url.startsWith("http:")) {
            return false;
        }
        if (url.startsWith("https:")) {
            return false;
        }
        Intent intent = null;
        try {
            if (url.startsWith("android-app://") || url.startsWith("line://")) {
                intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
            } else if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            }
            if (intent != null) {
                // With BROWSABLE added and the component and selector cleared, the parsed link can
                // reach only activities that accept browsable intents, not a component named in
                // the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("WebViewActivity", "Bad URI " + url + ": " + e.getMessage());
            // If the parsed intent named a package, the toast reports that package as uninstalled;
            // otherwise it shows the exception message.
            if (intent == null || intent.getPackage() == null) {
                Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, intent.getPackage() + " is uninstalled", Toast.LENGTH_LONG).show();
            }
        }
        // True for every non-http(s) URL, even on failure, so the WebView never tries to load
        // those schemes itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog is shown before the base call; onPageFinished dismisses it.
        this.activity.showProgressDialog();
        super.onPageStarted(view, url, favicon);
    }

}
