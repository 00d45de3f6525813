/*
 * Pairs the full city tree with the full LawyertagList so both filter sources travel as one
 * serializable object. Both constructors and setters store the references they are given without
 * copying them.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;
import java.util.List;

public class FilterData implements Serializable {
    private List<FilterCityEntity> cityList; //全部城市的list
    private LawyertagList lawyertagList;  //全部领域的list

    /**
     * Leaves cityList null, so callers of getCityList must handle null when this constructor was
     * used.
     */
    public FilterData(LawyertagList lawyertagList) {
        this.lawyertagList = lawyertagList;
    }

    public FilterData(List<FilterCityEntity> cityList, LawyertagList lawyertagList) {
        this.cityList = cityList;
        this.lawyertagList = lawyertagList;
    }

    public List<FilterCityEntity> getCityList() {
        return cityList;
    }

    public LawyertagList getLawyertagList() {
        return lawyertagList;
    }

    public void setCityList(List<FilterCityEntity> cityList) {
        this.cityList = cityList;
    }

    public void setLawyertagList(LawyertagList lawyertagList) {
        this.lawyertagList = lawyertagList;
    }
}
