/*
 * Generic envelope for API responses: a header with a status code and message, plus a data payload
 * of any type. isSuccess decides the result by comparing the header code with a fixed success
 * code.
 */
package com.garritia.dwqw.bean;

/**
 * 网络请求响应基类<br/>
 * 继承此类约定返回API返回格式为
 * <pre>
 *     <code>
 *     {
 *         "header": {
            "code": "1000",
            "message": "请求成功"
        },
        "data":{............}
        ..........
 *     }
 * </code>
 * </pre>
 */
public class AbsResponse<T> {

    private AbsResponseHeader header;

    private T data;
	
    public static final String SUCCESS_CODE = "1000";

    public T getData() {
        return data;
    }

    public AbsResponseHeader getHeader() {
        return header;
    }

    /**
     * Returns false when the header is absent. Calling equals on the constant also makes a null
     * code return false instead of throwing.
     */
    public boolean isSuccess() {
        return getHeader() != null ? SUCCESS_CODE.equals(getHeader().getCode()) : false;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setHeader(AbsResponseHeader header) {
        this.header = header;
    }
}
