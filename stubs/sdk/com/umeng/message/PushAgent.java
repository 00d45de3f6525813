// Stand-in for Umeng push's PushAgent (com.umeng.sdk:push 4.2.0 ships native libraries built for Android only and
// needs Umeng's push server). No push service: the device gets no registration id.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }

    /** Keeps the handler that a pushed message would be given to; no push service delivers one here. */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Keeps the handler that a click on a pushed notification would be given to. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
