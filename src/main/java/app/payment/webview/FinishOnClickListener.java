/*
 * Click listener that finishes the given WebViewActivity whenever its view is clicked, keeping no
 * other state.
 */
package app.payment.webview;

import android.view.View;

import tw.com.beltetia.paymentsdk.https.WebViewActivity;

public class FinishOnClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public FinishOnClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
