// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): its helper that makes a unique id.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
