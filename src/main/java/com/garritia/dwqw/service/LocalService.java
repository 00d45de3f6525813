/*
 * Started-only service with no work of its own; onBind returns null, so clients cannot bind to it.
 */
package com.garritia.dwqw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MainActy 启动时开启的后台服务
 */
public class LocalService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
