/*
 * Answers device and app questions from one static place: it returns the fixed profession id and
 * app number, reads screen and status-bar sizes from the resources, reads and compares the
 * installed version name, and runs an endlessly reversing fade on a view. Storage, cache and
 * network checks go through the application singleton, so they need no caller context. Many public
 * methods only forward to another one, so changing the forwarded-to method changes every alias
 * with it. Apart from the two constants, each value is read fresh on each call.
 */
package com.garritia.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.garritia.baseframe.R;
import com.garritia.baseframe.ui.BaseApplication2;

/**
 * 设备与应用信息:屏幕尺寸、版本号、缓存目录、网络状态,以及本客户端所属的专业。
 */
public class DeviceUtil {

    /**
     * 本客户端所属专业的 id(高考学生专业)。与律师/用户的 professionId 相同时,列表显示高考年份、
     * 冠军标识,并可直接视频咨询。
     */
    private static final int PROFESSION_ID = 1;

    /**
     * 应用编号,与请求头 appNo 一致
     */
    private static final String APP_NO = "1";

    public static int getProfessionId() {
        return PROFESSION_ID;
    }

    // 以下各名字在调用处都与 professionId 比较,是同一个值

    public static int getCurrentProfessionId() {
        return getProfessionId();
    }

    public static int getCurrentProfession() {
        return getProfessionId();
    }

    public static int getChampionProfessionId() {
        return getProfessionId();
    }

    public static int getStudentProfessionId() {
        return getProfessionId();
    }

    public static int getSelectedProfessionId() {
        return getProfessionId();
    }

    public static int getSelectedParentId() {
        return getProfessionId();
    }

    public static int getProfessionType() {
        return getProfessionId();
    }

    public static int getDeviceType() {
        return getProfessionId();
    }

    /**
     * The context is never read; every caller gets the same constant.
     */
    public static String getAppNo(Context context) {
        return APP_NO;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own status_bar_height dimension by name; an id of 0 means it was
        // not found, and the height is then reported as 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * versionName of the installed package, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info, which is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * Compares dotted versions part by part as numbers: ("1.2.9", "1.2.10") is true, ("1.3", "1.3.0")
     * is false.
     */
    public static boolean isNewVersion(String oldVersion, String newVersion) {
        String[] olds = oldVersion.split("\\.");
        String[] news = newVersion.split("\\.");
        // Another example: ("2.0", "1.9.9") is decided at the first part, where new 1 is not above
        // old 2, so it returns false. Both strings must be non-null, since split is called on
        // them.
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int o = i < olds.length ? versionPart(olds[i]) : 0;
            int n = i < news.length ? versionPart(news[i]) : 0;
            if (n != o) {
                return n > o;
            }
        }
        return false;
    }

    private static int versionPart(String part) {
        // Drops every non-digit before parsing, so "3-beta2" reads as 32 and a part with no
        // digits, such as "rc", reads as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static boolean isSdCardAvailable() {
        return StorageUtils.isSdCardMounted();
    }

    public static String getCacheDirPath() {
        // The application's internal cache directory, reached through the application singleton
        // rather than a caller's context.
        return BaseApplication2.getInstance().getCacheDir().getAbsolutePath();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(BaseApplication2.getInstance());
    }

    public static void showNetworkError() {
        ToastUtils2.showToastDirect(BaseApplication2.getInstance(), R.string.network_unavailable);
    }

    /**
     * Fades the view between the two alphas and back, without end, until stopAlphaAnimation.
     */
    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        // Each leg lasts 800 ms and REVERSE plays the next one backwards, so one full fade there
        // and back takes 1600 ms.
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void applyAlpha(View view, float fromAlpha, float toAlpha) {
        startAlphaAnimation(view, fromAlpha, toAlpha);
    }

    public static void fadeImage(View view, float fromAlpha, float toAlpha) {
        startAlphaAnimation(view, fromAlpha, toAlpha);
    }

    public static void stopAlphaAnimation(View view) {
        view.clearAnimation();
    }
}
