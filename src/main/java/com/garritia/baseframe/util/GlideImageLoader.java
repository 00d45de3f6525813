/*
 * Static helpers that start Glide loads into ImageViews. Each one sets a placeholder, an error
 * drawable and a disk cache strategy: SOURCE keeps only the original download, ALL keeps the
 * original and the transformed result. Avatar methods pick a default drawable from sex and role
 * and pass the prepared bitmap request to ImageLoader or AvatarLoader. Several loaders check the
 * Android version; from API 23 they show the default on the view first and deliver the result
 * through a ViewTarget. Some methods return early for a finishing Activity.
 */
package com.garritia.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.garritia.baseframe.R;
import com.garritia.baseframe.view.normalview.RoundedImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideImageLoader {
    /**
     * Sex 2 gets the female lawyer avatar; every other value gets the male lawyer avatar, so the
     * initial assignment is always replaced. The image is center-cropped and cross-faded in over
     * the placeholder.
     */
    public static void loadAvatar(Activity activity, ImageView view, int sex, String url) {
        int defaultPic = R.drawable.avatar_user_male;
        switch (sex) {
            case 1:
                defaultPic = R.drawable.avatar_lawyer_male;
                break;
            case 2:
                defaultPic = R.drawable.avatar_lawyer_female;
                break;
            default:
                defaultPic = R.drawable.avatar_lawyer_male;
                break;
        }
        Glide.with(activity)
                .load(url)
                .centerCrop()
                .placeholder(defaultPic)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    /**
     * Shows default_pic while loading. No error drawable is set.
     */
    public static void loadImage(Activity activity, ImageView view, String url) {
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.default_pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    /**
     * Skips the load for a finishing Activity so no request is started for a screen that is
     * closing. Default mapping: sex 1 or 2 with role 2 gives the lawyer avatar of that sex, any
     * other role gives the user avatar of that sex. Any other sex gives the male user avatar.
     */
    public static void loadAvatarByRole(Activity activity, ImageView view, String picUrl, int sex, int role){
        if(activity.isFinishing()){
            return;
        }
        BitmapTypeRequest<String> builder = Glide.with(activity)
                .load(picUrl)
                .asBitmap();
        int defaultPic = R.drawable.avatar_user_male;
        if (sex == 1) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_male;
            } else {
                defaultPic = R.drawable.avatar_user_male;
            }
        } else if (sex == 2) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_female;
            } else {
                defaultPic = R.drawable.avatar_user_female;
            }
        }

        builder.placeholder(defaultPic);
        builder.error(defaultPic);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // The same drawable is used as placeholder and error image, so a failed load still shows a
        // role-appropriate avatar.
        ImageLoader.loadAvatar(builder, view, sex, role);
    }

    /**
     * Loads as a bitmap with a loading placeholder and hands the request to ImageLoader for the
     * RoundedImageView.
     */
    public static void loadRoundedImage(Activity activity, RoundedImageView view, String url) {
        BitmapTypeRequest<String> builder = Glide.with(activity)
                .load(url)
                .asBitmap();

        builder.placeholder(R.drawable.pic_loading);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);

        ImageLoader.loadRoundedImage(builder, view);
    }

    /**
     * Loads a local drawable resource through the bitmap pipeline. Sex and role are passed as 0.
     */
    public static void loadAvatarResource(Context context, ImageView view, int resoureId){
        BitmapTypeRequest<Integer> builder = Glide.with(context)
                .load(Integer.valueOf(resoureId))
                .asBitmap();

        builder.placeholder(R.drawable.avatar_user_male);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.error(R.drawable.avatar_user_male);

        ImageLoader.loadAvatar(builder, view, 0, 0);
    }

    /**
     * From API 23 the default image is set on the view directly and the result arrives through a
     * ViewTarget bound to the view, so a newer load into the view cancels it. Only onResourceReady
     * is overridden, so the default stays if the load fails. Older versions load straight into the
     * view.
     */
    public static void loadImageWithFallback(Context context, ImageView view, String url) {
        if (Build.VERSION.SDK_INT >= 23) {
            view.setImageResource(R.drawable.default_pic);
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new ViewTarget<ImageView, GlideDrawable>(view) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setImageDrawable(resource);
                        }
                    });
        } else {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_pic)
                    .into(view);
        }
    }

    /**
     * Same flow as loadImageWithFallback, but with the caller's placeholder and ALL caching. Below
     * API 23 the placeholder also serves as the error image.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholderResource) {if (Build.VERSION.SDK_INT >= 23) {
        view.setImageResource(placeholderResource);
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new ViewTarget<ImageView, GlideDrawable>(view) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setImageDrawable(resource);
                    }
                });
    } else {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResource)
                .error(placeholderResource)
                .into(view);
    }
    }

    /**
     * Context-based version of loadAvatarByRole with the same sex and role mapping. It has no
     * finishing check, because a plain Context has no such state.
     */
    public static void loadAvatarByRoleContext(Context context, ImageView view, String picUrl, int sex, int role) {
        BitmapTypeRequest<String> builder = Glide.with(context)
                .load(picUrl)
                .asBitmap();
        int defaultPic = R.drawable.avatar_user_male;
        if (sex == 1) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_male;
            } else {
                defaultPic = R.drawable.avatar_user_male;
            }
        } else if (sex == 2) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_female;
            } else {
                defaultPic = R.drawable.avatar_user_female;
            }
        }

        builder.placeholder(defaultPic);
        builder.error(defaultPic);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        ImageLoader.loadAvatar(builder, view, sex, role);
    }

    /**
     * Like loadRoundedImage, but takes any Context and caches with ALL.
     */
    public static void loadRoundedImageContext(Context context, RoundedImageView view, String url) {
        BitmapTypeRequest<String> builder = Glide.with(context)
                .load(url)
                .asBitmap();

        builder.placeholder(R.drawable.pic_loading);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);

        ImageLoader.loadRoundedImage(builder, view);
    }

    /**
     * Center-crops and cross-fades over the loading drawable.
     */
    public static void loadImageWithLoading(Activity activity, ImageView view, String url) {
        Glide.with(activity)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.pic_loading)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    /**
     * Same finishing check and avatar mapping as loadAvatarByRole. The URL is also passed to
     * ImageLoader.loadImageWithTag along with the request.
     */
    public static void loadAvatarWithSource(Activity activity, ImageView view, String picUrl, int sex, int role){
        if(activity.isFinishing()){
            return;
        }
        BitmapTypeRequest<String> builder = Glide.with(activity)
                .load(picUrl)
                .asBitmap();
        int defaultPic = R.drawable.avatar_user_male;
        if (sex == 1) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_male;
            } else {
                defaultPic = R.drawable.avatar_user_male;
            }
        } else if (sex == 2) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_female;
            } else {
                defaultPic = R.drawable.avatar_user_female;
            }
        }

        builder.placeholder(defaultPic);
        builder.error(defaultPic);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        ImageLoader.loadImageWithTag(builder, picUrl, view, sex, role);
    }

    /**
     * Loads a drawable resource id with the loading placeholder.
     */
    public static void loadResourceWithLoading(Context context, ImageView view, int resourceId) {
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .placeholder(R.drawable.pic_loading)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }

    public static void loadImageWithLoadingContext(Context context, ImageView view, String url) {
        // From API 23 the loading drawable is both set on the view directly and registered as the
        // request placeholder. The ViewTarget then swaps in the result.
        if (Build.VERSION.SDK_INT >= 23) {
            view.setImageResource(R.drawable.pic_loading);
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.pic_loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new ViewTarget<ImageView, GlideDrawable>(view) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setImageDrawable(resource);
                        }
                    });
        } else {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.pic_loading)
                    .into(view);
        }
    }

    /**
     * Only an Activity context can be checked for finishing; other contexts always load. The blur
     * uses radius 20 and takes bitmaps from Glide's shared pool. The pic drawable covers both
     * loading and failure.
     */
    public static void loadBlurredImage(Context context, ImageView view, String url, int pic) {
        if((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(pic)
                .error(pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new Transformation[] {
                        new BlurTransformation(context, Glide.get(context).getBitmapPool(), 20)
                })
                .into(view);
    }

    /**
     * Same avatar mapping, but caches with ALL and hands the request to AvatarLoader.
     */
    public static void loadAvatarWithSourceContext(Context context, ImageView view, String picUrl, int sex, int role) {
        BitmapTypeRequest<String> builder = Glide.with(context)
                .load(picUrl)
                .asBitmap();
        int defaultPic = R.drawable.avatar_user_male;
        if (sex == 1) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_male;
            } else {
                defaultPic = R.drawable.avatar_user_male;
            }
        } else if (sex == 2) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_female;
            } else {
                defaultPic = R.drawable.avatar_user_female;
            }
        }

        builder.placeholder(defaultPic);
        builder.error(defaultPic);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        AvatarLoader.loadAvatar(builder, view, sex, role);
    }

    /**
     * Uses a SimpleTarget, which is not bound to the view, so the view's layout params are set by
     * hand. The view is made screen-wide and its height follows the image's aspect ratio. Example:
     * a 750x300 image on a 1080-pixel screen gives a height of 1080*300/750 = 432.
     */
    public static void loadAdImage(final Activity context, final ImageView view, String url){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ad_nocition_img)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        int imageWidth = resource.getIntrinsicWidth();
                        int imageHeight = resource.getIntrinsicHeight();
                        // Multiplies before dividing so integer division does not lose the ratio.
                        int height = ScreenUtil.getScreenWidth(context) * imageHeight / imageWidth;
                        ViewGroup.LayoutParams para = view.getLayoutParams();
                        para.height = height;
                        para.width = ScreenUtil.getScreenWidth(context);
                        view.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Same finishing check and avatar mapping as loadAvatarByRole. The URL is passed to
     * ImageLoader.loadAvatarWithTag as well.
     */
    public static void loadAvatarWithUrl(Activity activity, ImageView view, String url, int sex, int role) {
        if (activity.isFinishing()) return;
        BitmapTypeRequest<String> builder = Glide.with(activity)
                .load(url)
                .asBitmap();
        int defaultPic = R.drawable.avatar_user_male;
        if (sex == 1) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_male;
            } else {
                defaultPic = R.drawable.avatar_user_male;
            }
        } else if (sex == 2) {
            if (role == 2) {
                defaultPic = R.drawable.avatar_lawyer_female;
            } else {
                defaultPic = R.drawable.avatar_user_female;
            }
        }

        builder.placeholder(defaultPic);
        builder.error(defaultPic);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        ImageLoader.loadAvatarWithTag(builder, url, view, sex, role);
    }

    /**
     * No placeholder or error drawable is set, only SOURCE caching.
     */
    public static void loadImageFromSource(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }
}
