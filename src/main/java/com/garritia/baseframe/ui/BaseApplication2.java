/*
 * Application subclass that publishes itself through a static field once onCreate runs. It also
 * carries state shared across screens, including the OkHttpClient that HttpRequest.getClient
 * prefers.
 */
package com.garritia.baseframe.ui;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;

/**
 * 基础 Application:保存实例、共用的 OkHttpClient 和移动网络播放的开关
 */
public class BaseApplication2 extends Application {

    private static BaseApplication2 instance;

    /**
     * 视频播放页的移动网络提示标记,由各播放页读写
     */
    public boolean loggedIn;

    /**
     * 移动网络下播放前是否提示
     */
    public boolean mobileDataTip;

    public OkHttpClient okHttpClient = new OkHttpClient();

    public static BaseApplication2 getInstance() {
        // Null until onCreate has run, which is why HttpRequest.getClient checks it.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
