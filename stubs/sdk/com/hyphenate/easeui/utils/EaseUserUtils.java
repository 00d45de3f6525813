// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.utils): looks a chat user up through the app's provider.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** A user the provider does not know (or, before the app plugs one in, any user) is a bare user of that id. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        return user == null ? new EaseUser(username) : user;
    }
}
