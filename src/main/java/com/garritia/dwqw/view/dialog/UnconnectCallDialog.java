/*
 * Dialog for a call that did not connect: it shows the other user's avatar and name and offers a
 * call-back button that runs a chain of asynchronous requests before opening CallActy. The button
 * either logs out of and back into the Tencent live SDK on the first call, or goes straight to
 * checkPermissionAndCall; the login path also reaches checkPermissionAndCall whether or not the
 * login succeeds. From there the chain runs through requestBillOrder, loadUser, checkUserBalance,
 * checkCallStatus and requestOneToOneInfo to startCallActivity. Each step starts from the previous
 * step's response callback, so a failed or refused step ends the flow, with a toast or silently.
 * The user field is shared by every step, and loadUser replaces it with fresh server data.
 */
package com.garritia.dwqw.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CallCustomizeInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.utils.AppHelper;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnconnectCallDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RelativeLayout rlUserAvatar;
    private RoundedImageView avatarView;
    private ImageView userAvatarCheck;
    private TextView userNameView;
    private TextView callBackButton;

    /**
     * This is the other party; the constructor sets it and loadUser overwrites it, after which
     * every later step and the CallActy extras use the reloaded copy.
     */
    private User user;
    private Activity activity;

    /**
     * context is used for resources, toasts and starting CallActy, while activity serves the
     * permission requests and runOnUiThread; bindUserInfo runs here, so user must be non-null.
     */
    public UnconnectCallDialog(Context context, Activity activity, User user) {
        super(context, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_unconnect_call);
        this.context = context;
        this.user = user;
        this.activity = activity;
        initViews();
        bindUserInfo();
        bindClickListeners();
    }

    /**
     * Builds the extras for CallActy: HostId is the live SDK's current user id, CallId is fixed at
     * 0, isCallBack is true, and the bundle under one_to_one_msg holds target as user and the
     * dialog's user as call_user.
     */
    private void startCallActivity(int callType, String callNumber, User target) {
        // 进入真实拨打电话中
        Intent intent = new Intent();
        intent.setClass(context, CallActy.class);
        // A charge of -1 is the same case that bindUserInfo labels "客服"; such calls also get an
        // isAfterSale extra holding a serialized CallCustomizeInfo(1).
        if (user.getCharge() == -1) {
            intent.putExtra("isAfterSale", JsonUtils.toJson(new CallCustomizeInfo(1)));
        }
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", callType);
        intent.putExtra("CallNumber", callNumber);
        intent.putExtra("isCallBack", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", target);
        bundle.putSerializable("call_user", user);
        intent.putExtra("one_to_one_msg", bundle);
        context.startActivity(intent);
    }

    private void loginLive(User loginUser) {
        // Both outcomes continue to checkPermissionAndCall, so a failed live login does not stop
        // the call-back flow.
        ILiveLoginManager.getInstance().iLiveLogin(loginUser.getSigName(), loginUser.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                checkPermissionAndCall();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                checkPermissionAndCall();
            }
        });
    }

    /**
     * Posts the dialog user's id as userId and the other id as lawyerId; only a returned value
     * above 1 continues, so 2 proceeds while 1 or 0 gives the balance toast.
     */
    private void checkUserBalance(String uid, String targetIds) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", uid);
        params.put("lawyerId", targetIds);
        RequestHelper.postForm(ApiEndpoints.calcBillMaxTimeUrl, params, new ResponseCallback<AbsResponse<Integer>>() {
            @Override
            public void onResponse(AbsResponse<Integer> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData() > 1) {
                        // Even with enough balance, an online state of 1 stops here with a busy
                        // toast instead of going on to check the call status.
                        if (user.getOnlineState() == 1) {
                            ToastUtils2.showToast(activity, "对方直连中，请稍后再试....");
                        } else {
                            checkCallStatus(user.getuId() + "");
                        }
                    } else {
                        ToastUtils2.showToast(activity, "对方余额不足");
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(context, "服务器开小差");
            }
        });
    }

    private void initViews() {
        rlUserAvatar = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        userAvatarCheck = (ImageView) findViewById(R.id.user_avatar_check);
        userNameView = (TextView) findViewById(R.id.user_name);
        callBackButton = (TextView) findViewById(R.id.call_back_btn);
    }

    /**
     * Reloads the user by id, replaces the user field, then checks the balance with the reloaded
     * id and the logged-in user's id; a failed request ends the flow without any message.
     */
    private void loadUser(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uId", uid);
        RequestHelper.postForm(ApiEndpoints.userPathUrl + uid, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    user = response.getData();
                    // This requires a logged-in user, because getCurrentUser is dereferenced here.
                    checkUserBalance(user.getuId() + "", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    private void bindUserInfo() {
        AppHelper.loadContextImageCroppedSized(context, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
        if (user.getCharge() == -1) {
            userNameView.setText("客服");
        } else {
            userNameView.setText(user.getNickName());

        }
    }

    private void bindClickListeners() {
        callBackButton.setOnClickListener(this);
    }

    // 退出直播登录后重新登录
    private void logoutLive() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The success path moves to the UI thread through the activity before logging in
                // again, while the error path calls loginLive directly without that hop.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginLive(AppSessionManager.getInstance().getCurrentUser());
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loginLive(AppSessionManager.getInstance().getCurrentUser());
            }
        });
    }

    /**
     * Public entry point that checks runtime permissions first. On API 23 or later the request is
     * asynchronous and the bill check runs only from permissionListener; older versions check the
     * bill at once.
     */
    public void checkPermissionAndCall() {
        //权限检测,判断是否具有存储、相机、录音和电话状态权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 101 ties this request to the cases handled in permissionListener; other
            // codes are ignored there.
            AndPermission.with(activity)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(context, rationale).show();
                        }
                    })
                    .start();
        } else {
            // The bill query uses the dialog user as payer and the logged-in user as expert.
            requestBillOrder(user.getuId(), AppSessionManager.getInstance().getCurrentUserId());
        }
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 101: {
                    //检测账单
                    requestBillOrder(user.getuId(), AppSessionManager.getInstance().getCurrentUserId());
                }
                break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    Toast toast = Toast.makeText(context, "请求权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                break;
            }

            // After any denial, the settings dialog is offered when AndPermission reports a
            // permission as permanently denied.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(context)
                        .show();
            }
        }
    };

    /**
     * Looks up an existing bill between payer and expert. A non-empty alert message is shown and
     * ends the flow; no order (id 0), or an order whose status is not 0, continues to loadUser; an
     * order with status 0 shows the lawyer_call_error_tip string. A failed request is silent,
     * while an unsuccessful or empty response shows the server toast.
     */
    public void requestBillOrder(long payerId, long expterId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("payerId", String.valueOf(payerId));
        params.put("expertId", String.valueOf(expterId));
        //检测账单
        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    BillOrderInfo info = response.getData();
                    if (!TextUtils.isEmpty(info.getAlertMessage())) {
                        ToastUtils2.showToast(context, info.getAlertMessage());
                    } else {
                        if (info.getOrderId() == 0) {
                            loadUser(user.getuId() + "");
                        } else {
                            if (info.getStatus() == 0) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.lawyer_call_error_tip));
                            } else {
                                loadUser(user.getuId() + "");
                            }
                        }
                    }
                } else {
                    ToastUtils2.showToast(context, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }


    /**
     * Registers the conversation between sUid and the fetched user, then starts a type 2 call with
     * the dialog user's sig name as the number and the fetched user as the target. A network error
     * still starts the call, but a response that is not successful does not.
     */
    public void requestOneToOneInfo(final long sUid, final User user) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("senderUid", String.valueOf(sUid));
        params.put("receiverUid", String.valueOf(user.getuId()));
        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    // The parameter user hides the field, so the field is reached through
                    // UnconnectCallDialog.this.
                    startCallActivity(2, UnconnectCallDialog.this.user.getSigName(), user);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                startCallActivity(2, UnconnectCallDialog.this.user.getSigName(), user);
            }
        });
    }

    /**
     * Posts targetId as currentUid and the logged-in id as lawyerId to lawyerDetailUrl, formatted
     * with the logged-in id; the user it returns becomes the call target.
     */
    public void checkCallStatus(String targetId) {
        Map<String, String> params = new HashMap<>();
        params.put("currentUid", targetId);
        params.put("lawyerId", AppSessionManager.getInstance().getCurrentUser().getuId() + ""); // 当前用户的id
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, AppSessionManager.getInstance().getCurrentUser().getuId()), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    final User user = response.getData();
                    requestOneToOneInfo(UnconnectCallDialog.this.user.getuId(), user);
                    // The dialog is dismissed as soon as the next request is sent, before
                    // requestOneToOneInfo gets its response; CallActy is later started from the
                    // stored context.
                    dismiss();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();

        if (id == R.id.call_back_btn) {
            // A first-call flag of 1 is reset to 0 before the re-login, so only the first tap
            // after the flag is set goes through logoutLive; later taps go straight to the
            // permission check.
            if (AppSessionManager.getInstance().getFirstCall(context) == 1) {
                AppSessionManager.getInstance().saveFirstCall(context, 0);
                logoutLive();
            } else {
                checkPermissionAndCall();
            }
        }
    }
}
