// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): the message of a Weibo share (text, image and media).
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
