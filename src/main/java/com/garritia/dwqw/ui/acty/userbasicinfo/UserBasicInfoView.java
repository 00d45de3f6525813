/*
 * Screen callbacks the presenter calls to show messages and a refreshed user.
 */
package com.garritia.dwqw.ui.acty.userbasicinfo;

import com.garritia.dwqw.bean.User;

public interface UserBasicInfoView {

    void showMessage(String msg);
    void updateUser(User user);
}
