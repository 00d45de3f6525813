/*
 * One lazily created shared instance computes the scan frame once from the whole screen's metrics
 * and then returns the same Rect.
 */
package com.garritia.dwqw.utils.zxing.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码界面的取景框位置
 */
public final class CameraManager {

    private static CameraManager cameraManager;
    private Rect framingRect;

    public static CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * 屏幕正中、边长为屏幕短边 5/8 的正方形
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // E.g. for 1080x1920: size 675, left 202, top 622 (622.5 truncated), giving Rect(202,
            // 622, 877, 1297); the result is cached, so a later rotation does not change it.
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
