// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk.listener): the listener of room messages.
package com.tencent.ilivesdk.listener;

import com.tencent.ilivesdk.data.ILiveMessage;

public interface ILiveMessageListener {

    void onNewMessage(ILiveMessage message);
}
