/*
 * Bottom-sheet dialog that shows one expert's profile, price and the viewer's balance, and starts
 * a one-to-one call, chat or reservation with that expert. Each constructor fetches the expert's
 * detail through loadLawyerInfo and renders it with updateViews; the fetched record is kept in the
 * user field and read by the later routing steps and intents. A tap on a call button sets the
 * requesting flag, then goes through checkOrderAndConnect and checkBalance (after-sale users go
 * straight to loadLawyerInfo). From there it refetches the detail, checks the network, may log in
 * to iLive again and asks for runtime permissions. It then routes to startCallActivity,
 * startAfterSaleCall or the chat screen. The requesting flag blocks repeated taps until a branch
 * clears it.
 */
package com.garritia.dwqw.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CallCustomizeInfo;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends Dialog and acts as its own click listener, so setListeners registers this instance on
 * every clickable view and onClick dispatches on the view id.
 */
public class OneToOneDialog extends Dialog implements View.OnClickListener {
    /**
     * Expert detail from the latest successful lawyerDetail response. It stays null until one
     * arrives; while it is null, a call tap from a non-after-sale user only resets requesting.
     */
    private User user;
    /**
     * Host activity, used as the Context for views, toasts, dialogs, permission requests and every
     * intent started here.
     */
    private Activity activity;

    private RelativeLayout rootView;
    private RelativeLayout avatarLayout;
    private RoundedImageView avatar;
    private ImageView userAvatarCheck;
    private ImageView onlineIcon;
    private TextView priMsgIcon;
    private TextView onlineText;
    private TextView lawyerName;
    private LinearLayout tagLayout;
    private TextView tag;
    private TextView charge;
    private TextView myMoney;
    private TextView callButton;
    private TextView freeTime;
    private RelativeLayout card;
    private LinearLayout myMoneyLayout;
    private ImageView closeImage;
    private LinearLayout callButtonLayout;

    private LinearLayout playerTagLayout;
    private AutoFlowLayout playerTag;
    private LinearLayout myMoneyChampionLayout;
    private TextView myChampionMoney;
    private TextView callChampionButton;
    /**
     * A value of 1 makes loadLawyerInfo identify the expert by lawyerId; any other value makes it
     * take the id from the passed User. The User constructor forces 0.
     */
    private int callMode = 0;


    private LinearLayout chargeLayout;
    private TextView chargeText;
    private TextView chargeTip;

    /**
     * Guard against repeated call taps. onClick sets it true before the request chain starts, and
     * the failure, cancel and routing branches set it back to false; while it is true, call taps
     * are ignored.
     */
    private boolean requesting = false;

    /**
     * Created in updateViews only in the profession-matching layout, and handed to
     * fillSpecialtyTags to inflate the tag views.
     */
    private LayoutInflater inflater;

    /**
     * Receives the AndPermission result for request code 101, which tryStartCall issues on API 23
     * and above. On success it runs the same routing as tryStartCall's branch for older releases.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Only code 101 resets requesting and shows the failure toast; other codes fall
            // through to the always-denied check.
            switch (requestCode) {
                case 101: {
                    requesting = false;
                    ToastUtils2.showToast(activity, "请求权限失败", 1000);
                    break;
                }
            }
            // If the user chose never to be asked again for a denied permission, the system will
            // not show the prompt again, so the library's settings dialog is offered instead.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity).show();
            }
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

            // Routing by the fetched expert's onlineState: 0 and 1 only show a toast, and any
            // other value (2 is rendered as online in updateViews) goes on to a call. Nothing
            // happens when user is null, but requesting is already cleared.
            switch (requestCode) {
                case 101: {
                    requesting = false;
                    if (user != null) {
                        if (user.getOnlineState() == 0) {
                            ToastUtils2.showToast(activity, "专家当前不在线，请稍候再试！", 1000);
                        } else if (user.getOnlineState() == 1) {
                            ToastUtils2.showToast(activity, "当前律师咨询中，请稍候再试！", 1000);
                        } else {
                            // After-sale users skip the bill-order routing entirely and call
                            // the fetched user.
                            if (AppSessionManager.getInstance().getCurrentUser().isAfterSale()) {
                                startAfterSaleCall(AppSessionManager.getInstance().getCurrentUser().getuId(), user.getuId(), 2, user.getSigName());
                                return;
                            }

                            // Active bill order (nonzero id, minutes left, status 1): call
                            // directly. The charge text in updateViews tells the user that these
                            // minutes need no extra fee.
                            if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0
                                    && user.getBillOrder().getMinuteBalance() > 0
                                    && user.getBillOrder().getStatus() == 1) {
                                callWithType(2, user.getSigName());
                            } else if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0
                                    && user.getBillOrder().getMinuteBalance() > 0
                                    && user.getBillOrder().getStatus() == 0) {
                                // The same order with status 0 opens the group chat for that order
                                // instead of calling, passing from 3 and the order's groupId, and
                                // closes this dialog.
                                Intent intent = new Intent(activity, MessageChatActivity.class);
                                intent.putExtra("senderUid", "" + AppSessionManager.getInstance().getCurrentUserId());
                                intent.putExtra("receiverUid", "" + user.getuId());
                                intent.putExtra("from", 3);
                                intent.putExtra("groupId", "" + user.getBillOrder().getGroupId());

                                activity.startActivity(intent);
                                dismiss();

                            } else {
                                // No usable order (null, id 0, no minutes left, or another
                                // status): place a normal call.
                                callWithType(2, user.getSigName());
                            }
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Expert id from the first constructor; 0 when the dialog is built from a User. callWithType
     * uses it only when targetUser is null.
     */
    private int lawyerId = 0;
    /**
     * User passed to the second constructor; null for the first. Its uid takes priority in
     * callWithType, while the refreshed details are held in user.
     */
    private User targetUser;

