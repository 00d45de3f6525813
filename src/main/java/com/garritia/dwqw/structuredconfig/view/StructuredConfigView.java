package com.garritia.dwqw.structuredconfig.view;

import java.util.List;

public interface StructuredConfigView{
    /**
     * data load success
     */
    void onProgramValuesLoaded(List<Integer> programValues);

    /**
     * data load success
     */
    void onMoneyOnIceLoaded(List<Integer> moneyOnIceValues);

    /**
     * data load failed
     */
    void onFailed();
}
