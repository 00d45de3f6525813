/*
 * Gathers device details tied to a signed-in user. The constructor reads the push token for the
 * active push channel, the device model and SDK level from Build, and the user's id. The created
 * value is not filled by the constructor and stays 0 until setCreated is called.
 */
package com.garritia.dwqw.bean;

import android.os.Build;
import android.support.annotation.NonNull;

import com.garritia.dwqw.ui.BaseApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UserSignInDeviceInfo {

	/**
	 * 系统类型 1: android,2: ios
	 */
	public static final int SYSTERM_ANDROID = 1;

	/**
	 * 设备型号
	 */
	private String deviceModel;

	/**
	 * 用户ID
	 */
	private long uId;

	/**
	 * 系统类型 1: android,2: ios
	 */
	private int systerm;

    /**
     * 系统版本
     */
    private String systemVersion;

	/**
	 * 创建时间
	 */
	private long created;

    /**
     * 推送的token
     */
	private String deviceToken;

	/**
	 * Constructor 1.获取设备型号 2.获取手机版本号 3.获取当前用户与系统类型
	 */
	public UserSignInDeviceInfo(@NonNull User user) {
        // BaseApplication.pushType is a string, so matching is on "0" to "3"; case "2" and any
        // other value leave deviceToken null.
        switch (BaseApplication.pushType){
            case "0":
                deviceToken = BaseApplication.getInstance2().getPushAgent().getRegistrationId();
                break;
            case "1":
                deviceToken = BaseApplication.getInstance2().getHuaweiToken();
                break;
            case "2":
                break;
            case "3":
                // As the last case this needs no break; the MiPushClient registration id becomes
                // the token.
                deviceToken = MiPushClient.getRegId(BaseApplication.getInstance2().getAppContext());
        }
		systerm = UserSignInDeviceInfo.SYSTERM_ANDROID;
		this.deviceModel = Build.MODEL;
		this.uId = user.getuId();
		// SDK_INT is stored as its decimal string, so level 28 becomes "28", not a release name.
		this.systemVersion = String.valueOf(Build.VERSION.SDK_INT);
	}

	public long getCreated() {
		return created;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getSysterm() {
		return systerm;
	}

	public long getuId() {
		return uId;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setSysterm(int systerm) {
		this.systerm = systerm;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

}
