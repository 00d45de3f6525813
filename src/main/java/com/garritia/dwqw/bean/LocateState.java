/*
 * Defines three int constants that name the outcome of a locate attempt: succeeded, still
 * locating, or failed.
 */
package com.garritia.dwqw.bean;

public class LocateState {
    public static final int SUCCESS = 888;
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
}
