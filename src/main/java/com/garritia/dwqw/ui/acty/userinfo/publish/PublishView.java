/*
 * Callbacks PublishPresenter uses to report a completed submit or a failed upload or submit.
 */
package com.garritia.dwqw.ui.acty.userinfo.publish;

public interface PublishView {
    void showError(String info);
    void onSubmitSuccess();
}
