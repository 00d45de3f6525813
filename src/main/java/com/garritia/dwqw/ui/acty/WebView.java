/*
 * Hosts one web page under a title bar and exposes a JavaScript bridge named "myObject" that gives
 * the page the login info, the recharge amount and the alert text. The page can also close the
 * screen through goBackToView. Every navigation stays inside the view, and each page start records
 * whether the new page shares the host of the opened url. The login-info call reads that flag,
 * which is why it is volatile. For a recharge opened with form 1 or 3, goBackToView also sets
 * result 2 with the caller's extras.
 */
package com.garritia.dwqw.ui.acty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.CommonUtils;

/**
 * Titled web page screen. Extras: "url" (the page), "title" (shown until the page has its own),
 * "form" (1 and 3: a recharge page opened for a result), "amount" (the sum to recharge, in cents),
 * "isNormal" (1: the normal recharge page), "alertMessage", and "viewpager_type", "position" and
 * "orderId", which go back to the caller with the result. When the page calls goBackToView, the
 * caller gets result 2 with "isNormal" as a string ("0" for the quick recharge).
 */
public class WebView extends InputValidationActivity {

    private android.webkit.WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout titleBar;

    private String url;
    private String title;
    /**
     * Only 1 and 3 make goBackToView set a result; any other value just closes the screen.
     */
    private int form;
    private int amount;
    private int isNormal;
    private String alertMessage;
    /**
     * Written on the UI thread in onPageStarted and read from the bridge methods, which WebView
     * calls on its own thread; volatile makes each write visible to those reads.
     */
    private volatile boolean trustedPage;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        webView = (android.webkit.WebView) findViewById(R.id.web_view);
        titleBar = (LinearLayout) findViewById(R.id.action_web_ba_llr);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.tv_left);
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.back_icon);
        // With no "title" extra the title stays at the layout's default until a page title
        // arrives.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets an https page load some http content instead of
            // blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.myObject.
        webView.addJavascriptInterface(this, "myObject");
        VdsAgent.setWebChromeClient(webView, new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String pageUrl, Bitmap favicon) {
                // Compares the url the screen was opened with against each page that starts, so
                // navigating to another host withholds login info from that page.
                trustedPage = CommonUtils.isSameHost(url, pageUrl);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                String pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    // A page without a title keeps whatever title is already shown.
                    titleView.setText(pageTitle);
                }
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops a load whose certificate fails, so such pages stay blank.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Every link loads in this view, so it passes through onPageStarted and gets its
                // host rechecked.
                view.loadUrl(url);
                return true;
            }
        });
        // Lets ImmersionBar adjust the title bar for the status bar before the page loads.
        ImmersionBar.setTitleBar(this, titleBar);
        webView.loadUrl(url);
    }

    /** "uId,phone" of the signed-in user, or "" for a guest or a page off the opened host. */
    @JavascriptInterface
    public String getlogininfo() {
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user == null || !trustedPage) {
            return "";
        }
        // For example, uId 42 with phone 138... gives "42,138...".
        return user.getuId() + "," + user.getPhoneNumber();
    }

    /** The sum to recharge, in cents (0 when the caller gave none). */
    @JavascriptInterface
    public int getAmount() {
        return amount;
    }

    @JavascriptInterface
    public String getAlertMessage() {
        return alertMessage == null ? "" : alertMessage;
    }

    /** The page is done: a recharge opened for a result hands it back, and the screen closes. */
    @JavascriptInterface
    public void goBackToView() {
        // Bridge calls do not arrive on the UI thread, so setResult and finish are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (form == 1 || form == 3) {
                    Intent data = new Intent();
                    // Sent as a string, so the int extra 0 becomes "0" and 1 becomes "1".
                    data.putExtra("isNormal", String.valueOf(isNormal));
                    // These three extras are copied back from the launching intent, each
                    // defaulting to 0 when absent.
                    data.putExtra("viewpager_type", getIntent().getIntExtra("viewpager_type", 0));
                    data.putExtra("position", getIntent().getIntExtra("position", 0));
                    data.putExtra("orderId", getIntent().getIntExtra("orderId", 0));
                    setResult(2, data);
                }
                finish();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The base class handles the click first, then the back arrow is handled here.
        super.onClick(view);
        if (view.getId() == R.id.tv_left) {
            // The arrow steps back through the page history and closes the screen only when there
            // is none left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_web_view_title);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        form = intent.getIntExtra("form", 0);
        amount = intent.getIntExtra("amount", 0);
        isNormal = intent.getIntExtra("isNormal", 0);
        alertMessage = intent.getStringExtra("alertMessage");
        // All extras are read before initViews, since it uses title and url right away.
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the page and its bridge stop before the activity
            // goes away.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also steps through history first; with no history it falls through
        // to the default, which finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
