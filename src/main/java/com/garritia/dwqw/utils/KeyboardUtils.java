/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // view only supplies its window's token, and a view that is not attached to a window
            // gives a null token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
