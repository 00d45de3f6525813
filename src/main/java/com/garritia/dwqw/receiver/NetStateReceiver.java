/*
 * Reacts to connectivity-change broadcasts. When a network is available and BackService holds an
 * enabled socket client with a logged-in user and K() returns false, it pushes one heartbeat
 * through BackService.sendMessage. A lost network is only logged.
 */
package com.garritia.dwqw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.garritia.baseframe.utils.NetworkUtils2;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.service.BackService;

public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (NetworkUtils2.isNetworkAvailable(context)) {
                // All four conditions must hold. socketDisabled is set when a type-2 socket
                // message arrives, and sendMessage repeats the login check itself.
                if (BackService.webSocketClient != null && !BackService.socketDisabled && AppConfig.getInstance().getUser() != null
                        && !BackService.webSocketClient.K()){
                    // Sends a null payload as type -1 or 0, following the same
                    // useNegativeHeartbeat choice the heartbeat timer makes.
                    BackService.sendMessage(null, AppConfig.getInstance().useNegativeHeartbeat() ? -1 : 0);
                }
            } else {
                Log.e("网络", "断网");
            }
        }
    }
}
