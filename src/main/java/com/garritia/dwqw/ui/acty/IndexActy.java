/*
 * Shows a four-page swipe-through intro and, at the same time, asks for location permission and
 * sets up a location client whose results fill city and province. onCreate builds the pages first
 * and then requests permission. On API 23 and above, the permission callback creates the client,
 * and starts it only on success. Below 23, the client is created and started directly. Tapping the
 * button on the last page marks the first entry as done and opens MainActy with isFirst set.
 * onDestroy unregisters and stops the client if one was created.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garritia.baseframe.util.RomUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.ViewPagerAdapter;
import com.garritia.dwqw.utils.CommonUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment :第一次进入app时候使用的引导页
 */

public class IndexActy extends InputValidationActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private ViewPagerAdapter pagerAdapter;

    /**
     * Shared with pagerAdapter by reference: the adapter is built over the empty list in
     * initViews, and initPages fills it afterwards.
     */
    private ArrayList<View> pageViews;

    /**
     * Assigned only when the fourth page is inflated; the other three pages have no enter button.
     */
    private ImageView enterButton;//点击进入首页的按钮

    //////////////////////////以下跟百度地图相关
    private LocationClient locationClient = null;
    /**
     * Created together with the activity, so onDestroy can unregister the same listener instance
     * that initLocation registered.
     */
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * City and province start empty and change only when a location result of type 61 or 161
     * arrives.
     */
    private String city="";
    private String province="";

    /**
     * Must run before initPages, which fills pageViews and attaches pagerAdapter to viewPager.
     */
    private void initViews() {
        pageViews = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.pic_viewpager);
        pagerAdapter = new ViewPagerAdapter(pageViews,IndexActy.this);
    }

    private void initPages() {

        LinearLayout.LayoutParams mParams;
        mParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);

        View view = null;
        // i runs over 0..3, so exactly four pages are added in this order and the default branch
        // is never reached.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    view = View.inflate(this, R.layout.index_page_one,null);
                    break;
                case 1:
                    view = View.inflate(this, R.layout.index_page_two,null);
                    break;
                case 2:
                    view = View.inflate(this, R.layout.index_page_three,null);
                    break;
                case 3:
                    view = View.inflate(this, R.layout.index_page_four,null);
                    // Only the fourth layout is searched for btn_enter; if that layout lacked the
                    // id, findViewById would return null and the next line would throw.
                    enterButton = (ImageView) view.findViewById(R.id.btn_enter);//只有第四个图片才有进入首页的按钮
                    enterButton.setOnClickListener(this);
                    break;
                default:
                    view = null;
                    break;
            }

            pageViews.add(view);
        }
        // The adapter is attached only after all four views are in the list, so the pager sees
        // every page on its first layout.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView; the fullscreen flag hides the
        // status bar on the intro.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_layout);

        // Locks the slide-back layout inherited from the base activity, so a swipe cannot back out
        // of the intro.
        mSlideBackLayout.lock(true);
        BaseApplication.getInstance().setPlayWay("不允许自动播放");

        initViews();
        initPages();

        //请求定位权限-------------------------------------------------------------------
        requestLocationPermission();

    }

    @Override
    protected void onDestroy() {
        // locationClient stays null until initLocation runs, which happens only after the
        // permission result or on the pre-23 path.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Each call builds a new client, registers the listener and sets options, but does not start
     * it; callers that want results call start() afterwards.
     */
    private void initLocation(){
        locationClient = new LocationClient(this);
        //设置定位条件
        locationClient.registerLocationListener(locationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setIsNeedAddress(true);        //返回的定位结果是否包含地址信息
        option.setOpenGps(false);             //是否打开GPS
        locationClient.setLocOption(option);    //设置定位参数

        // On a ROM reported as "sys_oppo", a centered dialog shows the oppo_tip text; both
        // listener callbacks are empty, so the dialog only informs the user.
        if (RomUtils.getRomType().equals("sys_oppo")){
            CommonUtils.showCenterDialog(this, getResources().getString(R.string.oppo_tip),
                    getResources().getString(R.string.got_it), null, new CommonUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    public void goToMain() {
        // Marking the first entry as done before leaving means LoadActy's isFirstEnter check sends
        // later launches straight to login instead of back here.
        BaseApplication.getInstance().markFirstEnterDone();
        Intent intent = new Intent(IndexActy.this, MainActy.class);
        intent.putExtra("isFirst", true);
        startActivity(intent);
        finishActivity();
    }

    public void requestLocationPermission(){
        // Runtime permissions exist from API 23; below that, location is granted at install, so
        // the client is set up and started immediately.
        if(Build.VERSION.SDK_INT>= 23){
            // Request code 102 is the value both callback methods switch on to recognise this
            // request.
            AndPermission.with(IndexActy.this)
                    .requestCode(102)
                    .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .callback(permissionCallback)
                    .start();
        }else{
            initLocation();
            locationClient.start();
        }
    }

    // 权限请求回调
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 102:
                    // start() must follow initLocation, because initLocation only creates and
                    // configures the client.
                    initLocation();
                    locationClient.start();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    Toast.makeText(IndexActy.this, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    // On denial the client is created but not started, so no location arrives, yet
                    // onDestroy still finds a non-null client to stop.
                    initLocation();
                    break;

            }
            // 用户勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(IndexActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(IndexActy.this, 300)
                        .show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only btn_enter is given this listener, so every other id falls through to the default
        // branch.
        switch (v.getId()) {

            case R.id.btn_enter:
                goToMain();
                break;
            default:
                break;
        }
    }

    /**
     * 实现定位回调
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Types 61 and 161 both copy city and province; any other type leaves the previous
            // values untouched.
            int errorCode = bdLocation.getLocType();
            if (errorCode == 61) {
                city = bdLocation.getCity();
                province = bdLocation.getProvince();
            } else if (errorCode == 161) {
                city = bdLocation.getCity();
                province = bdLocation.getProvince();
            }
        }
    }

}
