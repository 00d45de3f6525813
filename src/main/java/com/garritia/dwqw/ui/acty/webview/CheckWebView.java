/*
 * Hosts a web page, given by the "string_data" extra, in a WebView and exposes this activity to
 * its scripts as "myObject". Page calls to selectImageInfo or selectCityInfo request runtime
 * permissions, then open an image source picker or a city chooser. onActivityResult uploads the
 * chosen image or takes the city, and the result goes back to the page by running
 * selectImageCallback or selectCityCallback through loadUrl. trustedPage is recomputed on every
 * page start and decides whether getlogininfo returns the signed-in user's fields. The "from"
 * extra chooses how back actions leave: 1 relaunches MainActy, and 2 lets goBackToView return
 * RESULT_OK.
 */
package com.garritia.dwqw.ui.acty.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.CheckLocationChooseActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckWebView extends InputValidationActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    private WebView webView;
    private String url;
    private LinearLayout toolbarLayout;
    private ImageView leftButton;
    private TextView titleView;
    private TextView rightButton;
    /**
     * Starts empty; while it is empty, onPageFinished shows the document's own title unless a
     * "name" extra was given.
     */
    private String defaultTitle = "";
    private SwipeRefreshLayout refreshLayout;
    private String pageTitle;
    private String channelName = "";
    private Bitmap cachedBitmap = null;
    /**
     * Holds the "from" extra: 1 makes back actions relaunch MainActy in a new task, and 2 lets the
     * page close this screen through goBackToView with RESULT_OK.
     */
    private int fromPage = 0;
    private int tagId = 0;
    private String tagName = "";
    /**
     * Written on the UI thread in onPageStarted and read in getlogininfo, which the WebView calls
     * on its own bridge thread, so volatile makes the latest value visible there.
     */
    private volatile boolean trustedPage;
    /**
     * Index 0 picks from the album and index 1 takes a photo, matching the positions handled in
     * showImagePicker.
     */
    private static final String[] imageSourceOptions = {"从相册中选取", "拍照"};

    /**
     * Shared by both permission requests and told apart by request code: 101 is the camera and
     * storage request from requestCameraPermission, and 102 is the location request from
     * requestLocationPermission.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 101: {
                    showImagePicker();
                    break;
                }
                case 102: {
                    // Request code 1 is what onActivityResult treats as a city choice.
                    startActivityForResult(CheckLocationChooseActy.class, 1);
                }
                break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    Toast toast = Toast.makeText(CheckWebView.this, "请求权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                }
                case 102: {
                    Toast toast = Toast.makeText(CheckWebView.this, "请求定位权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                break;
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(CheckWebView.this, deniedPermissions)) {
                // The settings dialog is offered only after a permanent denial, because the system
                // no longer shows its own prompt for that permission.
                AndPermission.defaultSettingDialog(CheckWebView.this, 300).show();
            }
        }
    };

    private String getChannelName(Context ct) {
        String channelName = "";
        try {
            // Reads the "UMENG_CHANNEL" meta-data value from the manifest; if the package lookup
            // fails, the empty string is returned.
            channelName = ct.getPackageManager().getApplicationInfo(ct.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channelName;
    }

    private void handleSelectedImage(Uri imageUri) {
        // The picked or captured image is decoded scaled down and saved again to a new file, and
        // that new file is uploaded rather than the original.
        Bitmap bitmap = MediaFileUtils.decodeSampledBitmap(UriUtils.getPathFromUri(this, imageUri));
        if (bitmap == null) {
            ToastUtils2.showToast(this, "该图片不能被选择发送");
        } else {
            String compressedFilePath2 = MediaFileUtils.saveBitmapToFile(bitmap);
            uploadImage(compressedFilePath2);
        }
    }

    //图像选中发送
    private void uploadImage(String imagePath) {
        showInteractingProgressDialog("上传中");
        if (imagePath != null) {
            File file = new File(imagePath);
            // Sends the file as the multipart field "file"; on success the page receives the URI
            // of the first returned FileData.
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null, new Pair<String, File>("file", file), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                @Override
                public void onResponse(final AbsResponse<ArrayList<FileData>> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // post moves loadUrl onto the WebView's UI thread, which WebView calls
                        // require, whatever thread this callback arrives on.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:selectImageCallback('" + response.getData().get(0).getUri() + "')");
                            }
                        });
                    }
                    // The progress dialog is closed on both a failed and a successful response,
                    // but the page is called back only on success.
                    dismissInteractingProgressDialog();
                }

                @Override
                public void onError(Request request, Exception error) {
                    ToastUtils2.showToast(CheckWebView.this, "上传图片失败");
                    dismissInteractingProgressDialog();
                }
            });
        }
    }

    private void initViews() {
        toolbarLayout = (LinearLayout) findViewById(R.id.action_web_bar_ll);
        leftButton = (ImageView) findViewById(R.id.tb_left);
        titleView = (TextView) findViewById(R.id.tb_tv);
        rightButton = (TextView) findViewById(R.id.tb_right);
        leftButton.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));
        titleView.setText(defaultTitle);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        ImmersionBar.setTitleBar(this, toolbarLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_base));
        webView = (WebView) findViewById(R.id.webView);
        //设置js交互
        webView.getSettings().setJavaScriptEnabled(true);
        //让web可以在加载http和https混合资源
        if (Build.VERSION.SDK_INT >= 21)
        {
            // Compatibility mode lets an HTTPS page load some HTTP content; below API 21 the
            // WebView default applies.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置android页面与js页面的交互
        webView.addJavascriptInterface(this, "myObject");
        // Loaded after addJavascriptInterface so the start page can already call myObject; every
        // method marked @JavascriptInterface below can be called from page scripts.
        webView.loadUrl(url);
        WebView view = webView;
        WebChromeClient webChromeClient = new WebChromeClient();
        if (view instanceof WebView) {
            VdsAgent.setWebChromeClient((WebView) view, webChromeClient);
        } else {
            view.setWebChromeClient(webChromeClient);
        }

        configureWebSettings();
        //设置WebViewClient监听页面跳转事件
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Compares the first URL with each new page's URL; the parameter is named pageUrl
                // so that url here still means the field and not a local.
                trustedPage = CommonUtils.isSameHost(url, pageUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Title priority is the "name" extra, then defaultTitle, then the page's own
                // title; e.g. with no extra and an empty defaultTitle, a page titled "Help" shows
                // "Help".
                String title = webView.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                    CheckWebView.this.setTitle(pageTitle);
                } else {
                    if (TextUtils.isEmpty(defaultTitle)) {
                        titleView.setText(title);
                        CheckWebView.this.setTitle(title);
                    } else {
                        titleView.setText(defaultTitle);
                        CheckWebView.this.setTitle(defaultTitle);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                // Every navigation stays inside this WebView, and each one passes through
                // onPageStarted again, so trustedPage follows the page actually shown.
                view.loadUrl(uri);
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void configureWebSettings() {
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //设置应用缓存大小
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        //设置应用缓存路径
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // The application cache, capped above at 1024 * 1024 * 8 = 8,388,608 bytes, lives in the
        // app's cache directory.
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    private void showImagePicker(){
        new BottomDialog(this, imageSourceOptions, new BottomDialog.onPositionClickListener() {

            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        // The picked image comes back to onActivityResult under the crop library's
                        // request code and lands in the branch that reads data.getData().
                        Crop.pickImage(CheckWebView.this);
                        break;
                    case 1:
                        // Removes the earlier capture first so that a photo left from a previous
                        // run is not read back.
                        FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);
                        Uri out = null;
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= 24) {
                            takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            out = FileProvider.getUriForFile(CheckWebView.this
                                    , CheckWebView.this.getApplicationContext().getPackageName() + ".fileprovider"
                                    , FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                        } else {
                            out = Uri.fromFile(FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                        }
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, out);
                        // With EXTRA_OUTPUT set, the photo is written to that file, so request
                        // 8080 in onActivityResult reads the fixed path instead of the returned
                        // intent.
                        startActivityForResult(takePhotoIntent, 8080);
                        break;
                }
            }

        }).show();
    }

    //点击事件处理
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tb_left:
                // Mirrors onBackPressed: when the screen was opened with from=1, MainActy is
                // started in a new task before closing.
                if (fromPage == 1) {
                    Intent intent = new Intent(this, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.tb_right:
                // The right button is set to GONE in initViews, so this toast appears only once
                // the button is made visible.
                showToast("提交");
                break;
        }
    }

    //2、onCreate生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //3、布局
        setContentView(R.layout.acty_webview);
        // The extras are read before initViews because initViews loads url straight away.
        fromPage = getIntent().getIntExtra("from", 0);
        pageTitle = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("string_data");
        tagId = getIntent().getIntExtra("tagId", 0);
        if (getIntent().getStringExtra("tagName") != null) {
            tagName = getIntent().getStringExtra("tagName");
        }
        // Paired with unregister in onDestroy; onEvent receives the posted EventMessage objects.
        eventBus.register(this);
        //4、初始化控件
        initViews();
        loadChannelName();
    }

    private void loadChannelName() {
        channelName = getChannelName(this);
    }

    /**
     * 显示Toast
     * @param msg 需要显示的msg
     */
    @JavascriptInterface
    public static void showToast(String msg) {
        // Static and built on the application context, so it needs no activity instance; a null
        // message shows nothing.
        if (msg != null) {
            Toast toast = Toast.makeText(BaseApplication.getInstance2(), msg, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    //申请相机权限后选择图片
    public void requestCameraPermission() {
        // Below API 23 permissions are granted at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(CheckWebView.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            showImagePicker();
        }
    }

    //上传资源文件
    @JavascriptInterface
    public void selectImageInfo() {
        // Called by page script; the chosen image goes back to the page through
        // selectImageCallback.
        requestCameraPermission();
    }

    @JavascriptInterface
    public void rechargeButtonClick(String masterId) {

    }

    //选择城市
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(CheckWebView.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            startActivityForResult(CheckLocationChooseActy.class, 1);
        }
    }

    //选择城市
    @JavascriptInterface
    public void selectCityInfo() {
        // Called by page script; the chosen city goes back to the page through selectCityCallback.
        requestLocationPermission();
    }

    @JavascriptInterface
    public void barRightItemClick() {
    }

    //getlogininfo
    @JavascriptInterface
    public String getlogininfo() {
        // Returns seven comma-joined fields. For third-party auth type 0 they are uid, phone,
        // password, phone, verified status, isFxUser and fxLevel; otherwise the second to fourth
        // fields are auth type, auth id and bound phone. An empty string comes back when nobody is
        // signed in or the shown page's host differs from the start URL's.
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null && trustedPage) {
            if (user.getThirdAuthType() == 0) {
                return user.getuId() + "," + user.getPhoneNumber() + "," +
                        user.getPassword() + "," + user.getPhoneNumber() + "," + user.getVerifiedStatus() + "," + user.getIsFxUser() + "," + user.getFxLevel();
            } else {
                return user.getuId() + "," + user.getThirdAuthType() + "," +
                        user.getThirdAuthId() + "," +
                        user.getThirdBindPhoneNum() + "," + user.getVerifiedStatus() + "," + user.getIsFxUser() + "," + user.getFxLevel();
            }
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public void goBackToView() {
        // Only a screen opened with from=2 closes here; any other value ignores the call.
        if (fromPage == 2) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    //做返回上个控制器的操作
    @JavascriptInterface
    public void goBackPreController() {
        // Stores the tag id and name from the extras (defaults 0 and "") before leaving, whichever
        // exit path follows.
        Map<String, Object> tagMap = new HashMap<>();
        tagMap.put("tagId", tagId);
        tagMap.put("tagName", tagName);
        AppSessionManager.getInstance().saveCheckMsg(this, tagMap);
        if (fromPage == 1) {
            Intent intent = new Intent(this, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK, new Intent());
        }
        finish();
    }

    @JavascriptInterface
    public void goBackToRootViewController() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; request code 1 and the fallback branch both read data, so
        // it must be non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //选择城市后刷新h5界面
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The city name is inserted between single quotes in the script call.
                        webView.loadUrl("javascript:selectCityCallback('" + data.getStringExtra("city") + "')");
                    }
                });
            } else if (requestCode == 8080) {
                handleSelectedImage(Uri.fromFile(new File(AppConfig.CAMERA_AVATAR_PATH)));
            } else {
                // Any other code is taken as the album pick from Crop.pickImage, whose result
                // carries the image URI in data.
                handleSelectedImage(data.getData());
            }
        }
    }

    //点击返回键
    @Override
    public void onBackPressed() {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            // A verified status of 0 or 3 resets the saved tag selection to id 0 and an empty name
            // before leaving.
            if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 0 ||
                    AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 3) {
                Map<String, Object> tagMap = new HashMap<>();
                tagMap.put("tagId", 0);
                tagMap.put("tagName", "");
                AppSessionManager.getInstance().saveCheckMsg(this, tagMap);
            }
        }

        if (fromPage == 1) {
            Intent intent = new Intent(this, MainActy.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finishActivityWithOk();
        }
        // Last, so that finishing keeps the OK result set above.
        super.onBackPressed();
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    //接受EventMessage
    public void onEvent(EventMessage eventMessgae) {
        if (eventMessgae.getType() == 16) {
            // register runs before initViews assigns webView, so this check covers an event that
            // arrives in between.
            if(webView!=null){
                webView.reload();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Stops the pull-to-refresh spinner at once; the page itself is not reloaded.
        refreshLayout.setRefreshing(false);
    }
}
