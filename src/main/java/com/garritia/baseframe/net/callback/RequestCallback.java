/*
 * Base of the network callbacks. The constructor records the type argument fixed by the concrete
 * subclass, and HttpRequest reads it to choose how to decode the body.
 */
package com.garritia.baseframe.net.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调。响应体按类型参数 T 解析(T 取自匿名子类的泛型父类,
 * 如 new ResponseCallback&lt;AbsResponse&lt;User&gt;&gt;(){...};T 为 String 时直接给出响应体),
 * 两个回调都在主线程执行。
 */
public abstract class RequestCallback<T> {

    private final Type responseType;

    public RequestCallback() {
        Type superclass = getClass().getGenericSuperclass();
        // 原始类型的回调没有类型参数,只能解析成 Object
        responseType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public Type getResponseType() {
        return responseType;
    }

    public abstract void onResponse(T response);

    /**
     * 连接、读取或解析失败,以及非 2xx 响应(ApiException)时回调
     */
    public abstract void onError(Request request, Exception e);
}
