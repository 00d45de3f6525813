/*
 * An ImageView that starts in FIT_CENTER and switches to MATRIX on the first pinch, copying the
 * centring matrix so the image does not jump. Later pinches and drags edit the single matrix
 * field. A double tap returns to FIT_CENTER, and the next pinch copies the centring again. Single
 * taps reach the listener as fractions of the image's on-screen rectangle. Only the one-argument
 * constructor exists, so the view can be created from code but not inflated from XML.
 */
package com.garritia.dwqw.utils.bigphoto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 看大图用的图片控件:初始居中完整显示,双指缩放、拖动,双击还原,单击回调 OnPhotoTapListener
 */
public class ZoomImageView_fx extends ImageView {

    public interface OnPhotoTapListener {
        /**
         * x、y 为点击处在图片内的相对位置,图片左上角为 0,右下角为 1
         */
        void onPhotoTap(View view, float x, float y);
    }

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public ZoomImageView_fx(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                useMatrix();
                // The factor is the change since the previous event, for example 1.05, applied
                // around the fingers' focus point, so successive events multiply together.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging does nothing before the first pinch, because FIT_CENTER ignores the
                // matrix field.
                if (getScaleType() == ScaleType.MATRIX) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The matrix field goes stale here; useMatrix reloads it from getImageMatrix on
                // the next pinch.
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Example: an image shown from x=100 to x=500 and tapped at x=300 gives 0.5.
                    // Taps outside the image give values below 0 or above 1.
                    photoTapListener.onPhotoTap(ZoomImageView_fx.this,
                            rect.width() > 0 ? (e.getX() - rect.left) / rect.width() : 0,
                            rect.height() > 0 ? (e.getY() - rect.top) / rect.height() : 0);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 第一次缩放时从当前居中显示的位置接着变换
     */
    private void useMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            // In FIT_CENTER, getImageMatrix holds the centring scale and offset, so copying it
            // before the switch keeps the image where it is.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    /**
     * 图片当前在控件里占的区域
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable, the whole view counts as the image.
            return new RectF(0, 0, getWidth(), getHeight());
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        // The image matrix maps into the area inside the padding, so the padding is added to line
        // the rectangle up with touch coordinates, which are measured from the view's edge.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
