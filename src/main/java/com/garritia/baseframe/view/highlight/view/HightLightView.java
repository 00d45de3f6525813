/*
 * Draws the guide overlay for a list of highlights. The constructor inflates one tip per entry as
 * a child. onLayout turns each target's window position into overlay coordinates and asks the
 * entry's position callback where its tip goes. onDraw then paints the mask with each shown
 * entry's shape cleared. In next mode one index picks the shown entry, and next() advances it and
 * refreshes tips, layout and drawing. An entry whose view is null is never lit and its tip stays
 * hidden.
 */
package com.garritia.baseframe.view.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garritia.baseframe.view.highlight.HighLight;

import java.util.List;

/**
 * The overlay of a HighLight: the mask with its lit holes, and the tip layouts as children.
 * In next mode only the current highlight is lit and its tip shown.
 */
public class HightLightView extends FrameLayout {

    private static final int MASK_COLOR = 0xCC000000;

    private final List<HighLight.ViewPosInfo> viewPosInfos;
    private final boolean next;
    private final View[] tips;
    private int position = 0;
    /**
     * The CLEAR transfer mode set in the constructor makes anything drawn with this paint erase
     * mask pixels instead of painting them.
     */
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap maskBitmap;

    public HightLightView(Context context, List<HighLight.ViewPosInfo> viewPosInfos, boolean next) {
        super(context);
        this.viewPosInfos = viewPosInfos;
        this.next = next;
        // FrameLayout skips onDraw by default; without this the mask would never be painted.
        setWillNotDraw(false);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        tips = new View[viewPosInfos.size()];
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < viewPosInfos.size(); i++) {
            tips[i] = inflater.inflate(viewPosInfos.get(i).layoutId, this, false);
            addView(tips[i]);
        }
        updateTips();
    }

    /**
     * The highlight shown now (in next mode), or null once next() has gone past the last one.
     */
    public HighLight.ViewPosInfo getCurentViewPosInfo() {
        return position < viewPosInfos.size() ? viewPosInfos.get(position) : null;
    }

    public void next() {
        position++;
        updateTips();
        requestLayout();
        invalidate();
    }

    private boolean isShown(int index) {
        // In next mode only the current index is shown, otherwise every entry is, and in both
        // cases only when the target view exists. Once next() passes the last entry, nothing is
        // shown.
        return (!next || index == position) && viewPosInfos.get(index).view != null;
    }

    private void updateTips() {
        for (int i = 0; i < tips.length; i++) {
            tips[i].setVisibility(isShown(i) ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        for (int i = 0; i < viewPosInfos.size(); i++) {
            HighLight.ViewPosInfo info = viewPosInfos.get(i);
            if (info.view == null) {
                continue;
            }
            info.view.getLocationInWindow(target);
            // Both positions are window coordinates, so subtracting the overlay's own gives the
            // target's box in overlay space. For example, a target at (100, 300) with the overlay
            // at (0, 75) gives a top-left of (100, 225).
            float x = target[0] - own[0];
            float y = target[1] - own[1];
            info.rectF.set(x, y, x + info.view.getWidth(), y + info.view.getHeight());
            View tip = tips[i];
            info.onPosCallback.getPos(info.rectF, tip.getMeasuredWidth(), tip.getMeasuredHeight(), info.marginInfo);
            // The wanted position is clamped so the tip stays inside the overlay. For example,
            // width 1080, tip width 400 and a wanted left of 900 give 680.
            int tipLeft = (int) Math.max(0, Math.min(info.marginInfo.leftMargin, getWidth() - tip.getMeasuredWidth()));
            int tipTop = (int) Math.max(0, Math.min(info.marginInfo.topMargin, getHeight() - tip.getMeasuredHeight()));
            tip.layout(tipLeft, tipTop, tipLeft + tip.getMeasuredWidth(), tipTop + tip.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = w > 0 && h > 0 ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap == null) {
            return;
        }
        maskBitmap.eraseColor(MASK_COLOR);
        Canvas maskCanvas = new Canvas(maskBitmap);
        for (int i = 0; i < viewPosInfos.size(); i++) {
            if (isShown(i)) {
                viewPosInfos.get(i).lightShape.shape(maskCanvas, holePaint, viewPosInfos.get(i).rectF);
            }
        }
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
}
