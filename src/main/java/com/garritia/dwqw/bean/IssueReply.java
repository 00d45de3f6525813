/*
 * Read-only reply record; commentType is kept as a String, so it is compared as text, not as a
 * number.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 问题补充回复（commentType 3 提问补充，2 客服回复）
 */
public class IssueReply implements Serializable {
    private String commentType;
    private String content;

    public String getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }
}
