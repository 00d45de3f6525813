/*
 * Draws the scanner overlay on top of the camera preview. The overlay has a mask around the
 * framing rectangle that CameraManager supplies. Inside that rectangle it shows either a result
 * bitmap or the scanning state: green corner marks, a moving scan line, a hint and the decoder's
 * candidate points. While no bitmap is set, each draw schedules the next one 10 ms later for the
 * frame area only, and that loop drives the animation. Candidate points arrive through
 * addPossibleResultPoint, show as large dots on the next draw and as small dots on the one after,
 * and are then dropped.
 */
package com.garritia.dwqw.utils.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.garritia.dwqw.R;
import com.garritia.dwqw.utils.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
    /**
     * Display density, written again by each constructor call; it scales the corner length, the
     * hint text size and the hint offset.
     */
    private static float density;
    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    /**
     * Y of the scan line's centre. It starts at the frame top on the first draw that has a frame
     * and advances 5 px per draw.
     */
    private int scanLineY;
    private int frameBottom;
    boolean frameInitialized;
    private Paint paint;
    private int cornerLength;
    private Bitmap resultBitmap;
    /**
     * Points collected since the last draw. onDraw swaps in a fresh set, so points reported after
     * that go to the next frame.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Points drawn on the previous frame, drawn once more as small faint dots; null when that
     * frame had none.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;


    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 四角的长度
        cornerLength = (int) (20 * density);
        //初始化画笔
        paint = new Paint();
        Resources resources = getResources();
        //获取阴影颜色
        maskColor = resources.getColor(R.color.viewfinder_mask);
        //获取二维码扫描完成后的反显颜色
        resultColor = resources.getColor(R.color.result_view);
        //获取可能结果点的颜色
        resultPointColor = resources.getColor(R.color.possible_result_points);
        //初始化容器
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    /**
     * Drops the result bitmap. The invalidate redraws the scanning state, and that draw restarts
     * the repaint loop.
     */
    public void clearBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * While a bitmap is set, onDraw posts no further repaints, so the scan line stops until the
     * bitmap is cleared or the view is invalidated again.
     */
    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a framing rectangle nothing is drawn, not even the mask, and no repaint is
        // scheduled.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        // Only the first draw that has a frame seeds the scan line; later draws keep its current
        // position.
        if (!frameInitialized) {
            frameInitialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The mask turns to the result colour once a bitmap is set. The four strips tile the
        // canvas around the frame. The +1 on the right and bottom edges leaves the frame's right
        // column and bottom row unmasked, so the clear area runs from left to right and from top
        // to bottom inclusive.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 上阴影
        canvas.drawRect(0, 0, width, frame.top, paint);
        // 左阴影
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        // 右阴影
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        // 下阴影
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // In the scanning branch, each corner mark is two bars: one cornerLength long and 10 px
        // thick laid horizontally, and one laid vertically. At density 3, cornerLength is 60 px.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // 扫描框四角及扫描线的颜色
            paint.setColor(Color.GREEN);
            // 左上角
            canvas.drawRect(
                    frame.left,
                    frame.top,
                    frame.left + cornerLength,
                    frame.top + 10,
                    paint);
            // Vertical bar of the top-left corner; it shares the corner's origin with the
            // horizontal bar above.
            canvas.drawRect(
                    frame.left,
                    frame.top,
                    frame.left + 10,
                    frame.top + cornerLength,
                    paint);
            // 右上角
            canvas.drawRect(
                    frame.right - cornerLength,
                    frame.top,
                    frame.right,
                    frame.top + 10,
                    paint);
            canvas.drawRect(
                    frame.right - 10,
                    frame.top,
                    frame.right,
                    frame.top + cornerLength,
                    paint);
            // 左下角
            canvas.drawRect(
                    frame.left,
                    frame.bottom - 10,
                    frame.left + cornerLength,
                    frame.bottom,
                    paint);
            canvas.drawRect(
                    frame.left,
                    frame.bottom - cornerLength,
                    frame.left + 10,
                    frame.bottom,
                    paint);
            // 右下角
            canvas.drawRect(
                    frame.right - cornerLength,
                    frame.bottom - 10,
                    frame.right,
                    frame.bottom,
                    paint);
            canvas.drawRect(
                    frame.right - 10,
                    frame.bottom - cornerLength,
                    frame.right,
                    frame.bottom,
                    paint);


            // Draw the moving scan line to show decoding is active
            scanLineY += 5;
            // The wrap check runs after the 5 px step. With top 100 and bottom 300 the line goes
            // 105, 110 and so on up to 295; the next step gives 300, which resets it to 100. It is
            // drawn 6 px tall and inset 5 px from each side.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            // 绘制移动的扫描进度条
            canvas.drawRect(frame.left + 5, scanLineY - 3, frame.right - 5, scanLineY + 3, paint);


            // Draw hint text
            paint.setColor(Color.WHITE);
            paint.setTextSize(16 * density);
            // Alpha is set after setColor because setColor also replaces the alpha; 64 out of 255
            // makes the hint faint.
            paint.setAlpha(64);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String text = "将二维码放入框内，即可自动扫描";
            // The hint starts at the frame's left edge, with its baseline 30 dp below the frame
            // bottom.
            canvas.drawText(text, frame.left, (float) (frame.bottom + 30 * density), paint);

            // Local copies let the field swap below start a new batch while this draw still
            // iterates over the old ones.
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are offset by the frame's top-left corner, so they are
                    // treated as relative to the frame.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            // After this draw, currentPossible becomes the faint set for the next draw and
            // currentLast is not kept, so each batch shows on two draws at most.
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the scanning frame,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

}
