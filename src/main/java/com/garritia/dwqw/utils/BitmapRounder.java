/*
 * Blurs a bitmap with a separable box filter. round copies the pixels out, runs blurPass along
 * rows into a temporary array, then down columns back into the first array, and wraps the result
 * in a new ARGB_8888 bitmap. Alpha, red, green and blue are each averaged separately.
 */
package com.garritia.dwqw.utils;

import android.graphics.Bitmap;

/**
 * 模糊图片:以 radius 为半径,横竖各做一遍均值模糊,返回新的位图,原图不变
 */
public class BitmapRounder {

    public Bitmap round(Bitmap source, float radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius is rounded and is at least 1: 0.3 still gives a 3-pixel window, and 2.5
        // rounds to 3, giving a 7-pixel window.
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        blurPass(pixels, temp, width, height, r, 1, width);
        // For the column pass, length and lines swap and so do the strides: step width walks down
        // a column, and lineStep 1 moves to the next column.
        blurPass(temp, pixels, height, width, r, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 对每一行(step 为行内相邻像素的间隔,lineStep 为行与行的间隔)取 [-r, r] 内像素的平均值,边缘只取图内像素
     */
    private void blurPass(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, so count shrinks there: with r=2, pixel 0
                // averages pixels 0 to 2, so count is 3 rather than 5.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                // Integer division truncates, so averaging 255 and 254 gives 254.
                out[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }
}
