package com.garritia.baseframe.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garritia.baseframe.view.highlight.interfaces.HighLightInterface;
import com.garritia.baseframe.view.highlight.view.HightLightView;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: a dark mask over the anchor's window with a lit hole around each highlighted
 * view and a tip layout placed beside it. With enableNext the highlights are shown one at a time
 * and next() moves on. A tap on the mask calls the click callback and, unless autoRemove(false)
 * was set, removes the overlay.
 */
public class HighLight {

    /**
     * Places a tip beside its highlighted view.
     */
    public interface OnPosCallback {
        /**
         * @param rectF      the highlighted view, in the overlay's coordinates
         * @param tipWidth   measured width of the tip
         * @param tipHeight  measured height of the tip
         * @param marginInfo receives the tip's left and top
         */
        void getPos(RectF rectF, int tipWidth, int tipHeight, MarginInfo marginInfo);
    }

    /**
     * Draws the lit hole for a view: whatever it draws with the given paint is cut from the mask.
     */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rectF);
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
    }

    public static class ViewPosInfo {
        public int layoutId;
        public View view;
        public RectF rectF = new RectF();
        public MarginInfo marginInfo = new MarginInfo();
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    private final Context context;
    private View anchor;
    private final List<ViewPosInfo> viewPosInfos = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next = false;
    private HighLightInterface.OnClickCallback clickCallback;
    private HightLightView hightLightView;

    public HighLight(Context context) {
        this.context = context;
        this.anchor = ((Activity) context).getWindow().getDecorView();
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * @param viewId id of the view to light, looked up under the anchor
     */
    public HighLight addHighLight(int viewId, int layoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        return addHighLight(anchor.findViewById(viewId), layoutId, onPosCallback, lightShape);
    }

    public HighLight addHighLight(View view, int layoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = layoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        viewPosInfos.add(info);
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        this.next = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HightLightView getHightLightView() {
        return hightLightView;
    }

    public void show() {
        hightLightView = new HightLightView(context, new ArrayList<>(viewPosInfos), next);
        hightLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        ViewGroup container = anchor instanceof FrameLayout ? (ViewGroup) anchor : (ViewGroup) anchor.getRootView();
        container.addView(hightLightView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void next() {
        if (hightLightView != null) {
            hightLightView.next();
        }
    }

    public void remove() {
        if (hightLightView != null && hightLightView.getParent() != null) {
            ((ViewGroup) hightLightView.getParent()).removeView(hightLightView);
        }
    }
}
