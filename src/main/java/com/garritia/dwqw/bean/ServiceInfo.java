/*
 * Adds a list of service users to the CheckEarnestInfo fields it inherits.
 */
package com.garritia.dwqw.bean;

import java.util.List;

/**
 * 客服列表
 */
public class ServiceInfo extends CheckEarnestInfo {
    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }
}
