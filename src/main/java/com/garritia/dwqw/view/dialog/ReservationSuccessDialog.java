/*
 * Confirms a newly created reservation. The constructor shows a success toast, wires three
 * clickable views and highlights part of a fixed hint. Every tap calls the VideoEventListener and
 * then dismisses. The close icon calls onStart, and the hint opens MineActivity and sends event 0.
 * OK either sets RESULT_OK on the host activity when source is 1 or opens the chat for the
 * reservation's group. setCallback must be called before any tap or back press, because every one
 * of these paths calls the listener.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.video.VideoEventListener;

public class ReservationSuccessDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private ImageView closeImage;
    private TextView jumpDetailText;
    private TextView okButton;
    VideoEventListener callback;
    /**
     * When this is 1, the OK button only sets a result on the host activity instead of opening the
     * chat.
     */
    private int source;
    private User user;
    /**
     * Read only on the OK path when source is not 1, to get the bill order's group id.
     */
    CreatReservationInfo reservationInfo;

    public ReservationSuccessDialog(Activity activity, User user, CreatReservationInfo reservationInfo, int source) {
        super(activity, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_ok_reservation);
        this.activity = activity;
        this.user = user;
        this.source = source;
        this.reservationInfo = reservationInfo;
        ToastUtils2.showToast(this.activity, "预约成功");
        initViews();
        bindListeners();

        // Taps outside do not dismiss the dialog, so it closes only through its views or the back
        // key.
        setCanceledOnTouchOutside(false);
        highlightTip(jumpDetailText, "你可在个人中心-直连订单-待接受中查看");
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.dialog_close_img);
        jumpDetailText = (TextView) findViewById(R.id.jump_detail_tv);
        okButton = (TextView) findViewById(R.id.reservation_ok);
    }

    private void highlightTip(TextView textView, String value) {
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        // The colored span starts just after the first "在" and ends at the last "心" inclusive;
        // both characters must be present in value for the range to be valid.
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.center_blue)), value.indexOf("在") + 1, value.lastIndexOf("心") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    private void bindListeners () {
        closeImage.setOnClickListener(this);
        jumpDetailText.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setCallback(VideoEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void onBackPressed() {
        // super dismisses the dialog first, and then the listener gets event 0.
        super.onBackPressed();
        callback.onEvent(0, null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is handed to the instrumentation agent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.dialog_close_img:
                callback.onStart();
                break;
            case R.id.jump_detail_tv:
                Intent intent = new Intent(activity, MineActivity.class);
                activity.startActivity(intent);
                callback.onEvent(0, null);
                break;
            case R.id.reservation_ok:
                if(source == 1) {
                    Intent backIntent = new Intent();
                    // With source 1, only the result is set on the host activity, the listener
                    // gets event 0, and the dismiss after the switch closes the dialog.
                    activity.setResult(Activity.RESULT_OK, backIntent);
                    callback.onEvent(0, null);
                    break;
                }

                Intent messageIntent = new Intent(activity, MessageChatActivity.class);
                messageIntent.putExtra("senderUid", ""+AppSessionManager.getInstance().getCurrentUserId());
                messageIntent.putExtra("receiverUid", ""+user.getuId());
                // This launch uses from value 3 and issueId 0, and it takes groupId from the
                // created bill order.
                messageIntent.putExtra("from", 3);
                messageIntent.putExtra("groupId", ""+reservationInfo.getBillOrder().getGroupId());
                messageIntent.putExtra("issueId", 0);
                activity.startActivity(messageIntent);
                callback.onEvent(0, null);
                break;
        }
        // This line is outside the switch, so every tap closes the dialog after its case runs,
        // including any id not listed.
        dismiss();
    }
}
