// Stand-in for the QQ connect SDK (com.tencent.open.utils): the SDK's hold on the application context, set by Tencent.createInstance.
package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Global {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return context == null ? null : context.getSharedPreferences(name, mode);
    }
}
