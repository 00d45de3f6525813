/*
 * Holds shared storage paths and numeric request codes as static members. Each path is built once,
 * at class load, by appending a fixed relative path to the SD-card root returned by StorageUtils,
 * so a change to that root takes effect only after the process restarts.
 */
package com.garritia.dwqw.config;

import com.garritia.baseframe.util.StorageUtils;

public class AppConfig {
    //glide磁盘缓存目录
    public static final String GLIDE_CACHE_DIR = StorageUtils.getSdCardPath() + "wsx/glide/";

    /**
     * Ends with a slash so that file names can be appended directly, as the two paths below do.
     */
    public static final String AVATAR_DIR = StorageUtils.getSdCardPath() + "wsx/image/avatar/";

    public static final String CAMERA_AVATAR_PATH = AVATAR_DIR + "camera_avatar.jpg";
    public static final String COVER_AVATAR_PATH = AVATAR_DIR + "cover_avatar.jpg";

    public static int requestCode1 = 1;
    public static int requestCode21 = 21;
    public static int requestCode22 = 22;
    public static int requestCode25 = 25;
    public static int requestCode26 = 26;
    public static int requestCode27 = 27;
    public static int requestCode28 = 28;
    public static int requestCode29 = 29;
    public static int requestCode30 = 30;
    public static int requestCode31 = 31;
    public static int requestCode32 = 32;
    public static int requestCode35 = 35;
    public static int requestCode36 = 36;
    public static int requestCode37 = 37;
    public static int requestCode38 = 38;
    public static int requestCode39 = 39;
    public static int requestCode40 = 40;
}
