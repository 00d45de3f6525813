// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk.core): iLive sign-in. It keeps the signed-in user id and answers
// every login and logout with onSuccess on the main thread; there is no iLive server to refuse it or force it offline.
// A login hands the user the calls made to them (ILVCallManager).
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static final ILiveLoginManager instance = new ILiveLoginManager();
    private String myUserId = "";

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(String id, String sig, final ILiveCallBack<?> callBack) {
        myUserId = id;
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(null));
        ILVCallManager.getInstance().handIncomingCalls(); // the calls made to this user reach them now
    }

    public void iLiveLogout(final ILiveCallBack<?> callBack) {
        myUserId = "";
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(null));
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public String getMyUserId() {
        return myUserId;
    }

    /** No server here can force the user offline, so the listener is never called. */
    public void setUserStatusListener(TILVBStatusListener listener) {
    }
}
