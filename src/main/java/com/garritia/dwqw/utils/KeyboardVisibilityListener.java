/*
 * Infers soft-keyboard changes from the visible window frame's height, checked on each global
 * layout of the decor view. The first nonzero height becomes the baseline. A drop of more than 200
 * pixels reports onKeyboardShown and a rise of more than 200 reports onKeyboardHidden; each passes
 * the change and resets the baseline. attach is the only way to set a callback, since setCallback
 * is private.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener {

    private View decorView;
    private KeyboardCallback callback;
    /**
     * Baseline visible height; 0 until a nonzero height is seen.
     */
    int lastHeight;

    public KeyboardVisibilityListener(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int height = r.height();
                if (lastHeight == 0) {
                    lastHeight = height;
                } else {
                    // Changes of 200 or less keep the old baseline. Example: 1800 then 1000
                    // reports shown(800) and stores 1000; back to 1800 reports hidden(800).
                    if (lastHeight != height) {
                        if ((lastHeight - height) > 200) {
                            // Keyboard appears
                            if (null != callback) {
                                callback.onKeyboardShown(lastHeight - height);
                            }
                            lastHeight = height;
                        } else if ((height - lastHeight) > 200) {
                            // Keyboard left
                            if (null != callback) {
                                callback.onKeyboardHidden(height - lastHeight);
                            }
                            lastHeight = height;
                        }
                    }
                }
            }
        });
    }

    public interface KeyboardCallback {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    public static void attach(final Activity activity, KeyboardCallback callback) {
        new KeyboardVisibilityListener(activity).setCallback(callback);
    }
}
