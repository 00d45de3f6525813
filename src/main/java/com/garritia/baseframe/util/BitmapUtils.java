/*
 * Avatar image helpers. toRounded paints the bitmap through a shader as a circle on a new
 * transparent square, and toDrawable wraps a bitmap so it can be shown in views.
 */
package com.garritia.baseframe.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 头像用:把位图裁成圆形,或包成 Drawable。
 */
public class BitmapUtils {

    /**
     * The largest centred circle of the bitmap, outside it transparent.
     */
    public static Bitmap toRounded(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the square is taken from the centre. For example, a 200x100 bitmap
        // gives size 100, an x shift of -50 and a y shift of 0.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        // Resources.getSystem() supplies the system display metrics rather than the app's, and the
        // drawable's intrinsic size follows that density.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
