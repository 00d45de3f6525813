// Stand-in for Meizu push (com.meizu.cloud.pushsdk.handler): a pushed notification (none arrive here: there is no Meizu push service).
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {

    private String title;
    private String content;
    private String selfDefineContentString;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
