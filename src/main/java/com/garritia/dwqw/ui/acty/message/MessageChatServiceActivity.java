/*
 * Shows a chat thread between the signed-in user and one other party (otherUid), fetched page by
 * page from the server, with the newest page kept in ACache so it can be drawn before the network
 * answers. Text, quick replies, images and expert cards all end in sendMessage, which needs a
 * nonzero groupId; while groupId is 0, createOneToOneGroup obtains one first. A successful send, a
 * matching EventBus event or result code 8091 schedules loadMessages(1), which replaces the
 * thread. Calls pass through a debounce, a network check, an optional iLive re-login, permissions,
 * an online check and a call-info lookup; isCalling guards the chain, and isCallBack and callUid
 * steer it. onCreate binds views and the adapter before initData and restoreCache use them.
 */
package com.garritia.dwqw.ui.acty.message;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CallCustomizeInfo;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.export.BaseExportInfo;
import com.garritia.dwqw.bean.export.ExportInfo;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.dialogstyle.MessageUrlActivity;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.message.chat.ChatCallback;
import com.garritia.dwqw.ui.acty.message.chat.ChatPresenter;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.garritia.dwqw.ui.message.adapter.MessageAdapter;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.view.dialog.ImagePickDialog;
import com.garritia.dwqw.view.pulltorefresh.WrapContentLinearLayoutManager;
import com.garritia.dwqw.view.pulltorefresh.animator.ChatItemAnimator;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：消息详情
 */
public class MessageChatServiceActivity extends InputValidationActivity implements View.OnClickListener, ItemClickListener, ChatCallback {
    /**
     * List of messages; it is scrolled to its last index after a page-1 load, after a cache
     * restore and when the keyboard opens.
     */
    private RecyclerView recyclerView;
    /**
     * A pull gesture here loads an older history page; the spinner is stopped in the response and
     * error paths of loadMessages.
     */
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout actionBarLayout;
    private TextView titleText;
    private ImageView backButton;

    /**
     * Read from AppSessionManager in initData; its service type chooses the input hint, the bottom
     * bar and the call direction, and isChecked orders the ids in createOneToOneGroup.
     */
    private User currentUser;
    /**
     * Set by onUserSelected and replaced by the profile that checkOnlineAndCall loads; startCall
     * passes it as "call_user" for callbacks.
     */
    private User otherUser;
    /**
     * Id of the other party; it keys the cache entries, is copied onto every loaded message and is
     * the call target for the bottom-bar buttons.
     */
    private int otherUid;
    /**
     * History page last requested; pull-to-refresh raises it, an empty or failed older page lowers
     * it again, and loadMessages(1) resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Starts at 0; each successful history response overwrites it, and the next request sends it
     * back.
     */
    private long pageTime = 0;

    /**
     * One of three views whose click opens the text input row.
     */
    public TextView serviceMsgText;
    private TextView callbackPicText;
    private LinearLayout userTipLayout;
    private TextView callLawyerTimeText;
    private TextView callbackUserText;
    private TextView callbackLawyerText;
    private LinearLayout userBottomLayout;
    private LinearLayout serviceBottomLayout;
    private TextView userTipText;
    /**
     * Target file of a camera capture; it is saved with the instance state so result 8081 can
     * still find it after the activity is recreated.
     */
    private String photoPath;
    /**
     * The current picker; an open one is dismissed before a new one replaces it and again in
     * onDestroy.
     */
    private ImagePickDialog pickerDialog;
    private LinearLayout userStatusOneLayout;
    private LinearLayout userStatusTwoLayout;
    private TextView callLawyerStatusTimeText;
    private TextView callbackLawyerStatusButton;
    /**
     * Bottom action bar; hidden while the keyboard is up and shown again when the keyboard closes.
     */
    private LinearLayout bottomContainer;
    /**
     * Row with the text input and confirm button; hidden again when the keyboard closes.
     */
    private LinearLayout messageGroupLayout;
    private EditText messageGroupInput;
    private TextView confirmButton;

    /**
     * Chooses the call direction: when true, requestCallInfo swaps the roles and startCall adds
     * the "call_user" extra.
     */
    private boolean isCallBack =  false;
    /**
     * Set true when a call chain starts and checked by every call click, so a second call cannot
     * start until a failure path or startCall clears it.
     */
    private boolean isCalling;
    /**
     * Whose profile checkOnlineAndCall loads; otherUid for the call buttons and call rows, the
     * expert's id for msg_call_ll.
     */
    private int callUid;
    /**
     * Number of older messages put in front by the last non-first page; the handler scrolls to
     * previousSize - 1 to keep the view at the join.
     */
    public int previousSize;
    /**
     * 0 means no chat group is known yet; sends then go through createOneToOneGroup, which stores
     * the returned id here.
     */
    private int groupId = 0;
    private int groupType = 0;
    private int senderUid = 0;
    private int receiverUid = 0;
    /**
     * Set by a successful send and by call attempts; the back button then posts unread events
     * before finishing.
     */
    private boolean pendingRefresh = false;

    // 底部虚拟按键的高度
    private int navigationBarHeight;
    // 键盘的高度阈值，超过这个高度认为键盘就弹出来了
    private int keyboardThreshold = 0;

    /**
     * Root layout whose bottom-edge changes are read to tell when the keyboard opens or closes.
     */
    private RelativeLayout tongbaoLayout;

