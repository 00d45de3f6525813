/*
 * Serializable entry of a province picker: the province name, whether it is selected, and its city
 * names.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

public class CityListBean implements Serializable  {
    private String province;
    private boolean provinceIsSelect;
    private List<String> city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean getProvinceIsSelect() {
        return provinceIsSelect;
    }

    public void setProvinceIsSelect(boolean provinceIsSelect) {
        this.provinceIsSelect = provinceIsSelect;
    }

    public List<String> getCity() {
        return city;
    }

    public void setCity(List<String> city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Prints province and city only; provinceIsSelect is left out of the text.
        return "CityListBean{" +
                "province='" + province + '\'' +
                ", city=" + city +
                '}';
    }
}
