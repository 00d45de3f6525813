/*
 * Shows a web page inside a screen with its own title bar; the page address comes from the "url"
 * intent extra. onCreate reads that extra and then calls initViews, which configures the WebView,
 * starts the load and installs a client. That client copies each finished page's title into the
 * title bar and keeps link navigation inside the view. The back arrow and the hardware back key
 * both step back through the WebView history first and close the screen only when there is no
 * earlier page. onDestroy detaches the script bridge and destroys the WebView.
 */
package com.garritia.dwqw.ui.acty.webview;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;

public class WebViewTitleActy extends InputValidationActivity {

    private WebView webView;

    private String url;
    private TextView titleView;
    private ImageView backButton;

    private LinearLayout titleBar;

    /**
     * Loading starts in here, so url must already be assigned; onCreate sets it first. If the
     * intent had no "url" extra, url is still null when it reaches loadUrl.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        titleBar = (LinearLayout) findViewById (R.id.action_web_ba_llr);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById (R.id.tv_left);
        // The activity itself is the click listener, so taps on the back arrow arrive in onClick
        // below.
        backButton.setOnClickListener (this);
        backButton.setImageResource (R.drawable.back_icon);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
//5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this activity's @JavascriptInterface methods, such as goHome, to page scripts
        // under the name "myObject"; onDestroy removes that same name.
        webView.addJavascriptInterface(this, "myObject");
        webView.loadUrl(url);
        //设置setWebChromeClient对象
        WebChromeClient chromeClient = new WebChromeClient();
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
            /*允许js弹出窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {//重写方法，实现自动加载图片
                // Automatic image loading was switched on above; this check turns it back on if it
                // has since been switched off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // A null or empty title is skipped, so the title bar keeps its previous text
                // instead of going blank.
                String title = webView.getTitle();

                if(!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link is loaded in this same WebView, and returning true stops the
                // system from handing the link elsewhere.
                view.loadUrl(url);
                return true;
            }
        });

        ImmersionBar.setTitleBar(this, titleBar);

    }

    @JavascriptInterface
    public void goHome() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before the base class handles it.
        VdsAgent.onClick(this, view);
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_left:
                // Example: after following two links, two taps on the arrow return to the first
                // page and a third finishes the activity.
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_web_view_title);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Teardown order is: remove the script bridge, stop any load in progress, destroy the
        // view, then let the base class finish.
        if (webView != null) {
            webView.removeJavascriptInterface("myObject");
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is page history; otherwise it falls through to
        // the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
