/*
 * Shows a full-screen incoming call-back from a lawyer: it parses the lawyer id from HostId, loads
 * the lawyer's details and loops a ringtone while waiting. Once the details arrive the page
 * becomes visible and the buttons work. Answering checks permissions and then opens CallActy,
 * while closing, a load error or the call ending rejects or leaves through leave(). The call
 * listener and the SoundPool are set up in onCreate and released in onDestroy.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.SimpleBaseActivity;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.utils.AppHelper;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's side of a lawyer's call-back: rings, shows the lawyer, and on answer opens CallActy
 * as the callee of a call-back. Extras: HostId ("xxxxx{lawyerId}_..."), CallId, CallType,
 * isAfterSale, des and from (1: the main screen opens when this page ends).
 */
public class One2OneCallBackUserActy extends SimpleBaseActivity implements ILVCallListener {

    private RelativeLayout rootView;
    private TextView getCallBtn;
    private ImageView closeBtn;
    private RoundedImageView avatarView;
    private TextView callUserName;

    /**
     * The raw HostId extra, passed on to CallActy unchanged.
     */
    private String hostId;
    private int callType;
    private int callId;
    private String afterSale;
    private String des;
    private int from;
    /**
     * Parsed from hostId in onCreate and used both in the detail URL and as a form field.
     */
    private String lawyerId;
    /**
     * Null until loadLawyer succeeds; openCall passes it to CallActy under "user".
     */
    private User lawyer;

    private SoundPool soundPool;

    private void initSoundPool() {
        // Ten streams at most on the system stream; the ringtone is loaded once and played in
        // onLoadComplete.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.user_callback_by_lawyer, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Loop -1 repeats the ringtone until the pool is released in openCall or
                // onDestroy.
                soundPool.play(sampleId, 1, 1, 0, -1, 1);
            }
        });
    }

    /**
     * The lawyer's details fill the page; the buttons are bound only then.
     */
    private void loadLawyer() {
        // With no signed-in user nothing is requested, and the page is never filled or made
        // visible.
        if (AppSessionManager.getInstance().getCurrentUser() == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("currentUid", AppSessionManager.getInstance().getCurrentUserId() + "");
        params.put("lawyerId", lawyerId);
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, lawyerId), params,
                new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        // A failed or empty reply does nothing, so the page stays hidden and keeps
                        // ringing until the call ends or the screen closes.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            lawyer = response.getData();
                            initViews();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A load error rejects the call before leaving, so the caller side is told
                        // the call was refused.
                        ILVCallManager.getInstance().rejectCall(callId);
                        leave();
                    }
                });
    }

    /**
     * lawyer is non-null whenever this runs, and openCall is reachable only through get_call_btn,
     * which is bound here, so openCall always has a lawyer to pass.
     */
    private void initViews() {
        getCallBtn = (TextView) findViewById(R.id.get_call_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        avatarView = (RoundedImageView) findViewById(R.id.avatar);
        callUserName = (TextView) findViewById(R.id.call_user_name);
        AppHelper.loadImageSized(this, avatarView, lawyer.getAvatarThubmnail(), lawyer.getGender(), lawyer.getVerifiedStatus());
        callUserName.setText(lawyer.getNickName());
        getCallBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * From API 23 the call opens only after the camera, audio, phone and storage permissions are
     * granted.
     */
    private void answerCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 101 is what permissionListener checks before opening the call.
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(One2OneCallBackUserActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            // Below API 23 the permissions are granted at install, so the call opens at once.
            openCall();
        }
    }

    /**
     * CallActy takes the current user as the caller and "user" (the lawyer) as the target of a
     * call-back.
     */
    private void openCall() {
        // Releasing the pool here stops the looping ringtone before CallActy starts.
        if (soundPool != null) soundPool.release();
        Intent intent = new Intent(this, CallActy.class);
        intent.putExtra("HostId", hostId);
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", callType);
        intent.putExtra("isCallBack", true);
        // Marks the user as the answering side of the call-back, and is passed along with
        // isCallBack true.
        intent.putExtra("isActiveCall", 2);
        intent.putExtra("isAfterSale", afterSale);
        intent.putExtra("des", des);
        intent.putExtra("from", from);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", lawyer);
        // The signed-in user travels as "call_user" beside the lawyer, in one bundle under
        // "one_to_one_msg".
        bundle.putSerializable("call_user", AppSessionManager.getInstance().getCurrentUser());
        intent.putExtra("one_to_one_msg", bundle);
        startActivity(intent);
        // The page closes as soon as CallActy is launched, so back from the call does not return
        // here.
        finishWithOk();
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                openCall();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 101) {
                // Only the toast depends on the request code; the settings check below runs for
                // any denial.
                Toast toast = Toast.makeText(One2OneCallBackUserActy.this, "请求权限失败", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
            // When a permission is denied with "don't ask again", the app's settings dialog is
            // offered under request code 300.
            if (AndPermission.hasAlwaysDeniedPermission(One2OneCallBackUserActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(One2OneCallBackUserActy.this, 300).show();
            }
        }
    };

    private void leave() {
        BaseApplication.getInstance2().setNeedReload(false);
        // Coming from elsewhere (from is not 1), the page simply finishes back to its caller.
        if (from == 1) {
            startActivity(new Intent(this, MainActy.class));
        }
        finishWithOk();
    }

    @Override
    public void onCallEstablish(int callId) {
    }

    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        // An endResult of 1 shows the "cancelled by the other side" text; any other result shows
        // the generic end text.
        ToastUtils2.showToast(this, endResult == 1 ? "对方已取消" : "直连结束");
        leave();
    }

    @Override
    public void onException(int iExceptionId, int errCode, String errMsg) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.get_call_btn:
                answerCall();
                break;
            case R.id.close_btn:
                ILVCallManager.getInstance().rejectCall(callId);
                leave();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, which
        // Android requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_one_to_one_callback_user);
        Intent intent = getIntent();
        hostId = intent.getStringExtra("HostId");
        // CallType defaults to 2 and CallId to 0 when the caller leaves them out.
        callType = intent.getIntExtra("CallType", 2);
        callId = intent.getIntExtra("CallId", 0);
        afterSale = intent.getStringExtra("isAfterSale");
        des = intent.getStringExtra("des");
        from = intent.getIntExtra("from", 0);
        // The lawyer's id sits between the first five characters of HostId and the next "_".
        String temp = hostId.substring(5);
        // For "xxxxx42_abc", substring(5) gives "42_abc" and the id is "42"; a null HostId, or one
        // with no "_" after the fifth character, makes this throw.
        lawyerId = temp.substring(0, temp.indexOf("_"));
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        // Added before the lawyer loads, so a call ended during loading still reaches onCallEnd.
        ILVCallManager.getInstance().addCallListener(this);
        loadLawyer();
        initSoundPool();
        // Locks the base class's slide-back layout.
        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released again here in case the page ends without going through openCall.
        if (soundPool != null) soundPool.release();
        BaseApplication.getInstance2().setNeedReload(false);
        // Matches the addCallListener in onCreate.
        ILVCallManager.getInstance().removeCallListener(this);
    }
}
