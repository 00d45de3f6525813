/*
 * Callbacks for TagCommentPresenter: one loaded page with its pageTime and refresh flag, or an
 * error message.
 */
package com.garritia.dwqw.ui.acty.userinfo.tagcomment;

import com.garritia.dwqw.bean.UserInfoTagAndComment;

public interface TagCommentView {
    void showError(String message);
    void onTagsLoaded(long pageTime, boolean refresh, UserInfoTagAndComment result);
}
