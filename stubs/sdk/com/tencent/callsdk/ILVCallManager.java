// Stand-in for Tencent call SDK (com.tencent.callsdk): one-to-one video calls, within this process. A call made rings
// until it is accepted, which connects both sides (onCallEstablish); ending it reports onCallEnd with the hang-up
// result (4), or before it is answered the caller's cancel (1); rejecting it or answering busy ends it for the caller
// (the listeners registered when it was made) with the refusal (3) or the busy reply (5). A call made to a user by a
// user signed in to iLive (ILiveLoginManager) is kept (the caller's newer call replaces it) and handed to the
// registered incoming listeners once the one called is the one signed in, with the caller's id, the call's tips and
// its custom parameter; accepting it joins the caller's room. While a call is connected each side sends its heartbeat
// at the interval its option asks, and the notification listener set at init gets it as the other side's, as long as
// both sides' screens (the options' member listeners) still listen to calls: a side whose screen is gone, without
// ending the call, sends none and gets none. Listeners are called on the main thread. No video flows.
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ILVCallManager {

    private static final int ERR_CALL_SPONSOR_CANCEL = 1;
    private static final int ERR_CALL_RESPONDER_REFUSE = 3;
    private static final int ERR_CALL_HANGUP = 4;
    private static final int ERR_CALL_RESPONDER_LINEBUSY = 5;
    private static final ILVCallManager instance = new ILVCallManager();

    private final List<ILVCallListener> callListeners = new ArrayList<>();
    /** The calls ringing or connected. */
    private final Set<Integer> activeCalls = new HashSet<>();
    private final Set<Integer> connectedCalls = new HashSet<>();
    /** The caller's listeners of each call not yet answered. */
    private final Map<Integer, List<ILVCallListener>> callerListeners = new HashMap<>();
    /** The caller's option of each call made: its room, which the one who accepts the call joins, and its heartbeat. */
    private final Map<Integer, ILVCallOption> callerOptions = new HashMap<>();
    private final List<ILVIncomingListener> incomingListeners = new ArrayList<>();
    private final List<Incoming> incomingCalls = new ArrayList<>();
    private int lastCallId;
    private ILVCallNotificationListener notificationListener;

    /** A call made to a user, not yet handed to them. */
    private static final class Incoming {
        final int callId;
        final int callType;
        final String callee;
        final ILVIncomingNotification notification;

        Incoming(int callId, int callType, String callee, ILVIncomingNotification notification) {
            this.callId = callId;
            this.callType = callType;
            this.callee = callee;
            this.notification = notification;
        }
    }

    public static ILVCallManager getInstance() {
        return instance;
    }

    public int init(ILVCallConfig config) {
        notificationListener = config.getNotificationListener();
        return 0;
    }

    public int makeCall(String toUserId, ILVCallOption option) {
        int callId = ++lastCallId;
        callerOptions.put(callId, option);
        String caller = ILiveLoginManager.getInstance().getMyUserId();
        if (caller != null && !caller.isEmpty()) { // a caller not signed in reaches nobody
            incomingCalls.removeIf(call -> call.notification.getSponsorId().equals(caller));
            incomingCalls.add(new Incoming(callId, option.getCallType(), toUserId,
                    new ILVIncomingNotification(caller, option.getCallTips(), option.getCustomParam())));
        }
        activeCalls.add(callId);
        callerListeners.put(callId, new ArrayList<>(callListeners));
        handIncomingCalls();
        return callId;
    }

    /** Hands the calls made to the user signed in to iLive to the incoming listeners (the iLive login calls it too). */
    public void handIncomingCalls() {
        if (incomingListeners.isEmpty()) {
            return;
        }
        String me = ILiveLoginManager.getInstance().getMyUserId();
        for (Incoming call : new ArrayList<>(incomingCalls)) {
            if (!activeCalls.contains(call.callId)) {
                incomingCalls.remove(call);
            } else if (me != null && !me.isEmpty() && me.equals(call.callee)) {
                incomingCalls.remove(call);
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (ILVIncomingListener listener : new ArrayList<>(incomingListeners)) {
                        listener.onNewIncomingCall(call.callId, call.callType, call.notification);
                    }
                });
            }
        }
    }

    public int acceptCall(int callId, ILVCallOption option) {
        ILVCallOption callerOption = callerOptions.get(callId);
        if (callerOption != null) {
            option.setRoomId(callerOption.getRoomId());
            heartbeat(callId, callerOption, option);
            heartbeat(callId, option, callerOption);
        }
        establish(callId);
        return 0;
    }

    /** The next heartbeat of one side (from) to the other, after from's interval, while both still take part. */
    private void heartbeat(final int callId, final ILVCallOption from, final ILVCallOption to) {
        if (from.getHeartBeatInterval() <= 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (connectedCalls.contains(callId) && callListeners.contains(from.getMemberListener())
                    && callListeners.contains(to.getMemberListener())) {
                if (notificationListener != null) {
                    notificationListener.onRecvNotification(callId, new ILVCallNotification(ILVCallConstants.TCILiveCMD_HeartBeat));
                }
                heartbeat(callId, from, to);
            }
        }, from.getHeartBeatInterval() * 1000L);
    }

    private void establish(final int callId) {
        activeCalls.add(callId);
        connectedCalls.add(callId);
        callerListeners.remove(callId);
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
            callerListeners.remove(callId);
            final int result = connectedCalls.remove(callId) ? ERR_CALL_HANGUP : ERR_CALL_SPONSOR_CANCEL;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ILVCallListener listener : new ArrayList<>(callListeners)) {
                    listener.onCallEnd(callId, result, "");
                }
            });
        }
        return 0;
    }

    public int rejectCall(int callId) {
        return refuse(callId, ERR_CALL_RESPONDER_REFUSE);
    }

    public int responseLineBusy(int callId) {
        return refuse(callId, ERR_CALL_RESPONDER_LINEBUSY);
    }

    /** The one called refuses or is busy: the call ends for its caller with that result. */
    private int refuse(final int callId, final int result) {
        final List<ILVCallListener> listeners = callerListeners.remove(callId);
        if (activeCalls.remove(callId) && listeners != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ILVCallListener listener : listeners) {
                    if (callListeners.contains(listener)) {
                        listener.onCallEnd(callId, result, "");
                    }
                }
            });
        }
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

    public void addIncomingListener(ILVIncomingListener listener) {
        if (!incomingListeners.contains(listener)) {
            incomingListeners.add(listener);
        }
        handIncomingCalls();
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
        incomingListeners.remove(listener);
    }
}
