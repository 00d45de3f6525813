package com.garritia.baseframe.view.slideback;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garritia.baseframe.ui.acty.ExitAcitivty;

/**
 * Activity基类: 从屏幕左边缘向右滑动关闭页面。子类可调用 mSlideBackLayout.lock(true) 关闭滑动返回。
 * Extends ExitAcitivty, so every page also closes on the exit broadcast.
 */
public class SlideBackAcitivty extends ExitAcitivty {

    protected SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlideBackLayout = new SlideBackLayout(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view is set by now, so it can be moved into the slide layout.
        mSlideBackLayout.attach();
    }
}
