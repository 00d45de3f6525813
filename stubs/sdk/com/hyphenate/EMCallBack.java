// Stand-in for the Hyphenate chat SDK (com.hyphenate): the result of a login, logout or chat-room call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
