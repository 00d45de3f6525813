package com.garritia.dwqw.utils.chat;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天用户资料：按环信 id 保存昵称和用户 id，供 EaseUI 显示
 */
public class UserInfoProvider implements EaseUI.EaseUserProfileProvider {

    private static UserInfoProvider instance;

    private final Map<String, EaseUser> users = new HashMap<>();

    public static synchronized UserInfoProvider getInstance() {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
        return instance;
    }

    /**
     * avatar and verifiedStatus are taken as the callers give them; the chat views here show
     * neither.
     */
    public synchronized void saveUserInfo(String username, String nickName, String avatar, String verifiedStatus, String uId) {
        EaseUser user = new EaseUser(username);
        user.setNick(nickName);
        user.setuId(uId);
        users.put(username, user);
    }

    @Override
    public synchronized EaseUser getUser(String username) {
        return users.get(username);
    }
}
