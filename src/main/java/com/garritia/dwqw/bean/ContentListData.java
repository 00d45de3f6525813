/*
 * Holds one content entry that carries either a Live or a Media. The type field records which one
 * it is; TYPE_LIVE is 1 and TYPE_MEDIA is 2.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 内容bean
 */
public class ContentListData implements Serializable {

    public final static int TYPE_LIVE = 1;
    public final static int TYPE_MEDIA = 2;
    private Live live;
    private Media media;
    /**
     * Defaults to 0, which matches neither constant. Nothing checks that the field named by type
     * is actually set.
     */
    private int type;

    public Live getLive() {
        return live;
    }

    public Media getMedia() {
        return media;
    }

    public int getType() {
        return type;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setType(int type) {
        this.type = type;
    }
}
