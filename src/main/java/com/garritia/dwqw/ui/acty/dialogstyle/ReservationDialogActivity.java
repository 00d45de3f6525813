/*
 * Hosts two dialogs and sets no layout of its own. ReservationDialog's callback either closes the
 * activity or, on event 1, opens ReservationSuccessDialog with the returned CreatReservationInfo.
 * Any callback from the success dialog then finishes the activity through closeListener. The
 * "user" and "fromActivity" extras are read once in onCreate and passed on to the dialogs.
 */
package com.garritia.dwqw.ui.acty.dialogstyle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.video.VideoEventListener;
import com.garritia.dwqw.view.dialog.ReservationDialog;
import com.garritia.dwqw.view.dialog.ReservationSuccessDialog;

/**
 * 预约律师一对一通话:显示 ReservationDialog,预约成功(事件 1)后显示 ReservationSuccessDialog;
 * 任一弹窗关闭时本页结束。extra "user" 为律师,"fromActivity" 为 1 时成功弹窗只回 RESULT_OK
 */
public class ReservationDialogActivity extends Activity {

    private User user;
    private int fromActivity;

    /**
     * Given only to the success dialog; whatever the event code, any callback from it ends the
     * screen.
     */
    private final VideoEventListener closeListener = new VideoEventListener() {
        @Override
        public void onStart() {
            finish();
        }

        @Override
        public void onEvent(int event, Object obj) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        user = (User) getIntent().getSerializableExtra("user");
        // Defaults to 0 when the extra is absent.
        fromActivity = getIntent().getIntExtra("fromActivity", 0);

        ReservationDialog dialog = new ReservationDialog(this, user);
        dialog.setCallback(new VideoEventListener() {
            @Override
            public void onStart() {
                finish();
            }

            @Override
            public void onEvent(int event, Object obj) {
                // Event 1 carries the new reservation in obj, cast to CreatReservationInfo; any
                // other code closes the screen without a success dialog.
                if (event == 1) {
                    ReservationSuccessDialog successDialog = new ReservationSuccessDialog(ReservationDialogActivity.this,
                            user, (CreatReservationInfo) obj, fromActivity);
                    successDialog.setCallback(closeListener);
                    successDialog.show();
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }
}
