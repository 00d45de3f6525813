/*
 * Shows the page named by the "url" intent extra in a WebView and registers this activity with the
 * page's JavaScript as "myObject". Each time a page starts loading, the WebViewClient checks
 * whether it is on the same host as the opening URL, using CommonUtils.isSameHost, and stores the
 * answer in trustedPage. getlogininfo reads that flag before it returns any session data. The
 * close icon does not finish the activity itself. It passes a JSON button event to the page's
 * jsWebViewClickAnyButton function, and the page can then call goBackToView or
 * jsWebViewClickAnyButtonCallback to leave.
 */
package com.garritia.dwqw.ui.acty.dialogstyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUrlActivity extends Activity {

    private WebView webView;

    private String url;

    /**
     * WebView bridge methods run on a background thread while WebViewClient callbacks run on the
     * UI thread, so volatile makes the latest value written by onPageStarted visible to
     * getlogininfo.
     */
    private volatile boolean trustedPage;

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView mWebView){
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        //支持Https
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //加载url
        mWebView.loadUrl(url);
        //加载进度
        mWebView.setWebChromeClient(new WebChromeClient());
        //JavaScript回调安卓
        mWebView.addJavascriptInterface(this, "myObject");
        //设置网页在WebView内部加载
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
                // This is recomputed for every navigation and compares against the field url, the
                // one the activity was opened with. A redirect or link to another page therefore
                // updates the flag before that page's scripts can call the bridge.
                trustedPage = CommonUtils.isSameHost(url, pageUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load on any certificate error, so such pages never
                // render.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to an external browser.
                return true;
            }

        });
        mWebSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口
        mWebSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式
        mWebSettings.setSupportZoom(true);//设置webview支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置webview加载的页面的模式，也设置为不用缓存
        mWebSettings.setAllowFileAccess(true);//设置webview支持文件访问
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

    }

    /**
     * Uses the application context rather than the activity, and ignores a null message.
     */
    @JavascriptInterface
    public static void showToast(String tips) {
        if (tips != null) {
            Toast toast = Toast.makeText(BaseApplication.getInstance2(), tips, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 获取APP 登录用户信息
     */
    @JavascriptInterface
    public String getlogininfo() {
        // Returns an empty string when no user is logged in or the current page failed the host
        // check.
        User user = AppSessionManager.getInstance().getCurrentUser();
        String stringBuffer = "";
        if (user != null && trustedPage) {
            //1.官微用户直接返回 uid，手机号，直接密码，手机号，认证状态，是否分销用户，分销等级
            //2.第三方用户： 直接返回 uid,第三方登录类型，第三方登录id,第三方绑定手机号，认证状态，是否分销用户，分销等级
            //3.未登录、或页面不在打开时的站点上，则返回空字符串
            if (user.getThirdAuthType() == 0) {
                // The phone number appears twice so that both layouts have seven fields, with
                // verification status, distribution flag and level always in positions five to
                // seven. Values are joined with commas and are not escaped.
                stringBuffer = user.getuId() + "," + user.getPhoneNumber() + "," + user.getPassword() + "," + user.getPhoneNumber()
                        + "," + user.getVerifiedStatus() + "," + user.getIsFxUser()+ "," + user.getFxLevel();
            } else {
                stringBuffer = user.getuId() + "," + user.getThirdAuthType() + "," + user.getThirdAuthId()
                        + "," + user.getThirdBindPhoneNum() + "," + user.getVerifiedStatus() + "," + user.getIsFxUser()+ "," + user.getFxLevel();
            }
        }
        return stringBuffer;
    }

    /**
     * 关闭H5页面
     */
    @JavascriptInterface
    public void goBackToView() {
        // Bridge calls arrive off the UI thread, so WebView history and finish() are handled by
        // posting to the UI thread. It steps back one page when there is history and closes the
        // activity otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * js H5页面点击任何按钮回调
     *
     * @param b 是否展示弹框
     */
    @JavascriptInterface
    public void jsWebViewClickAnyButtonCallback(boolean b) {
        // When b is true, the user sees a centered notice and only its confirm action closes the
        // activity; the cancel action leaves the page open. When b is false, the activity closes
        // at once.
        if (b) {
            CommonUtils.showCenterDialog(MessageUrlActivity.this, getResources().getString(R.string.msg_url_tip),
                            getResources().getString(R.string.got_it), null, new CommonUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_url);
        ImageView closeDialog = (ImageView) findViewById(R.id.url_close);
        webView = (WebView) findViewById(R.id.dialog_web);

        // The extra must be read before initWebView, because that method loads this field
        // immediately.
        url = getIntent().getStringExtra("url");

        initWebView(webView);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // Posting runs the script injection on the UI thread. The JSON text,
                // {"buttonName":"closeBtn"}, is wrapped in single quotes as a JavaScript string
                // argument.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("buttonName", "closeBtn");
                            webView.loadUrl("javascript:jsWebViewClickAnyButton('" + jsonObject + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //webview是否可以后退  &&表示两次都满足，||表示满足一次就可以
        //按了后退键，并且并且webview能后退，就退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            //页面后退（调用系统的后退键功能）
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
