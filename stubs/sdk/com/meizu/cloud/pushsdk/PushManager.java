// Stand-in for Meizu push (com.meizu.cloud.pushsdk): no Meizu push service here, so the device never gets a push id ("").
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static String getPushId(Context context) {
        return "";
    }
}
