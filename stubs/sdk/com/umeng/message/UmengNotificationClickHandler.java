// Stand-in for Umeng push's notification click handler: a click on a notification with a custom action is left to
// the subclass.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
