/*
 * Wraps a Toast whose view is a padded white-text TextView spanning the screen width at the given
 * gravity; make builds it, setBackgroundColorId can be chained, and show displays it for the short
 * duration.
 */
package com.garritia.baseframe.view.normalview;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 纯色底的通栏提示: 在给定位置(如 Gravity.BOTTOM)显示一条占满宽度的彩色提示条。
 */
public class SolidToast {

    private final Activity activity;
    private final Toast toast;
    private final TextView textView;

    /**
     * The Activity is kept for resolving the color later, while the Toast itself is built on the
     * application context.
     */
    private SolidToast(Activity activity, String text, int gravity) {
        this.activity = activity;
        textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        // 12 dp on every side, e.g. 24 pixels at density 2.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        toast = new Toast(activity.getApplicationContext());
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // FILL_HORIZONTAL is or-ed into the caller's gravity so the bar stretches across at
        // whatever vertical position was asked for.
        toast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
    }

    public static SolidToast make(Activity activity, int textId, int gravity) {
        return make(activity, activity.getString(textId), gravity);
    }

    public static SolidToast make(Activity activity, String text, int gravity) {
        return new SolidToast(activity, text, gravity);
    }

    public SolidToast setBackgroundColorId(int colorId) {
        textView.setBackgroundColor(ContextCompat.getColor(activity, colorId));
        return this;
    }

    public void show() {
        toast.show();
    }
}
