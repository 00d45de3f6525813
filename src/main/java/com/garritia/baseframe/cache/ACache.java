/*
 * Stores and loads values by key as one file each, using Java serialization, in a fixed folder
 * under the app cache dir that get creates. put replaces any earlier file for the key, and
 * getAsObject reads it back. Read and write errors are only logged: a failed read shows up as
 * null, and a failed write is not reported to the caller.
 */
package com.garritia.baseframe.cache;

import android.content.Context;

import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 页面数据的本地缓存:每个 key 一个文件,放在应用缓存目录的 ACache 下,值以 Java 序列化保存。
 * 下次打开页面时先显示缓存,再等网络数据。
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // put and getAsObject both derive the file name through this method, which is what makes
        // them meet on the same file for a key.
        return new File(dir, FileUtils.toFileKey(key));
    }

    public void put(String key, String value) {
        // The cast sends the call to the Serializable overload instead of back into this method.
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            LogUtils.error("ACache", e.getMessage());
        }
    }

    /**
     * The value stored under key, null when there is none or it cannot be read back.
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.error("ACache", e.getMessage());
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }
}
