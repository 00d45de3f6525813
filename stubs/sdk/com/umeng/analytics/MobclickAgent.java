// Stand-in for Umeng analytics (com.umeng.sdk:analytics 7.5.3 with common 1.5.3 fails class verification under
// Robolectric): events and page times are not reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
