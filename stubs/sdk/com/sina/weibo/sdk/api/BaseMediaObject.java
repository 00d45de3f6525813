// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): the media part of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
