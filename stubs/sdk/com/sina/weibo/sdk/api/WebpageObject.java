// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): a web page shared to Weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
