/*
 * Implements all five TransitionListener callbacks with empty bodies, so a subclass overrides only
 * the ones it needs. @TargetApi only silences the lint check for android.transition; callers still
 * have to check the API level at runtime.
 */
package com.garritia.dwqw.view.transition;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * Transition listener with empty methods, so callers override only what they need.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class TransitionListenerAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
