/*
 * Callbacks for loaded role content, fallback to the passed user, or empty.
 */
package com.garritia.dwqw.ui.acty.userinfo;

import com.garritia.dwqw.bean.User;

public interface UserInfoView {
    void onUserLoaded(String content, User user);
    void onEmpty();
    void onUserFallback(User user);
}
