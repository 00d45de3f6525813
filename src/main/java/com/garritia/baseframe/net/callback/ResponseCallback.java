/*
 * Splits onResponse into two hooks that run in order, handleResponse then onSuccess, and both do
 * nothing by default.
 */
package com.garritia.baseframe.net.callback;

/**
 * 响应回调:onResponse 默认依次交给 handleResponse 和 onSuccess,子类覆写其中任意一个即可。
 */
public abstract class ResponseCallback<T> extends RequestCallback<T> {

    @Override
    public void onResponse(T response) {
        handleResponse(response);
        onSuccess(response);
    }

    public void handleResponse(T response) {
    }

    public void onSuccess(T response) {
    }
}
