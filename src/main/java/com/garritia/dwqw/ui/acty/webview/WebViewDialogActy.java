/*
 * Loads the page from the "url" extra into a WebView below a title bar that has a back icon. When
 * each page finishes loading, its title replaces the bar text if it is not empty. The back icon is
 * the only click target, and it closes the screen.
 */
package com.garritia.dwqw.ui.acty.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.dwqw.R;

/**
 * 对话框样式的网页页面:加载 extra "url",标题取网页标题,返回键关闭
 */
public class WebViewDialogActy extends Activity implements View.OnClickListener {

    /**
     * Kept as a field because the WebViewClient callback writes to it after onCreate has returned.
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acty_web_view_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        ImageView backButton = (ImageView) findViewById(R.id.tv_left);
        backButton.setImageResource(R.drawable.back_icon);
        backButton.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page without a title keeps the previous text rather than blanking the bar.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
