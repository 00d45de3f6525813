/*
 * Shows the page named by the "url" extra in a WebView without a title bar, with JavaScript, pinch
 * zoom and wide-viewport scaling enabled. Page scripts see this activity as "myObject", whose
 * goBackToView hook does nothing. Links load in the same WebView, and the back key steps back
 * through the web history before it closes the screen.
 */
package com.garritia.dwqw.ui.acty.webview;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;

public class WebViewNoTitleActy extends InputValidationActivity {

    private WebView webView;
    private String url;

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        //webview的一些配置
        settings.setJavaScriptEnabled(true); //设置支持JavaScript脚本, 开启JAVASCRIPT
        if (Build.VERSION.SDK_INT >= 21)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置android页面与js页面的交互
        webView.addJavascriptInterface(this, "myObject");
        webView.loadUrl(url);
        WebView view = webView;
        WebChromeClient webChromeClient = new WebChromeClient();
        if (view instanceof WebView) {
            VdsAgent.setWebChromeClient((WebView) view, webChromeClient);
        } else {
            view.setWebChromeClient(webChromeClient);
        }

        /**
         * 设置自适应屏幕大小, 两者合用看HTML代码是否支持
         */
        settings.setUseWideViewPort(true);
        // Wide viewport follows the page's viewport tag, and overview mode zooms out so the page
        // first fits the screen width.
        settings.setLoadWithOverviewMode(true);

        /**
         * 设置支持缩放
         */
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Built-in and pinch zoom stay on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // Uses a cached copy whenever one exists, even an expired one, and goes to the network
        // only when nothing is cached, so an updated page may not show.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, final String url) {
                // Turns image loading back on if it was off when the page finished.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                /**
                 *  证书无效时不继续加载
                 */
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                /**
                 * 使用WebView加载显示url
                 */
                view.loadUrl(uri);
                // Returning true after loading here keeps links from opening in an external
                // browser.
                return true;
            }
        });
    }

    /**
     * Empty hook, so page calls to myObject.goBackToView have no effect on this screen.
     */
    @JavascriptInterface
    public void goBackToView() {

    }

    /**
     * 生命周期，进行初始化操作
     * @param savedInstanceState Bundle对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_web_view_notitle);

        // url stays null when no "url" extra is given.
        if (null != getIntent()) {
            url = getIntent().getStringExtra("url");
        }

        initWebView();
    }

    /**
     * 按返回键时网页可后退则后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; on the first page it falls through
        // to the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回键退回
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 生命周期：销毁
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
