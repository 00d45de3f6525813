// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk): the SDK singleton, here only the holder of the video controller.
package com.tencent.ilivesdk;

import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {

    private static final ILiveSDK instance = new ILiveSDK();
    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();

    public static ILiveSDK getInstance() {
        return instance;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }
}
