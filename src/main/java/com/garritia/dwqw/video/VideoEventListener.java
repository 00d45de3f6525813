/*
 * Receives a start signal, then integer-coded events with an optional payload.
 */
package com.garritia.dwqw.video;

public interface VideoEventListener {

    void onStart();

    void onEvent(int event, Object obj);
}