    /**
     * The window animation and layout are set before initViews binds the views. initViews must run
     * before setListeners and before updateViews renders the response. targetUser is still null
     * here, so this constructor needs callMode 1 for loadLawyerInfo to find an id.
     */
    public OneToOneDialog(Activity activity, int lawyerId, int callMode) {
        super(activity, R.style.LoginDialog);
        this.getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_one_to_one_start);
        this.activity = activity;
        this.lawyerId = lawyerId;
        this.callMode = callMode;
        initViews();

        loadLawyerInfo(targetUser, lawyerId, callMode, true);
        setListeners();
    }

    /**
     * Same setup as the id constructor, but callMode 0 makes loadLawyerInfo take the expert id
     * from user.getuId(), so user must not be null.
     */
    public OneToOneDialog(Activity activity, User user) {
        super(activity, R.style.LoginDialog);
        this.getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_one_to_one_start);
        this.activity = activity;
        this.targetUser = user;
        this.callMode = 0;
        initViews();
        loadLawyerInfo(user, 0, callMode, true);
        setListeners();
    }

    /**
     * Resolves the callee id: targetUser's uid when it is present, otherwise lawyerId. It then
     * passes the caller's uid, that id, the type and the signature name to startCallActivity.
     * Every caller in this class passes type 2.
     */
    private void callWithType(int type, String sigName) {
        if (targetUser != null) {
            startCallActivity(AppSessionManager.getInstance().getCurrentUser().getuId(), targetUser
                    .getuId(), type, sigName);
        } else {
            startCallActivity(AppSessionManager.getInstance().getCurrentUser().getuId(), lawyerId, type, sigName);
        }
    }

    /**
     * Logs in to iLive with the given user's signature name and cloud signature. Success and error
     * both continue with tryStartCall, so a failed login does not stop the call attempt.
     */
    private void loginILive(User user) {
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        tryStartCall();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        tryStartCall();
                    }
                }
        );

    }

    /**
     * Asks the server for the maximum billable call time between this user and the expert. A value
     * above 1 refetches the expert with isOnlyLoadInfo false, which leads on to the call; 1 or
     * less shows the low-balance dialog. For example, 5 continues and 1 stops.
     */
    private void checkBalance(String currentUId, String lawyerUId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", currentUId);
        params.put("lawyerId", lawyerUId);
        RequestHelper.postForm(ApiEndpoints.calcBillMaxTimeUrl, params, new ResponseCallback<AbsResponse<Integer>>() {
            public void handleResponse(AbsResponse<Integer> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData() > 1) {
                        loadLawyerInfo(targetUser, lawyerId, callMode, false);
                    } else {
                        CommonUtils.showCenterDialog(activity, activity.getResources().getString(R.string.money_lack),
                                activity.getResources().getString(R.string.consider),
                                activity.getResources().getString(R.string.go_recharge),
                                new CommonUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Closing the low-balance dialog this way only releases
                                        // the tap guard, so the user can try again.
                                        requesting = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        // The recharge button opens the user-center page in the
                                        // in-app WebView. Its title is the earnings label when the
                                        // current user's verifiedStatus is 2 and the cash-balance
                                        // label otherwise; the guard is then released.
                                        Intent intent = new Intent(activity, WebView.class);
                                        intent.putExtra("url", ApiEndpoints.hostBase() +
                                                "/userCenter/index.html");
                                        if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                                            intent.putExtra("title", "收益");
                                        } else {
                                            intent.putExtra("title", "现金余额");
                                        }
                                        activity.startActivity(intent);
                                        requesting = false;
                                    }
                                });
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failure: generic server-error toast, then the guard is released so the
                // button works again.
                ToastUtils2.showToast(activity, "服务器开小差");
                requesting = false;
            }

            @Override
            public void onResponse(AbsResponse<Integer> response) {
                // Only delegates; all branching lives in handleResponse.
                handleResponse((AbsResponse<Integer>) response);
            }
        });
    }

    /**
     * Binds every field to the inflated layout, so it must run after setContentView, or
     * findViewById returns null. Both the standard and the profession-matching variants are bound,
     * and updateViews picks which ones are visible.
     */
    private void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        userAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        onlineIcon = (ImageView) findViewById(R.id.online_iv);
        priMsgIcon = (TextView) findViewById(R.id.pri_msg_iv);
        onlineText = (TextView) findViewById(R.id.online_tv);
        lawyerName = (TextView) findViewById(R.id.lawyer_name);
        tagLayout = (LinearLayout) findViewById(R.id.tag_ll);
        tag = (TextView) findViewById(R.id.tag);
        charge = (TextView) findViewById(R.id.charge);
        myMoney = (TextView) findViewById(R.id.my_money);
        callButton = (TextView) findViewById(R.id.call_btn);
        freeTime = (TextView) findViewById(R.id.free_time);
        card = (RelativeLayout) findViewById(R.id.card);
        myMoneyLayout = (LinearLayout) findViewById(R.id.my_money_ll);
        closeImage = (ImageView) findViewById(R.id.dialog_close_img);
        callButtonLayout = (LinearLayout) findViewById(R.id.call_btn_ll);

        playerTagLayout = (LinearLayout) findViewById(R.id.player_tag_ll);
        playerTag = (AutoFlowLayout) findViewById(R.id.player_tag);
        myMoneyChampionLayout = (LinearLayout) findViewById(R.id.my_money_champion_ll);
        myChampionMoney = (TextView) findViewById(R.id.my_champion_money);
        callChampionButton = (TextView) findViewById(R.id.call_champion_btn);


        chargeLayout = (LinearLayout) findViewById(R.id.charge_ll);
        chargeText = (TextView) findViewById(R.id.charge_text);
        chargeTip = (TextView) findViewById(R.id.charge_tip);


    }

    /**
     * Renders the fetched user, which must not be null. When the app's profession type equals the
     * expert's professionId, it shows the tag flow, champion balance, champion call button and
     * split charge text. Otherwise it shows the plain tag, cash balance with frozen amount,
     * state-dependent call button and single charge text. Each branch sets the visibility of both
     * variants, so rendering again after a new fetch replaces the earlier choice.
     */
    private void updateViews() {
        AppHelper.loadImageSized(activity, avatar, user.getAvatarThubmnail(),
                user.getGender(), user.getVerifiedStatus());

        lawyerName.setText(user.getNickName());
        if (DeviceUtil.getProfessionType() == user.getProfessionId()) {
            tagLayout.setVisibility(View.GONE);
            playerTagLayout.setVisibility(View.VISIBLE);

            inflater = LayoutInflater.from(activity);
            // Limits the tag flow to a single row before filling it.
            playerTag.setMaxLines(1);
            AppHelper.fillSpecialtyTags(activity, playerTag, user.getLawyerTags(), inflater, 2);

            myMoneyLayout.setVisibility(View.GONE);
            myMoneyChampionLayout.setVisibility(View.VISIBLE);
            myChampionMoney.setText(user.getBalanceNew());

            callButtonLayout.setVisibility(View.GONE);
            callChampionButton.setVisibility(View.VISIBLE);

            // onlineState 2 is shown as online, 0 as offline, and any other value as consulting.
            if (user.getOnlineState() == 2) {
                onlineIcon.setImageResource(R.drawable.online_cricle);
                onlineText.setText("在线");
            } else if (user.getOnlineState() == 0) {
                onlineIcon.setImageResource(R.drawable.offline_cricle);
                onlineText.setText("离线");
            } else {
                onlineIcon.setImageResource(R.drawable.consult_cricle);
                onlineText.setText("咨询中");
            }

            // verifiedType 1 gets the champion badge; any other value gets the other badge.
            if (user.getVerifiedType() == 1) {
                userAvatarCheck.setImageResource(R.drawable.champion_head);
            } else {
                userAvatarCheck.setImageResource(R.drawable.fight_head);
            }

            // The free-time text is 13 here and 15 in the standard variant.
            freeTime.setTextSize(13);

            charge.setVisibility(View.GONE);
            chargeLayout.setVisibility(View.VISIBLE);
            // chargeTip is made visible here, then hidden again below in the two plain per-minute
            // cases.
            chargeTip.setVisibility(View.VISIBLE);
            //设置咨询费用
            if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0
                    && user.getBillOrder().getMinuteBalance() > 0
                    && user.getBillOrder().getStatus() == 1) {
                // Active bill order (the same test as the call routing): shows its end time and
                // remaining minutes in place of a price.
                chargeText.setText("截止到" + DateUtils.formatDateTime(user.getBillOrder().getEffectiveEndTime()) +
                        "\n您有" + user.getBillOrder().getMinuteBalance() + "分钟的直连时长可与Ta直连");
                chargeTip.setText("此时长内直连无需额外费用");
            } else {
                // A starting package of one minute at the normal rate (for example startingMinute
                // 1, startingPrice 3, charge 3) equals per-minute pricing, so only the rate is
                // shown. startingMinute 0 with price 0 means there is no package.
                if (user.getStartingMinute() == 1 && user.getStartingPrice() == user.getCharge()) {
                    chargeText.setText(user.getCharge() + "元/分钟");
                    chargeTip.setVisibility(View.GONE);
                } else if (user.getStartingMinute() == 0 && user.getStartingPrice() == 0) {
                    chargeText.setText(user.getCharge() + "元/分钟");
                    chargeTip.setVisibility(View.GONE);
                } else {
                    // Package pricing, e.g. startingMinute 5, startingPrice 10, charge 3, reads as
                    // 5 minutes for 10 and then 3 per minute. The tip says shorter calls are
                    // billed as 5 minutes. The usable hours come from the config's
                    // appointmentBillEffectiveTime, or 24 when the config or that value is
                    // missing.
                    if (AppSessionManager.getInstance().getSysConfig(activity) != null && AppSessionManager.getInstance().getSysConfig(activity).getAppointmentBillEffectiveTime() != null) {
                        chargeText.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟");
                        chargeTip.setText("不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算," +
                                "可在" + AppSessionManager.getInstance().getSysConfig(activity).getAppointmentBillEffectiveTime() + "小时内\n可按分钟分次使用");
                    } else {
                        chargeText.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟");
                        chargeTip.setText("不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算," +
                                "可在" + "24小时内\n可按分钟分次使用");
                    }
                }
            }
            // The private-message entry is hidden in this variant and shown in the standard one.
            priMsgIcon.setVisibility(View.INVISIBLE);
        } else {

            tagLayout.setVisibility(View.VISIBLE);
            playerTagLayout.setVisibility(View.GONE);
            tag.setText(user.getLawyerTags());

            myMoneyLayout.setVisibility(View.VISIBLE);
            myMoneyChampionLayout.setVisibility(View.GONE);
            //判断是否有冻结余额
            if (user.getFrozen() == 0) {
                myMoney.setText("现金余额" + user.getBalanceNew() + "元");
            } else {
                // With a frozen amount, the cash figure is balance minus frozen, e.g. balance 50
                // and frozen 20 show 30. frozenNew is listed separately as the voucher amount.
                myMoney.setText("现金余额" + StringUtils.formatPrice(user.getBalance() - user.getFrozen()) + "元，抵用金" + user.getFrozenNew() + "元");
            }

            callButtonLayout.setVisibility(View.VISIBLE);
            callChampionButton.setVisibility(View.GONE);

            // The call button's colour and label follow onlineState: center_blue with the
            // start-call text only for 2, and font_black_4 with an offline or consulting label
            // otherwise.
            if (user.getOnlineState() == 2) {

                onlineIcon.setImageResource(R.drawable.online_cricle);
                onlineText.setText("在线");

                callButton.setTextColor(activity.getResources().getColor(R.color.center_blue));
                callButton.setText(activity.getResources().getString(R.string.start_call_tip));
            } else if (user.getOnlineState() == 0) {
                onlineIcon.setImageResource(R.drawable.offline_cricle);
                onlineText.setText("离线");

                callButton.setTextColor(activity.getResources().getColor(R.color.font_black_4));
                callButton.setText("离    线");
            } else {
                onlineIcon.setImageResource(R.drawable.consult_cricle);
                onlineText.setText("咨询中");

                callButton.setTextColor(activity.getResources().getColor(R.color.font_black_4));
                callButton.setText("咨询中");
            }

            // verifiedType 1 gets the expert badge; other values get the talent badge.
            if (user.getVerifiedType() == 1) {
                userAvatarCheck.setImageResource(R.drawable.expert_head);
            } else {
                userAvatarCheck.setImageResource(R.drawable.talent_head);
            }

            freeTime.setTextSize(15);

            charge.setVisibility(View.VISIBLE);
            chargeLayout.setVisibility(View.GONE);

            //设置咨询费用
            if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0
                    && user.getBillOrder().getMinuteBalance() > 0
                    && user.getBillOrder().getStatus() == 1) {
                // Same active-order test as above, but the details and the no-extra-fee note go
                // into the single charge view.
                charge.setText("截止到" + DateUtils.formatDateTime(user.getBillOrder().getEffectiveEndTime()) +
                        "\n您有" + user.getBillOrder().getMinuteBalance() + "分钟的直连时长可与Ta直连，\n(此时长内直连无需额外费用)");
            } else {
                if (user.getStartingMinute() == 1 && user.getStartingPrice() == user.getCharge()) {
                    charge.setText(user.getCharge() + "元/分钟");
                } else if (user.getStartingMinute() == 0 && user.getStartingPrice() == 0) {
                    charge.setText(user.getCharge() + "元/分钟");
                } else {
                    // Package pricing written into one view, using the config hours or 24 as the
                    // fallback, as in the other variant.
                    if (AppSessionManager.getInstance().getSysConfig(activity).getAppointmentBillEffectiveTime() != null) {
                        charge.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟" +
                                "\n(不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算," +
                                "可在" + AppSessionManager.getInstance().getSysConfig(activity).getAppointmentBillEffectiveTime() + "小时内\n可按分钟分次使用)");
                    } else {
                        charge.setText(user.getStartingMinute() + "分钟" + user.getStartingPrice() + "元起,超出后" + user.getCharge() + "元/分钟" +
                                "\n(不满" + user.getStartingMinute() + "分钟的按" + user.getStartingMinute() + "分钟计算," +
                                "可在" + "24小时内\n可按分钟分次使用)");
                    }
                }
            }
            priMsgIcon.setVisibility(View.VISIBLE);
        }

        // A freeConsult of "60" gets a fixed first-minute-free message. Any other non-empty value
        // except "0" is taken as seconds and must parse as an integer, since it is formatted into
        // the config's readyToCallText. Literal backslash-n pairs in that text become line breaks.
        // Null, empty or "0" hides the text.
        if ("60".equals(user.getFreeConsult())) {
            freeTime.setText("每天首次直连的专家，第一分钟免费");
            freeTime.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(user.getFreeConsult()) && !user.getFreeConsult().equals("0")) {
            ConfigBean sysConfig = AppSessionManager.getInstance().getSysConfig(activity);
            if (sysConfig != null) {
                freeTime.setText(String.format(sysConfig.getReadyToCallText(), Integer.parseInt(user.getFreeConsult())).replace("\\n", "\n"));
            } else {
                // Without a system config, the raw seconds value goes into a built-in sentence.
                freeTime.setText("每天首次直连的专家，前" + user.getFreeConsult() + "s免费");
            }
            freeTime.setVisibility(View.VISIBLE);
        } else {
            freeTime.setVisibility(View.GONE);
        }

    }

    /**
     * Every clickable view routes to onClick, which tells them apart by id.
     */
    private void setListeners() {
        callButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // card has no action in onClick, but a listener makes it clickable. Taps on the card are
        // then consumed instead of reaching root_view, whose click closes the dialog.
        card.setOnClickListener(this);
        myMoneyLayout.setOnClickListener(this);
        myMoneyChampionLayout.setOnClickListener(this);
        priMsgIcon.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        callChampionButton.setOnClickListener(this);
    }

    /**
     * Called from loadLawyerInfo when the firstCall flag is 1: logs out of iLive, then logs back
     * in as the current user, which continues to tryStartCall. The success path posts the login to
     * the UI thread; the error path calls it directly, so a failed logout still leads to a login.
     */
    private void logoutILive() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginILive(AppSessionManager.getInstance().getCurrentUser());
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loginILive(AppSessionManager.getInstance().getCurrentUser());
            }
        });

    }

    /**
     * Last gate before a call. On API 23 and above it requests storage, camera, microphone and
     * phone-state permissions under code 101 and leaves routing to permissionCallback, so
     * requesting stays true until that callback runs. Below 23 these permissions are granted at
     * install, so it clears requesting and routes at once by the same rules as onSucceed.
     */
    public void tryStartCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(activity)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionCallback)
                    .start();
        } else {
            requesting = false;
            if (user != null) {
                if (user.getOnlineState() == 0) {
                    ToastUtils2.showToast(activity, "专家当前不在线，请稍候再试！", 1000);
                } else if (user.getOnlineState() == 1) {
                    ToastUtils2.showToast(activity, "当前律师咨询中，请稍候再试！", 1000);
                } else {
                    if (AppSessionManager.getInstance().getCurrentUser().isAfterSale()) {
                        startAfterSaleCall(AppSessionManager.getInstance().getCurrentUser().getuId(),
                                user.getuId(), 2, user.getSigName());
                        return;
                    }
                    // Same bill-order rules as permissionCallback.onSucceed: status 1 calls,
                    // status 0 opens the order's group chat, and anything else calls.
                    if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0
                            && user.getBillOrder().getMinuteBalance() > 0
                            && user.getBillOrder().getStatus() == 1) {
                        callWithType(2, user.getSigName());
                    } else if (user.getBillOrder() != null && user.getBillOrder().getOrderId() != 0
                            && user.getBillOrder().getMinuteBalance() > 0
                            && user.getBillOrder().getStatus() == 0) {
                        Intent intent = new Intent(activity, MessageChatActivity.class);
                        intent.putExtra("senderUid", "" + AppSessionManager.getInstance().getCurrentUserId());
                        intent.putExtra("receiverUid", "" + user.getuId());
                        intent.putExtra("from", 3);
                        intent.putExtra("groupId", "" + user.getBillOrder().getGroupId());

                        activity.startActivity(intent);
                        dismiss();

                    } else {
                        callWithType(2, user.getSigName());
                    }
                }
            }
        }
    }

    /**
     * Looks up the bill order between payer and expert, then chooses a path. A non-empty
     * alertMessage is shown and ends the attempt. An expert with appointment 0 goes straight to
     * checkBalance. Otherwise onlineState decides: offline offers a reservation, support or a
     * chat; consulting offers support or a toast; any other state opens the order chat or checks
     * the balance.
     */
    public void checkOrderAndConnect(long payerId, long expertId) {
        Map<String, String> params = new HashMap<>();
        params.put("payerId", String.valueOf(payerId));
        params.put("expertId", String.valueOf(expertId));
        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            public void handleResponse(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    BillOrderInfo billOrderInfo = response.getData();

                    if (!TextUtils.isEmpty(billOrderInfo.getAlertMessage())) {
                        ToastUtils2.showToast(activity, billOrderInfo.getAlertMessage());
                        requesting = false;
                        return;
                    }
                    if (user.getAppointment() == 0) {
                        checkBalance(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()), String.valueOf(user.getuId()));
                    } else {
                        if (user.getOnlineState() == 0) {
                            // Offline with no order, or with an order whose status is neither 0
                            // nor 1: offer a reservation. The onCancel button opens
                            // ReservationDialogActivity with the expert.
                            if (billOrderInfo.getOrderId() == 0 || (billOrderInfo.getStatus() != 0 && billOrderInfo.getStatus() != 1)) {
                                CommonUtils.showCenterDialog(activity, activity.getResources().getString(R.string.reservation_unline_tip),
                                        activity.getResources().getString(R.string.cancel),
                                        activity.getResources().getString(R.string.go_to_reservation_tip),
                                        new CommonUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                requesting = false;
                                            }

                                            @Override
                                            public void onCancel() {
                                                Intent intent = new Intent(activity, ReservationDialogActivity.class);
                                                intent.putExtra("user", user);
                                                activity.startActivity(intent);
                                                requesting = false;
                                            }
                                        });
                            } else if (DeviceUtil.getProfessionType() == user.getProfessionId()) {
                                CommonUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.other_side_unline_tip), new CommonUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ConsultHelper.connectRandomService(activity, "1", 0, 0, "");
                                        requesting = false;
                                        dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        requesting = false;
                                    }
                                }, 2, activity.getResources().getString(R.string.try_again_later),
                                        activity.getResources().getString(R.string.contact_service_tip_two));
                            } else {
                                // Offline, for other expert types: open a plain chat (from 1)
                                // between payer and expert and close this dialog.
                                Intent intent = new Intent(activity, MessageChatActivity.class);
                                intent.putExtra("otherID", "" + expertId);
                                intent.putExtra("senderUid", "" + payerId);
                                intent.putExtra("receiverUid", "" + expertId);
                                intent.putExtra("from", 1);
                                activity.startActivity(intent);
                                dismiss();
                            }
                        } else if (user.getOnlineState() == 1) {
                            // Consulting: a profession-matching expert leads to an offer of a
                            // random support connection that carries this expert's id and
                            // nickname; other experts only get a toast.
                            if (DeviceUtil.getProfessionType() == user.getProfessionId()) {
                                CommonUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.other_side_consulting_tip), new CommonUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ConsultHelper.connectRandomService(activity, "1", 0, user.getuId(), user.getNickName());
                                        requesting = false;
                                        dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        requesting = false;
                                    }
                                }, 2, activity.getResources().getString(R.string.try_again_later),
                                        activity.getResources().getString(R.string.contact_service_tip_two));
                            } else {
                                ToastUtils2.showToast(activity, "当前专家咨询中，请稍候再试！", 1000);
                                requesting = false;
                            }
                        } else {
                            // Online or any other state: a pending order (status 0) opens the
                            // chat. Anything else, including an active status 1 order, goes
                            // through checkBalance before calling.
                            if (billOrderInfo.getOrderId() != 0 && billOrderInfo.getStatus() == 0) {
                                Intent intent = new Intent(activity, MessageChatActivity.class);
                                intent.putExtra("otherID", "" + expertId);
                                intent.putExtra("senderUid", "" + payerId);
                                intent.putExtra("receiverUid", "" + expertId);
                                intent.putExtra("from", 1);

                                activity.startActivity(intent);
                                dismiss();

                            } else {
                                checkBalance(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()), String.valueOf(user.getuId()));
                            }
                        }
                    }
                } else {
                    // Null, failed or data-less response: server-error toast, then the guard is
                    // released.
                    ToastUtils2.showToast(activity, "服务器开小差");
                    requesting = false;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, "服务器开小差");
                requesting = false;
            }

            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                handleResponse((AbsResponse<BillOrderInfo>) response);
            }
        });
    }


    /**
     * Registers the one-to-one conversation through addGroupMessageUrl, then opens CallActy as the
     * caller (isCallBack false). It passes the iLive user id as host, the call type, the callee's
     * signature name, and the fetched user in a bundle under one_to_one_msg. A network error opens
     * the call screen as well; a null or unsuccessful response leaves the dialog open with no
     * call.
     */
    public void startCallActivity(long currentId, long otherUserId, int chatType, final String toChatUsername) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("senderUid", String.valueOf(currentId));
        map.put("receiverUid", String.valueOf(otherUserId));

        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, map, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
                    public void handleResponse(AbsResponse<OneToOneInfo> response) {
                        if (response != null && response.isSuccess()) {
                            Intent intent = new Intent();
                            intent.setClass(activity, CallActy.class);
                            intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                            intent.putExtra("CallId", 0);
                            intent.putExtra("CallType", chatType);
                            intent.putExtra("CallNumber", toChatUsername);
                            intent.putExtra("isCallBack", false);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", user);
                            intent.putExtra("one_to_one_msg", bundle);
                            activity.startActivity(intent);
                            dismiss();

                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Intent intent = new Intent();
                        intent.setClass(activity, CallActy.class);
                        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                        intent.putExtra("CallId", 0);
                        intent.putExtra("CallType", chatType);
                        intent.putExtra("CallNumber", toChatUsername);
                        intent.putExtra("isCallBack", false);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        intent.putExtra("one_to_one_msg", bundle);
                        activity.startActivity(intent);
                        dismiss();
                    }

                    @Override
                    public void onResponse(AbsResponse<OneToOneInfo> response) {
                        handleResponse(response);
                    }
                }

        );
    }


    /**
     * Second AlertDialog for when the call does not go ahead normally. Type 1 is the weak-network
     * notice with only an acknowledge button; type 0 offers to join the expert's interactive live
     * room. create() returns an AlertDialog, so the instanceof test always picks the
     * VdsAgent.showDialog branch.
     */
    public void showInviteDialog(Context context, final User friendsUser, int type) {

        final AlertDialog menuDialog = new AlertDialog.Builder(context).create();// 创建对话框
        if (!(menuDialog instanceof AlertDialog)) {
            menuDialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) menuDialog);
        }
        menuDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = menuDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the display width, e.g. 864 pixels on a 1080-pixel display.
        p.width = (int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.8);    // 宽度设置为屏幕的0.8

        dialogWindow.setAttributes(p);
        // The views are looked up on dialogWindow, which holds this layout, not on the enclosing
        // OneToOneDialog.
        dialogWindow.setContentView(R.layout.ininvite_dialog);
        TextView msg = (TextView) dialogWindow.findViewById(R.id.ininvite_msg);
        TextView cancel = (TextView) dialogWindow.findViewById(R.id.cancel);
        TextView line = (TextView) dialogWindow.findViewById(R.id.ininvite_line);
        TextView goInvite = (TextView) dialogWindow.findViewById(R.id.go_invite);
        // Type 1 hides the invite button and its divider and replaces the message and cancel text.
        // The invite listener below is still attached, but it has no visible button.
        if (type == 1) {
            line.setVisibility(View.GONE);
            goInvite.setVisibility(View.GONE);
            msg.setText(context.getResources().getString(R.string.net_bad));
            cancel.setText(context.getResources().getString(R.string.got_it));
        }
        goInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the live room by friendsUser's liveId and closes both this alert and the
                // bottom dialog.
                AppSessionManager.getInstance().openLiveRoom(context, String.valueOf(friendsUser.getLiveId()));
                dismiss();
                menuDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                menuDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the expert's detail. With no logged-in user it only opens the login screen with
     * FLAG_ACTIVITY_NEW_TASK. With isOnlyLoadInfo true the result is only rendered. With false it
     * also checks connectivity: 2G shows the weak-network notice, an expert in interactive live
     * shows the live-room invite, and otherwise it continues to tryStartCall. When the firstCall
     * flag is 1 it logs out of iLive and back in first.
     */
    public void loadLawyerInfo(final User user, int lawyerId, int callMode, final boolean isOnlyLoadInfo) {
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(activity, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("currentUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
            // The user and lawyerId parameters shadow the fields. Reassigning lawyerId below
            // changes only the local value used to format the URL, not the field.
            if (callMode == 1) {
                params.put("lawyerId", "" + lawyerId);
            } else {
                params.put("lawyerId", "" + user.getuId());
                lawyerId = (int) user.getuId();
            }
            RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, lawyerId),
                    params, new ResponseCallback<AbsResponse<User>>() {
                        public void handleResponse(AbsResponse<User> response) {
                            if (response != null && response.isSuccess()) {
                                if (response.getData() != null) {
                                    // Replaces the shared user field, which updateViews, the call
                                    // routing and the outgoing intents all read.
                                    OneToOneDialog.this.user = response.getData();
                                    updateViews();
                                    if (!isOnlyLoadInfo) {
                                        if (NetworkUtils.isNetworkConnected(activity)) {
                                            if (NetworkUtils.getNetworkType(activity).equals("2G")) {
                                                showInviteDialog(activity, OneToOneDialog.this.user, 1);
                                            } else if (OneToOneDialog.this.user.getIsInteractiveLive() == 1) {
                                                showInviteDialog(activity, OneToOneDialog.this.user, 0);
                                            } else {
                                                //首次直连时重新登录iLive
                                                if (AppSessionManager.getInstance().getFirstCall(activity) == 1) {
                                                    // The flag is cleared before the logout, so later
                                                    // calls skip the extra login while the flag stays 0.
                                                    AppSessionManager.getInstance().saveFirstCall(activity, 0);
                                                    logoutILive();
                                                } else {
                                                    tryStartCall();
                                                }
                                            }
                                        } else {
                                            ToastUtils2.showToast(activity, "无可用网络");
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // Failed fetch: toast and release the guard; the views keep their
                            // previous contents.
                            ToastUtils2.showToast(activity, "获取律师信息失败", 1000);
                            requesting = false;
                        }

                        @Override
                        public void onResponse(AbsResponse<User> response) {
                            handleResponse(response);
                        }
                    });
        }
    }

    /**
     * Sends the same registration request as startCallActivity, but the intent marks an after-sale
     * call. isAfterSale carries CallCustomizeInfo(1) as JSON, isCallBack is true, and the bundle
     * holds the current user under user and the fetched expert under call_user. A network error
     * opens the call screen as well.
     */
    public void startAfterSaleCall(long currentId, long otherUserId, int chatType, final String toChatUsername) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("senderUid", String.valueOf(currentId));
        map.put("receiverUid", String.valueOf(otherUserId));

        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, map, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
                    public void handleResponse(AbsResponse<OneToOneInfo> response) {
                        if (response != null && response.isSuccess()) {
                            Intent intent = new Intent();
                            intent.setClass(activity, CallActy.class);
                            intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                            intent.putExtra("CallId", 0);
                            intent.putExtra("CallType", chatType);
                            intent.putExtra("CallNumber", toChatUsername);
                            intent.putExtra("isAfterSale", JsonUtils.toJson(new CallCustomizeInfo(1)));
                            Bundle bundle = new Bundle();
                            intent.putExtra("isCallBack", true);
                            bundle.putSerializable("user", AppSessionManager.getInstance().getCurrentUser());
                            bundle.putSerializable("call_user", user);
                            intent.putExtra("one_to_one_msg", bundle);
                            activity.startActivity(intent);
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Intent intent = new Intent();
                        intent.setClass(activity, CallActy.class);
                        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                        intent.putExtra("CallId", 0);
                        intent.putExtra("CallType", chatType);
                        intent.putExtra("CallNumber", toChatUsername);
                        intent.putExtra("isAfterSale", JsonUtils.toJson(new CallCustomizeInfo(1)));
                        Bundle bundle = new Bundle();
                        intent.putExtra("isCallBack", true);
                        bundle.putSerializable("user", AppSessionManager.getInstance().getCurrentUser());
                        bundle.putSerializable("call_user", user);
                        intent.putExtra("one_to_one_msg", bundle);
                        activity.startActivity(intent);
                        dismiss();
                    }

                    @Override
                    public void onResponse(AbsResponse<OneToOneInfo> response) {
                        handleResponse(response);
                    }
                }

        );
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.call_btn || v.getId() == R.id.call_champion_btn) {
            // Ignored while ClickUtils reports a recent long click or while a request chain is
            // still running.
            if (!ClickUtils.isRecentLongClick(activity) && !requesting) {
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                    activity.startActivity(new Intent(activity, LoginActy.class));
                    return;
                }
                // The guard is set before any request. After-sale users skip the order and balance
                // checks and go straight to loadLawyerInfo with isOnlyLoadInfo false. Everyone
                // else needs the fetched user for checkOrderAndConnect.
                requesting = true;
                if (AppSessionManager.getInstance().getCurrentUser().isAfterSale()) {
                    loadLawyerInfo(targetUser, lawyerId, callMode, false);
                } else if (user != null) {
                    checkOrderAndConnect(AppSessionManager.getInstance().getCurrentUserId(), user.getuId());
                } else {
                    requesting = false;
                }
            }
        } else if (v.getId() == R.id.my_money_ll || v.getId() == R.id.my_money_champion_ll) {
            // Both balance rows open the same user-center page as the low-balance dialog, with the
            // title chosen the same way.
            Intent intent = new Intent(activity, WebView.class);
            intent.putExtra("url", ApiEndpoints.hostBase() +
                    "/userCenter/index.html");
            if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                intent.putExtra("title", "收益");
            } else {
                intent.putExtra("title", "现金余额");
            }
            activity.startActivity(intent);
        } else if (v.getId() == R.id.card) {

        } else if (v.getId() == R.id.root_view || v.getId() == R.id.dialog_close_img) {
            dismiss();
        } else if (v.getId() == R.id.pri_msg_iv) {
            if (AppSessionManager.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent(activity, LoginActy.class);
                activity.startActivity(intent);
            } else {
                // Appointment 1 opens the reservation screen, otherwise a chat (from 1). The
                // dialog closes even when user is still null.
                if (user != null) {

                    Intent intent;
                    if (user.getAppointment() == 1) {//用户预约
                        intent = new Intent(activity, ReservationDialogActivity.class);
                        intent.putExtra("user", user);
                    } else {
                        intent = new Intent(activity, MessageChatActivity.class);
                        intent.putExtra("otherID", "" + user.getuId());
                        intent.putExtra("senderUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
                        intent.putExtra("receiverUid", "" + user.getuId());
                        intent.putExtra("from", 1);
                    }


                    activity.startActivity(intent);
                }
                dismiss();
            }
        }
    }
}
