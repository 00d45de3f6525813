/*
 * A city name and its pinyin, both set only through the constructor and read-only afterwards.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
