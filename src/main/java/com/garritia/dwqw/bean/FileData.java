/*
 * Read-only record of an uploaded file's URI, width and height; the sizes stay 0 if never filled.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 上传文件的返回信息
 */
public class FileData implements Serializable {
    private String uri;
    private int width;
    private int height;

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
