// Stand-in for Tencent call SDK (com.tencent.callsdk): the kinds of call notifications the code reads.
package com.tencent.callsdk;

public final class ILVCallConstants {

    public static final int TCILiveCMD_HeartBeat = 0x85;

    private ILVCallConstants() {
    }
}
