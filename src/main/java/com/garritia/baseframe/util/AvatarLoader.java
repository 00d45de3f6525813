/*
 * Loads a bitmap through a caller-built Glide request and shows it on the target, which must be an
 * ImageView. When the load fails, it shows a bundled drawable picked from sex and userType. The
 * listener holds the only state: the target and the two selector values it captures.
 */
package com.garritia.baseframe.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.garritia.baseframe.R;

public class AvatarLoader {

    public static void loadAvatar(BitmapRequestBuilder<?, Bitmap> requestBuilder, final Object target, final int sex, final int userType){
        // The memory cache stays on and animation is off. The bitmap goes to an anonymous
        // SimpleTarget, which sets it on the view itself.
        requestBuilder.dontAnimate().skipMemoryCache(false).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                ((ImageView)target).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                int resId;
                // The fallback is applied only when target is an ImageView; for any other object a
                // failed load leaves it unchanged.
                if(target instanceof ImageView) {
                    // sex 1 selects the male drawables and sex 2 the female ones, using the lawyer
                    // variant when userType is 2; any other sex value gets the male user drawable.
                    if (sex == 1) {
                        resId = userType == 2? R.drawable.avatar_lawyer_male:R.drawable.avatar_user_male;
                    } else if (sex == 2) {
                        resId = userType == 2? R.drawable.avatar_lawyer_female:R.drawable.avatar_user_female;
                    } else {
                        resId = R.drawable.avatar_user_male;
                    }
                    ((ImageView)target).setImageResource(resId);
                }
            }
        });
    }

}
