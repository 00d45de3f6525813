/*
 * Displays a certification web page in a title-less activity and closes it when the OK area is
 * tapped. onCreate inflates the layout, finds the WebView and passes it to setupWebView.
 * setupWebView enables JavaScript, allows mixed content on Lollipop and later, and starts loading
 * the certification URL. It then registers a chrome client through the analytics agent and applies
 * viewport, zoom, cache and encoding settings. Last, it installs a WebViewClient that aborts pages
 * with certificate errors and keeps followed links inside the same WebView.
 */
package com.garritia.dwqw.ui.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;

public class CertificationActivity extends Activity{

    @SuppressLint("JavascriptInterface")
    private static void setupWebView(final WebView webView) {
        final WebSettings settins = webView.getSettings();
        settins.setJavaScriptEnabled(true);//支持运行js
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some plain HTTP subresources, such as
            // images, instead of blocking all of them; the setting exists only from API 21, hence
            // the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(ApiEndpoints.certificationUrl());
        WebChromeClient chromeClient = new WebChromeClient();
        // The parameter is declared as WebView, so this test is false only for null; a real view
        // always gets its chrome client through VdsAgent.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        }
        settins.setUseWideViewPort(true);//支持viewport
        settins.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settins.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        settins.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        settins.setDisplayZoomControls(false);//隐藏原生的缩放控件
        settins.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        settins.setAllowFileAccess(true);// 允许访问文件
        settins.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
        settins.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settins.setDefaultTextEncodingName("utf-8");//设置编码格式

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 根据传入的参数再去加载新的网页
                return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_certification);

        LinearLayout okLayout = (LinearLayout) findViewById(R.id.dialog_ok_ll);
        WebView webView = (WebView) findViewById(R.id.dialog_web);
        setupWebView(webView);

        // Tapping the OK area only closes the activity; no result is set for the caller.
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
}