    private ACache cache;
    /**
     * Created in initData with this activity as its ChatCallback; user lookups, image preparation,
     * group opening and bill orders go through it.
     */
    private ChatPresenter chatPresenter;

    /**
     * List given to the adapter; page-1 loads clear and refill it, and older pages are put in
     * front of it.
     */
    public ArrayList<MessageModel> messages = new ArrayList<>();
    /**
     * Scratch list filled from each response; for page 1 it becomes the whole thread, for later
     * pages the current thread is appended behind it before it is copied back.
     */
    public ArrayList<MessageModel> newMessages = new ArrayList<>();

    private WrapContentLinearLayoutManager layoutManager;
    private MessageAdapter adapter;
    /**
     * The "from" intent extra; initData uses it to choose which extras hold the ids.
     */
    private int source;
    /**
     * Created in initData; carries message 273 after an older page is merged, and its queue is
     * cleared in onDestroy.
     */
    private MessageHandler handler;

    /**
     * Loads one page of chat history. Page 1 replaces the list and the cache, and sets the field
     * pageNum back to 1. Any later page is older history and is put in front of what is already
     * shown. Pull-to-refresh advances the field pageNum first and passes it here as this argument,
     * which the branch below reads.
     */
    private void loadMessages(final int pageNum) {
        if (pageNum == 1) {
            newMessages.clear();
            MessageChatServiceActivity.this.pageNum = 1;
        }
        // The parameters below dereference currentUser, so initData must have set it before any
        // load.
        if (currentUser != null) {
            currentUser = AppSessionManager.getInstance().getCurrentUser();
        }

        Map<String, String> params = new HashMap<>();
        params.put("uId", currentUser.getuId() + "");
        params.put("groupId", groupId + "");
        params.put("groupType", groupType + "");
        params.put("verifiedType", currentUser.getVerifiedType() + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        params.put("issueId", 0 + "");
        params.put("comeFrom", 1 + "");
        // The URL is commonMessageDetailUrl formatted with the session user's id as a Long;
        // pageNum and pageTime pick the slice of history.
        RequestHelper.postForm(String.format(ApiEndpoints.commonMessageDetailUrl, Long.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId())), params, new ResponseCallback<AbsResponse<MessageBase>>() {

            @Override
            public void onResponse(AbsResponse<MessageBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Stored first so the next request, such as an older page, carries the value
                    // from this response.
                    pageTime = response.getData().getPageTime();
                    User currentUser = AppSessionManager.getInstance().getCurrentUser();
                    /**
                     * 加载状态
                     */
                    showLoadedState();
                    // Sets msgType on each message: types 7, 10 and 11 get 3 whoever sent them;
                    // other types get 0 when the session user is the sender and 1 otherwise.
                    // Example: a type 2 message from uid 10 is 0 for uid 10 and 1 for anyone else.
                    for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                        MessageModel message = response.getData().getMessageList().get(i);
                        if (message.getType() == 7 || message.getType() == 10 || message.getType() == 11) {
                            message.setMsgType(3);
                        } else {
                            if (currentUser.getuId() == message.getSenderUid()) {
                                message.setMsgType(0);
                            } else {
                                message.setMsgType(1);
                            }
                        }
                        // Every message of the page is tagged with otherUid.
                        message.setOtherId(otherUid);
                        newMessages.add(message);
                    }
                    // The argument decides the branch, the request's page and whether newMessages
                    // is cleared. Pull-to-refresh raises the field and passes it here, so a
                    // loadMessages(1) always takes the replace path.
                    if (pageNum == 1) {
                        // 只有第一页代表是新的一次请求
                        messages.clear();
                        // The adapter is notified after the list is refilled, so the item count
                        // used for the scroll below includes the new page.
                        messages.addAll(newMessages);
                        // 刷新界面
                        adapter.notifyDataSetChanged();
                        // 先更新数据源，再将列表滚动到适当位置
                        if (adapter.getItemCount() > 0) {
                            // The scroll is skipped on an empty list, where the last index would
                            // be -1.
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                        if (cache != null) {
                            // Example keys for otherUid 57: "message57ChatData" holds the list and
                            // "uId57" holds the owner's id as text; restoreCache checks both.
                            cache.put("message" + otherUid + "ChatData", messages);
                            cache.put("uId" + otherUid, AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                        }
                    } else {
                        // Worked case: 20 older messages arrive while 30 are shown, so
                        // previousSize is 20, the merged list has 50 with the older ones first,
                        // and the handler scrolls to index 19, the last older message.
                        previousSize = newMessages.size();
                        // 获取到数据后需要将表头刷新状态去掉
                        if (newMessages.size() != 0) {
                            // 将原来的数据全部拷贝到后面
                            newMessages.addAll(messages);
                            // 将源数据原来的数据清空
                            messages.clear();
                            // 重新添加数据
                            messages.addAll(newMessages);
                            refreshLayout.setRefreshing(false);
                            // Redraw and scroll run from the handler; it skips them if the
                            // activity has already been collected.
                            handler.sendEmptyMessage(273);
                        } else {// 如果数据为空，则页数自减
                            // An empty older page undoes the increment from onRefresh. Example:
                            // page 3 returns nothing, pageNum goes back to 2, and the next pull
                            // asks for page 3 again.
                            MessageChatServiceActivity.this.pageNum--;
                            refreshLayout.setRefreshing(false);
                        }
                    }
                } else if (response != null && response.getHeader() != null && !response.getHeader().getCode().equals("1000")) {
                    // A failed response whose header code is anything but "1000" shows the
                    // server's description; code "1000", a null header or a null response stay
                    // silent.
                    ToastUtils2.showToast(MessageChatServiceActivity.this, response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // For an older page the increment is undone; a failed page-1 load leaves the list
                // and the cache unchanged.
                dismissInteractingProgressDialog();
                refreshLayout.setRefreshing(false);
                if (pageNum != 1) {
                    MessageChatServiceActivity.this.pageNum--;
                }
            }
        });
    }

    /**
     * 捕获音频，视频权限
     */
    private static final int REQUEST_AUDIO_PERMISSION_REQUEST_CODE = 101;
    /**
     * Camera request code; permissionListener tells it apart from the audio code.
     */
    private static final int REQUEST_CANERA_PERMISSION_REQUEST_CODE = 103;
    /**
     * Launches CallActy with the call type, the number and CallCustomizeInfo(1) as JSON. The
     * bundle under "one_to_one_msg" holds "user" in both cases and "call_user" (otherUser) only
     * for callbacks. isCalling is cleared before the launch so a new call can start after
     * returning.
     */
    private void startCall(int source, String callNumber, User user) {
        Intent intent = new Intent();
        intent.setClass(MessageChatServiceActivity.this, CallActy.class);
        // HostId is the iLive id of the logged-in user; CallId is fixed at 0.
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", source);
        intent.putExtra("CallNumber", callNumber);
        intent.putExtra("isAfterSale", JsonUtils.toJson(new CallCustomizeInfo(1)));
        Bundle bundle = new Bundle();
        if (isCallBack) {
            intent.putExtra("isCallBack", true);
            bundle.putSerializable("user", user);
            bundle.putSerializable("call_user", otherUser);
        } else {
            intent.putExtra("isCallBack", false);
            bundle.putSerializable("user", user);
        }
        intent.putExtra("one_to_one_msg", bundle);
        isCalling = false;
        startActivity(intent);
    }

    @Override
    public void onGroupOpened(int groupId, int callType, String callNumber, User user) {
        // Type 0 only records the group id so later sends skip createOneToOneGroup; any other type
        // starts a call with CallType 2.
        if (callType == 0) {
            this.groupId = groupId;
        } else {
            startCall(2, callNumber, user);
        }
    }

    @Override
    public void onUserSelected(User user) {
        // Title shows the user's nickname, otherUser is replaced and the bottom bar is chosen
        // again.
        titleText.setText(user.getNickName());
        this.otherUser = user;
        updateBottomLayout(user);
    }

    /**
     * 服务人员显示服务底栏，其他用户显示用户底栏
     */
    private void updateBottomLayout(User user) {
        // Service staff are users whose service type text contains "8-4" or "8-7"; initData and
        // onItemClick use the same test. Example: "8-7" shows the service bar, an empty or null
        // type shows the user bar.
        if (!TextUtils.isEmpty(currentUser.getServiceType()) && (currentUser.getServiceType().contains("8-4") || currentUser.getServiceType().contains("8-7"))) {
            serviceBottomLayout.setVisibility(View.VISIBLE);
            userBottomLayout.setVisibility(View.GONE);
        } else {
            serviceBottomLayout.setVisibility(View.GONE);
            userBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onServiceUsers(List<User> list) {
    }

    /**
     * Runs on each successful history response; it shows the second status row and hides the
     * first. The tip layout is set twice and the final INVISIBLE wins, so it keeps its space.
     */
    private void showLoadedState() {
        userTipLayout.setVisibility(View.VISIBLE);
        userTipText.setVisibility(View.GONE);
        userStatusOneLayout.setVisibility(View.GONE);
        userStatusTwoLayout.setVisibility(View.VISIBLE);
        userTipLayout.setVisibility(View.INVISIBLE);
        userTipText.setVisibility(View.GONE);
    }

    @Override
    public void onImageReady(String imagePath, int imageWidth, int imageHeight) {
        // Uploads the image the presenter prepared, with its width and height.
        uploadImage(imagePath, imageWidth, imageHeight);
    }



    @Override
    public void onQuickReplySelected(String content) {
        // A quick reply is sent as message type 8, after creating a group when groupId is still 0.
        if (groupId != 0) {
            sendMessage(content, 0, 0, 8);
        } else {
            createOneToOneGroup(content, 8, 0, 0);
        }
    }

    @Override
    public void onBillOrderShow(BillOrderInfo billOrderInfo) {
        // Opens UnPaidActy with the order and its expert id.
        Intent intent = new Intent(this, UnPaidActy.class);
        intent.putExtra("billOrderInfo", billOrderInfo);
        intent.putExtra("expertId", billOrderInfo.getExpertId());
        startActivity(intent);
    }

    @Override
    public void onBillOrderResult(BillOrderInfo billOrderInfo, int result) {

    }

    @Override
    public void onBillOrderSent(BillOrderInfo billOrderInfo, MessageBase message) {

    }

    /**
     * A null path does nothing. The file goes up as the "file" part; the returned uri becomes a
     * type 1 message with the given size, and the local file is deleted and rescanned only after a
     * successful upload.
     */
    private void uploadImage(final String path, final int imageWidth, final int imageHeight) {
        if (path != null) {
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null,
                    new Pair<String, File>("file", new File(path)),
                    new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {

                        @Override
                        public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                // get(0) needs the returned list to hold at least one entry.
                                String uri = response.getData().get(0).getUri();
                                if (MessageChatServiceActivity.this.groupId != 0) {
                                    sendMessage(uri, imageWidth, imageHeight, 1);
                                } else {
                                    createOneToOneGroup(uri, 1, imageWidth, imageHeight);
                                }
                                MediaFileUtils.deleteAndScanFile(path, MessageChatServiceActivity.this);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils2.showToast(MessageChatServiceActivity.this, "上传图片失败");
                        }
                    });
        }
    }

    /**
     * Item 0 captures a photo and returns under 8081; item 1 opens a document picker and returns
     * under 8080; both land in onActivityResult.
     */
    private void showPickerDialog() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }

        pickerDialog = new ImagePickDialog(this);
        pickerDialog.setListener(new ImagePickDialog.OnPicSelectListener() {
            @Override
            public void onPicSelected(int position) {
                if (position == 0) {
                    // Clears AppConfig.CAMERA_AVATAR_PATH before a new capture, and the new file
                    // path is stored in photoPath.
                    FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    photoPath = MediaFileUtils.newImagePath();
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getImageByCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(MessageChatServiceActivity.this, getApplicationContext().getPackageName() + ".fileprovider", FileUtils.createFile(photoPath));
                    } else {
                        uri = Uri.fromFile(FileUtils.createFile(photoPath));
                    }

                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(getImageByCamera, 8081);
                } else if (position == 1) {
                    // The picker needs mounted external storage; otherwise a toast is shown.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent getImage = new Intent();
                        // Below API 19 ACTION_GET_CONTENT is used; from 19 ACTION_OPEN_DOCUMENT
                        // with the openable category, and the crop and scale extras are only added
                        // on that path.
                        if (Build.VERSION.SDK_INT < 19) {
                            getImage.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            getImage.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            getImage.addCategory(Intent.CATEGORY_OPENABLE);
                            getImage.putExtra("crop", "true");
                            getImage.putExtra("scale", "true");
                            getImage.putExtra("scaleUpIfNeeded", true);
                        }
                        getImage.setType("image/*");
                        startActivityForResult(getImage, 8080);
                    } else {
                        ToastUtils2.showToast(MessageChatServiceActivity.this, "没有SD卡");
                    }
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Must run first in onCreate; every later setup step reads these fields.
     */
    protected void findViews() {
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container_ll);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);
        tongbaoLayout = (RelativeLayout) findViewById(R.id.layout_tongbao_rl);
        serviceMsgText = (TextView) findViewById(R.id.service_msg_text);
        callbackPicText = (TextView) findViewById(R.id.chat_callback_pic);
        callLawyerTimeText = (TextView) findViewById(R.id.chat_call_lawyer_time);
        serviceBottomLayout = (LinearLayout) findViewById(R.id.msg_chat_service_bottomll);
        callbackUserText = (TextView) findViewById(R.id.chat_callback_user);
        userBottomLayout = (LinearLayout) findViewById(R.id.msg_chat_user_bottomll);
        callbackLawyerText = (TextView) findViewById(R.id.chat_callback_lawyer);
        userTipLayout = (LinearLayout) findViewById(R.id.chat_user_tip_ll);
        userTipText = (TextView) findViewById(R.id.chat_user_tip);
        messageGroupLayout = (LinearLayout) findViewById(R.id.message_group_ll);
        messageGroupInput = (EditText) findViewById(R.id.message_group_input);
        confirmButton = (TextView) findViewById(R.id.confrim_btn);

        userStatusOneLayout = (LinearLayout) findViewById(R.id.msg_chat_user_status_one);
        userStatusTwoLayout = (LinearLayout) findViewById(R.id.msg_chat_user_status_two);
        callLawyerStatusTimeText = (TextView) findViewById(R.id.chat_call_lawyer_status_time);
        callbackLawyerStatusButton = (TextView) findViewById(R.id.chat_callback_lawyer_status_btn);

        actionBarLayout = (LinearLayout) findViewById(R.id.action_bar_rl);
        backButton = (ImageView) findViewById(R.id.tb_left);
        titleText = (TextView) findViewById(R.id.tb_tv);
    }

    /**
     * Runs after initData has sent the first history request; when that page-1 response is
     * handled, it clears and replaces whatever this added.
     */
    private void restoreCache() {
        // The cached chat is reused only when the key for otherUid exists and the "uId" stored
        // for that otherUid equals the current user's id. The stored value is written as uid + "", so it parses as
        // an int.
        if (cache != null && cache.getAsObject("message" + otherUid + "ChatData") != null &&  cache.getAsString("uId" + otherUid) != null &&
                currentUser.getuId() == Integer.parseInt(cache.getAsString("uId" + otherUid))) {
            // The cast relies on loadMessages having written an ArrayList<MessageModel> under this
            // key.
            ArrayList<MessageModel> arrayList = (ArrayList<MessageModel>) cache.getAsObject
                    ("message" + otherUid + "ChatData");
            messages.addAll(arrayList);
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // The adapter is built over messages with this activity as item listener; initData's
        // layout listener and restoreCache read it, so this runs before them.
        adapter = new MessageAdapter(this, messages);
        adapter.setItemListener(this);
        // Vertical and not reversed: index 0 is at the top, so the code scrolls to the last index
        // to show the end of the thread.
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ChatItemAnimator(recyclerView));// 设置动画
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化相关的事件监听器
     */
    private void initListeners() {
        // 设置下拉刷新的按钮
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // newMessages is emptied so the older page is built alone before the current
                // thread is appended behind it.
                if (newMessages != null) {
                    newMessages.clear();
                }
                pageNum++;
                loadMessages(pageNum);
            }
        });

