/*
 * Serializable, read-only version record holding a version, its description and a file path, with
 * no setters, so the values arrive from outside.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class AppInfo implements Serializable {
    private String version;
    private String description;
    private String filePath;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }
}
