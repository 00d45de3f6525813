// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui): the view a live stream is drawn in, here a plain FrameLayout that draws nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is drawn: these have no picture to act on.
    public void setRenderMode(int mode) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
