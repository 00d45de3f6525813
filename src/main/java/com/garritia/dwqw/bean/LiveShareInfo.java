/*
 * Carries one share text string from the server; it can only be read.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 分享文案
 */
public class LiveShareInfo implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
