package com.garritia.baseframe.net.callback;

/**
 * 与 {@link com.garritia.baseframe.net.callback.ResponseCallback} 相同的回调
 */
public abstract class ResultCallback<T> extends ResponseCallback<T> {
}
