/*
 * Acts as a screen-less entry point that turns an incoming link into navigation and then, on most
 * paths, closes itself. onCreate picks a URL from the H5 address saved in AppSessionManager, from
 * the "url" extra when from is 2, or from the text after "ppp=" in the intent data. Addcode and
 * proxy URLs go through loadCurrentUserThenRoute, routeByFxUser and openTarget; other data strings
 * go to handleDeepLink, which dispatches on the URI path. The /interaction path continues through
 * loginThenStartCall, startIncomingCall and requestCallPermissionsAndLaunch, with this class's
 * call fields carrying data between those asynchronous steps.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveSettings;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveState;
import com.garritia.dwqw.ui.acty.invite.InviteActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatServiceActivity;
import com.garritia.dwqw.ui.acty.message.SystemMessageActivity;
import com.garritia.dwqw.ui.acty.reservation.ReservationActivity;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.garritia.dwqw.utils.CommonUtils;
import com.squareup.okhttp.Request;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ILVIncomingListener so that it can be registered with ILVCallManager between onCreate
 * and onDestroy; onNewIncomingCall has an empty body, so notifications delivered to it cause no
 * action.
 */
public class TransparentActy extends Activity implements ILVIncomingListener {
    private static final String TAG = TransparentActy.class.getSimpleName();
    /**
     * Call data filled in by startIncomingCall and read later by requestCallPermissionsAndLaunch
     * or by the permission listener; the only assignment to callType sets it to 2.
     */
    int callType;
    int callId;
    String hostId;
    /**
     * Holds "回拨" or "非回拨" and selects which call screen opens; any other non-null value opens no
     * call screen, and the activity still finishes.
     */
    String des;
    private boolean launched;
    /**
     * Source marker taken from the "from" extra, defaulting to 1. The values 2 and 3 stop
     * openTarget from starting MainActy first and from adding the "form" extra. When no H5 URL is
     * saved, 2 also makes onCreate read the URL from the "url" extra. The value is forwarded to
     * CheckChooseActivity.
     */
    private int from = 1;
    /**
     * H5 address being routed. openTarget prefixes the askaskHost value when the address lacks
     * "http", so a relative route becomes an absolute link before it is opened or saved.
     */
    private String url = "";
    /**
     * True when the URL contains "addcode", false for a proxy-only URL; routeByFxUser uses it to
     * choose between opening the page and showing a tip.
     */
    private boolean isAddCode = false;
    /**
     * Profile of the logged-in user, fetched by loadCurrentUserThenRoute. routeByFxUser reads it,
     * so it has to be assigned before that method runs.
     */
    private User currentUser;
    private String afterSale = "";

    /**
     * Last step of H5 routing. It normalises url, may start MainActy first, and then acts on type:
     * 0 shows the h5_web_tip toast, 1 opens WebView with url, 2 saves url and opens LoginActy, 3
     * shows the no-invite tip, and 4 shows the code-error tip. Each of these five types finishes
     * the activity; any other value leaves it open.
     */
    private void openTarget(int type) {

        // Uses contains rather than startsWith, so a URL holding "http" anywhere is left as is.
        // For example, "app/h5/#/proxy123456" becomes the askaskHost value followed by that path.
        if (!url.contains("http")) {
            url = ApiEndpoints.askaskHost() + url;
        }
        // For a logged-in user whose source is neither 2 nor 3, MainActy is started before the
        // target screen below.
        if (AppSessionManager.getInstance().getCurrentUser() != null && (from != 2 && from != 3)) {
            startActivity(new Intent(TransparentActy.this, MainActy.class));
        }
        switch (type) {
            case 0:
                ToastUtils2.showToastDirect(TransparentActy.this, getResources().getString(R.string.h5_web_tip));
                finish();
                break;
            case 1:
                Intent intent = new Intent(this, WebView.class);
                // The extra key here is "form", not the "from" key used elsewhere. It is added
                // only when from is neither 2 nor 3.
                if (from != 2 && from != 3) {
                    intent.putExtra("form", 2);
                }
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
                break;
            case 2:
                // Stores the already-prefixed URL. When this activity is created again, onCreate
                // reads the URL back, routes it and clears it; routing an addcode or proxy link
                // needs a logged-in user.
                AppSessionManager.getInstance().saveH5Url(TransparentActy.this, url);
                Intent intent2 = new Intent(TransparentActy.this, LoginActy.class);
                intent2.putExtra("from", 1);
                startActivity(intent2);
                finish();
                break;
            case 3:
                ToastUtils2.showToastDirect(TransparentActy.this, getResources().getString(R.string.h5_web_no_invite_tip));
                TransparentActy.this.finish();
                break;
            case 4:
                ToastUtils2.showToastDirect(TransparentActy.this, getResources().getString(R.string.ERcode_error));
                TransparentActy.this.finish();
                break;
        }
    }

