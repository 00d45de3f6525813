/*
 * Serializable holder of two strings, content and expertInfo, each read and written unchanged;
 * nothing in the class ties the two together.
 */
package com.garritia.dwqw.bean.export;

import java.io.Serializable;

public class BaseExportInfo implements Serializable{

    private String content;
    private String expertInfo;

    public String getContent() {
        return content;
    }

    public String getExpertInfo() {
        return expertInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpertInfo(String expertInfo) {
        this.expertInfo = expertInfo;
    }

}
