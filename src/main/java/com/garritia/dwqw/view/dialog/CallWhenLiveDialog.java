/*
 * Shows a card with the caller's avatar and nickname to a user who is currently live, and offers a
 * canned reply or a confirm action. The constructor sets the layout, stores the caller and the
 * session's current user, binds clicks and fills the caller views, in that order, because each
 * step needs the one before it. Replying sends a text message to the caller through the Hyphenate
 * chat client, then calls the reply listener. Confirming calls the confirm listener. Both actions
 * dismiss the dialog, while pressing back closes the hosting activity instead.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.utils.AppHelper;

public class CallWhenLiveDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout rootLayout;

    private RelativeLayout cardLayout;

    private RelativeLayout avatarLayout;

    private RoundedImageView avatarView;
    private ImageView checkIcon;
    private TextView callerNameText;

    private LinearLayout replayLayout;
    private TextView replayText;

    private TextView confirmButton;

    private Context context;
    /**
     * The user who is calling: the reply is addressed to this user's uId, and this user's avatar
     * and nickname fill the card.
     */
    private User callerUser;
    private User currentUser;

    public CallWhenLiveDialog(Context context, User user) {
        super(context, R.style.LoginDialog);

        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_call_when_live);

        this.context = context;
        this.callerUser = user;
        // Read once here, so later changes to the session do not update this field; its values
        // become the sender attributes in sendMessage2.
        currentUser = AppSessionManager.getInstance().getCurrentUser();

        // Outside touches are ignored, so the dialog closes only through the reply row, the
        // confirm button or back.
        setCanceledOnTouchOutside(false);

        initViews();
        bindListeners();
        fillCaller();

    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_view);
        cardLayout = (RelativeLayout) findViewById(R.id.card);

        avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        checkIcon = (ImageView) findViewById(R.id.user_avatar_check);

        callerNameText = (TextView) findViewById(R.id.caller_name);

        replayLayout = (LinearLayout) findViewById(R.id.replay_ll);
        replayText = (TextView) findViewById(R.id.replay_tv);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
    }

    /**
     * Builds a text message addressed to the caller's uId as a string, attaches the current user's
     * nickname, avatar URL, verified status (turned into a string) and uId as attributes, then
     * passes it to the chat manager to send.
     */
    private void sendMessage2(String msg){
        EMMessage message = EMMessage.createTxtSendMessage(msg, String.valueOf(callerUser.getuId()));
        message.setAttribute("nickName",currentUser.getNickName());
        message.setAttribute("avatar",currentUser.getAvatarFullUrl());
        message.setAttribute("verifiedStatus",currentUser.getVerifiedStatus() + "");
        message.setAttribute("uId",currentUser.getuId());

        EMClient.getInstance().chatManager().sendMessage(message);

    }

    private void bindListeners() {
        replayLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The root view is registered too, but onClick has no case for its id, so a tap there only
        // reaches the analytics call.
        rootLayout.setOnClickListener(this);
    }

    private void fillCaller() {
        AppHelper.loadContextImageCroppedSized(context, avatarView, callerUser.getAvatarThubmnail(), callerUser.getGender(), callerUser.getVerifiedStatus());
        callerNameText.setText(callerUser.getNickName());
    }

    public OnConfirmListener confirmListener;
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }

    public OnReplyListener replyListener;
    public void setReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }
    public interface OnReplyListener {
        void onReply();
    }


    /**
     * The context must be a FragmentActivity or this cast fails; the whole activity finishes, not
     * just the dialog.
     */
    @Override
    public void onBackPressed() {
        //关闭直播间
        ((FragmentActivity)context).finish();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the reply row and the confirm button act; each calls its listener, which must have
        // been set, before dismissing.
        switch (view.getId()){
            case R.id.replay_ll:
                //给对方发消息，关闭弹框
                sendMessage2("您好，正在直播，稍后回复您");
                replyListener.onReply();
                dismiss();
                break;
            case R.id.confirm_btn:
                confirmListener.onConfirm();
                dismiss();
                break;
        }

    }
}
