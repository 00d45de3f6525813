// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
