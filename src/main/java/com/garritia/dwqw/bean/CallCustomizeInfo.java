/*
 * Holds one flag that says whether a call needs customisation. The only constructor requires the
 * flag, so there is no no-argument constructor.
 */
package com.garritia.dwqw.bean;

public class CallCustomizeInfo {
    private int isAfterSale;//0 是不需要    1是需要定制的

    public CallCustomizeInfo(int isAfterSale) {
        this.isAfterSale = isAfterSale;
    }

    public int getIsAfterSale() {
        return isAfterSale;
    }

    public void setIsAfterSale(int isAfterSale) {
        this.isAfterSale = isAfterSale;
    }
}
