/*
 * Holds just the integer error code from a WeChat reply.
 */
package com.garritia.dwqw.bean;

/**
 * 微信接口返回码（0 为成功）
 */
public class WeChatResponse {
    private int errcode;

    public int getErrcode() {
        return errcode;
    }
}
