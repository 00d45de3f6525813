/*
 * Callbacks a ModifyPhonePresenter uses to report request outcomes.
 */
package com.garritia.dwqw.ui.acty.modifyphone.view;

public interface ModifyPhoneView {
    void onSuccess();
    void onError(String errMsg);

    void onSuccess(String phoneNum);
}
