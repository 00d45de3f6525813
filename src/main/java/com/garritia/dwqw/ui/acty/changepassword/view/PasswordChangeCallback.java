/*
 * Callback through which a password-change view reports one of three outcomes: success, failure
 * with a reason, or cancellation.
 */
package com.garritia.dwqw.ui.acty.changepassword.view;

public interface PasswordChangeCallback {

    public void onSuccess();
    public void onFailed(String failReason);
    public void onCancel();
}
