// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk.view): the video area of a call, here a plain FrameLayout holding
// AVVideoViews by index (made when first asked for), each bound to a user id; no video is drawn.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {

    private final SparseArray<AVVideoView> videoViews = new SparseArray<>();

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVVideoView getViewByIndex(int index) {
        AVVideoView view = videoViews.get(index);
        if (view == null) {
            view = new AVVideoView(getContext());
            videoViews.put(index, view);
            addView(view);
        }
        return view;
    }

    public void bindIdAndView(int index, int srcType, String identifier) {
        getViewByIndex(index).setIdentifier(identifier);
    }

    public void swapVideoView(int src, int dst) {
        AVVideoView first = getViewByIndex(src);
        AVVideoView second = getViewByIndex(dst);
        String identifier = first.getIdentifier();
        first.setIdentifier(second.getIdentifier());
        second.setIdentifier(identifier);
    }

    public void closeUserView(String identifier, int srcType, boolean autoLayout) {
        for (int i = 0; i < videoViews.size(); i++) {
            AVVideoView view = videoViews.valueAt(i);
            if (identifier != null && identifier.equals(view.getIdentifier())) {
                view.setIdentifier(null);
            }
        }
    }

    // No video is drawn, so the layout settings below are taken and left unused.
    public void setAutoOrientation(boolean auto) {
    }

    public void setSubMarginX(int margin) {
    }

    public void setSubMarginY(int margin) {
    }
}
