/*
 * One-method callback that the caller runs once its action has finished successfully.
 */
package com.garritia.dwqw.utils;

/**
 * 请求成功后的回调
 */
public interface ActionCallback {
    void onComplete();
}
