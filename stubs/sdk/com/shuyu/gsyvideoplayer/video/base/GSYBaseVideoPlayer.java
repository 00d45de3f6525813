// Stand-in for the app's GSYVideoPlayer fork (com.shuyu.gsyvideoplayer): the player layer with the fork's OnClickShareMediaListener, told when the share button or the small window's close is tapped.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {

    public interface OnClickShareMediaListener {
        void clickShareMedia();

        void clickCloseSmallMedia();
    }

    protected OnClickShareMediaListener mOnClickShareMediaListener;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickShareMediaListener(OnClickShareMediaListener listener) {
        mOnClickShareMediaListener = listener;
    }

    public OnClickShareMediaListener getOnClickShareMediaListener() {
        return mOnClickShareMediaListener;
    }
}
