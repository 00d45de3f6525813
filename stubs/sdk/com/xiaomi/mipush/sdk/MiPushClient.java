// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): no MiPush service here, so the device never gets a registration id ("").
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {

    public static String getRegId(Context context) {
        return "";
    }
}