    /**
     * Starts the call flow once login has been attempted. Three guards close the screen without a
     * call: needRefresh, needReload already set by an earlier launch, and
     * ClickUtils.isRequestBlocked. Otherwise the call data is stored in fields for the permission
     * callback, and callId1 must be a decimal integer string for parseInt.
     */
    private void startIncomingCall(Context context, String callId1, String hostId, String des, String afterSale) {

        //1.判断页面是否跳转过
        if (BaseApplication.getInstance2().needRefresh) {
            finish();
            return;
        }
        if (BaseApplication.getInstance2().needReload) {
            finish();
            return;
        }
        if (ClickUtils.isRequestBlocked(TransparentActy.this)) {
            finish();
            return;
        }
        this.des = des;
        this.hostId = hostId;
        this.afterSale = afterSale;
        callId = Integer.parseInt(callId1);
        callType = 2;
        // Set before permissions are requested, so that a second link arriving during the dialog
        // hits the needReload guard above. onFailed resets it to false for request 102.
        BaseApplication.getInstance2().setNeedReload(true);
        requestCallPermissionsAndLaunch();
    }

    /**
     * Makes sure the iLive SDK has a signed-in user, logging in with the user's sig name and
     * Tencent signature when getMyUserId is empty. Both the success and error callbacks continue
     * to startIncomingCall, so a failed login still proceeds toward the call screens.
     */
    private void loginThenStartCall(User user, final Context context, final String callId1, final String hostId, final String des, final String afterSale) {
        if (TextUtils.isEmpty(ILiveLoginManager.getInstance().getMyUserId())) {
            ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    startIncomingCall(context, callId1, hostId, des, afterSale);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    startIncomingCall(context, callId1, hostId, des, afterSale);
                }
            });
        } else {
            startIncomingCall(context, callId1, hostId, des, afterSale);
        }
    }

    /**
     * Fetches the live room for liveId from liveBaseUrl and opens LiveMemberActy, with the Live
     * object stored as "liveInfo" inside a "liveBundle" bundle. Every response path, including
     * onError, finishes this activity.
     */
    private void openLiveFromLink(final Context context, String liveId) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        RequestHelper.postForm(ApiEndpoints.liveBaseUrl, params, new ResponseCallback<AbsResponse<Live>>() {
            @Override
            public void onResponse(AbsResponse<Live> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Type 4 rooms also reset LiveState (mode 0, not running) and fill
                    // LiveSettings from the response before the same launch; every other type
                    // launches directly.
                    if (response.getData().getType() != 4) {
                        Intent intent = new Intent(context, LiveMemberActy.class);
                        Bundle b = new Bundle();
                        b.putSerializable("liveInfo", response.getData());
                        intent.putExtra("liveBundle", b);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the given
                        // context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, LiveMemberActy.class);
                        LiveState.getInstance().setMode(0);
                        LiveState.getInstance().setRunning(false);
                        User liveUser = AppSessionManager.getInstance().getCurrentUser();
                        if (liveUser != null) {
                            // The stream URL is only written when a user is logged in; with no
                            // user, LiveState's stream URL is not touched here.
                            LiveState.getInstance().setStreamUrl(StringUtils.buildEnvKey(liveUser.getuId()));
                        }

                        LiveSettings.setTitle(StringUtils.buildEnvKey(response.getData().getPublisherId()));
                        LiveSettings.setCoverUrl(String.valueOf(response.getData().getPublisherId()));
                        LiveSettings.setNotice(response.getData().getAdvisoringAvatar());
                        LiveSettings.setVideoMode((int) response.getData().getRoomId());
                        Bundle b = new Bundle();
                        b.putSerializable("liveInfo", response.getData());
                        intent.putExtra("liveBundle", b);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    TransparentActy.this.finish();
                } else
                    TransparentActy.this.finish();
            }

            @Override
            public void onError(Request request, Exception e) {

                TransparentActy.this.finish();
            }
        });
    }

    /**
     * 申请通话所需的权限，然后进入通话页面
     */
    public void requestCallPermissionsAndLaunch() {

        // On API 23 and above, runtime permissions are requested first and the screen choice moves
        // to permissionListener. Below 23, permissions are granted at install time, so the choice
        // is made right away.
        if (Build.VERSION.SDK_INT >= 23) {
            // 102 is the request code that permissionListener acts on. The rationale listener
            // shows AndPermission's dialog when an explanation is needed.
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(TransparentActy.this, rationale)
                                    .show();
                        }
                    })
                    .start();
        } else {
            // Makes the same screen choice as the listener's case 102, except that no "des" extra
            // is passed on this path.
            if (des.equals("非回拨")) {
                // Only the 非回拨 branch checks needRefresh again; when it is set, the screen closes
                // without opening the waiting screen.
                if (BaseApplication.getInstance2().needRefresh) {
                    finish();
                    return;
                }
                Intent intent = new Intent(this, One2OneLawyerWatingActy.class);
                intent.putExtra("HostId", hostId);
                intent.putExtra("CallId", callId);
                intent.putExtra("CallType", callType);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else if (des.equals("回拨")) {
                Intent intent = new Intent(TransparentActy.this, One2OneCallBackUserActy.class);
                intent.putExtra("HostId", hostId);
                intent.putExtra("CallId", callId);
                intent.putExtra("CallType", callType);
                intent.putExtra("isAfterSale", afterSale);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
            // Reached for both choices and for any other non-null des, so this branch always ends
            // the screen.
            finish();
        }
    }

    /**
     * 权限监听
     */
    private PermissionListener permissionListener = new PermissionListener() {
        // Called by AndPermission on a successful request. For code 102 it opens the waiting
        // screen for 非回拨 (unless needRefresh is set) or the callback screen for 回拨, passing des,
        // hostId, callId, callType and from 1, and then finishes.
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请通过
            switch (requestCode) {
                case 102: {        //拨号页面
                    //1.判断页面是否跳转过
                    if (des.equals("非回拨")) {
                        if (BaseApplication.getInstance2().needRefresh) {
                            TransparentActy.this.finish();
                            // This break leaves the switch straight after finish, which skips the
                            // launch and the second finish below.
                            break;
                        }
                        Intent intent = new Intent(TransparentActy.this, One2OneLawyerWatingActy.class);
                        intent.putExtra("des", des);
                        intent.putExtra("HostId", hostId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        intent.putExtra("from", 1);
                        TransparentActy.this.startActivity(intent);
                    } else if (des.equals("回拨")) {
                        Intent intent = new Intent(TransparentActy.this, One2OneCallBackUserActy.class);
                        intent.putExtra("des", des);
                        intent.putExtra("HostId", hostId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        // isAfterSale carries the raw isCustomerService query value from the link,
                        // as a String.
                        intent.putExtra("isAfterSale", afterSale);
                        intent.putExtra("from", 1);
                        TransparentActy.this.startActivity(intent);
                    }
                    TransparentActy.this.finish();

                    break;
                }
            }
        }

        // Handles a refused request. For 102 it clears needReload, so that a later link can start
        // a call again, and shows a toast. This callback does not finish the screen.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败
            switch (requestCode) {
                case 102: {        //拨号页面
                    BaseApplication.getInstance2().setNeedReload(false);
                    Toast.makeText(TransparentActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // When permissions were denied with "never ask again", a settings dialog is shown;
            // request codes 101, 102 and 103 map to settings codes 300, 301 and 302.
            if (AndPermission.hasAlwaysDeniedPermission(TransparentActy.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(TransparentActy.this, 300).show();
                }
                if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(TransparentActy.this, 301).show();
                }
                if (requestCode == 103) {
                    AndPermission.defaultSettingDialog(TransparentActy.this, 302).show();
                }
            }
        }
    };

    @Override
    public void onNewIncomingCall(int callType, int callId, ILVIncomingNotification notification) {

    }

    //处理路由跳转
    public void handleDeepLink(Context context, String mUrl) {
        // Dispatches an app link to a screen by its exact URI path, always starting that screen
        // with the given context; most branches add FLAG_ACTIVITY_NEW_TASK and then close this
        // screen. A blank mUrl matches nothing, and the screen is left open.
        Intent intent = null;
        LogUtils.info(TAG, "url==" + mUrl);
        if (!StringUtils.isBlank(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String host = uri.getHost();
            String path = uri.getPath();
            LogUtils.info(TAG, "uri.getPath().==" + uri.getPath());
            // Paths are compared exactly, and these checks run before the http/https test. So an
            // http link whose path is, for example, "/live" or "/av-detail" is handled as that app
            // route rather than as a web page.
            if (uri.getPath().equals("/live")) {
                String liveId = uri.getQueryParameter("liveId");
                if (StringUtils.isBlank(liveId)) {
                    finish();
                } else {
                    openLiveFromLink(context, liveId);
                }
            } else if (uri.getPath().equals("/user-followers")) {
                String userId = uri.getQueryParameter("followedId");
                LogUtils.info("huanxing", "followedId==" + userId);
                if (StringUtils.isBlank(userId)) {
                    finish();
                } else {
                    // A logged-in user opens RelationShipActy on the fans list, with the data
                    // packed as "fans,uid,followingNum,fansNum". A guest opens MainActy with
                    // string_data "3".
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {
                        User userInfo = AppSessionManager.getInstance().getCurrentUser();
                        intent = new Intent(context, RelationShipActy.class);
                        intent.putExtra("string_data", "fans," + userInfo.getuId() + "," + userInfo.getFollowingNum() + "," + userInfo.getFansNum());
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, MainActy.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("string_data", "3");
                        context.startActivity(intent);
                    }
                    finish();
                }
            } else if (uri.getPath().equals("/guests-apply")) {
                String avId = uri.getQueryParameter("guestsId");
                finish();
            } else if (uri.getPath().equals("/av-detail")) {
                // A missing avId is passed to MediaDetailActy as a null extra.
                String avId = uri.getQueryParameter("avId");
                intent = new Intent(context, MediaDetailActy.class);
                intent.putExtra("string_data", avId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (mUrl.startsWith("http:") || mUrl.startsWith("https:")) {
                // Only the app's own pages open in its web screen.
                if (CommonUtils.isSameHost(ApiEndpoints.hostBase(), mUrl)) {
                    intent = new Intent(context, WebView.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", mUrl);
                    context.startActivity(intent);
                }
                // finish runs whether or not the link was opened, so a link on a different host
                // only closes the screen.
                finish();
            } else if (uri.getPath().equals("/lawyer-reservation")) {
                finish();

            } else if (uri.getPath().equals("/consult-list")) {

                // Sends string_data "2", the same value used for /issue-list and /message-page, so
                // these three links open MainActy the same way.
                intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "2");
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/user_message")) {
                // With a prevueId the notice detail opens. Without one, a logged-in user gets
                // RelationShipActy on the "focus" list and a guest gets MainActy with no extra.
                String prevueId = uri.getQueryParameter("prevueId");
                if (!TextUtils.isEmpty(prevueId)) {
                    intent = new Intent(context, AdNoticeDetailActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("string_data", prevueId);
                    context.startActivity(intent);
                    finish();
                } else {
                    User userInfo = AppSessionManager.getInstance().getCurrentUser();
                    if (userInfo != null) {
                        intent = new Intent(context, RelationShipActy.class);
                        intent.putExtra("string_data", "focus," + userInfo.getuId() + "," + userInfo.getFollowingNum() + "," + userInfo.getFansNum());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, MainActy.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    finish();
                }
            } else if (uri.getPath().equals("/live-finished-to-consult")) {

                finish();
            } else if (uri.getPath().equals("/homepage")) {
                intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/prevue-list")) {
                intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/interaction")) {
                // Incoming-call link; for a guest the screen just closes. senderName is read as
                // five leading characters, then an id, then an underscore. For example,
                // "xxxxx42_a" becomes "42_a" and then "42". If that id is the current user's id,
                // lawyerName replaces hostId.
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    String timestamp = uri.getQueryParameter("timestamp");
                    String calId = uri.getQueryParameter("callId");
                    String hostId = uri.getQueryParameter("senderName");
                    String hostId1 = hostId.substring(5, hostId.length());
                    String hostId2 = hostId1.substring(0, hostId1.indexOf("_"));
                    if (hostId2.equals(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()))) {
                        hostId = uri.getQueryParameter("lawyerName");
                    }
                    String callBack = uri.getQueryParameter("callBack");
                    String afterSale = uri.getQueryParameter("isCustomerService");
                    String des = null;
                    // A callBack of "1" maps to 回拨 and "0" maps to 非回拨; any other value leaves des
                    // null.
                    if (callBack.equals("1")) {
                        des = "回拨";
                    } else if (callBack.equals("0")) {
                        des = "非回拨";
                    }
                    // 链接超过50秒即视为失效
                    if ((System.currentTimeMillis() / 1000) - Long.parseLong(timestamp) <= 50L) {
                        // The link counts only while it is at most 50 seconds old. With timestamp
                        // 1000, a current time of 1050 s gives 50 and the call proceeds, while
                        // 1051 s gives 51 and the screen closes. A future timestamp gives a
                        // negative difference and also passes.
                        loginThenStartCall(AppSessionManager.getInstance().getCurrentUser(), context, calId, hostId, des, afterSale);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            } else if (uri.getPath().equals("/bill")) {
                // Opens One2OneConsultActy with string_data "1" whether or not a user is logged
                // in; /my-consult, by contrast, sends guests to MainActy.
                intent = new Intent(context, One2OneConsultActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "1");
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/issue-detail")) {
                String issueId = uri.getQueryParameter("issueId");
                String groupId = uri.getQueryParameter("groupId");
                if (!TextUtils.isEmpty(issueId)) {
                    intent = new Intent(context, MessageChatGroupActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("issueId", issueId);
                }
                // intent is still null when issueId is empty, so nothing opens and the screen only
                // closes. groupId may be null in the extras.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                finish();

            } else if (uri.getPath().equals("/issue-list")) {

                intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "2");
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/bill-unconnect")) {
                String groupId = uri.getQueryParameter("groupId");
                String issueId = uri.getQueryParameter("issueId");
                String senderUidString = uri.getQueryParameter("senderUid");
                String receiverUidString = uri.getQueryParameter("receiverUid");
                // A groupId selects the one-to-one chat, with both uid strings passed along.
                // Without a groupId, MainActy opens with string_data "3". /bill-unconnect-callback
                // below repeats this logic unchanged.
                if (!TextUtils.isEmpty(groupId)) {
                    intent = new Intent(context, MessageChatActivity.class);
                    intent.putExtra("senderUid", senderUidString);
                    intent.putExtra("receiverUid", receiverUidString);
                    intent.putExtra("from", 2);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("issueId", issueId);
                } else {
                    intent = new Intent(context, MainActy.class);
                    intent.putExtra("string_data", "3");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/bill-unconnect-callback")) {
                String groupId = uri.getQueryParameter("groupId");
                String issueId = uri.getQueryParameter("issueId");

                String senderUidString = uri.getQueryParameter("senderUid");
                String receiverUidString = uri.getQueryParameter("receiverUid");
                if (!TextUtils.isEmpty(groupId)) {
                    intent = new Intent(context, MessageChatActivity.class);
                    intent.putExtra("senderUid", senderUidString);
                    intent.putExtra("receiverUid", receiverUidString);
                    intent.putExtra("from", 2);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("issueId", issueId);
                } else {
                    intent = new Intent(context, MainActy.class);
                    intent.putExtra("string_data", "3");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/jiangyou-web")) {
                // Opens a fixed address in WebView; nothing from the link is passed on.
                intent = new Intent(context, WebView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "http://www.promo.example/choujiang/tourIndex.html");
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/liveLaunch")) {
                // Guests go to MainActy with string_data "1", the same fallback used by
                // /my-consult and /real-name-auth.
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    intent = new Intent(context, PublishLiveActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("string_data", "1");
                    context.startActivity(intent);
                }
                finish();
            } else if (uri.getPath().equals("/my-consult")) {
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    intent = new Intent(context, One2OneConsultActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("string_data", "1");
                    context.startActivity(intent);
                }
                finish();
            } else if (uri.getPath().equals("/real-name-auth")) {
                if (AppSessionManager.getInstance().getCurrentUser() != null) {
                    // Takes the text after "status=" in the raw URL. For example, "…?status=2"
                    // splits into two parts, the second being "2". Status 1 opens AboutActy, 2 or
                    // 3 opens CheckChooseActivity with this screen's from value, and any other
                    // status opens nothing before finishing.
                    String[] url = mUrl.split("status=");
                    if (url[1].equals("1")) {
                        intent = new Intent(context, AboutActy.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (url[1].equals("2") || url[1].equals("3")) {
                        intent = new Intent(context, CheckChooseActivity.class);
                        intent.putExtra("from", from);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    intent = new Intent(context, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("string_data", "1");
                    context.startActivity(intent);
                }

                finish();
            } else if (uri.getPath().equals("/private-message")) {
                String groupType = uri.getQueryParameter("groupType");
                String groupId = uri.getQueryParameter("groupId");
                String issueId = uri.getQueryParameter("issueId");
                String senderUidString = uri.getQueryParameter("senderUid");
                String receiverUidString = uri.getQueryParameter("receiverUid");
                // groupType 1 opens the group chat without uids, 3 opens the service chat, and any
                // other number opens the private chat. groupType must be a decimal integer string.
                if (Integer.parseInt(groupType) == 1) {
                    intent = new Intent(context, MessageChatGroupActivity.class);
                } else if (Integer.parseInt(groupType) == 3) {
                    intent = new Intent(context, MessageChatServiceActivity.class);
                    intent.putExtra("senderUid", senderUidString);
                    intent.putExtra("receiverUid", receiverUidString);
                } else {
                    intent = new Intent(context, MessageChatActivity.class);
                    intent.putExtra("senderUid", senderUidString);
                    intent.putExtra("receiverUid", receiverUidString);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", 2);
                intent.putExtra("groupId", groupId);
                intent.putExtra("issueId", issueId);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/issue-lawyer-no-answer")) {
                // Opens MainTagDetailActy for the tag and then saves the parent tag's name and id
                // through saveSecondaryMap. tagId, defaultStatus and parentId must all be decimal
                // integer strings.
                intent = new Intent(context, MainTagDetailActy.class);
                String tagName = uri.getQueryParameter("tagName");
                final String mTagId = uri.getQueryParameter("tagId");
                final String parentName = uri.getQueryParameter("parentName");
                final String parentId = uri.getQueryParameter("parentId");
                final String mDefaultStatus = uri.getQueryParameter("defaultStatus");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tag_name", tagName);
                intent.putExtra("tag_id", Integer.parseInt(mTagId));
                intent.putExtra("defaultStatus", Integer.parseInt(mDefaultStatus));
                intent.putExtra("from", 1);
                context.startActivity(intent);
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("tag_name", parentName);
                dataMap.put("tag_id", Integer.parseInt(parentId));
                AppSessionManager.getInstance().saveSecondaryMap(context, dataMap);
                finish();
            } else if (uri.getPath().equals("/message-page")) {

                intent = new Intent(context, MainActy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("string_data", "2");
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/message-list")) {
                intent = new Intent(context, SystemMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/invite-friend")) {
                intent = new Intent(context, InviteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/billOrder-list6")) {
                intent = new Intent(context, ReservationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", 4);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/unpaid-billOrder")) {
                // These query values are forwarded as strings, and each is null when absent from
                // the link.
                String appointmentPayTime = uri.getQueryParameter("appointmentPayTime");
                String orderId = uri.getQueryParameter("orderId");
                String expertId = uri.getQueryParameter("expertId");
                intent = new Intent(context, UnPaidActy.class);
                intent.putExtra("type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("appointmentPayTime", appointmentPayTime);
                intent.putExtra("orderId", orderId);
                intent.putExtra("expertId", expertId);
                context.startActivity(intent);
                finish();
            } else if (uri.getPath().equals("/personal-homepage")) {
                intent = new Intent(context, MineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else
                finish();
        }
    }

    // 根据当前用户与链接中用户的状态决定跳转方式
    public void routeByFxUser(final String url) {
        // Decides the H5 outcome by comparing currentUser with the user whose id ends the link.
        // The id comes from getNumericSuffix applied to the last six characters of url. It is sent
        // as the uId form field and, after parseInt, appended to userPathUrl.
        Map<String, String> fxParams = new HashMap<>();
        fxParams.put("uId", StringUtils.getNumericSuffix(url.substring(url.length() - 6)));
        RequestHelper.postForm(ApiEndpoints.userPathUrl + Integer.parseInt(StringUtils.getNumericSuffix(url.substring(url.length() - 6))), fxParams, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                // If the response is missing, fails or has no data, or if onError runs, the screen
                // closes without calling openTarget.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    User user = response.getData();
                    // Branches on the isFxUser codes 1, 0, -1, -2 and -3, together with fxLevel
                    // and lastFriendUid. For example, a current user with isFxUser -1 on a proxy
                    // link (isAddCode false) reaches openTarget(1) and the page opens; on an
                    // addcode link the same user gets openTarget(0), the tip.
                    if ((currentUser.getIsFxUser() == 1 && currentUser.getFxLevel() > 0) || currentUser.getIsFxUser() == -1) {
                        if (currentUser.getIsFxUser() == -1) {
                            if (!isAddCode) {
                                openTarget(1);
                            } else {
                                openTarget(0);
                            }
                        } else {
                            openTarget(0);
                        }
                    } else if (currentUser.getIsFxUser() == 1 && currentUser.getFxLevel() == 0) {
                        // isFxUser 1 with fxLevel 0 behaves like isFxUser -1: the page for proxy
                        // links and the tip for addcode links.
                        if (!isAddCode) {
                            openTarget(1);
                        } else {
                            openTarget(0);
                        }
                    } else if (currentUser.getIsFxUser() == -2) {
                        // For a current user with isFxUser -2, the linked user decides the
                        // outcome. For example, a linked user with -3, or with -2 on a proxy link,
                        // yields openTarget(3), the no-invite tip. On an addcode link, a linked -2
                        // user gives the tip or the page depending on lastFriendUid.
                        if ((user.getIsFxUser() == 1 && user.getFxLevel() > 0) || user.getIsFxUser() == -1) {
                            openTarget(3);
                        } else if (user.getIsFxUser() == 1 && user.getFxLevel() > 0) {
                            if (currentUser.getLastFriendUid() > 0) {
                                openTarget(0);
                            } else {
                                openTarget(1);
                            }
                        } else if (user.getIsFxUser() == -2) {
                            if (!isAddCode) {
                                openTarget(3);
                            } else {
                                if (currentUser.getLastFriendUid() > 0) {
                                    openTarget(0);
                                } else {
                                    openTarget(1);
                                }
                            }
                        } else if (user.getIsFxUser() == -3) {
                            openTarget(3);
                        } else {
                            if (currentUser.getLastFriendUid() > 0) {
                                openTarget(0);
                            } else {
                                openTarget(1);
                            }
                        }
                    } else if (currentUser.getIsFxUser() == -3) {
                        // A current user with isFxUser -3 always gets the tip.
                        openTarget(0);
                    } else if (currentUser.getLastFriendUid() > 0) {
                        if (!isAddCode) {
                            if (user.getIsFxUser() == -2) {
                                openTarget(4);
                            } else {
                                openTarget(1);
                            }
                        } else {
                            if ((user.getIsFxUser() == 1 && user.getFxLevel() == 0) || user.getIsFxUser() == -2 || (user.getIsFxUser() == 0 && user.getFxLevel() == 0)) {
                                openTarget(0);
                            } else {
                                openTarget(1);
                            }
                        }
                    } else if (user.getIsFxUser() == -2) {
                        // Current users without a positive lastFriendUid: a linked -2 user gets
                        // the code-error tip on proxy links and the page on addcode links, and
                        // every other case opens the page.
                        if (!isAddCode) {
                            openTarget(4);
                        } else {
                            openTarget(1);
                        }
                    } else {
                        openTarget(1);
                    }
                } else {
                    TransparentActy.this.finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                TransparentActy.this.finish();
            }
        });
    }

    /**
     * First of two chained requests. It loads the current user's profile by id into currentUser
     * and only then calls routeByFxUser, so the second request starts only after the first
     * succeeds. A failure at either step closes the screen.
     */
    public void loadCurrentUserThenRoute(final String url) {
        Map<String, String> userParams = new HashMap<>();
        userParams.put("uId", AppSessionManager.getInstance().getCurrentUserId() + "");
        RequestHelper.postForm(ApiEndpoints.userPathUrl + AppSessionManager.getInstance().getCurrentUserId(), userParams, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    currentUser = response.getData();
                    routeByFxUser(url);
                } else {
                    TransparentActy.this.finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                TransparentActy.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launched = false;
        // Registered here and removed in onDestroy, so the listener is held only for the
        // activity's lifetime.
        ILVCallManager.getInstance().addIncomingListener(TransparentActy.this);
        // A saved H5 URL, such as the one openTarget(2) stores before login, takes priority over
        // the intent. It is cleared right away, so it is routed only once.
        if (!TextUtils.isEmpty(AppSessionManager.getInstance().getH5Url(TransparentActy.this))) {
            url = AppSessionManager.getInstance().getH5Url(TransparentActy.this);
            from = getIntent().getIntExtra("from", 1);
            AppSessionManager.getInstance().saveH5Url(this, "");
        } else {
            from = getIntent().getIntExtra("from", 1);
            // With no saved URL, from 2 reads the "url" extra; otherwise the URL is the text after
            // "ppp=" in the intent data. For example, data ending in "?ppp=app/h5/#/proxy123456"
            // gives "app/h5/#/proxy123456".
            if (from == 2) {
                url = getIntent().getStringExtra("url");
            } else if (getIntent().getDataString() != null) {
                Uri u = Uri.parse(getIntent().getDataString());
                if (String.valueOf(u).contains("ppp=")) {
                    url = String.valueOf(u).split("ppp=")[1];
                }
            }
        }
        // Only addcode and proxy H5 routes take this path. Any other URL falls through to
        // deep-link handling of the intent data, even when url was filled from the ppp= part.
        if (!TextUtils.isEmpty(url) && (url.contains("app/h5/#/addcode") || url.contains("app/h5/#/proxy"))) {
            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                // Tests for "addcode" alone, so a URL that contains it counts as an addcode link
                // even if it also contains the proxy route.
                if (url.contains("addcode")) {
                    isAddCode = true;
                } else {
                    isAddCode = false;
                }
                // The URL is at least as long as the marker it contains, so this six-character
                // substring is always in range. Example: "…proxy123456" is all digits and triggers
                // the user lookup, while "…proxy12345a" opens the page directly through
                // openTarget(1).
                String substring = url.substring(url.length() - 6, url.length());
                if (substring.matches("[0-9]+")) {
                    loadCurrentUserThenRoute(url);
                } else {
                    openTarget(1);
                }
            } else {
                // A guest is sent to login, and the URL is saved so the next creation of this
                // activity picks it up.
                openTarget(2);
            }

        } else if (getIntent() != null && !TextUtils.isEmpty(getIntent().getDataString())) {
            // The full data string is passed to handleDeepLink, not the ppp= part.
            handleDeepLink(TransparentActy.this, getIntent().getDataString());
        } else {
            // Nothing to route, so the transparent screen closes at once.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the addIncomingListener call in onCreate, so ILVCallManager drops its
        // reference to this activity.
        ILVCallManager.getInstance().removeIncomingListener(TransparentActy.this);
        super.onDestroy();
    }


}
