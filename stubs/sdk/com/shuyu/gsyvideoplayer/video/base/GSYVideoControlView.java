// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): the player layer with the fork's OnMediaPlayListener, told the position and url when playback starts.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GSYVideoControlView extends GSYVideoView {

    public interface OnMediaPlayListener {
        void onMediaPlay(int position, String url);
    }

    protected OnMediaPlayListener mOnMediaPlayListener;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        mOnMediaPlayListener = listener;
    }
}
