// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk.data): a room message (none arrive here: there is no iLive server).
package com.tencent.ilivesdk.data;

public abstract class ILiveMessage {
}
