/*
 * Sends a MobclickAgent event for click number num, with a name that depends on the current user's
 * gender: 0 uses click_undefined, 1 click and 2 click_female. trackAltClick appends A to each
 * prefix. No event is sent without a current user or for any other gender value.
 */
package com.garritia.dwqw.utils;

import android.content.Context;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.umeng.analytics.MobclickAgent;

public class ClickEventTracker {

    public static void trackClick(Context context, int num) {

        // Example: num 3 for gender 2 sends click_female3 here and click_femaleA3 from
        // trackAltClick.
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getGender() == 0) {
                MobclickAgent.onEvent(context, "click_undefined" + num);
            } else if (user.getGender() == 1) {
                MobclickAgent.onEvent(context, "click" + num);
            } else if (user.getGender() == 2) {
                MobclickAgent.onEvent(context, "click_female" + num);
            }
        }
    }

    public static void trackAltClick(Context context, int num) {

        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getGender() == 0) {
                MobclickAgent.onEvent(context, "click_undefinedA" + num);
            } else if (user.getGender() == 1) {
                MobclickAgent.onEvent(context, "clickA" + num);
            } else if (user.getGender() == 2) {
                MobclickAgent.onEvent(context, "click_femaleA" + num);
            }
        }

    }
}
