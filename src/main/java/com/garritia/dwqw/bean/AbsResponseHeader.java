/*
 * Read-only response header: both fields have getters only and are filled from outside these
 * methods.
 */
package com.garritia.dwqw.bean;

/**
 * 响应头:code 为 AbsResponse.SUCCESS_CODE 表示成功,description 为给用户看的说明
 */
public class AbsResponseHeader {

    private String code;

    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
