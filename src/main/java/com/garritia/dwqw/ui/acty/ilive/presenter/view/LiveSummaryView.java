/*
 * Callbacks the summary presenter uses to report whether a submission succeeded.
 */
package com.garritia.dwqw.ui.acty.ilive.presenter.view;

public interface LiveSummaryView {
    void onSubmitSuccess();
    void onSubmitFailure();
}
