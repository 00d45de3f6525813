// Stand-in for Tencent iLive SDK (com.tencent.ilivesdk): the listener of room members' audio/video state.
package com.tencent.ilivesdk;

public interface ILiveMemStatusLisenter {

    boolean onEndpointsUpdateInfo(int eventid, String[] updateList);
}
