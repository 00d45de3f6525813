/*
 * Holds a freeze state as an int flag whose two named values are FREEZED (1) and FREEZED_NO (0),
 * plus a duration. Both fields start at 0, which reads as not frozen with no duration.
 */
package com.garritia.dwqw.bean;

/**
 * 冻结状态
 */

public class FreeZe {

    public final static int FREEZED = 1;
    public final static int FREEZED_NO = 0;

    private int isFreezed = 0;

    private int duration = 0;

    public int getDuration() {
        return duration;
    }

    public int getIsFreezed() {
        return isFreezed;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsFreezed(int isFreezed) {
        this.isFreezed = isFreezed;
    }
}
