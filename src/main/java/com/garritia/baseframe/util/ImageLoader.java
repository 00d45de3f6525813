/*
 * Binds bitmaps from caller-built Glide requests to views, with SimpleTarget callbacks instead of
 * Glide's own view targets. Avatars come out rounded for RoundedImageView, as a drawable for other
 * ImageViews, and as an icon for Preference. A failed load falls back to a bundled drawable chosen
 * from sex and userType. The WithTag variants compare the view's tag with the given tag before
 * touching it, so a result that arrives after the view has been given a different tag is dropped.
 */
package com.garritia.baseframe.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.garritia.baseframe.R;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.SelectableRoundedImageView;

public class ImageLoader {

    /**
     * Sets the bitmap unchanged, with no rounding here and no failure fallback.
     */
    public static void loadRoundedImage(BitmapRequestBuilder<?, Bitmap> requestBuilder, final RoundedImageView imageView){
        requestBuilder.dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public static void loadAvatar(BitmapRequestBuilder<?, Bitmap> requestBuilder, final Object target, final int sex, final int userType){
        // Skipping the memory cache makes every call decode the image again instead of reusing a
        // bitmap cached in memory.
        requestBuilder.dontAnimate().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                // RoundedImageView is tested first, so it gets the rounded bitmap even if it also
                // matches the later ImageView check.
                if(target instanceof RoundedImageView) {
                    ((RoundedImageView) target).setImageBitmap(BitmapUtils.toRounded(bitmap));
                }else {
                    // The drawable is built before the type check, so for a target that is neither
                    // ImageView nor Preference it is created and then discarded.
                    Drawable drawable = BitmapUtils.toDrawable(bitmap);
                    if (target instanceof ImageView){
                        ((ImageView) target).setImageDrawable(drawable);
                    }else if (target instanceof Preference){
                        ((Preference) target).setIcon(drawable);
                    }
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                LogUtils.info("showAvatar", " fail:");
                int resId;
                // Only ImageView targets get a fallback: sex 1 or 2 selects male or female
                // drawables, with lawyer variants when userType is 2, and other values get the
                // male user drawable.
                if(target instanceof ImageView) {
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

    /**
     * Same as loadAvatar, but the success and failure paths write to an ImageView only while its
     * tag still equals tag; Preference targets are updated without a tag check.
     */
    public static void loadAvatarWithTag(BitmapRequestBuilder<?, Bitmap> requestBuilder, final String tag, final Object target, final int sex, final int userType){
        requestBuilder.dontAnimate().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if(target instanceof RoundedImageView) {
                    if(((RoundedImageView) target).getTag().equals(tag)) {
                        ((RoundedImageView) target).setImageBitmap(BitmapUtils.toRounded(bitmap));
                    }
                }else {
                    Drawable drawable = BitmapUtils.toDrawable(bitmap);
                    if (target instanceof ImageView){
                        if(((ImageView) target).getTag().equals(tag)) {
                            ((ImageView) target).setImageDrawable(drawable);
                        }
                    }else if (target instanceof Preference){
                        ((Preference) target).setIcon(drawable);
                    }
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                LogUtils.info("showAvatar", " fail:");
                int resId;
                if(target instanceof ImageView) {
                    // Objects.equals is used here, so a null view tag matches a null tag argument.
                    if(java.util.Objects.equals(((ImageView) target).getTag(), tag)) {
                        if (sex == 1) {
                            resId = userType == 2 ? R.drawable.avatar_lawyer_male : R.drawable.avatar_user_male;
                        } else if (sex == 2) {
                            resId = userType == 2 ? R.drawable.avatar_lawyer_female : R.drawable.avatar_user_female;
                        } else {
                            resId = R.drawable.avatar_user_male;
                        }
                        ((ImageView) target).setImageResource(resId);
                    }
                }
            }
        });
    }

    /**
     * Unlike the avatar methods, this one keeps the memory cache on, has no Preference branch, and
     * rounds the bitmap for every view type it handles.
     */
    public static void loadImageWithTag(BitmapRequestBuilder<?, Bitmap> requestBuilder, final String tag, final Object target, final int sex, final int userType){
        requestBuilder.dontAnimate().skipMemoryCache(false).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                // The order of tests decides which branch handles a view: RoundedImageView, then
                // SelectableRoundedImageView, then any other ImageView, and each branch rounds the
                // bitmap the same way.
                if(target instanceof RoundedImageView) {
                    if(((RoundedImageView) target).getTag().equals(tag)) {
                        ((RoundedImageView) target).setImageBitmap(BitmapUtils.toRounded(bitmap));
                    }
                }else if(target instanceof SelectableRoundedImageView) {
                    if(((SelectableRoundedImageView) target).getTag().equals(tag)) {
                        ((SelectableRoundedImageView) target).setImageBitmap(BitmapUtils.toRounded(bitmap));
                    }
                }else {
                    if (target instanceof ImageView){
                        if(((ImageView) target).getTag().equals(tag)) {
                            ((ImageView) target).setImageBitmap(BitmapUtils.toRounded(bitmap));
                        }
                    }
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                int resId;
                // The failure fallback uses the same sex/userType selection as loadAvatarWithTag
                // and runs only when the tag still matches.
                if(target instanceof ImageView) {
                    if(java.util.Objects.equals(((ImageView) target).getTag(), tag)) {
                        if (sex == 1) {
                            resId = userType == 2 ? R.drawable.avatar_lawyer_male : R.drawable.avatar_user_male;
                        } else if (sex == 2) {
                            resId = userType == 2 ? R.drawable.avatar_lawyer_female : R.drawable.avatar_user_female;
                        } else {
                            resId = R.drawable.avatar_user_male;
                        }
                        ((ImageView) target).setImageResource(resId);
                    }
                }
            }
        });
    }
}