        // Touching the list hides the keyboard; returning false lets the list still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(MessageChatServiceActivity.this);
                return false;
            }
        });
    }

    /**
     * 给View添加点击监听
     */
    private void bindClickListeners() {
        callLawyerTimeText.setOnClickListener(this);
        callbackPicText.setOnClickListener(this);
        callbackUserText.setOnClickListener(this);
        callbackLawyerText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        callLawyerStatusTimeText.setOnClickListener(this);
        callbackLawyerStatusButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        serviceMsgText.setOnClickListener(this);
    }

    /**
     * No network clears isCalling and shows a toast. On 2G a dialog appears and its confirm clears
     * isCalling without calling. Otherwise a first-call flag of 1 is saved as 0 and iLive is
     * logged out and back in before permissions; any other flag goes straight to permissions.
     */
    private void checkNetworkAndCall() {
        //判断当前网络类型
        if (NetworkUtils.isNetworkConnected(this)) {
            String networkType = NetworkUtils.getNetworkType(this);
            if (networkType.equals("2G")) {
                CommonUtils.showCenterDialog(this, getResources().getString(R.string.net_bad),
                        getResources().getString(R.string.confirm),
                        null, new CommonUtils.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                isCalling = false;
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                if (AppSessionManager.getInstance().getFirstCall(this) == 1) {
                    AppSessionManager.getInstance().saveFirstCall(MessageChatServiceActivity.this, 0);
                    logoutILive();
                } else {
                    requestAudioPermissions();
                }
            }
        } else {
            isCalling = false;
            ToastUtils2.showToastDirect(MessageChatServiceActivity.this, "无可用网络");
        }
    }

    /**
     * 登出接口
     */
    private void logoutILive() {
        // Either outcome logs in again with the session user; the success path hops to the UI
        // thread first, the error path calls directly.
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                MessageChatServiceActivity.this.runOnUiThread(new Runnable() {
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
     * 登录腾讯云直播
     * @param user 系统用户
     */
    private void loginILive(User user) {
        // Logs in with the user's sig name and Tencent sig; the permission request follows on
        // success and on error, so the call attempt goes on in both cases.
        ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                requestAudioPermissions();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                requestAudioPermissions();
            }
        });
    }

    /**
     * 根据被呼叫方获取其是否在直播（其它人不能呼叫正在直播的）
     */
    private void checkOnlineAndCall() {
        // Loads callUid's profile into otherUser. An onlineState of 1 shows a busy toast and
        // clears isCalling; any other state goes on to requestCallInfo; a failed request also
        // clears isCalling.
        Map<String, String> params = new HashMap<>();
        params.put("uId", String.valueOf(callUid));
        RequestHelper.postForm(ApiEndpoints.userPathUrl + callUid, params, new ResponseCallback<AbsResponse<User>>() {

            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    otherUser = response.getData();
                    if (otherUser.getOnlineState() == 1) {
                        isCalling = false;
                        ToastUtils2.showToast(MessageChatServiceActivity.this, "对方直连中，请稍后再试....");
                    } else {
                        requestCallInfo(otherUser);
                    }
                } else {
                    isCalling = false;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                isCalling = false;
            }
        });
    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermissions() {
        // From Android 6 storage and camera are requested under code 103, with a rationale dialog;
        // below it permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(REQUEST_CANERA_PERMISSION_REQUEST_CODE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MessageChatServiceActivity.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            showPickerDialog();
        }
    }

    /**
     * 请求音视频权限
     */
    public void requestAudioPermissions() {
        // From Android 6 storage, camera, microphone and phone state are requested under code 101;
        // below it the online check runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(REQUEST_AUDIO_PERMISSION_REQUEST_CODE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MessageChatServiceActivity.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            checkOnlineAndCall();
        }
    }

    /**
     * Reads ids from the intent by source, sets the input hint, creates the presenter, calls
     * joinGroup, installs the keyboard watcher, then loads the other user's profile and history
     * page 1.
     */
    protected void initData() {
        ImmersionBar.setTitleBar(this, actionBarLayout);
        eventBus.register(this);
        this.cache = ACache.get(this);
        handler = new MessageHandler(this);
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        pageNum = 1;
        isCalling = false;
        source = getIntent().getIntExtra("from", 0);
        groupType = 0;
        // Source 0 takes a MessageModel from "messageNewInfo" plus "otherID"; source 2 takes
        // groupId, senderUid and receiverUid as text and derives the other party; any other source
        // also reads "otherID". Integer.parseInt throws NumberFormatException on a missing or
        // non-numeric extra, so callers must pass numeric strings.
        if (source == 0) {
            MessageModel messageModel = (MessageModel) getIntent().getSerializableExtra("messageNewInfo");
            groupId = messageModel.getGroupId();
            senderUid = messageModel.getUserUid();
            receiverUid = messageModel.getLawyerUid();
            otherUid = Integer.parseInt(getIntent().getStringExtra("otherID"));
        } else if (source == 2) {
            groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
            senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
            receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));
            if (currentUser != null) {
                // Example: current uid 10, senderUid 10, receiverUid 20 gives otherUid 20; current
                // uid 20 gives 10. Without a current user otherUid stays 0.
                if (currentUser.getuId() == senderUid) {
                    otherUid = receiverUid;
                } else {
                    otherUid = senderUid;
                }
            }
        } else {
            groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
            senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
            receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));
            otherUid = Integer.parseInt(getIntent().getStringExtra("otherID"));
        }

        if (!TextUtils.isEmpty(currentUser.getServiceType()) && (currentUser.getServiceType().contains("8-4") || currentUser.getServiceType().contains("8-7"))) {
            // 服务人员
            messageGroupInput.setHint(getResources().getString(R.string.service_edit_tip));
        } else {
            // 用户
            messageGroupInput.setHint(getResources().getString(R.string.user_edit_tip));
        }
        chatPresenter = new ChatPresenter(this, this, this, 0);
        // Uses the group and participants read from the intent; a groupId of 0 is sent as is.
        joinGroup(groupId, groupType, senderUid, receiverUid);

        navigationBarHeight = CommonUtil.getNavigationBarHeight(this);
        // Example: a 144 px navigation bar gives a threshold of 48; a bottom edge falling by more
        // than 48 counts as the keyboard opening, rising by more than 48 as closing. A zero old or
        // new bottom, as on first layout, is ignored.
        keyboardThreshold = navigationBarHeight / 3;
        tongbaoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    bottomContainer.setVisibility(View.GONE);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    messageGroupLayout.setVisibility(View.GONE);
                }
            }
        });

        chatPresenter.loadUserInfo(otherUid);
        // pageNum is 1 here, so this first load takes the replace path and writes the cache.
        loadMessages(pageNum);
    }

    /**
     * Sends the group, both participants and groupType to updateCommonMessageUnreadUrl; a
     * successful answer posts EventMessage(8) on the default EventBus. Errors are ignored, and
     * nothing is sent without a current user.
     */
    public void joinGroup(int groupId, int groupType, int uid, int lawyerUid) {
        if (currentUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uId", String.valueOf(currentUser.getuId()));
            params.put("groupId", String.valueOf(groupId));
            params.put("userUid", String.valueOf(uid));
            params.put("lawyerUid", String.valueOf(lawyerUid));
            params.put("groupType", String.valueOf(groupType));
            RequestHelper.getWithParams(ApiEndpoints.updateCommonMessageUnreadUrl, params, new ResponseCallback<AbsResponse<String>>() {

                @Override
                public void onResponse(AbsResponse<String> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // 处理一对一消息提示红点事件
                        EventBus.getDefault().post(new EventMessage(8));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * isCallBack swaps the roles. Example with self 10 and user 20: a normal call sends currentUid
     * 10, lawyerId 20; a callback sends currentUid 20, lawyerId 10. The returned profile then goes
     * to openChatGroup with type 1; a failure clears isCalling.
     */
    public void requestCallInfo(final User user) {
        Map<String, String> params = new HashMap<>();
        if (isCallBack) {
            params.put("currentUid", "" + user.getuId());
            params.put("lawyerId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        } else {
            params.put("currentUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
            params.put("lawyerId", "" + user.getuId());
        }
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, Long.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId())), params, new ResponseCallback<AbsResponse<User>>() {

            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    User callUser = response.getData();
                    if (isCallBack) {
                        // For a callback the looked-up user is passed as the last argument;
                        // otherwise the user given to this method is.
                        chatPresenter.openChatGroup(callUser.getuId(), user.getuId(), 1, user.getSigName(), callUser);
                    } else {
                        chatPresenter.openChatGroup(user.getuId(), callUser.getuId(), 1, user.getSigName(), user);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                isCalling = false;
            }
        });
    }

    /**
     * 请求权限回调接口
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Routes by request code: audio leads to the online check, camera to the picker.
            switch (requestCode) {
                case REQUEST_AUDIO_PERMISSION_REQUEST_CODE: {
                    checkOnlineAndCall();
                    break;
                }
                case REQUEST_CANERA_PERMISSION_REQUEST_CODE: {
                    showPickerDialog();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Both denial codes clear isCalling and show a toast before the permanent-denial check
            // below.
            switch (requestCode) {
                case REQUEST_AUDIO_PERMISSION_REQUEST_CODE: {
                    isCalling = false;
                    Toast.makeText(MessageChatServiceActivity.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case REQUEST_CANERA_PERMISSION_REQUEST_CODE: {
                    isCalling = false;
                    Toast.makeText(MessageChatServiceActivity.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            // 用户勾选了不再提示，且拒绝了权限
            if (AndPermission.hasAlwaysDeniedPermission(MessageChatServiceActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MessageChatServiceActivity.this).show();
            }
        }
    };

    /**
     * Resolves the uri to a file path through UriUtils and hands it to the presenter, whose result
     * comes back through onImageReady.
     */
    protected void sendImageUri(Uri uri) {
        String path = UriUtils.getPathFromUri(this, uri);
        chatPresenter.sendImage(path);
    }

    /**
     * Empty input only shows a toast. Text holding an expert tag pair goes to sendExpertMessage;
     * other text is sent as type 0. The field is cleared and the keyboard hidden in both send
     * cases.
     */
    protected void sendInputText(EditText editText) {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Example: "see <expert>15</expert>now" gives uid "15" and leaves "see now". The
            // closing tag must come after the opening tag; otherwise the whole text, tags
            // included, is sent as plain text.
            if (text.contains("<expert>") && text.indexOf("</expert>") > text.indexOf("<expert>")) {
                String uid = text.substring(text.indexOf("<expert>") + "<expert>".length(), text.indexOf("</expert>"));
                sendExpertMessage(uid, text);
                editText.setText("");
                CommonUtils.hideKeyboard(this);
            } else {
                editText.setText("");
                CommonUtils.hideKeyboard(this);
                sendMessage(text, 0, 0, 0);
            }
        } else {
            ToastUtils2.showToast(this, "输入内容不能为空");
        }
    }

    /**
     * isChecked swaps sender and receiver; example with self 10 checked and other 20: sender 20,
     * receiver 10. On success groupId is stored and the original content is sent with its type and
     * size, so later sends skip this step. An error shows its message.
     */
    public void createOneToOneGroup(final String content, final int messageType, final int imageWidth, final int imageHeight) {
        HashMap<String, String> params = new HashMap<>();
        if (currentUser.isChecked()) {
            params.put("senderUid", String.valueOf(otherUid));
            params.put("receiverUid", String.valueOf(currentUser.getuId()));
        } else {
            params.put("senderUid", String.valueOf(currentUser.getuId()));
            params.put("receiverUid", String.valueOf(otherUid));
        }

        RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    groupId = response.getData().getGroupId();
                    sendMessage(content, imageWidth, imageHeight, messageType);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(MessageChatServiceActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Reads the session user again and sends content, size and type to the group. On success
     * pendingRefresh is set and, 1000 ms later, loadMessages(1) replaces the thread and the cache
     * and scrolls to the end. An unsuccessful answer is silent; a request error shows its message.
     */
    public void sendMessage(final String content, final int imageWidth, final int imageHeight, final int messageType) {
        final User currentUser = AppSessionManager.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("uId", currentUser.getuId() + "");
        params.put("groupId", groupId + "");
        params.put("content", content + "");
        params.put("issueId", 0 + "");
        params.put("imageWidth", imageWidth + "");
        params.put("imageHeight", imageHeight + "");
        params.put("messageType", messageType + "");
        RequestHelper.getWithParams(ApiEndpoints.pushMessageToGroupUrl, params, new ResponseCallback<AbsResponse<String>>() {

            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    pendingRefresh = true;
                    // The Handler is bound to the looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages(1);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(MessageChatServiceActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Loads the expert profile from userPathUrl + uid as ExportInfo. On success the remaining text
     * and the profile JSON are wrapped in a BaseExportInfo and sent as JSON with type 0; on
     * failure or error only the remaining text is sent. Nothing is sent without a session user.
     */
    public void sendExpertMessage(String uid, final String text) {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            Map<String, String> params = new HashMap<>();
             params.put("uId", uid);
            RequestHelper.postForm(ApiEndpoints.userPathUrl + uid, params, new ResponseCallback<AbsResponse<ExportInfo>>() {

                @Override
                public void onResponse(AbsResponse<ExportInfo> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        ExportInfo user = response.getData();
                        BaseExportInfo lawyerInfoBase = new BaseExportInfo();
                        String expertInfo = JsonUtils.toJson(user);
                        // The text outside the tags is rebuilt here; if empty, as for
                        // "<expert>15</expert>" alone, the content is set to "".
                        if (!TextUtils.isEmpty(text.substring(0, text.indexOf("<expert>")) + text.substring(text.indexOf("</expert>") + "</expert>".length(), text.length()))) {
                            lawyerInfoBase.setContent(text.substring(0, text.indexOf("<expert>")) + text.substring(text.indexOf("</expert>") + "</expert>".length(), text.length()));
                        } else {
                            lawyerInfoBase.setContent("");
                        }
                        lawyerInfoBase.setExpertInfo(expertInfo);
                        String messageContent = JsonUtils.toJson(lawyerInfoBase);
                        sendMessage(messageContent, 0, 0, 0);
                    } else {
                        sendMessage(text.substring(0, text.indexOf("<expert>")) + text.substring(text.indexOf("</expert>") + "</expert>".length(), text.length()), 0, 0, 0);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    sendMessage(text.substring(0, text.indexOf("<expert>")) + text.substring(text.indexOf("</expert>") + "</expert>".length(), text.length()), 0, 0, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // These three views show the input row, focus it and toggle the soft keyboard; the
        // keyboard watcher in initData then hides the bottom bar.
        switch (view.getId()) {
            case R.id.chat_call_lawyer_time:
            case R.id.chat_call_lawyer_status_time:
            case R.id.service_msg_text:
                messageGroupLayout.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
                messageGroupInput.setFocusable(true);
                messageGroupInput.setFocusableInTouchMode(true);
                messageGroupInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.confrim_btn:
                sendInputText(messageGroupInput);
                break;
            // Both call buttons target otherUid. The lawyer buttons use isCallBack false, the user
            // button true. isRecentClick drops rapid repeat taps and isCalling blocks a click
            // while a chain runs.
            case R.id.chat_callback_lawyer:
            case R.id.chat_callback_lawyer_status_btn:
                callUid = otherUid;
                if (!ClickUtils.isRecentClick(this)) {
                    if (!isCalling) {
                        isCalling = true;
                        pendingRefresh = true;
                        isCallBack = false;
                        checkNetworkAndCall();
                    }
                }
                break;
            case R.id.chat_callback_user:
                callUid = otherUid;
                if (!ClickUtils.isRecentClick(this)) {
                    if (!isCalling) {
                        isCalling = true;
                        pendingRefresh = true;
                        isCallBack = true;
                        checkNetworkAndCall();
                    }
                }
                break;
            case R.id.chat_callback_pic:
                /**
                 * 从相机或者相册获取图片
                 */
                requestCameraPermissions();
                break;
            case R.id.tb_left:
                // Pending changes from sends or calls post unread events before the screen closes.
                if (pendingRefresh) {
                    AppSessionManager.getInstance().postUnreadEvents();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object entity, int position) {
        // Call rows target otherUid, and service staff call back. msg_call_ll takes an ExportInfo
        // and always calls back to its id, cast to int. msg_lawyer_content opens the item's action
        // URL.
        switch (view.getId()) {
            case R.id.msg_user_call_ll:
            case R.id.msg_lawyer_call_ll:
                callUid = otherUid;
                if (!ClickUtils.isRecentClick(this)) {
                    pendingRefresh = true;
                    if (!TextUtils.isEmpty(currentUser.getServiceType()) && (currentUser.getServiceType().contains("8-4") || currentUser.getServiceType().contains("8-7"))) {
                        if (!isCalling) {
                            isCalling = true;
                            isCallBack = true;
                            checkNetworkAndCall();
                        }
                    } else {
                        if (!isCalling) {
                            isCalling = true;
                            isCallBack = false;
                            checkNetworkAndCall();
                        }
                    }
                }
                break;
            case R.id.msg_call_ll:
                ExportInfo exportInfo = (ExportInfo) entity;
                if (!ClickUtils.isRecentClick(this)) {
                    pendingRefresh = true;
                    if (!isCalling) {
                        isCalling = true;
                        isCallBack = true;
                        callUid = (int) exportInfo.getuId();
                        checkNetworkAndCall();
                    }
                }
                break;
            case R.id.msg_lawyer_content:
                MessageModel model = (MessageModel) entity;
                String url = model.getActionUrl();
                Uri uri = Uri.parse(url);
                String urlType = uri.getHost() + uri.getPath();
                // Path "/website" opens its "url" query value in MessageUrlActivity; path
                // "/unpaid-billOrder" loads the bill order named by "orderId", which must parse as
                // an int. Other paths do nothing.
                if (uri.getPath().equals("/website")) {
                    String webUrl = uri.getQueryParameter("url");
                    Intent intent = new Intent(this, MessageUrlActivity.class);
                    intent.putExtra("url", webUrl);
                    startActivity(intent);
                } else if (uri.getPath().equals("/unpaid-billOrder")) {
                    String appointmentPayTime = uri.getQueryParameter("appointmentPayTime");
                    String orderId = uri.getQueryParameter("orderId");
                    String expertId = uri.getQueryParameter("expertId");
                    chatPresenter.loadBillOrder((long) Integer.parseInt(orderId));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views, then adapter, then click listeners, then data, which starts
        // the first load, then cached messages, then refresh and touch listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_chat);
        findViews();
        initAdapter();
        bindClickListeners();
        initData();
        restoreCache();
        initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: 8080 sends the picked uri, 8081 sends the photo at photoPath,
        // and 8091 reloads page 1 after 2500 ms.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8080) {
                Uri uri = data.getData();
                sendImageUri(uri);
            } else if (requestCode == 8081) {
                Uri imageUri = Uri.fromFile(new File(photoPath));
                sendImageUri(imageUri);
            } else if (requestCode == 8091) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMessages(1);
                    }
                }, 2500);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onRestoreInstanceState bring back the capture path after recreation.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
    }

    @Override
    protected void onDestroy() {
        // Clears both lists and the adapter, drops pending 273 messages, dismisses an open picker
        // and unregisters from EventBus.
        messages.clear();
        newMessages.clear();
        adapter.notifyDataSetChanged();
        handler.removeCallbacksAndMessages(null);
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        super.onDestroy();
        eventBus.unregister(this);
        isCalling = false;
    }

    /**
     * EventBus 2 delivers events to methods named onEvent on registered objects; this one was
     * registered in initData. Only type 48 acts, reloading page 1 after 2500 ms; the hop to the UI
     * thread puts that Handler on the main looper.
     */
    public void onEvent(final EventMessage event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 48) {
                    // 刷新界面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.error("刷新ui", "刷新");
                            loadMessages(1);
                        }

                    }, 2500);
                }
            }
        });
    }

    // handler
    static class MessageHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a finished activity alive.
         */
        WeakReference<MessageChatServiceActivity> activityRef;

        MessageHandler(MessageChatServiceActivity activity) {
            activityRef = new WeakReference<MessageChatServiceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageChatServiceActivity activity = activityRef.get();
            if (activity != null) {

                switch (msg.what) {
                    // Sent by loadMessages only after at least one older message arrived, so the
                    // scroll index below is 0 or more.
                    case 273:
                        activity.adapter.notifyDataSetChanged();
                        // 滚动到相应的位置，否则会自动移动到最顶端
                        activity.recyclerView.smoothScrollToPosition(activity.previousSize - 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
