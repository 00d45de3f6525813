// Stand-in for Tencent iLive SDK's video controller (com.tencent.av.sdk): no camera frames pass through it here, so the beauty level is taken and left unused.
package com.tencent.av.sdk;

public class AVVideoCtrl {

    public void inputBeautyParam(float beautyParam) {
    }
}
