/*
 * Shows a toast-like message by inflating a layout into the current Activity's content view and
 * fading it in and out. One instance is cached and rebuilt whenever a different Context is passed.
 * makeText or makeCenteredText set the text and duration, and show runs the fade-in, waits
 * displayDuration, then fades out and hides the container.
 */
package com.garritia.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.R;

public class ToastUtils {
    private Handler handler;
    private static ToastUtils instance;
    private ViewGroup contentView;
    /**
     * The context, container and message view are static, so each new construction replaces them
     * for every caller.
     */
    private static Context context;
    private final int animDuration = 600;
    private final Runnable hideRunnable = new Runnable() {
        public void run() {
            container.startAnimation(hideAnimation);
        }
    };
    private static LinearLayout container;
    private static TextView messageView;
    private int displayDuration;
    private View toastView;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    private boolean isAnimating;

    private ToastUtils(Context context) {
        displayDuration = 2000;
        isAnimating = false;
        handler = new Handler();

        this.context = context;
        // The cast needs context to be an Activity; inflating into the content view attaches the
        // layout to that Activity's view tree.
        contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        toastView = ((Activity) context).getLayoutInflater().inflate(R.layout.toast_style_layout, contentView);
        container = (LinearLayout) toastView.findViewById(R.id.mbContainer);
        container.setVisibility(View.VISIBLE);
        messageView = (TextView) toastView.findViewById(R.id.mbMessage);
    }


    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        // Creating an instance inflates the layout again, so a new layout copy is added each time
        // the context changes.
        if (instance == null) {
            instance = new ToastUtils(context);
        } else if (ToastUtils.context != context) {
            instance = new ToastUtils(context);
        }

        // Any duration other than 1 gives 1500 ms, so the constructor's 2000 ms is always
        // overwritten here.
        if (duration == 1) {
            instance.displayDuration = 2500;
        } else {
            instance.displayDuration = 1500;
        }
        messageView.setText(text);
        return instance;
    }

    public static ToastUtils makeCenteredText(Context context, CharSequence text, int duration) {
        if (instance == null) {
            instance = new ToastUtils(context);
        } else if (ToastUtils.context != context) {
            instance = new ToastUtils(context);
        }

        if (duration == 1) {
            instance.displayDuration = 2500;
        } else {
            instance.displayDuration = 1500;
        }
        messageView.setText(text);
        // Gravity is never reset, so later makeText calls on the same instance stay centered.
        container.setGravity(Gravity.CENTER);
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public void show() {
        // Calls made while a toast is running are ignored. The flag clears when the fade-out
        // starts: with 2500 ms, the fade-in runs 0–600, the fade-out starts at 2500, and a new
        // show is accepted from then on.
        if (isAnimating) return;
        isAnimating = true;
        showAnimation = new AlphaAnimation(0.0F, 1.0F);
        hideAnimation = new AlphaAnimation(1.0F, 0.0F);
        hideAnimation.setDuration(animDuration);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clearing the flag when the fade-out starts, not when it ends, lets a new show
                // begin while the old toast is still fading.
                isAnimating = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.setVisibility(View.VISIBLE);
        showAnimation.setDuration(animDuration);
        container.startAnimation(showAnimation);
        // Each show posts its own hide; earlier posts are not removed.
        handler.postDelayed(hideRunnable, displayDuration);
    }
}
