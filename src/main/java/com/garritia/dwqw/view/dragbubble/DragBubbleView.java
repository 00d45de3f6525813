package com.garritia.dwqw.view.dragbubble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.baseframe.util.DimenUtils;

/**
 * Full-window overlay that lets an unread badge be dragged off. While a badge is dragged, the badge
 * is hidden and drawn here under the finger, joined to its place by a stretching band. Released far
 * enough away, it is dropped: it stays hidden and the listener is told. Released close by, it goes
 * back. The overlay itself never takes touches; the badge's touch listener hands them over.
 */
public class DragBubbleView extends View {

    public interface DropListener {
        void onTagDrop(String tag, View tagView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private final int[] location = new int[2];
    private final float breakDistance;

    private DropListener dropListener;
    private View target;
    private Bitmap snapshot;
    private float originX, originY, originRadius;
    private float touchX, touchY;
    private boolean dragging;
    private boolean broken;

    private DragBubbleView(Context context) {
        super(context);
        breakDistance = DimenUtils.dpToPx(context, 80);
        paint.setColor(Color.RED);
    }

    /**
     * Adds an overlay over the whole window of the activity and returns it.
     */
    public static DragBubbleView attachTo(Activity activity) {
        DragBubbleView view = new DragBubbleView(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setOnFinishListener(DropListener listener) {
        this.dropListener = listener;
    }

    /**
     * Feeds a touch on the badge v to the drag. Returns true: the touch is used.
     */
    public boolean handleTouch(View v, MotionEvent event) {
        getLocationOnScreen(location);
        touchX = event.getRawX() - location[0];
        touchY = event.getRawY() - location[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(v);
                break;
            case MotionEvent.ACTION_MOVE:
                if (distance() > breakDistance) {
                    broken = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag(event.getAction() == MotionEvent.ACTION_UP && distance() > breakDistance);
                break;
        }
        invalidate();
        return true;
    }

    private void startDrag(View v) {
        target = v;
        dragging = true;
        broken = false;
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        int[] targetLocation = new int[2];
        v.getLocationOnScreen(targetLocation);
        originX = targetLocation[0] - location[0] + v.getWidth() / 2f;
        originY = targetLocation[1] - location[1] + v.getHeight() / 2f;
        originRadius = Math.min(v.getWidth(), v.getHeight()) / 2f;
        snapshot = null;
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            snapshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(snapshot));
        }
        v.setVisibility(INVISIBLE);
    }

    private void finishDrag(boolean dropped) {
        dragging = false;
        View v = target;
        target = null;
        if (v == null) {
            return;
        }
        if (dropped) {
            if (dropListener != null) {
                Object tag = v.getTag();
                dropListener.onTagDrop(tag == null ? null : tag.toString(), v);
            }
        } else {
            v.setVisibility(VISIBLE);
        }
    }

    private float distance() {
        return (float) Math.hypot(touchX - originX, touchY - originY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!dragging) {
            return;
        }
        if (!broken) {
            // The circle left behind shrinks as the band stretches.
            float radius = originRadius * Math.max(0.2f, 1 - distance() / breakDistance);
            canvas.drawCircle(originX, originY, radius, paint);
            band.reset();
            band.moveTo(originX - radius, originY);
            band.quadTo((originX + touchX) / 2, (originY + touchY) / 2, touchX - originRadius, touchY);
            band.lineTo(touchX + originRadius, touchY);
            band.quadTo((originX + touchX) / 2, (originY + touchY) / 2, originX + radius, originY);
            band.close();
            canvas.drawPath(band, paint);
        }
        if (snapshot != null) {
            canvas.drawBitmap(snapshot, touchX - snapshot.getWidth() / 2f, touchY - snapshot.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(touchX, touchY, originRadius, paint);
        }
    }
}
