/*
 * Wraps a String-keyed map in a Serializable bean. Serializing it succeeds only if the map and
 * every value in it are serializable too.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入Intent的参数表
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
