/*
 * Flips an ImageView around its vertical axis in two turns, each lasting duration. It first turns
 * edge-on while showing imgRes1. It then swaps to imgRes2 and turns back from the opposite side
 * with an overshoot.
 */
package com.garritia.dwqw.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

public class ImageFlipper {


    /**
     * 翻转图片
     */
    public static void flipImage(final ImageView imageView, final long duration, final int imgRes1, final int imgRes2){

        final ObjectAnimator firfht = ObjectAnimator.ofFloat(imageView, "rotationY", 0, 90.0f);

        final ObjectAnimator second = ObjectAnimator.ofFloat(imageView, "rotationY", -90.0f, 0.0f);
        second.setInterpolator(new OvershootInterpolator(2.0f));
        firfht.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Set as the first turn starts, so imgRes1 is the face seen turning away.
                imageView.setImageResource(imgRes1);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The second turn starts at -90 degrees, edge-on like the first turn's end, so the
                // swap to imgRes2 is not seen face-on.
                second.setDuration(duration).start();
                imageView.setImageResource(imgRes2);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        firfht.setDuration(duration).start();
    }
}
