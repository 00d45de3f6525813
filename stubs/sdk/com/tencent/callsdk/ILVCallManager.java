// Stand-in for Tencent call SDK (com.tencent.callsdk): one-to-one video calls. There is no call server or other party
// here: a call made or accepted is connected at once (onCallEstablish), and ending it reports onCallEnd with the
// hang-up result (4); rejecting or answering busy just drops it. Listeners are called on the main thread. No video flows.
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ILVCallManager {

    private static final int ERR_CALL_HANGUP = 4;
    private static final ILVCallManager instance = new ILVCallManager();

    private final List<ILVCallListener> callListeners = new ArrayList<>();
    private final Set<Integer> activeCalls = new HashSet<>();
    private int lastCallId;

    public static ILVCallManager getInstance() {
        return instance;
    }

    public int makeCall(String toUserId, ILVCallOption option) {
        int callId = ++lastCallId;
        establish(callId);
        return callId;
    }

    public int acceptCall(int callId, ILVCallOption option) {
        establish(callId);
        return 0;
    }

    private void establish(final int callId) {
        activeCalls.add(callId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activeCalls.contains(callId)) {
                for (ILVCallListener listener : new ArrayList<>(callListeners)) {
                    listener.onCallEstablish(callId);
                }
            }
        });
    }

    public int endCall(final int callId) {
        if (activeCalls.remove(callId)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ILVCallListener listener : new ArrayList<>(callListeners)) {
                    listener.onCallEnd(callId, ERR_CALL_HANGUP, "");
                }
            });
        }
        return 0;
    }

    public int rejectCall(int callId) {
        activeCalls.remove(callId);
        return 0;
    }

    public int responseLineBusy(int callId) {
        activeCalls.remove(callId);
        return 0;
    }

    // No camera or video here: the calls below have nothing to switch, show or pause.
    public int enableCamera(int cameraId, boolean enable) {
        return 0;
    }

    public int switchCamera(int cameraId) {
        return 0;
    }

    public int initAvView(AVRootView view) {
        return 0;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
    }

    public void addCallListener(ILVCallListener listener) {
        if (!callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public void removeCallListener(ILVCallListener listener) {
        callListeners.remove(listener);
    }

    // No call server here, so no call ever comes in: incoming-call listeners are never called.
    public void addIncomingListener(ILVIncomingListener listener) {
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
    }
}
