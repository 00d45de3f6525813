/*
 * Holds one image's address with its width and height, all kept as plain strings and serializable
 * so the whole object can be passed along. The url and path accessors share one field, and
 * setFirstParam and setSecondParam write width and height, so a value set under one name is read
 * back under the other.
 */
package com.garritia.baseframe.bean;

import java.io.Serializable;

/**
 * 图片信息:地址(本地路径或网络地址)与宽、高(字符串)。
 * 个人秀的图片串 "地址?宽&高" 拆开后存在这里;url 与 path 是同一个值,
 * firstParam / secondParam 即宽 / 高。
 */
public class ImageInfo implements Serializable {

    private String path;
    /**
     * Width and height are never parsed or checked here, so callers get back exactly what was set,
     * null included.
     */
    private String width;
    private String height;

    public ImageInfo() {
    }

    public ImageInfo(String path, String width, String height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return path;
    }

    public void setUrl(String url) {
        this.path = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setFirstParam(String firstParam) {
        this.width = firstParam;
    }

    public void setSecondParam(String secondParam) {
        this.height = secondParam;
    }
}
