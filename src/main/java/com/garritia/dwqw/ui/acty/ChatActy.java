/*
 * Hosts a one-to-one chat screen with another user, named by the "userId" extra of the launching
 * intent. It logs in to the chat SDK if needed, embeds a ChatFragment that takes the intent extras
 * as arguments, and loads the other user's profile to fill the title bar. All toolbar and menu
 * clicks go through onClick, which opens dialogs whose choices call back into the fragment to send
 * a preset text, take a photo after a camera permission check, or pick a local image. Preset
 * message texts come from a config request started at the end of onCreate and are kept in
 * orderMsgList. The static instance and the EventBus registration both last from onCreate until
 * onDestroy.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.OrderMsgConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.fragment.ChatFragment;
import com.garritia.dwqw.utils.chat.ChatHelper;
import com.garritia.dwqw.view.dialog.ImagePickDialog;
import com.garritia.dwqw.view.dialog.LawyerBusyDialog;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActy extends InputValidationActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer ChatActy created before the old one is destroyed keeps its reference.
     */
    public static ChatActy instance;
    /**
     * Read from the "userId" extra in onCreate and compared in onNewIntent to decide whether a new
     * intent opens a different conversation.
     */
    String userId;

    private EaseChatFragment chatFragment;
    private ImageView leftBtn;
    private TextView titleView, rightBtn;
    /**
     * Stays null until loadUserInfo succeeds; it is the user passed to OneToOneDialog.
     */
    private User user;
    private LinearLayout expandMenu;
    private LawyerBusyDialog busyDialog;
    private ImagePickDialog imagePickDialog;
    private TextView sendImageBtn, orderCallBtn;
    private TextView userNeedKnow;

    /**
     * Receives the result of the camera request started in takePhoto; only request code 103 is
     * handled.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantList) {
            switch (requestCode) {
                case 103:
                    // Camera permission was granted, so the capture itself is handed to the
                    // fragment.
                    chatFragment.selectPicFromCamera();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedList) {
            switch (requestCode) {
                case 103:
                    Toast.makeText(ChatActy.this, "请求权限失败,请去设置处摄像头权限", Toast.LENGTH_SHORT).show();
                    break;
            }

            // When the user has chosen never to be asked again, asking again cannot succeed, so
            // the system settings dialog (request code 302) is offered instead.
            if (AndPermission.hasAlwaysDeniedPermission(ChatActy.this, deniedList) && requestCode == 103) {
                AndPermission.defaultSettingDialog(ChatActy.this, 302).show();
            }
        }
    };

    /**
     * The id is both appended to the endpoint path and sent as the "uId" form field. Errors are
     * ignored, so on failure the title keeps its layout text and the right button keeps its layout
     * visibility.
     */
    private void loadUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", userId);

        RequestHelper.postForm(ApiEndpoints.userUrl + userId, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                if (null != response && response.isSuccess() && null != response.getData()) {
                    user = response.getData();
                    titleView.setText(response.getData().getNickName());
                    // Only verified status 2 shows the right button; any other value hides it with
                    // INVISIBLE, which keeps its space in the toolbar.
                    if (response.getData().getVerifiedStatus() == 2) {
                        rightBtn.setVisibility(View.VISIBLE);
                    } else {
                        rightBtn.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
    }

    /**
     * From API 23 camera permission must be granted at runtime, so the request runs through
     * AndPermission with code 103 and permissionListener continues the flow; below 23 the
     * permission is granted at install, so the camera opens directly.
     */
    public void takePhoto() {
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this).requestCode(103).permission(new String[] { Manifest.permission.CAMERA }).callback(permissionListener).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    AndPermission.rationaleDialog(ChatActy.this, rationale).show();
                }
            }).start();
        } else {
            chatFragment.selectPicFromCamera();
        }
    }


    /**
     * Texts offered by LawyerBusyDialog; filled by loadOrderMsgConfig, or with defaults in onClick
     * when still empty.
     */
    private ArrayList<String> orderMsgList = new ArrayList<>();

    /**
     * Posts an empty form. On success the list is cleared and then refilled with each entry's
     * content in order, so repeated calls do not add duplicates. A successful reply with no
     * entries leaves the list empty, and a failure leaves it as it was.
     */
    public void loadOrderMsgConfig() {
        HashMap<String, String> map = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.ordermsgConfigUrl, map, new ResponseCallback<AbsResponse<OrderMsgConfigList>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<OrderMsgConfigList> response) {
                if (null != response && response.isSuccess() && null != response.getData()) {
                    orderMsgList.clear();
                    for (int i = 0; i < response.getData().getOrderMsgConfigList().size(); i++) {
                        orderMsgList.add((response.getData().getOrderMsgConfigList().get(i).getContent()));
                    }
                }
            }
        });
    }


    /**
     * super is not called, so whether the screen closes is left to the fragment's onBackPressed.
     */
    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // expandMenu is also registered with this listener but falls through to default, so taps
        // on it do nothing here.
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;

            case R.id.tb_right:
                // A current user whose isChecked is true gets a toast instead of the one-to-one
                // dialog.
                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                    ToastUtils2.showToast(this, getResources().getString(R.string.no_jumplawyer));
                    return;
                }
                OneToOneDialog oneToOneDialog = new OneToOneDialog(this, user);
                oneToOneDialog.show();
                break;
            case R.id.order_call:
                // Any earlier dialog is dismissed before its reference is replaced, so it cannot
                // stay on screen out of reach.
                if (null != busyDialog && busyDialog.isShowing()) {
                    busyDialog.dismiss();
                }

                // These three default messages are used when the config request has not returned
                // yet, failed, or returned no entries. Once added they stay until the config
                // request succeeds.
                if (orderMsgList.size() == 0) {
                    orderMsgList.add("律师您好，现在方便直连吗？");
                    orderMsgList.add("律师您好，请问您今天几点方便直连？");
                    orderMsgList.add("律师您好，您一般每天什么时候在线？");
                }
                // The dialog gets the list itself; choosing an item sends that text as a chat
                // message through the fragment.
                busyDialog = new LawyerBusyDialog(this, orderMsgList);
                busyDialog.setSelectListener(new LawyerBusyDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(String content) {
                        chatFragment.sendTextMessage(content);
                    }
                });
                busyDialog.show();
                break;
            case R.id.send_image:
                // Same replace-and-dismiss rule as the busy dialog above.
                if (null != imagePickDialog && imagePickDialog.isShowing()) {
                    imagePickDialog.dismiss();
                }
                imagePickDialog = new ImagePickDialog(this);
                imagePickDialog.setListener(new ImagePickDialog.OnPicSelectListener() {
                    @Override
                    public void onPicSelected(int position) {
                        // Position 0 goes to the camera through the permission check, position 1
                        // to the gallery; any other position is ignored.
                        if (position == 0) {
                            takePhoto();
                        } else if (position == 1) {
                            chatFragment.selectPicFromLocal();
                        }
                    }
                });
                imagePickDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Login starts only when the SDK reports no session. Its callbacks are empty, so a failed
        // login is not reported, and the rest of onCreate runs without waiting for it.
        if(!ChatHelper.getInstance().isLoggedIn() ){

            ChatLoginHelper.loginChat(AppSessionManager.getInstance().getCurrentUser(),new EMCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            },false);
        }


        setContentView(R.layout.acty_chat);
        EventBus.getDefault().register(this);
        instance = this;

        // The launching intent must carry extras; the same bundle becomes the fragment's arguments
        // below.
        userId = getIntent().getExtras().getString("userId");

        leftBtn = (ImageView) findViewById(R.id.tb_left);
        titleView = (TextView) findViewById(R.id.tb_tv);
        rightBtn = (TextView) findViewById(R.id.tb_right);
        loadUserInfo(userId);

        chatFragment = new ChatFragment();
        // Every hook is left empty: both click hooks return false and the row provider is null, so
        // nothing is customised from here.
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {

            }

            @Override
            public void onAvatarLongClick(String username) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
        chatFragment.setArguments(getIntent().getExtras());
        // The fragment is added only after its listener and arguments are set, so it has both when
        // it is created.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();



        expandMenu = (LinearLayout) findViewById(R.id.expand_menu);
        sendImageBtn = (TextView) findViewById(R.id.send_image);
        orderCallBtn = (TextView) findViewById(R.id.order_call);
        userNeedKnow = (TextView) findViewById(R.id.user_need_know_tv);

        // A current user with isChecked true loses the expand menu; the notice text and its
        // visibility are the same in both branches.
        if (AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().isChecked()) {
            expandMenu.setVisibility(View.GONE);
            userNeedKnow.setText(Html.fromHtml("<b><tt>[系统提示]</tt></b>私信仅供直连预约律师和发送案情资料时使用，律师在私信中不提供咨询，敬请谅解。"));
            userNeedKnow.setVisibility(View.VISIBLE);
        } else {
            expandMenu.setVisibility(View.VISIBLE);
            userNeedKnow.setText(Html.fromHtml("<b><tt>[系统提示]</tt></b>私信仅供直连预约律师和发送案情资料时使用，律师在私信中不提供咨询，敬请谅解。"));
            userNeedKnow.setVisibility(View.VISIBLE);
        }

        expandMenu.setOnClickListener(this);
        sendImageBtn.setOnClickListener(this);
        orderCallBtn.setOnClickListener(this);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // Started last, once the views exist; its reply only refills orderMsgList and touches no
        // views.
        loadOrderMsgConfig();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Called through EventBus for each posted EventMessage; only type 23 is handled, by calling
     * setLiveStart on the fragment.
     */
    public void onEvent(EventMessage event) {
        if (event.getType() == 23) {
            chatFragment.setLiveStart();
        }
    }

    /**
     * For the same user the current screen stays. For a different user, or a missing extra
     * (equals(null) is false), this activity finishes and relaunches with the new intent, so
     * onCreate runs again with the new userId.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        String tmpUserId = intent.getStringExtra("userId");
        if (userId.equals(tmpUserId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }
}
