/*
 * Lets a user who signed in through another account attach a phone number to it. Typing a valid
 * phone enables the code button, and requestVerifyCode asks the server for a code and starts a
 * countdown. bindPhone then posts the caller's params merged with the form fields, channel, app
 * version and whatever city and province the location listener has stored. Location starts from
 * onCreate once permission is granted, so a bind sent before a fix goes out with empty location
 * values. Back navigation clears the session user and deletes the push registration before the
 * screen closes; a successful bind stores the returned user instead.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.SerializableMap;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.view.UserSettingItem;
import com.meizu.cloud.pushsdk.PushManager;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//第三方绑定手机号
public class ThirdBindPhoneActy extends InputValidationActivity {
    private final static String TAG = ThirdBindPhoneActy.class.getSimpleName();

    private UserSettingItem phoneItem, verifyItem;
    private UserSettingItem referralCodeItem;
    private TextView verifyButton, verifyButtonOn, bindButton;

    /**
     * Read from the "uid" extra, defaulting to 0. It is sent as uId when binding, and a value of 0
     * makes deleteDevice finish without making a request.
     */
    private long uid;
    /**
     * Read from the "isWX" extra, defaulting to false. On a successful bind it decides whether
     * saveFirstLoginWx is called and whether the result code is RESULT_OK or 306.
     */
    private boolean isWeChat;
    private User user;
    /**
     * Caller-supplied values from the "params" extra. bindPhone puts its own fields into the map
     * returned by getMap before serializing it to JSON.
     */
    SerializableMap params;
    private LocalBroadcastManager localBroadcastManager;
    private final int maxRetries = 5;
    /**
     * Both bind failure paths compare these with maxRetries and set both back to 0 when either one
     * equals it.
     */
    private int retryCountA = 0, retryCountB = 0;
    /**
     * Stays null until initLocation runs, which happens only after the location permission is
     * granted or on API levels below 23. onDestroy checks it for that reason.
     */
    private LocationClient locationClient = null;

    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Both start empty and are replaced only by the listener, on GPS or network fixes. bindPhone
     * sends them as location and locationCode.
     */
    private String city = "", province = "";

    /**
     * Reads the "UMENG_CHANNEL" string from the application's manifest meta-data. If the package
     * lookup throws NameNotFoundException, the result stays "". bindPhone sends this value as
     * channel.
     */
    private String getUmengChannel(Context context) {
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo =
                    pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {

        }
        return channel;
    }

    /**
     * Must run before initListeners and before the countdown setup in onCreate, because both of
     * those use the views found here.
     */
    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "绑定手机号");
        phoneItem = (UserSettingItem) findViewById(R.id.phone_item);
        verifyItem = (UserSettingItem) findViewById(R.id.verify_item);
        referralCodeItem = (UserSettingItem) findViewById(R.id.referral_code_item);
        verifyButton = (TextView) findViewById(R.id.verify_button);
        verifyButtonOn = (TextView) findViewById(R.id.verify_button_on);
        bindButton = (TextView) findViewById(R.id.bind);

    }

    private void initListeners() {
        phoneItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The code button becomes clickable only when the field holds more than 10
                // characters and validPhone accepts it. An 11-digit number passes the length
                // check; 10 characters always leave the button disabled.
                if (s.length() > 10) {
                    if (validPhone(phoneItem)) {
                        verifyButton.setClickable(true);
                    } else {
                        verifyButton.setClickable(false);
                    }
                } else {
                    verifyButton.setClickable(false);
                }
            }
        });

        verifyItem.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Validation starts only at 6 or more characters, so shorter partial codes are not
                // checked.
                if (s.length() > 5) {
                    validVerifyCode(verifyItem);
                }
            }
        });

        // Both clicks go to onClick, which is also where the title-bar back button is handled.
        verifyButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * Sends the trimmed phone as phoneNum with condition "3". Empty input returns without making a
     * request. A null response or a network error shows the generic toast, while a failed response
     * shows the server's header description.
     */
    private void requestVerifyCode() {
        Map<String, String> params = new HashMap<>();
        String phoneNum = phoneItem.getEditTextView().getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            params.put("phoneNum", phoneNum);
            params.put("condition", "3");
        } else {
            return;
        }

        RequestHelper.postForm(ApiEndpoints.verificationCodeUrl, params, new ResponseCallback<AbsResponse<Object>>() {

            @Override
            public void onResponse(AbsResponse<Object> verifyCodeResponse) {
                if (verifyCodeResponse != null) {
                    if (verifyCodeResponse.isSuccess()) {//记录时间
                        AppSessionManager.getInstance().saveRegisterTime();

                        // Starts a 120-second countdown on the two-button pair. onCreate uses the
                        // same helper with the remaining time from getRegisterCountdown.
                        showVerifySuccerss(verifyButton, verifyButtonOn, 120);
                    } else {
                        ToastUtils2.showToast(ThirdBindPhoneActy.this, verifyCodeResponse.getHeader().getDescription());
                    }
                } else {
                    ToastUtils2.showToast(ThirdBindPhoneActy.this, R.string.get_vercode_error);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(ThirdBindPhoneActy.this, R.string.get_vercode_error);
            }
        });
    }

    /**
     * Removes this device's push registration for uid before the screen closes; the activity
     * finishes once the delete request completes, whatever its result.
     */
    private void deleteDevice() {
        // A uid of 0 means there is no account whose device record could be deleted, so the screen
        // closes at once.
        if (uid == 0) {
            finish();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + uid);
        params.put("systerm", "1");
        String deviceToken = "";

        // BaseApplication.pushType selects which push token to send. "0" uses the push agent's
        // registration id, "1" uses getHuaweiToken, and "2" and "3" use the ids from the two push
        // SDK clients. Any other value leaves the token as "".
        switch (BaseApplication.pushType) {
            case "0":
                deviceToken = BaseApplication.getInstance2().getPushAgent().getRegistrationId();
                break;
            case "1":
                deviceToken = BaseApplication.getInstance2().getHuaweiToken();
                break;
            case "2":
                deviceToken = PushManager.getPushId(BaseApplication.getInstance2().getAppContext());
                break;
            case "3":
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext());
                break;
        }
        params.put("deviceToken", deviceToken);

        // The uid goes into the endpoint path through String.format, and it is also sent as the
        // uId form field.
        RequestHelper.deleteForm(String.format(ApiEndpoints.userSigninInfoUrl, uid), params, new ResponseCallback<AbsResponse<String>>() {

            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        LogUtils.debug(TAG, "删除设备信息成功！");
                    }
                }
                finishActivity();
            }

            @Override
            public void onError(Request request, Exception e) {
                finishActivity();
            }
        });
    }

    /**
     * Handles only request code 102, the location request. On grant, initLocation must come before
     * start because locationClient is null until it is created.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 102:
                    initLocation();
                    locationClient.start();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    Toast toast = Toast.makeText(ThirdBindPhoneActy.this, "请求定位权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
            }

            // This check runs for every failed request, not only 102. Permanently denied
            // permissions open the settings dialog with request code 300.
            if (AndPermission.hasAlwaysDeniedPermission(ThirdBindPhoneActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(ThirdBindPhoneActy.this, 300).show();//默认权限设置失败弹框
            }

        }
    };

    /**
     * Address lookup is turned on so that getCity and getProvince on each fix return names.
     * setOpenGps(false) means the client does not open GPS itself.
     */
    private void initLocation() {
        this.locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this.locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        this.locationClient.setLocOption(option);
    }

    public void requestLocationPermission() {
        // From API 23 onward the permission is asked at runtime and the result goes to
        // permissionCallback. Below 23 the permissions come from the manifest, so the client is
        // created and started directly.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(ThirdBindPhoneActy.this, rationale).show();
                        }
                    }).start();
        } else {
            initLocation();
            locationClient.start();
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // None of the three actions runs while ClickUtils.isRequestBlocked returns true.
        if (!ClickUtils.isRequestBlocked(this)) {
            if (v.getId() == R.id.verify_button) { //获取验证码按钮
                requestVerifyCode();
            } else if (v.getId() == R.id.bind) {  //绑定手机号
                bindPhone();
            } else if (v.getId() == R.id.tb_left) {
                AppSessionManager.getInstance().updateCurrentUser(null);
                deleteDevice();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_layout);
        initViews();
        // Location is requested before the extras are read, so a fix can arrive while the user
        // fills in the form.
        requestLocationPermission();
        if (getIntent() != null) {
            Bundle userBundle = getIntent().getBundleExtra("userBundle");
            if (userBundle != null) {
                user = (User) userBundle.getSerializable("currentUser");
            }
        }
        // The screen is finished when there is no userBundle extra or when its "currentUser" is
        // missing.
        if (user == null) {
            finishActivity();
        }
        uid = getIntent().getLongExtra("uid", 0);
        isWeChat = getIntent().getBooleanExtra("isWX", false);
        params = (SerializableMap) getIntent().getSerializableExtra("params");
        int countDownTime = AppSessionManager.getInstance().getRegisterCountdown();
        // A countdown with time left is resumed. Otherwise the active code button is shown and
        // made clickable.
        if (countDownTime > 0) {
            showVerifySuccerss(verifyButton, verifyButtonOn, countDownTime);
        } else {
            verifyButtonOn.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setClickable(true);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        initListeners();
        ClickEventTracker.trackClick(this, AppConfig.requestCode39);

        if (!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(this))) {
            String url = AppSessionManager.getInstance().getH5Url(this);

            // Pre-fills the referral code from the last six characters of the stored H5 url, but
            // only when all six are digits. A url ending "=482913" fills in 482913; one ending
            // "abc123" leaves the field empty.
            String code = url.substring(url.length() - 6, url.length());
            if (code.matches("[0-9]+")) {
                referralCodeItem.getEditTextView().setText(code);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is not called. deleteDevice closes the screen once its
        // request returns, or at once when uid is 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppSessionManager.getInstance().updateCurrentUser(null);
            deleteDevice();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where permission was denied and initLocation never ran.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Fills the params map first and only then checks the inputs. An empty code is checked before
     * an empty phone, and either case dismisses the progress dialog and shows a toast without
     * sending anything.
     */
    public void bindPhone() {

        String channel = getUmengChannel(this);
        showInteractingProgressDialog("绑定中...");
        Map<String, Object> params = this.params.getMap();
        params.put("channel", channel);
        params.put("uId", uid);
        params.put("veriCode", verifyItem.getEditTextView().getText().toString().trim());
        params.put("phoneNumber", phoneItem.getEditTextView().getText().toString().trim());
        params.put("location", city);
        params.put("locationCode", province);
        params.put("appVersion", DeviceUtil.getVersionName(BaseApplication.getInstance2().getBaseContext()));
        params.put("referralCode", referralCodeItem.getEditTextView().getText().toString().trim());

        if (TextUtils.isEmpty(verifyItem.getEditTextView().getText().toString())) {
            dismissInteractingProgressDialog();
            ToastUtils2.showToast(ThirdBindPhoneActy.this, "验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(phoneItem.getEditTextView().getText().toString())) {
            dismissInteractingProgressDialog();
            ToastUtils2.showToast(ThirdBindPhoneActy.this, "手机号码不能为空");
            return;
        }

        String jsonString = JsonUtils.toJson(params);
        // On success, the returned user gets the typed phone number, its bound-phone flag is
        // saved, and it becomes the session user. The result code is RESULT_OK when isWeChat is
        // set and 306 otherwise.
        RequestHelper.postBody(ApiEndpoints.phoneNumberUrl, jsonString, new ResponseCallback<AbsResponse<User>>() {


            @Override
            public void onResponse(AbsResponse<User> response) {
                dismissInteractingProgressDialog();
                if (response != null && response.isSuccess()) {
                    if (isWeChat) {
                        AppSessionManager.getInstance().saveFirstLoginWx(ThirdBindPhoneActy.this, 1);
                    }

                    ToastUtils2.showToast(ThirdBindPhoneActy.this, "绑定手机号成功！");

                    User tempUser = response.getData();
                    tempUser.setThirdBindPhoneNum(phoneItem.getEditTextView().getText().toString().trim());
                    AppSessionManager.getInstance().saveBindedPhoneFlag(ThirdBindPhoneActy.this, tempUser.getIsBindedRegistedPhone());
                    AppSessionManager.getInstance().updateCurrentUser(tempUser);
                    if (isWeChat) {
                        setResult(RESULT_OK);
                    } else {
                        setResult(306);
                    }
                    finishActivity();
                } else {
                    // The header description is shown only when both the response and its header
                    // are present. Both failure paths end by clearing the session user.
                    if (null != response && null != response.getHeader()) {
                        ToastUtils2.showToast(ThirdBindPhoneActy.this, response.getHeader().getDescription());

                    }
                    LogUtils.error("updateToken", "update...." + BaseApplication.romType + "...绑定手机失败");

                    if (retryCountA == maxRetries || retryCountB == maxRetries) {
                        retryCountA = 0;
                        retryCountB = 0;
                    }
                    AppSessionManager.getInstance().updateCurrentUser(null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                LogUtils.error("updateToken", "update...." + BaseApplication.romType + "...绑定手机失败");

                if (retryCountA == maxRetries || retryCountB == maxRetries) {
                    retryCountA = 0;
                    retryCountB = 0;
                }
                AppSessionManager.getInstance().updateCurrentUser(null);
            }
        });

    }

    /**
     * Only GPS and network fix types update city and province. Any other type leaves the earlier
     * values unchanged, including the empty starting values.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                city = location.getCity();
                province = location.getProvince();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                city = location.getCity();
                province = location.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
