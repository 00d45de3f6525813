/*
 * Declares a one-method callback whose onFinish signals completion.
 */
package com.garritia.dwqw.utils;

public interface FinishCallback {
    void onFinish();
}
