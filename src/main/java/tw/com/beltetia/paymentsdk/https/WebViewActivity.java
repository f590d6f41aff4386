/*
 * Hosts a full-screen payment web page and turns its outcome into an activity result. onCreate
 * shows a blocking progress dialog, builds a frame holding a WebView and a corner close button,
 * configures the WebView and loads the URL held in PSDKActivity.webViewUrl. The page reports back
 * in one of two ways: it calls the bridged PaymentJsInterface methods, or it relaunches this
 * activity with a result query parameter, which arrives in onNewIntent. Both paths decide success
 * from the parsed JSON, store the result through setPaymentResult and then finish.
 */
package tw.com.beltetia.paymentsdk.https;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.payment.webview.FinishOnClickListener;
import app.payment.webview.PaymentWebChromeClient;
import app.payment.webview.PaymentWebViewClient;

import java.lang.reflect.Field;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.beltetia.paymentsdk.PSDKActivity;

public class WebViewActivity extends Activity {
    /**
     * Replaced with a new instance on every buildContentView call, as is webView.
     */
    public ImageView closeButton;
    public WebView webView;
    /**
     * Created lazily by showProgressDialog and reused afterwards; dismissProgress accepts it being
     * null.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("WebViewActivity", "onStart()");
        // The dialog cannot be cancelled by back or an outside touch, so it stays up until
        // dismissProgress runs.
        showProgressDialog();
        setContentView(buildContentView());
        Log.e("WebViewActivity", "initWebPage()");
        // Settings must be read after buildContentView, because that call creates the WebView this
        // field refers to.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Below API 17 every public method of a bridged object is open to the page's scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page scripts reach these methods as window.jsInterface.
            webView.addJavascriptInterface(new PaymentJsInterface(), "jsInterface");
        }
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webView.setWebChromeClient(new PaymentWebChromeClient(this));
        Log.e("WebViewActivity", "URL = " + PSDKActivity.webViewUrl);
        // The static URL is read once here, so later changes to that field do not reload the page.
        webView.loadUrl(PSDKActivity.webViewUrl);
        closeButton.setOnClickListener(new FinishOnClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("WebViewActivity", "onDestroy()");
        // The dialog belongs to this activity's window, so it is closed while the activity ends.
        dismissProgress();
        // After this the webView field must not be used.
        webView.destroy();
    }

    public void dismissProgress() {
        Log.e("WebViewActivity", "dismissProgress()");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("WebViewActivity", "onNewIntent()");
        // The old reference is kept because buildContentView overwrites webView. Destroying it
        // after setContentView means it is already detached from the view tree.
        WebView oldWebView = webView;
        setContentView(buildContentView());
        oldWebView.destroy();
        // Example: data ending in ?result={"returnCode":"1","payResult":"3"} is reported as
        // RESULT_OK, and any other pair of values as RESULT_CANCELED. With no data or no result
        // parameter the activity just finishes without setting a result.
        if (intent.getData() != null && intent.getData().getQueryParameter("result") != null) {
            String paySdkResult = intent.getData().getQueryParameter("result");
            Log.e("WebViewActivity", "result = " + paySdkResult);
            try {
                // optString gives an empty string for missing keys, so absent fields count as a
                // cancel instead of throwing. Malformed JSON goes to the catch, sets no result,
                // and the activity still finishes.
                JSONObject obj = new JSONObject(intent.getData().getQueryParameter("result"));
                if(obj.optString("returnCode").equals("1") && obj.optString("payResult").equals("3")){
                    setPaymentResult(Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", paySdkResult));
                } else {
                    setPaymentResult(Activity.RESULT_CANCELED, new Intent().putExtra("PaySdkResult", paySdkResult));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("WebViewActivity", "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("WebViewActivity", "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("WebViewActivity", "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("WebViewActivity", "onStop()");
    }

    /**
     * Each call builds a fresh view tree and rebinds webView and closeButton to the new instances.
     * The WebView is added first so the button draws on top of it.
     */
    public final View buildContentView() {
        Log.e("WebViewActivity", "buildContentView()");
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(webView);

        closeButton = new ImageView(this);
        closeButton.setLayoutParams(buildButtonLayoutParams());
        closeButton.setBackground(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        rootLayout.addView(closeButton);

        return rootLayout;
    }

    private FrameLayout.LayoutParams buildButtonLayoutParams() {
        Log.e("WebViewActivity", "buildButtonLayoutParams()");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the button in the top-right corner with an 8dp margin on every side. For example,
        // at density 2.0 applyDimension gives 16.0, and the int cast truncates any fraction.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        layoutParams.setMargins(margin, margin, margin, margin);
        return layoutParams;
    }

    public void showProgressDialog() {
        Log.e("WebViewActivity", "showProgressDialog()");
        // Lazy creation plus the isShowing check make repeated calls harmless: there is one
        // dialog, shown at most once at a time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Methods annotated with JavascriptInterface run on a WebView background thread, not the UI
     * thread.
     */
    public class PaymentJsInterface {
        @JavascriptInterface
        public void Call(String msg) {
            Log.e("WebViewActivity", "Call msg = " + msg);
            // An empty message is ignored and the page stays open.
            if(!msg.isEmpty()){
                try {
                    // Every "***" is removed before parsing, but the result extra carries the
                    // original msg with them still present.
                    JSONObject obj = new JSONObject(msg.replace("***", ""));
                    if(obj.optString("returnCode").equals("1") && obj.optString("payResult").equals("3")){
                        setPaymentResult(Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", msg));
                    } else {
                        setPaymentResult(Activity.RESULT_CANCELED, new Intent().putExtra("PaySdkResult", msg));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }

        @JavascriptInterface
        public void Call_iStyle(String msg) {
            Log.e("WebViewActivity", "Call_iStyle msg:" + msg);
            Intent intent = new Intent();
            intent.putExtra("PaySdkResult", msg);
            // This path always reports RESULT_FIRST_USER with the message unparsed, so the caller
            // can tell it apart from success and cancel.
            setPaymentResult(Activity.RESULT_FIRST_USER, intent);
            finish();
        }

        @JavascriptInterface
        public void Call_LinePay(String msg) {
            Log.e("WebViewActivity", "Call_LinePay msg = " + msg);
            if(!msg.isEmpty()){
                try {
                    // The message is parsed as an intent: URI. Clearing the component and selector
                    // and adding BROWSABLE makes it resolve only to activities that accept
                    // browser-launched intents. No finish follows, so this page stays behind the
                    // launched app.
                    Intent intent = Intent.parseUri(msg, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    // setSelector exists only from API 15, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void openPrivacyPage(String url) {
            Log.e("WebViewActivity", "openPrivacyPage url = " + url);
            if(!url.isEmpty()){
                // Hands the URL to whichever app handles ACTION_VIEW; like Call_LinePay, this
                // leaves the payment page running.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    // On old platforms the result is handed over through fields of the Application instead of setResult.
    public void setPaymentResult(int resultCode, Intent intent){
        // On KitKat and below, the Application subclass must declare public fields named wvResult
        // and dataSchema, because getField finds only public members. If either is missing, the
        // exception is printed and nothing is stored. Only the PaySdkResult text is kept, not the
        // intent.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            try{
                Class appClass =  getApplication().getClass();
                Field wvResultField = appClass.getField("wvResult");
                Field dataSchemaField = appClass.getField("dataSchema");
                wvResultField.set(getApplication(), resultCode);
                dataSchemaField.set(getApplication(), intent.getStringExtra("PaySdkResult"));
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }else{
            // On newer platforms the launching activity receives the code and the PaySdkResult
            // extra in onActivityResult.
            setResult(resultCode, intent);
        }
    }
}
