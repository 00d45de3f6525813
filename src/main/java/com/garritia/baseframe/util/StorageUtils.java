/*
 * Reports whether external storage is mounted and gives its root path with a trailing slash,
 * falling back to the fixed /sdcard/ path when it is not mounted.
 */
package com.garritia.baseframe.util;

import android.annotation.SuppressLint;
import android.os.Environment;

public class StorageUtils {

    /**
     * get SDcard status
     */
    public static boolean isSdCardMounted() {
        // Compares the current state with MEDIA_MOUNTED using endsWith.
        if (Environment.MEDIA_MOUNTED.endsWith(Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * get sdcard path
     */
    @SuppressLint("SdCardPath")
    public static String getSdCardPath() {
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/";
        } else {
            return "/sdcard/";
        }
    }
}
