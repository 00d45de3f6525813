/*
 * Guesses the vendor ROM family from system build properties and returns a type string, or "" when
 * nothing matches. On API levels above 25 it reads live properties through reflection on
 * android.os.SystemProperties; on older levels it parses build.prop under the system root
 * directory. In both branches the first match wins, in this order: MIUI keys, EMUI keys, then
 * "flyme" in the display id.
 */
package com.garritia.baseframe.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class RomUtils {
    public static String getRomType() {
        String type = "";
        // SDK_INT > 25 means API 26 and later use only the reflective property lookup.
        if (android.os.Build.VERSION.SDK_INT > 25) {
            // Any one of the three keys having a non-empty value is enough to count as a match.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.miui.internal.storage", ""))) {
                type = "sys_miui";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.hw_emui_api_level", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", "")) ||
                    !TextUtils.isEmpty(getSystemProperty("ro.confg.hw_systemversion", ""))) {
                type = "sys_emui";
            } else if (getDisplayId().toLowerCase().contains("flyme")) {
                type = "sys_flyme";
            }
        } else {
            // The stream is closed in the inner finally even when load throws, and any
            // IOException, from opening or from reading, leaves the result "".
            Properties prop = new Properties();
            try {
                FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                try {
                    prop.load(in);
                } finally {
                    in.close();
                }
                    if (null != prop.getProperty("ro.miui.ui.version.code", null) ||
                            null != prop.getProperty("ro.miui.ui.version.name", null) ||
                            null != prop.getProperty("ro.miui.internal.storage", null)) {
                        type = "sys_miui";
                    } else if (null != prop.getProperty("ro.build.hw_emui_api_level", null) ||
                            null != prop.getProperty("ro.build.version.emui", null) ||
                            null != prop.getProperty("ro.confg.hw_systemversion", null)) {
                        type = "sys_emui";
                    } else if (getDisplayId().toLowerCase().contains("flyme")) {
                        type = "sys_flyme";
                    } else if (null != prop.getProperty("ro.build.version.opporom", null)) {
                        type = "sys_oppo";
                    }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Returns defaultValue if the class or method cannot be reached or the call throws. The first
     * argument to invoke is ignored because get is a static method.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = "";
        try {
            value = defaultValue;
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clz, propName, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

    public static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }
}
