/*
 * Screen that closes itself on a broadcast: onCreate registers a receiver for an action equal to
 * this class's full name, and onDestroy unregisters it. The receiver finishes the activity only
 * when the int extra closeAll equals 1.
 */
package com.garritia.baseframe.ui.acty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class ExitAcitivty extends AppCompatActivity {
    private MyBaseActiviy_Broad oBaseActiviy_Broad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oBaseActiviy_Broad=new MyBaseActiviy_Broad();
        // Senders must use this full class name as their action to reach the receiver.
        android.content.IntentFilter oIntentFilter=new android.content.IntentFilter(ExitAcitivty.class.getName());
        this.registerReceiver(oBaseActiviy_Broad,oIntentFilter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(oBaseActiviy_Broad);
    }

    public class MyBaseActiviy_Broad extends BroadcastReceiver {

        public MyBaseActiviy_Broad() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is ignored.
            int iflag=intent.getIntExtra("closeAll",0);
            if(iflag==1){
                ExitAcitivty.this.finish();
            }
        }

    }
}
