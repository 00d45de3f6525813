/*
 * Glide transformation that center-crops an image to a size taken from the screen and the image's
 * aspect ratio, then masks it with a drawable resource. The image remains only where that drawable
 * paints. getId includes the resource id, so each shape gets its own cache entry.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class CustomShapeTransformation extends BitmapTransformation {
    private Paint paint;
    private Context context;
    private int drawableRes;

    public CustomShapeTransformation(Context context, int drawableRes) {
        super(context);
        this.context = context;
        this.drawableRes = drawableRes;
        paint = new Paint();
        // SRC_IN keeps drawn pixels only where the canvas already holds pixels, weighted by their
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // 100 by 100 stays only when the source height is 0, which also avoids dividing by zero.
        int targetWidth = 100, targetHeight = 100;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        if (height != 0) {
            double ratio = (width * 1.0) / height;

            // Example on a 1080 by 1920 screen: 800 by 600 (ratio 1.33) becomes 360 by 270, and
            // 600 by 800 (ratio 0.75) becomes 360 by 480.
            if (width >= height) {
                targetWidth = getTargetWidth();
                targetHeight = (int) (targetWidth / ratio);
            } else {
                targetHeight = getTargetHeight();
                targetWidth = (int) (targetHeight * ratio);
            }
        }

        Bitmap bitmapAvatar;
        Bitmap source = toTransform;

        Bitmap.Config config =
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;

        // The pooled bitmap is offered to centerCrop for reuse; if the result is another bitmap,
        // the pooled one goes back, or is recycled when the pool refuses it.
        Bitmap bitmap = pool.get(targetWidth, targetHeight, config);
        bitmapAvatar = TransformationUtils.centerCrop(bitmap, source, targetWidth, targetHeight);

        if (bitmap != null && bitmap != bitmapAvatar && !pool.put(bitmap)) {
            bitmap.recycle();
        }
        // The output is always a new ARGB_8888 bitmap, so it has an alpha channel for the mask.
        Bitmap firstBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(firstBitmap);
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        drawable.draw(canvas);
        // The shape must be drawn first, because SRC_IN takes its alpha from what is already on
        // the canvas.
        canvas.drawBitmap(bitmapAvatar, 0, 0, paint);
        return firstBitmap;

    }

    @Override
    public String getId() {
        return "CustomShapeTransformation" + drawableRes;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getHeight();
        return width;
    }

    public int getTargetWidth() {
        return getScreenWidth(context) / 3;
    }

    public int getTargetHeight() {
        return getScreenHeight(context) / 4;
    }
}
