// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): a pushed message (none arrive here: there is no MiPush service).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private String content;
    private String title;
    private Map<String, String> extra;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
