package com.garritia.baseframe.net;

/**
 * 服务器以非 2xx 状态码拒绝请求时交给 onError 的异常,消息为服务器给出的说明
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
