/*
 * Wraps two shared Gson instances for converting objects to and from JSON, catching every
 * exception. Serialization picks the Gson per class; deserialization always uses the default Gson,
 * whatever annotation the target class carries.
 */
package com.garritia.baseframe.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.StringReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class JsonUtils {
    /**
     * These are the placeholder results toJson returns for null or failed input.
     */
    public static String EMPTY_OBJECT = "{}";
    public static String EMPTY_ARRAY = "[]";

    private static GsonBuilder defaultBuilder = new GsonBuilder();
    private static Gson defaultGson = defaultBuilder.create();
    private static GsonBuilder annotatedBuilder = new GsonBuilder();
    /**
     * annotatedBuilder additionally calls excludeFieldsWithoutExposeAnnotation() before create().
     * getGsonFor picks between the two per class by JsonSerializeAnnotation.
     */
    private static Gson annotatedGson = annotatedBuilder.excludeFieldsWithoutExposeAnnotation().create();

    private static Gson getDefaultGson() {
        return defaultGson;
    }

    /**
     * Reads the annotation from the runtime class only, so what toJson picks depends on the
     * object's actual class, not on its declared type.
     */
    private static Gson getGsonFor(Class<?> clazz) {
        JsonSerializeAnnotation annotation = clazz.getAnnotation(JsonSerializeAnnotation.class);
        return annotation == null ? defaultGson : annotatedGson;
    }

    /**
     * 根据json字符串<br>
     * 反序列化为对象
     *
     * @param json json字符串
     * @param c    需要转回的对象项
     * @param <T>  对象项
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> c) {
        // Any exception, including a parse error or a null json string, is logged and turned into
        // a null result.
        try {
            return getDefaultGson().fromJson(new StringReader(json), c);
        } catch (Exception e) {
            LogUtils.error("JSON ERROR!", e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        // A null obj gives "{}". A failed serialization gives "[]" for collections, iterators,
        // enumerations and arrays, and "{}" for anything else.
        String ret = EMPTY_OBJECT;
        if (null != obj) {
            try {
                ret = getGsonFor(obj.getClass()).toJson(obj);
            } catch (Exception e) {
                LogUtils.error("JSON ERROR!", e.getMessage());
                if (obj instanceof Collection || obj instanceof Iterator || obj instanceof Enumeration || obj.getClass().isArray()) {
                    ret = EMPTY_ARRAY;
                }
            }
        }
        return ret;
    }
}
