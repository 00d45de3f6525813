package com.garritia.baseframe.http.callback;

/**
 * 与 {@link com.garritia.baseframe.net.callback.ResponseCallback} 相同的回调
 */
public abstract class ResponseCallback<T> extends com.garritia.baseframe.net.callback.ResponseCallback<T> {
}
