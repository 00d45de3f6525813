/*
 * Dialog-style screen for continuing a one-to-one call with a lawyer under an existing bill order.
 * It reads the lawyer id from the "uId" extra and the order from "billOrderInfo". On creation it
 * fetches the lawyer's details only to fill the card. Tapping call runs a chain of steps:
 * checkCallBalance, then loadLawyerInfo with isLoadLawyerOnly false, then network and live-room
 * checks, then an optional iLive relogin, then runtime permissions, then the lawyer's online
 * state, and finally sendCallRequest, which opens CallActy. The calling flag blocks a second chain
 * while one runs. It is cleared on the failure branches and wherever the chain stops at a dialog
 * or toast.
 */
package com.garritia.dwqw.ui.acty.dialogstyle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class One2OneGoOnDialogActy extends Activity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private RoundedImageView avatarImage;
    private ImageView userAvatarCheck, onlineIcon;
    private TextView onlineText, lawyerNameText, remainingTimeText, deadlineText;
    private TextView callButton;
    private ImageView closeImage;

    /**
     * Stays null until the detail request succeeds. bindLawyerInfo, the online-state checks and
     * startCall all read it.
     */
    private User lawyer;

    private int lawyerId;

    /**
     * Supplies the minute balance and order end time shown on the card, and bindLawyerInfo
     * dereferences it. The extra must therefore be present.
     */
    private BillOrderInfo billOrder;

    /**
     * Re-entry guard for the call chain. It is set in onClick and cleared by whichever step ends
     * the chain.
     */
    private boolean calling = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_to_one_go_on);

        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric.
        lawyerId = Integer.parseInt(getIntent().getStringExtra("uId"));
        billOrder = (BillOrderInfo) getIntent().getSerializableExtra("billOrderInfo");
        initViews();
        // Passing true only refreshes the card; no call is attempted.
        loadLawyerInfo(lawyerId, true);

        bindClickListeners();
    }

    private void bindClickListeners() {
        callButton.setOnClickListener(this);
        // A tap on the root layout closes the screen in the same way as the close icon.
        rootLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_view);
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);
        userAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        onlineIcon = (ImageView) findViewById(R.id.online_iv);
        onlineText = (TextView) findViewById(R.id.online_tv);

        lawyerNameText = (TextView) findViewById(R.id.lawyer_name);
        remainingTimeText = (TextView) findViewById(R.id.remaining_time);
        deadlineText = (TextView) findViewById(R.id.deadline_time);

        callButton = (TextView) findViewById(R.id.call_btn);
        closeImage = (ImageView) findViewById(R.id.dialog_close_img);
    }

    private void bindLawyerInfo() {
        AppHelper.loadAvatar(this, avatarImage, lawyer.getAvatarThubmnail());
        lawyerNameText.setText(lawyer.getNickName());
        remainingTimeText.setText("当前剩余直连时长："+billOrder.getMinuteBalance()+"分钟");

        // An online state of 2 counts as online and gets the blue call text. A state of 0 counts
        // as offline. Any other value, such as 1, is shown as consulting. Only the online case
        // highlights the call button.
        if (lawyer.getOnlineState() == 2) {
            onlineIcon.setImageResource(R.drawable.online_cricle);
            onlineText.setText("在线");
            callButton.setTextColor(getResources().getColor(R.color.center_blue));
        } else if (lawyer.getOnlineState() == 0) {
            onlineIcon.setImageResource(R.drawable.offline_cricle);
            onlineText.setText("离线");
            callButton.setTextColor(getResources().getColor(R.color.font_black_4));
        } else {
            onlineIcon.setImageResource(R.drawable.consult_cricle);
            onlineText.setText("咨询中");
            callButton.setTextColor(getResources().getColor(R.color.font_black_4));
        }
        // Four badges are possible. A lawyer in the device's own profession gets champion_head
        // when the verified type is 1 and fight_head otherwise. A lawyer in another profession
        // gets expert_head for type 1 and talent_head otherwise. For example, a different
        // profession with type 3 gives talent_head.
        if (DeviceUtil.getProfessionId() == lawyer.getProfessionId()) {
            if (lawyer.getVerifiedType() == 1) {
                userAvatarCheck.setImageResource(R.drawable.champion_head);
            } else {
                userAvatarCheck.setImageResource(R.drawable.fight_head);
            }
        } else {
            if (lawyer.getVerifiedType() == 1) {
                userAvatarCheck.setImageResource(R.drawable.expert_head);
            } else {
                userAvatarCheck.setImageResource(R.drawable.talent_head);
            }
        }

        deadlineText.setText("订单有效期："+ DateUtils.formatDate(billOrder.getEffectiveEndTime()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.call_btn) {
            // Both the click debounce and the calling flag must pass. A tap during a running chain
            // is ignored without feedback.
            if (!ClickUtils.isRecentLongClick(this)) {
                if (!calling) {
                    calling = true;
                    // Balance is checked before the lawyer is fetched again, so a user without
                    // minutes never reaches the network or permission steps.
                    checkCallBalance(AppSessionManager.getInstance().getCurrentUserId(), lawyerId);
                }
            }
        } else if (v.getId() == R.id.root_view || v.getId() == R.id.dialog_close_img) {
            finish();
        }
    }

    public void loadLawyerInfo(int lawyerId, final boolean isLoadLawyerOnly) {

        // With no session user, the login screen opens and no request is sent.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(this, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("currentUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
            params.put("lawyerId", "" + lawyerId);

            // The lawyer id goes both into the formatted endpoint path and into the form
            // parameters.
            RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, lawyerId), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    // Every response updates the card first. Only the call-flow variant goes on to
                    // the network checks.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        lawyer = response.getData();
                        bindLawyerInfo();
                        if (!isLoadLawyerOnly) {
                            if (NetworkUtils.isNetworkAvailable(One2OneGoOnDialogActy.this)) {
                                // On a 2G connection, type 1 shows the poor-network notice instead
                                // of calling.
                                if (NetworkUtils.getNetworkType(One2OneGoOnDialogActy.this).equals("2G")) {
                                    showCallDialog(One2OneGoOnDialogActy.this, lawyer, 1);
                                } else {
                                    // A lawyer with interactive live set to 1 gets a dialog
                                    // offering the live room instead of a direct call.
                                    if (lawyer.getIsInteractiveLive() == 1) {
                                        showCallDialog(One2OneGoOnDialogActy.this, lawyer, 0);
                                    } else if (AppSessionManager.getInstance().getFirstCall(One2OneGoOnDialogActy.this) == 1) {
                                        // The flag is saved as 0 before logging out, so the iLive
                                        // relogin path runs once per stored first-call flag.
                                        AppSessionManager.getInstance().saveFirstCall(One2OneGoOnDialogActy.this, 0);
                                        logoutIlive();
                                    } else {
                                        requestPermissionsAndCall();
                                    }
                                }
                            } else {
                                calling = false;
                                ToastUtils2.showToast(One2OneGoOnDialogActy.this, "无可用网络");
                            }
                        }
                    } else {
                        // An unsuccessful or empty response ends the chain silently.
                        calling = false;
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    calling = false;
                    ToastUtils2.showToast(One2OneGoOnDialogActy.this, "获取律师信息失败", 1000);
                }
            });
        }
    }

    public void showCallDialog(final Context context, final User user, int isLTwo) {
        // The call chain stops at this dialog, so the guard is released for another tap.
        calling = false;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // show() runs before the window is customised, so the window exists when its attributes
        // and content view are replaced.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        WindowManager windowManager;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The dialog is sized to 80% of the screen width; for example, a 1080-pixel-wide display
        // gives 864.
        int width = (int) ((windowManager.getDefaultDisplay().getWidth()) * 0.8);
        layoutParams.width = width;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.ininvite_dialog);

        TextView tvInfo = (TextView) window.findViewById(R.id.ininvite_msg);
        TextView tvCancel = (TextView) window.findViewById(R.id.cancel);
        TextView tvInvite_line = (TextView) window.findViewById(R.id.ininvite_line);
        TextView tvInvite = (TextView) window.findViewById(R.id.go_invite);
        // In the network notice, the invite button and its divider are hidden and cancel reads as
        // an acknowledgement. Only the dismiss action remains.
        if (isLTwo == 1) {
            tvInvite_line.setVisibility(View.GONE);
            tvInvite.setVisibility(View.GONE);
            tvInfo.setText(context.getResources().getString(R.string.net_bad));
            tvCancel.setText(context.getResources().getString(R.string.got_it));
        }

        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the live room by the lawyer's live id, then closes both this activity and
                // the dialog.
                AppSessionManager.getInstance().openLiveRoom(context, String.valueOf(user.getLiveId()));
                finish();
                alertDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 退出之前的登录信息
     */
    private void logoutIlive() {

        // Logout success and failure both lead to loginIlive. Only the success branch switches to
        // the UI thread first.
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginIlive(AppSessionManager.getInstance().getCurrentUser());
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loginIlive(AppSessionManager.getInstance().getCurrentUser());
            }
        });
    }
    private void loginIlive(User user) {
        //登录成功或失败后都继续申请权限并呼叫
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                requestPermissionsAndCall();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                requestPermissionsAndCall();
            }
        });
    }

    public void requestPermissionsAndCall() {
        // From Android M onward, camera, audio, storage and phone-state permissions are requested
        // at runtime under code 101, and permissionListener continues the chain. Older versions
        // grant them at install, so the online check runs directly here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(One2OneGoOnDialogActy.this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionListener)
                    .start();
        } else {
            calling = false;
            if (this.lawyer != null) {
                // Offline (0) and consulting (1) end the chain with a toast. Any other state
                // places a type-2 call to the lawyer's sig name.
                if (this.lawyer.getOnlineState() == 0) {
                    ToastUtils2.showToast(this, "专家当前不在线，请稍候再试！", 1000);
                } else if (this.lawyer.getOnlineState() == 1) {
                    ToastUtils2.showToast(this, "当前律师咨询中，请稍候再试！", 1000);
                } else {
                    startCall(2, lawyer.getSigName());
                }
            }
        }
    }

    private void checkCallBalance(long uid, final int lawyerId) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(uid));
        params.put("lawyerId", String.valueOf(lawyerId));
        RequestHelper.postForm(ApiEndpoints.calcBillMaxTimeUrl, params, new ResponseCallback<AbsResponse<Integer>>(){

            @Override
            public void onResponse(AbsResponse<Integer> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        // The server's figure must be greater than 1 to continue. For example, 1
                        // or 0 shows the insufficient-balance dialog instead.
                        if (response.getData() > 1) {
                            loadLawyerInfo(lawyerId, false);
                        } else {
                            CommonUtils.showCenterDialog(One2OneGoOnDialogActy.this, getResources().getString(R.string.money_lack),
                                    getResources().getString(R.string.consider), getResources().getString(R.string.go_recharge), new CommonUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Dismissing this way only releases the guard.
                                            calling = false;
                                        }

                                        @Override
                                        public void onCancel() {
                                            Intent intent = new Intent(One2OneGoOnDialogActy.this, WebView.class);
                                            // Opens the user-centre page. Its title depends on
                                            // whether the user's verified status is 2.
                                            intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html");
                                            if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                                                intent.putExtra("title", "收益");
                                            } else {
                                                intent.putExtra("title", "现金余额");
                                            }
                                            startActivity(intent);
                                            calling = false;
                                        }
                                    });
                        }
                    } else {
                        // Null data and unsuccessful responses end the chain without a message.
                        calling = false;
                    }
                } else {
                    calling = false;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                calling = false;
                ToastUtils2.showToast(One2OneGoOnDialogActy.this, "服务器开小差");
            }
        });
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                // Only request code 101 is handled. It repeats the online-state check used on
                // older Android versions before calling.
                case 101: {
                    // 申请多个权限。
                    calling = false;
                    if (One2OneGoOnDialogActy.this.lawyer != null) {
                        if (One2OneGoOnDialogActy.this.lawyer.getOnlineState() == 0) {
                            ToastUtils2.showToast(One2OneGoOnDialogActy.this, "专家当前不在线，请稍候再试！", 1000);
                        } else if (One2OneGoOnDialogActy.this.lawyer.getOnlineState() == 1) {
                            ToastUtils2.showToast(One2OneGoOnDialogActy.this, "当前律师咨询中，请稍候再试！", 1000);
                        } else {
                            startCall(2, lawyer.getSigName());
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case 101: {
                    // 申请多个权限。
                    calling = false;
                    ToastUtils2.showToast(One2OneGoOnDialogActy.this, "请求权限失败", 1000);
                    break;
                }
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(One2OneGoOnDialogActy.this, deniedPermissions)) {
                //引导用户将权限打开
                AndPermission.defaultSettingDialog(One2OneGoOnDialogActy.this).show();
            }
        }
    };

    private void startCall(final int callType, final String callNumber) {
        // The current session user is the sender and the loaded lawyer is the receiver; both must
        // be non-null.
        sendCallRequest(AppSessionManager.getInstance().getCurrentUser().getuId(), lawyer.getuId(), callType, callNumber);
    }

    /**
     * 发送招呼信息,并开始与律师视频通话
     *
     * @param senderUid   发信人id
     * @param receiveUids 接收人id
     */
    public void sendCallRequest(long senderUid, final long receiveUids, final int callType, final String callNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("senderUid", String.valueOf(senderUid));
        params.put("receiverUid", String.valueOf(receiveUids));

        // On a successful response and on a request error alike, CallActy opens with call id 0,
        // isCallBack false and the lawyer serialized under "one_to_one_msg". A response that
        // arrives but is unsuccessful neither opens the call nor closes this screen.
        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(One2OneGoOnDialogActy.this, CallActy.class);
                    intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                    intent.putExtra("CallId", 0);
                    intent.putExtra("CallType", callType);
                    intent.putExtra("CallNumber", callNumber);
                    intent.putExtra("isCallBack", false);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", lawyer);
                    intent.putExtra("one_to_one_msg", bundle);
                    startActivity(intent);
                    // Finishing after the launch removes this dialog from the back stack, so
                    // returning from the call does not show it again.
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Intent intent = new Intent();
                intent.setClass(One2OneGoOnDialogActy.this, CallActy.class);
                intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                intent.putExtra("CallId", 0);
                intent.putExtra("CallType", callType);
                intent.putExtra("CallNumber", callNumber);
                intent.putExtra("isCallBack", false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", lawyer);
                intent.putExtra("one_to_one_msg", bundle);
                startActivity(intent);
                finish();
            }
        });
    }

}
