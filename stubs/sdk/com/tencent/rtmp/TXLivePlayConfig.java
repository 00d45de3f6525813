// Stand-in for Tencent LiteAV (com.tencent.rtmp): the player's cache settings; nothing is buffered here, so they are taken and left unused.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMaxAutoAdjustCacheTime(float time) {
    }

    public void setMinAutoAdjustCacheTime(float time) {
    }
}
