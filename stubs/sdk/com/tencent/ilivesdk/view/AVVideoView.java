// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk.view): one video picture of a call, here a plain View that knows whose video it stands for and draws nothing.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.View;

public class AVVideoView extends View {

    private String identifier;

    public AVVideoView(Context context) {
        super(context);
    }

    public String getIdentifier() {
        return identifier;
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** Nothing is drawn, so there is nothing to mirror. */
    public void setMirror(boolean mirror) {
    }
}
