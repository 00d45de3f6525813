/*
 * Wraps the list of CityListBean entries. The getter returns the stored list without filtering or
 * copying.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省市列表（assets/city.txt）
 */
public class ProvinceData implements Serializable {
    private List<CityListBean> cityList;

    public List<CityListBean> getCityList() {
        return cityList;
    }
}
