// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk): the callback of an iLive request.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
