/*
 * Read-only availability window: an id plus start and end values kept as plain ints, with no range
 * checks.
 */
package com.garritia.dwqw.bean;

import java.io.Serializable;

/**
 * 律师接听时段（整点）
 */
public class OnlineState implements Serializable {
    private int oId;
    private int startTime;
    private int endTime;

    public int getoId() {
        return oId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
