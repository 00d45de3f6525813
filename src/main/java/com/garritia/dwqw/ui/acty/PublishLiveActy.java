/*
 * Sets up a live broadcast over a front-camera preview, letting the host pick a cover, title, law
 * tag, location, share channel, orientation and an optional paid interactive mode. Tapping start
 * runs a chain of callbacks: network checks and tip dialogs, an optional red-packet check when an
 * issueId came in the intent, local checks in startLive, then checkLiveOccupied, closeExistingLive
 * when needed, createLive, loadShareInfo and shareByChannel. That last step either hands off to a
 * share target and waits, or calls openLiveRoom to launch LiveHostActy and finish. The steps share
 * state through fields (roomId, coverUrl, liveInfo, tag fields, shareChannel, liveType) and
 * through SharedPreferences files and ACache entries, so the cover, room id and a pending share
 * survive a restart. setupPage builds the whole page and runs again on every configuration change,
 * so each step it takes has to cope with being repeated.
 */
package com.garritia.dwqw.ui.acty;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.SimpleBaseActivity;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.highlight.HighLight;
import com.garritia.baseframe.view.highlight.position.OnBottomPosCallback;
import com.garritia.baseframe.view.highlight.shape.CircleLightShape;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CloseLiveObject;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.FreeZe;
import com.garritia.dwqw.bean.IssueDetailInfo;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.LiveRoomInfo;
import com.garritia.dwqw.bean.LiveShareInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.covertemplate.CoverTemplateBaseList;
import com.garritia.dwqw.bean.covertemplate.CoverTemplateList;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.structuredconfig.StructuredConfigPresenter;
import com.garritia.dwqw.structuredconfig.view.StructuredConfigView;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ilive.adapter.OptionListAdapter;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveSettings;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveState;
import com.garritia.dwqw.ui.acty.ilive.view.ListPopupWindow;
import com.garritia.dwqw.ui.adapter.cover.CoverTemplateAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ShareUtil;
import com.garritia.dwqw.view.CameraPreview;
import com.garritia.dwqw.view.RoundAngleImageView;
import com.garritia.dwqw.view.cardgallery.CardTransformer;
import com.garritia.dwqw.view.cardgallery.DiscreteScrollView;
import com.garritia.dwqw.view.cardgallery.Orientation;
import com.garritia.dwqw.view.dialog.TagSelectDialog2;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布直播
 */
public class PublishLiveActy extends SimpleBaseActivity implements View.OnClickListener, StructuredConfigView {
    private static final String TAG = PublishLiveActy.class.getSimpleName();

    /**
     * Picker labels; the index the user taps is handled in showCoverPicker, where 0 opens the
     * gallery and 1 opens the camera.
     */
    private static final String[] pickerOptions = {"从相册中选取", "拍照"};

    /**
     * Current session user captured in onCreate; startLive refuses to continue while it is null,
     * and loadCachedRoomId and requestRoomId read its id directly.
     */
    private User user;
    /**
     * Live record returned by createLive, or restored from ACache in setupPage when a share was
     * pending; loadShareInfo, the share methods and openLiveRoom all read its liveId and room
     * fields.
     */
    private Live liveInfo;
    /**
     * Broadcast room id; 0 means it is not known yet, in which case startLive stops, retries
     * loadCachedRoomId and asks the user to try again.
     */
    private long roomId;
    /**
     * Share slogan filled in by loadShareInfo; while it is null or empty, shareByChannel skips the
     * share target and goes straight to openLiveRoom.
     */
    private String shareContent;

    /**
     * The single tip dialog of showTipDialog, kept so that a new tip first dismisses any one still
     * showing.
     */
    private CenterDialog dialog;

    private RelativeLayout rootView;
    private TextView backView;
    private ImageView closeIcon;
    private RoundAngleImageView coverImage;
    private ImageView addPicView;
    private EditText titleEdit;
    private TextView locationView;
    private ImageView wechatIcon;
    private ImageView momentsIcon;
    private ImageView sinaIcon;
    private ImageView qqIcon;
    private TextView startLiveView;
    private TextView inputTextNums;
    private TextView tagTextView;
    private RelativeLayout tagLayout;
    /**
     * True while a cover upload is in flight; startLive refuses to create a live until the upload
     * callback clears it.
     */
    private boolean uploadingCover = false;
    /**
     * Mirrors the title box on each edit so that bindViews and onConfigurationChanged can put the
     * text back after the layout is rebuilt.
     */
    private String titleText = "";
    private long startTime = 0;
    private long advisorId = 0;
    private int shareMode = 0;
    private int spareCounter = 0;
    private String placeholderText = "";
    private String draftText = "";
    /**
     * Server path of the chosen cover, set by a finished upload, by scrolling the template
     * gallery, or read back from the publish_cover preference.
     */
    private String coverUrl = "";
    /**
     * Read from the show_location preference in setupPage; when true, bindViews starts the
     * location client straight away.
     */
    private boolean showLocation = true;

    /**
     * Selected share target: 0 none, 1 WeChat chat, 2 WeChat moments, 3 QQ, 4 Sina. The default of
     * 2 preselects moments.
     */
    private int shareChannel = 2;

    /**
     * True when a live was created and handed to a share target; onResume then calls openLiveRoom.
     * The value is persisted through saveShareState.
     */
    public boolean isShared = false;
    /**
     * When true, openLiveRoom also writes the live summary to the liveId preferences through
     * saveLiveInfoToPrefs.
     */
    public boolean needSaveLive = false;

    /**
     * The publish_cover preference file holds the last uploaded cover path and the show_location
     * switch.
     */
    private SharedPreferences coverPrefs;
    private SharedPreferences.Editor coverEditor;
    /**
     * The is_share preference file holds the pending-share flag; the matching Live object is kept
     * in ACache under the same key.
     */
    private SharedPreferences shareStatePrefs;
    private SharedPreferences.Editor shareEditor;

    private LocationClient locationClient = null;
    /**
     * Coordinates from the last GPS or network fix; createLive sends 0.0 for both if no fix has
     * arrived.
     */
    private double latitude;
    private double longitude;
    private BDLocationListener locationListener = new BaiduLocationListener();
    /**
     * City from the last fix, shown in the location label and shown again when location is
     * switched back on.
     */
    private String city = "";

    /**
     * Question text from the intent, passed on to LiveHostActy for non-interactive lives.
     */
    private String questionContent = "";

    /**
     * Tag list for the tag dialog; loadLawyerTags replaces the object and fills it asynchronously.
     */
    LawyertagList lawyerTags = new LawyertagList();

    private TagSelectDialog2 lawyerTagDialog;

    private String tagName;
    private int tagId;
    private String parentTagName;
    private int parentTagId;
    /**
     * Live type sent to the server: 0 by default, taken from the intent extra, 2 adds issueId to
     * the request, and 4 (set by the interactive toggle) adds the interactive price and duration.
     */
    private int liveType = 0;
    /**
     * Non-zero only when the intent carried an issueId; it routes start through
     * checkRedPacketAndStart.
     */
    private int issueId = 0;

    /**
     * Holds the orientation most recently requested by toggleOrientation; openLiveRoom passes it
     * to LiveHostActy as isLand.
     */
    private boolean landscape = false;
    /**
     * True while the form is hidden for preview; onConfigurationChanged uses it to put the same
     * mode back after the rebuild.
     */
    private boolean previewing = false;
    private LinearLayout rootContainer;
    private LinearLayout coverLayout;
    private LinearLayout titleLayout;
    private View dividerFirst;
    private View dividerSecond;
    private TextView previewText;
    private BroadcastReceiver networkReceiver;
    private IUiListener qqShareListener;
    public HighLight highLight = null;

    /**
     * Choices for the interactive duration and price popups, filled by the presenter callbacks,
     * with a single default value when a callback delivers null.
     */
    private List<Integer> timeOptions;
    private List<Integer> moneyOptions;
    private ListPopupWindow optionPopup;

    /**
     * Red-packet amount passed in with the issueId; checkRedPacketAndStart compares it with the
     * server's current amount.
     */
    private double currentMoney;

    private CameraPreview cameraPreview;
    private StructuredConfigPresenter presenter;

    /**
     * fromSource 1 means the intent also carries the message fields below, which createLive
     * forwards unchanged; for other sources they stay 0.
     */
    private int fromSource = 0;
    private int deleteLiveMessage = 0;
    private int groupId = 0;
    private int liveId = 0;
    private int commonMessageId = 0;

    /**
     * Gallery data; the item-changed listener indexes into this list, so it must always match the
     * adapter set in loadCoverTemplates.
     */
    List<CoverTemplateList> coverTemplates = new ArrayList<>();
    /**
     * Set by the first onResume so that bindViews, when it runs again during a configuration
     * rebuild, knows to create the camera preview itself.
     */
    private boolean resumed = false;
    /**
     * Set once bindViews has run, so that onResume only adds a camera preview after rootView
     * exists.
     */
    private boolean cameraEnabled = false;
    private LinearLayout interacTagLayout;
    private View dividerThird;
    private View dividerFourth;
    private ImageView interacButton;
    private TextView interacCloseText;
    private TextView interacTagText;
    private boolean interacOn = false;
    private RelativeLayout interacTagChoiceLayout;
    /**
     * Interactive price and duration as entered in the settings dialog, labelled there as yuan and
     * minutes; createLive scales them before sending.
     */
    private int interacPrice;
    private int interacDuration;
    private ImageView liveSwitchIcon;
    private DiscreteScrollView coverGallery;
    /**
     * Last gallery position, used to scroll back to the same template after the list is reloaded.
     */
    private int coverPosition;

    /**
     * Sends the current user id and liveId as a PUT form to appFlowCutUrl and ignores both the
     * result and any error; createLive and requestRoomId call it from their error paths.
     */
    private void requestLiveFreeze() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", AppSessionManager.getInstance().getCurrentUserId() + "");
        param.put("liveId", liveId + "");
        RequestHelper.putForm(ApiEndpoints.appFlowCutUrl, param, new ResponseCallback<AbsResponse<FreeZe>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<FreeZe> response) {

            }
        });
    }

    /**
     * First server step after startLive: asks whether this lawyer already has a live running. A
     * positive number in the data is taken as that live's id and closed first; 0 goes straight to
     * createLive. Each failure path dismisses the loading dialog that startLive showed.
     */
    private void checkLiveOccupied() {
        HashMap<String, String> param = new HashMap<>();
        param.put("lawyerId", String.valueOf(user.getuId()));
        RequestHelper.postForm(ApiEndpoints.liveIsOnUrl, param, new ResponseCallback<AbsResponse<Integer>>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(AbsResponse<Integer> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData() > 0) {
                        closeExistingLive(response.getData());
                        return;
                    }
                    createLive();
                } else {
                    dismissLoadingDialog();
                    ToastUtils2.showToast(PublishLiveActy.this, "开通直播失败，请稍后尝试！");
                }
            }
        });
    }

    /**
     * Builds the JSON body for the new live and posts it. On success the returned Live is kept and
     * the share slogan is fetched, which then leads on to sharing or to opening the room.
     */
    private void createLive() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("coverUrl", coverUrl);
        // When the label shows one of the no-location or location-off placeholder texts, an empty
        // location is sent instead of that text.
        if (getString(R.string.no_location).equals(locationView.getText().toString()) || getString(R.string.location_closed).equals(locationView.getText().toString())) {
            paramMap.put("location", "");
        } else {
            paramMap.put("location", locationView.getText().toString());
        }
        paramMap.put("locationLat", latitude);
        paramMap.put("locationLng", longitude);
        paramMap.put("publisherId", user.getuId());
        paramMap.put("roomId", roomId);
        paramMap.put("title", titleEdit.getText().toString().trim());
        paramMap.put("parentTagId", parentTagId);
        paramMap.put("parentTagName", parentTagName);
        paramMap.put("tagId", tagId);
        paramMap.put("tagName", tagName);
        paramMap.put("type", liveType);
        if (liveType == 2) {
            paramMap.put("issueId", issueId);
        } else if (liveType == 4) {
            // The dialog values are scaled here: a duration of 3 becomes 180 and a price of 5
            // becomes 500.
            paramMap.put("interactiveDuration", interacDuration * 60);
            paramMap.put("interactivePrice", interacPrice * 100);
        }
        paramMap.put("isDeleteLiveOfMessage", deleteLiveMessage);
        paramMap.put("groupId", groupId);
        paramMap.put("liveId", liveId);
        // The sender uid is cast to int, while publisherId above is sent in the type getuId
        // returns.
        paramMap.put("senderUid", (int) AppSessionManager.getInstance().getCurrentUser().getuId());
        paramMap.put("commonMessageId", commonMessageId);
        String jsonString = JsonUtils.toJson(paramMap);
        RequestHelper.postBody(ApiEndpoints.liveUrl, jsonString, new ResponseCallback<AbsResponse<Live>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(PublishLiveActy.this, e.getMessage());
                requestLiveFreeze();
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(AbsResponse<Live> response) {
                // The loading dialog from startLive is dismissed on every response; the error path
                // dismisses it as well.
                dismissLoadingDialog();
                if (response != null && response.isSuccess()) {
                    liveInfo = response.getData();
                    loadShareInfo(1);
                } else if (response != null && (response.getHeader() != null && "2000".equals(response.getHeader().getCode()))) {
                    AppSessionManager.getInstance().logEvent(PublishLiveActy.this, "UM_LIVE_FORBID");
                    ToastUtils2.showToast(PublishLiveActy.this, "创建直播失败--" + response.getHeader().getCode());
                } else if (response != null && (response.getHeader() != null && "2009".equals(response.getHeader().getCode()))) {
                    ToastUtils2.showToast(PublishLiveActy.this, "当前直播间正在直播中");
                } else if (response != null && (response.getHeader() != null && "1003".equals(response.getHeader().getCode()))) {
                    ToastUtils2.showToast(PublishLiveActy.this, "您的账户已被冻结，无法直播");
                } else {
                    ToastUtils2.showToast(PublishLiveActy.this, "创建直播失败" + (response != null && response.getHeader() != null ? "--" + response.getHeader().getCode() : ""));
                }
            }
        });
    }

    /**
     * Fetches the share slogan for the new live; type 1 is the only value passed in this class.
     * Success or failure, it always continues to shareByChannel, and on failure shareContent keeps
     * its earlier value.
     */
    private void loadShareInfo(int type) {
        Map<String, String> param = new HashMap<>();
        param.put("type", type + "");
        param.put("params", liveInfo.getLiveId() + "");
        RequestHelper.postForm(String.format(ApiEndpoints.sharingSlogansUrl), param, new ResponseCallback<AbsResponse<LiveShareInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                shareByChannel();
            }

            @Override
            public void onResponse(AbsResponse<LiveShareInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    shareContent = response.getData().getContent();
                }
                shareByChannel();
            }
        });
    }

    /**
     * Confirm dialog used when the red packet is already gone. With no btn2 text it has a single
     * button; otherwise button 2 runs the same Wi-Fi, mobile and 2G routing as the start path, and
     * then dismisses itself.
     */
    private void showLiveConfirmDialog(Context context, String title, String btn1, final String btn2) {
        final CenterDialog finalPayResultsDialog;

        if (TextUtils.isEmpty(btn2)) {
            finalPayResultsDialog = new CenterDialog(context, null, title, CenterDialog.MODE.SINGLE_OK);
            finalPayResultsDialog.setBtn1Text(btn1);
        } else {
            finalPayResultsDialog = new CenterDialog(context, null, title);
            finalPayResultsDialog.setBtn1Text(btn1);
            finalPayResultsDialog.setBtn2Text(btn2);
        }

        finalPayResultsDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                finalPayResultsDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                if (!TextUtils.isEmpty(btn2)) {
                    // Wi-Fi starts at once; on mobile data a 2G connection gets the bad-network
                    // tip and anything else gets the mobile-data prompt. When neither network
                    // check passes, the dialog only closes.
                    if (NetworkUtils.isNetworkAvailable(PublishLiveActy.this) && NetworkUtils.isWifiConnected(PublishLiveActy.this)) {
                        startLive();
                    } else if (NetworkUtils.isNetworkAvailable(PublishLiveActy.this) && NetworkUtils.isMobileConnected(PublishLiveActy.this)) {
                        String type = NetworkUtils.getNetworkType(PublishLiveActy.this);
                        if (type.equals("2G")) {
                            showTipDialog("网络不好，卡顿到扎心，赶紧切换成4G或优质wifi吧！", "知道了", null, false, 1);
                        } else {
                            showTipDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false, 0);
                        }
                    }
                    finalPayResultsDialog.dismiss();
                }
            }
        });

        finalPayResultsDialog.show();
    }


    /**
     * Sends the picked or captured image to the crop screen with a square aspect. The output goes
     * to a new timestamped png under AVATAR_DIR, and onActivityResult receives it as
     * Crop.REQUEST_CROP.
     */
    private void cropCoverImage(Uri source) {
        Uri destination = Uri.fromFile(FileUtils.createFile(AppConfig.AVATAR_DIR
                + System.currentTimeMillis() + ".png"));
        Crop.of(source, destination).asSquare().start(this);
    }

    // 连麦价格、时长选择弹窗
    private void showOptionPopup(final TextView targetText, final int type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        bindOptionList(targetText, contentView, type);
        List<Integer> options = type == 0 ? moneyOptions : timeOptions;
        int height = options.size() > 5 ? (int) (100.0f * 4.9) : ViewGroup.LayoutParams.WRAP_CONTENT;
        optionPopup = new ListPopupWindow.ListPopupBuilder(this)
                .setContentView(contentView)
                .setSize(targetText.getWidth(), height)
                .build()
                .show(targetText, 0, 0);
    }

    /**
     * A tap writes the chosen number into the target field and closes optionPopup. That field is
     * assigned in showOptionPopup right after this binding, before any tap can happen.
     */
    private void bindOptionList(final TextView targetText, View contentView, int type) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        OptionListAdapter adapter;
        if (type == 0) {
            adapter = new OptionListAdapter(this, moneyOptions, R.layout.item_dialog_money_onice);
        } else {
            adapter = new OptionListAdapter(this, timeOptions, R.layout.item_dialog_money_onice);
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                int option = (int) object;
                targetText.setText(option + "");
                optionPopup.dismiss();
            }
        });
    }

    // 提示框
    private void showTipDialog(String content, String btn1, final String btn2, boolean outsideCanceled, final int type) {
        // Skipped while the activity is finishing, because network callbacks and broadcasts can
        // still arrive at that point.
        if (!isFinishing()) {
            // 记录已提示过使用移动网络流量
            if (content.equals("正在使用移动网络流量，是否继续直播")) {
                // Recording 1 here is what stops later mobile-data prompts, since every caller
                // only shows that prompt while getNetWorkType returns 0.
                AppSessionManager.getInstance().saveNetWorkType(this, 1);
            }
            // Only one tip is shown at a time: a new tip replaces any tip still on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (type == 3) {
                if (TextUtils.isEmpty(btn2)) {
                    dialog = new CenterDialog(this, null, content, CenterDialog.MODE.SINGLE_OK, 1);
                    dialog.setBtn1Text(btn1);
                } else {
                    dialog = new CenterDialog(this, null, content, 1);
                    dialog.setBtn1Text(btn1);
                    dialog.setBtn2Text(btn2);
                }
            } else {
                if (TextUtils.isEmpty(btn2)) {
                    dialog = new CenterDialog(this, null, content, CenterDialog.MODE.SINGLE_OK);
                    dialog.setBtn1Text(btn1);
                } else {
                    dialog = new CenterDialog(this, null, content);
                    dialog.setBtn1Text(btn1);
                    dialog.setBtn2Text(btn2);
                }
            }

            // Tapping outside closes the dialog only when the caller asks for it; otherwise the
            // dialog's own default applies.
            if (outsideCanceled) {
                dialog.setCanceledOnTouchOutside(outsideCanceled);
            }
            dialog.setClickListener(new CenterDialog.ClickListener() {
                @Override
                public void onBtn1Click() {
                    if (TextUtils.isEmpty(btn2)) {
                    }
                    dialog.dismiss();
                    if (type == 0 || type == 2) {
                        finishWithoutResult();
                    }
                }

                @Override
                public void onBtn2Click() {
                    if (type == 2) {
                        BaseApplication.getInstance2().markFirstLiveDone();
                        startLiveWithNetworkCheck();
                    } else if (type != 3) {
                        startLive();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * The flag is inverted from its name: true restores the full form and ends preview, false
     * hides the form to show the bare camera view. In both cases previewText is set to the label
     * for the next tap.
     */
    private void setPreviewMode(boolean preview) {
        if (preview) {
            previewText.setText("预览");
            previewing = false;
            rootContainer.setBackgroundResource(R.color.light_black_transparent);
            locationView.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            dividerFirst.setVisibility(View.VISIBLE);
            dividerSecond.setVisibility(View.VISIBLE);
            // On the form, the interactive price row appears only when the live is interactive
            // (type 4) and the toggle is on; the interactive switch row stays hidden in all cases.
            if (liveType != 4) {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
                dividerFourth.setVisibility(View.GONE);
                interacTagChoiceLayout.setVisibility(View.GONE);
            } else {
                if (interacOn) {
                    dividerFourth.setVisibility(View.VISIBLE);
                    interacTagChoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    dividerFourth.setVisibility(View.GONE);
                    interacTagChoiceLayout.setVisibility(View.GONE);
                }
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            }
        } else {
            previewText.setText("取消预览");
            previewing = true;
            rootContainer.setBackgroundResource(R.color.transparence_null);
            locationView.setVisibility(View.INVISIBLE);
            tagLayout.setVisibility(View.INVISIBLE);
            coverLayout.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
            dividerFirst.setVisibility(View.INVISIBLE);
            dividerSecond.setVisibility(View.INVISIBLE);
            interacTagLayout.setVisibility(View.GONE);
            dividerThird.setVisibility(View.GONE);
            dividerFourth.setVisibility(View.GONE);
            interacTagChoiceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the host's earlier live with a PATCH to liveDetailUrl, formatted with its id, then
     * creates the new live. A failure stops the chain with a toast and dismisses the loading
     * dialog.
     */
    private void closeExistingLive(int liveId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", liveId + "");
        RequestHelper.patchForm(String.format(ApiEndpoints.liveDetailUrl, liveId), map, new ResponseCallback<AbsResponse<CloseLiveObject>>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(AbsResponse<CloseLiveObject> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    createLive();
                } else {
                    dismissLoadingDialog();
                    ToastUtils2.showToast(PublishLiveActy.this, "开通直播失败，请稍后尝试！");
                }
            }
        });
    }

    /**
     * Uploads one image file as the form part named file. While it runs, uploadingCover blocks
     * startLive. On success the first returned FileData uri becomes coverUrl and is saved as the
     * default for later sessions; a null path does nothing.
     */
    private void uploadCover(String photoPath) {
        if (photoPath != null) {
            uploadingCover = true;
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null,
                    new Pair<String, File>("file", new File(photoPath)), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            uploadingCover = false;
                            ToastUtils2.showToast(PublishLiveActy.this, "上传图片失败，请重新上传图片", 300);
                        }

                        @Override
                        public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                            uploadingCover = false;
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                coverUrl = response.getData().get(0).getUri();
                                saveCoverCache();
                            } else {
                                ToastUtils2.showToast(PublishLiveActy.this, "上传图片失败，请重新上传图片", 300);
                            }
                        }
                    });
        }
    }

    /**
     * Persists the pending-share flag with commit(). When it is true, liveInfo is also cached
     * under is_share so that setupPage can rebuild it after a restart and onResume can still open
     * the room.
     */
    private void saveShareState(boolean isShare) {
        shareEditor.putBoolean("is_share", isShare);
        shareEditor.commit();
        ACache aCache = ACache.get(this);
        if (isShare && aCache != null) {
            aCache.put("is_share", liveInfo);
        }
    }

    /**
     * Loads up to 30 cover templates (page 1) for the given tag id into the gallery. An empty list
     * gets a single entry carrying the current coverUrl, so position 0 stays valid for the item
     * listener and the current cover stays selectable. Errors leave the gallery as it was.
     */
    private void loadCoverTemplates(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("tagId", String.valueOf(id));
        params.put("pageNum", "1");
        params.put("pageSize", "30");
        RequestHelper.postForm(ApiEndpoints.coverTemplateListUrl, params, new ResponseCallback<AbsResponse<CoverTemplateBaseList>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<CoverTemplateBaseList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    coverTemplates = response.getData().getCoverTemplateList();
                    if(coverTemplates.size()==0){
                        CoverTemplateList initTemplate = new CoverTemplateList();
                        initTemplate.setCoverUrl(coverUrl);
                        coverTemplates.add(initTemplate);
                    }
                    coverGallery.setOrientation(Orientation.HORIZONTAL);
                    coverGallery.setAdapter(new CoverTemplateAdapter(coverTemplates, PublishLiveActy.this));
                    // Restores the template the user had chosen before the list was reloaded, for
                    // example after a rotation rebuild.
                    coverGallery.scrollToPosition(coverPosition);
                    coverGallery.setItemTransformer(
                            new CardTransformer.Builder().setMaxVisible(1).setMinScale(0.8f).build()
                    );
                }
            }
        });

    }


    /**
     * Inflates the layout and rebuilds every view reference, listener and client from the saved
     * state. onCreate calls it, and onConfigurationChanged calls it again, so each step has to
     * handle a second run.
     */
    private void setupPage() {
        setContentView(R.layout.acty_live_publish);
        initLocation();
        coverPrefs = getSharedPreferences("publish_cover", MODE_PRIVATE);
        coverEditor = coverPrefs.edit();
        shareStatePrefs = getSharedPreferences("is_share", MODE_PRIVATE);
        shareEditor = shareStatePrefs.edit();
        // A pending share survives only if its Live object is still in ACache; without it the flag
        // is cleared, because openLiveRoom needs liveInfo.
        isShared = shareStatePrefs.getBoolean("is_share", false);
        if (isShared) {
            ACache aCache = ACache.get(this);
            if (aCache != null) {
                liveInfo = (Live) aCache.getAsObject("is_share");
            }
            if (liveInfo == null) {
                isShared = false;
            }
        }
        showLocation = coverPrefs.getBoolean("show_location", true);
        // Loads roomId before the views exist; on a cache miss it starts an async request, so
        // roomId can still be 0 when the user first taps start.
        loadCachedRoomId();
        bindViews();
        bindListeners();
        initCoverGallery();
        // Startup network tip: nothing on Wi-Fi, the type-3 mobile prompt only until it has been
        // acknowledged once, and the 2G notice otherwise.
        if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isWifiConnected(PublishLiveActy.this)) {
            // Wi-Fi 下无需提示
        } else if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isMobileConnected(PublishLiveActy.this)) {
            if (AppSessionManager.getInstance().getNetWorkType(this) == 0) {
                showTipDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false, 3);
            }
        } else {
            String type = NetworkUtils.getNetworkType(this);
            if (type.equals("2G")) {
                showTipDialog("网络不好，卡顿到扎心，赶紧切换成4G或优质wifi吧！", "知道了", null, false, 1);
            }
        }
    }

    /**
     * Creates a fresh Baidu location client with high accuracy, address lookup (which supplies the
     * city) and GPS off. Any earlier client is detached and stopped first, since this runs again
     * on every setupPage.
     */
    private void initLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式
        // 需要地址信息
        option.setIsNeedAddress(true);
        // 可选，设置是否使用gps，默认false
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Reacts to connectivity broadcasts: with neither mobile nor Wi-Fi connected it toasts a
     * network warning; on mobile data it shows the 2G notice, or the type-3 mobile prompt if that
     * has not been acknowledged yet.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        PublishLiveActy activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                ToastUtils2.showToast(activity, R.string.network_anomalies, 300);
            } else {
                if (mobNetInfo.isConnected()) {
                    String type = NetworkUtils.getNetworkType(activity);
                    if (type.equals("2G")) {
                        activity.showTipDialog("网络不好，卡顿到扎心，赶紧切换成4G或优质wifi吧！", "知道了", null, false, 1);
                    } else {
                        if (AppSessionManager.getInstance().getNetWorkType(activity) == 0) {
                            activity.showTipDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false, 3);
                        }
                    }

                }
            }
        }
    }

    /**
     * Looks up every view again after setContentView, then restores the title and tag text from
     * the fields. It starts location only when the saved switch allows it, shows the first-time
     * orientation hint once, and hides the interactive switch row.
     */
    private void bindViews() {
        if (showLocation) {
            locationClient.start();
        }
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        backView = (TextView) findViewById(R.id.back);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        coverImage = (RoundAngleImageView) findViewById(R.id.cover);
        addPicView = (ImageView) findViewById(R.id.add_pic);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        locationView = (TextView) findViewById(R.id.location);
        wechatIcon = (ImageView) findViewById(R.id.wechat);
        momentsIcon = (ImageView) findViewById(R.id.moments);
        sinaIcon = (ImageView) findViewById(R.id.sina);
        qqIcon = (ImageView) findViewById(R.id.qq);
        startLiveView = (TextView) findViewById(R.id.start_live);
        inputTextNums = (TextView) findViewById(R.id.input_text_nums);
        tagTextView = (TextView) findViewById(R.id.tag_choose_tv);
        tagLayout = (RelativeLayout) findViewById(R.id.tag_ll);
        rootContainer = (LinearLayout) findViewById(R.id.root_ll);
        coverLayout = (LinearLayout) findViewById(R.id.cover_ll);
        titleLayout = (LinearLayout) findViewById(R.id.title_ll);
        dividerFirst = findViewById(R.id.diliver_line_first);
        dividerSecond = findViewById(R.id.diliver_line_second);
        previewText = (TextView) findViewById(R.id.preview_tv);
        liveSwitchIcon = (ImageView) findViewById(R.id.live_switch_layout);
        coverGallery = (DiscreteScrollView) findViewById(R.id.pub_recyclerview);
        interacTagLayout = (LinearLayout) findViewById(R.id.tag_interac_ll);
        dividerThird = findViewById(R.id.diliver_line_three);
        dividerFourth = findViewById(R.id.diliver_line_four);
        interacButton = (ImageView) findViewById(R.id.interac_button);
        interacCloseText = (TextView) findViewById(R.id.interac_close_tx);
        interacTagText = (TextView) findViewById(R.id.tag_choose_interac_tv);
        interacTagChoiceLayout = (RelativeLayout) findViewById(R.id.tag_choice_ll);
        if (!TextUtils.isEmpty(titleText)) {
            titleEdit.setText(titleText);
            inputTextNums.setText(titleText.length() + "");
        }
        if (!TextUtils.isEmpty(parentTagName)) {
            tagTextView.setText(parentTagName + "-" + tagName);
            tagTextView.setBackgroundResource(R.drawable.publish_live_bg);
            tagTextView.setTextColor(getResources().getColor(R.color.white));
        }
        cameraEnabled = true;
        // During a rebuild after the first resume, onResume will not run again, so the camera
        // preview is recreated here. Index 0 keeps it behind the form.
        if (resumed) {
            if (cameraPreview != null) {
                cameraPreview.release();
            }
            cameraPreview = new CameraPreview(this, Camera.CameraInfo.CAMERA_FACING_FRONT, CameraPreview.PreviewMode.NoBlank);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(cameraPreview, 0, params);
        }
        // The orientation-switch highlight appears only until markPublishLiveTipDone records it as
        // seen.
        if (BaseApplication.getInstance2().isPublishLiveFirstShowTip()) {
            highLight = new HighLight(this)
                    .addHighLight(R.id.live_switch_layout, R.layout.publish_live_tip, new OnBottomPosCallback(60f), new CircleLightShape());
            highLight.show();
            BaseApplication.getInstance2().markPublishLiveTipDone();
        }
        if (liveType == 2) {
            interacTagLayout.setVisibility(View.GONE);
            dividerThird.setVisibility(View.GONE);
            interacTagChoiceLayout.setVisibility(View.GONE);
            dividerFourth.setVisibility(View.GONE);
        } else {
            if (AppSessionManager.getInstance().getCurrentUser().getInteractiveLive() == 1) {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            } else {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        startLiveView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        momentsIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        locationView.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        // Keeps titleText and the character counter in step with the box and warns once the title
        // reaches 300 characters; startLive enforces the limit.
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                inputTextNums.setText(s.length() + "");
                titleText = s.toString();
                if (s.toString().length() >= 300) {
                    ToastUtils2.showToast(PublishLiveActy.this, "标题最多300字");
                }
            }

        });
        previewText.setOnClickListener(this);
        liveSwitchIcon.setOnClickListener(this);
        interacButton.setOnClickListener(this);
        interacTagText.setOnClickListener(this);
    }

    /**
     * Fetches the tag list, falls back to the saved cover when none is set, and wires the template
     * gallery. Scrolling to a template replaces coverUrl with that template's path without
     * uploading anything.
     */
    private void initCoverGallery() {
        loadLawyerTags();
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = coverPrefs.getString("publish_cover", "");
        }
        if (showLocation) {
        }
        if(coverGallery!=null){
            loadCoverTemplates(tagId);
            coverGallery.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                @Override
                public void onItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                    coverUrl = coverTemplates.get(adapterPosition).getCoverUrl();
                    coverPosition = adapterPosition;
                }
            });
        }
    }

    /**
     * Saved with commit(), so the cover path is on disk before the next session reads it back in
     * initCoverGallery.
     */
    private void saveCoverCache() {
        coverEditor.putString("publish_cover", coverUrl);
        coverEditor.commit();
    }

    /**
     * Reads the orientation currently requested and asks for the other one. landscape is then
     * flipped, so it ends up describing the new request; for example portrait leads to a landscape
     * request and landscape = true.
     */
    private void toggleOrientation() {
        landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (landscape) {
            if (liveType != 0) {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            } else {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.VISIBLE);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            interacTagLayout.setVisibility(View.GONE);
            dividerThird.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        landscape = !landscape;
    }

    /**
     * Resets all four icons to off and lights only the selected channel; channel 0 leaves all of
     * them off.
     */
    private void refreshShareIcons() {
        wechatIcon.setImageResource(R.drawable.wechat_off);
        momentsIcon.setImageResource(R.drawable.moment_off);
        sinaIcon.setImageResource(R.drawable.sina_off);
        qqIcon.setImageResource(R.drawable.qq_off);
        AppSessionManager.getInstance().getCurrentUser();
        switch (shareChannel) {
            case 1:
                wechatIcon.setImageResource(R.drawable.wechat_on);
                break;
            case 2:
                momentsIcon.setImageResource(R.drawable.moment_on);
                break;
            case 3:
                qqIcon.setImageResource(R.drawable.qq_on);
                break;
            case 4:
                sinaIcon.setImageResource(R.drawable.sina_on);
                break;
        }
    }

    /**
     * Start gate for network type. With an issueId, both Wi-Fi and mobile go to the red-packet
     * check first. Otherwise Wi-Fi starts at once, and mobile shows the 2G notice, the mobile
     * prompt (type 0, whose confirm starts) until it is acknowledged, or starts directly. With no
     * network there is only a toast.
     */
    private void startLiveWithNetworkCheck() {
        if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isWifiConnected(PublishLiveActy.this)) {
            if (issueId != 0) {
                checkRedPacketAndStart();
            } else {
                startLive();
            }
        } else if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isMobileConnected(PublishLiveActy.this)) {
            if (issueId != 0) {
                checkRedPacketAndStart();
            } else {
                String type = NetworkUtils.getNetworkType(PublishLiveActy.this);
                if (type.equals("2G")) {
                    showTipDialog(getResources().getString(R.string.net_bad), getResources().getString(R.string.got_it), null, false, 1);
                } else {
                    if (AppSessionManager.getInstance().getNetWorkType(this) == 0) {
                        showTipDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false, 0);
                    } else {
                        startLive();
                    }
                }
            }
        } else {
            ToastUtils2.showToast(PublishLiveActy.this, "无可用网络", 300);
        }
    }

    /**
     * Compares the red-packet amount from the intent with the server's current amount. For
     * example, intent 10 and server 8 gives the next-packet toast and the start continues; intent
     * 10 and server 0 asks whether to go live anyway; intent 0, or equal amounts, continue
     * normally. A null user is sent as uId 0.
     */
    private void checkRedPacketAndStart() {
        Map<String, String> params = new HashMap<>();
        if (user == null) {
            params.put("uId", String.valueOf(0));
        } else {
            params.put("uId", user.getuId() + "");
        }
        params.put("issueId", String.valueOf(issueId));
        RequestHelper.postForm(String.format(ApiEndpoints.issueBaseUrl, String.valueOf(issueId)), params, new ResponseCallback<AbsResponse<IssueDetailInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(PublishLiveActy.this, "开通直播失败，请稍后尝试！");
            }

            @Override
            public void onResponse(AbsResponse<IssueDetailInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {

                    if (currentMoney != 0 && currentMoney != response.getData().getConsult().getCurrentMoney() && response.getData().getConsult().getCurrentMoney() != 0) {
                        ToastUtils2.showToast(PublishLiveActy.this, "下手慢啦，但抢到了下一个红包哟~");
                        if (NetworkUtils.isNetworkAvailable(PublishLiveActy.this) && NetworkUtils.isWifiConnected(PublishLiveActy.this)) {
                            startLive();
                        } else if (NetworkUtils.isNetworkAvailable(PublishLiveActy.this) && NetworkUtils.isMobileConnected(PublishLiveActy.this)) {
                            String type = NetworkUtils.getNetworkType(PublishLiveActy.this);
                            if (type.equals("2G")) {
                                showTipDialog("网络不好，卡顿到扎心，赶紧切换成4G或优质wifi吧！", "知道了", null, false, 1);
                            } else {
                                // This branch shows the mobile prompt even if it was acknowledged
                                // before, unlike the branch below.
                                showTipDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false, 0);
                            }
                        }
                    } else {
                        if (currentMoney != 0 && response.getData().getConsult().getCurrentMoney() == 0) {
                            showLiveConfirmDialog(PublishLiveActy.this, "下手慢啦，红包被抢走了，继续直播可增加您的曝光率哟~", "不直播了", "继续直播");
                        } else {
                            if (NetworkUtils.isNetworkAvailable(PublishLiveActy.this) && NetworkUtils.isWifiConnected(PublishLiveActy.this)) {
                                startLive();
                            } else if (NetworkUtils.isNetworkAvailable(PublishLiveActy.this) && NetworkUtils.isMobileConnected(PublishLiveActy.this)) {
                                String type = NetworkUtils.getNetworkType(PublishLiveActy.this);
                                if (type.equals("2G")) {
                                    showTipDialog("网络不好，卡顿到扎心，赶紧切换成4G或优质wifi吧！", "知道了", null, false, 1);
                                } else {
                                    if (AppSessionManager.getInstance().getNetWorkType(PublishLiveActy.this) == 0) {
                                        showTipDialog("正在使用移动网络流量，是否继续直播", "取消", "确定", false, 0);
                                    } else {
                                        startLive();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils2.showToast(PublishLiveActy.this, "开通直播失败，请稍后尝试！");
                }
            }
        });
    }

    /**
     * Bottom sheet for the cover source. The gallery result comes back as request 9162; the camera
     * writes to COVER_AVATAR_PATH and comes back as request 8080.
     */
    private void showCoverPicker() {


        BottomDialog dialog = new BottomDialog(this, pickerOptions, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        Crop.pickImage(PublishLiveActy.this);
                        break;
                    case 1:
                        // The old capture file is removed and created again, so a stale photo
                        // cannot be cropped when the camera returns.
                        FileUtils.deleteFileOrDir(AppConfig.COVER_AVATAR_PATH);

                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            getImageByCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(PublishLiveActy.this, getApplicationContext().getPackageName() + ".fileprovider", FileUtils.createFile(AppConfig.COVER_AVATAR_PATH));
                        } else {
                            uri = Uri.fromFile(FileUtils.createFile(AppConfig.COVER_AVATAR_PATH));
                        }
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(getImageByCamera, 8080);
                        break;
                }
            }
        });

        dialog.show();

    }

    /**
     * Results other than RESULT_OK are ignored. The camera and gallery results both go to
     * cropping; the crop result is shown at once and then uploaded, which sets coverUrl only when
     * the upload succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8080) {
                // 裁剪拍摄的照片
                File file = new File(AppConfig.COVER_AVATAR_PATH);
                cropCoverImage(Uri.fromFile(file));
            } else if (requestCode == 9162) {
                cropCoverImage(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                coverImage.setImageURI(Crop.getOutput(data));
                uploadCover(Crop.getOutput(data).getPath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.live_switch_layout:
                ClickEventTracker.trackClick(this, AppConfig.requestCode26);
                toggleOrientation();
                break;
            case R.id.location:
                // Acts as an on/off switch: stopping shows the location-off text (which createLive
                // sends as an empty location), and starting shows the last known city straight
                // away.
                if (locationClient.isStarted()) {
                    locationClient.stop();
                    locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_closed_icon,
                            0, 0, 0);
                    locationView.setText(R.string.location_closed);
                } else {
                    locationClient.start();
                    locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_loc,
                            0, 0, 0);
                    locationView.setText(city);
                }
                break;
            case R.id.close_icon:
                // Only the image and the button visibility change; coverUrl is not touched here.
                coverImage.setImageDrawable(null);
                addPicView.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                break;
            case R.id.add_pic:
            case R.id.cover:
                if (!ClickUtils.isRequestBlocked(this)) {
                    showCoverPicker();
                }
                break;
            case R.id.tag_ll:
                // The tag dialog is built on first use, once loadLawyerTags has delivered a list,
                // and is reused afterwards. Until the list arrives, the tap shows a toast asking
                // to try again.
                if (lawyerTagDialog == null) {
                    if (lawyerTags != null && lawyerTags.getLawTagList() != null) {
                        lawyerTagDialog = new TagSelectDialog2(this, lawyerTags);
                        lawyerTagDialog.setOnTagSelectedListener(new TagSelectDialog2.OnTagSelectedListener() {
                            @Override
                            public void onTagSelected(LawyerTag selectedTag) {
                                if (!TextUtils.isEmpty(selectedTag.getTagName())) {
                                    if (!TextUtils.isEmpty(parentTagName)) {
                                        tagTextView.setText(parentTagName + "-" + selectedTag.getTagName());
                                    } else {
                                        tagTextView.setText(selectedTag.getTagName());
                                    }
                                    tagName = selectedTag.getTagName();
                                    tagId = selectedTag.getTagId();
                                } else {
                                    // An empty selection clears the label and tagName, and
                                    // startLive will then ask for a tag.
                                    tagTextView.setText("");
                                    tagName = "";
                                }
                                tagTextView.setBackgroundResource(R.drawable.publish_live_bg);
                                tagTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                        });
                        lawyerTagDialog.show();
                    } else {
                        ToastUtils2.showToast(PublishLiveActy.this, getResources().getString(R.string.net_bad_again));
                    }
                } else {
                    lawyerTagDialog.show();
                }

                break;
            case R.id.interac_button:
                // The interactive switch also sets the live type, 4 when on and 0 when off. It
                // hides the orientation toggle while on, and shows or hides the price row.
                if (!interacOn) {
                    interacOn = true;
                    interacButton.setImageResource(R.drawable.open_interac);
                    dividerFourth.setVisibility(View.VISIBLE);
                    interacTagChoiceLayout.setVisibility(View.VISIBLE);
                    interacCloseText.setText("开启");
                    liveType = 4;
                    liveSwitchIcon.setVisibility(View.GONE);
                } else {
                    interacOn = false;
                    interacButton.setImageResource(R.drawable.close_interac);
                    dividerFourth.setVisibility(View.GONE);
                    interacTagChoiceLayout.setVisibility(View.GONE);
                    interacCloseText.setText("关闭");
                    liveType = 0;
                    liveSwitchIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tag_choose_interac_tv:
                showInteracSettingDialog(this);
                break;
            case R.id.wechat:
                if (!ClickUtils.isRequestBlocked(this)) {
                    // The four share buttons behave like a radio group: tapping the selected
                    // channel clears it to 0 (no share), and tapping another selects that channel
                    // instead.
                    if (shareChannel == 1) {
                        shareChannel = 0;
                    } else {
                        shareChannel = 1;
                    }
                    refreshShareIcons();
                }
                break;
            case R.id.moments:
                if (!ClickUtils.isRequestBlocked(this)) {
                    if (shareChannel == 2) {
                        shareChannel = 0;
                    } else {
                        shareChannel = 2;
                    }
                    refreshShareIcons();
                }
                break;
            case R.id.qq:
                if (!ClickUtils.isRequestBlocked(this)) {
                    if (shareChannel == 3) {
                        shareChannel = 0;
                    } else {
                        shareChannel = 3;
                    }
                    refreshShareIcons();
                }
                break;
            case R.id.sina:
                if (!ClickUtils.isRequestBlocked(this)) {
                    if (shareChannel == 4) {
                        shareChannel = 0;
                    } else {
                        shareChannel = 4;
                    }
                    refreshShareIcons();
                }
                break;
            case R.id.preview_tv:
                // The button label holds the mode: the preview label enters preview, and any other
                // label returns to the form.
                if (previewText.getText().equals("预览")) {
                    setPreviewMode(false);
                } else {
                    setPreviewMode(true);
                }
                break;
            case R.id.start_live:
                if (!ClickUtils.isRequestBlocked(this)) {
                    // With no cover yet, the loading placeholder image is uploaded as the cover;
                    // the live is not started by this tap.
                    if (TextUtils.isEmpty(coverUrl)) {
                        uploadCover(CommonUtils.getLoadingPlaceholder(this));
                    } else {
                        // The first live gets a type-2 tip, whose confirm records the tip as done
                        // and continues with the network check.
                        if(BaseApplication.getInstance2().isFirstLive()){
                            showTipDialog(getResources().getString(R.string.tip_live),getResources().getString(R.string.canle_live),getResources().getString(R.string.no_tip),false,2 );
                        }else{
                            startLiveWithNetworkCheck();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Called in place of recreation for configuration changes the activity handles itself.
     * setupPage rebuilds the layout, and the rest puts back the title, tag, cover image, preview
     * mode and share icons, with the interactive rows hidden.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        //重新初始化配置界面
        setupPage();
        if (!TextUtils.isEmpty(titleText)) {
            titleEdit.setText(titleText);
        }
        if (!TextUtils.isEmpty(parentTagName)) {
            tagTextView.setText(parentTagName + "-" + tagName);
            tagTextView.setBackgroundResource(R.drawable.publish_live_bg);
            tagTextView.setTextColor(getResources().getColor(R.color.white));
        }
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = coverPrefs.getString("publish_cover", "");
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            AppHelper.loadContextImagePlain(this, coverImage, coverUrl);
            addPicView.setVisibility(View.GONE);
        }
        // previewing still holds the state from before the rebuild, so passing its inverse
        // restores the same mode.
        if (previewing) {
            setPreviewMode(false);
        } else {
            setPreviewMode(true);
        }
        landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (landscape) {
            if (liveType != 0) {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            } else {
                interacTagLayout.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            }

        } else {
            interacTagLayout.setVisibility(View.GONE);
            dividerThird.setVisibility(View.GONE);
        }
        dividerFourth.setVisibility(View.GONE);
        interacTagChoiceLayout.setVisibility(View.GONE);
        refreshShareIcons();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the page from the intent. The window flags come before super.onCreate and before
     * setupPage, because a window feature must be requested before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        moneyOptions = new ArrayList<>();
        timeOptions = new ArrayList<>();
        presenter = new StructuredConfigPresenter(this);
        // Both loads report back through onProgramValuesLoaded and onMoneyOnIceLoaded, which fill
        // the price and duration option lists.
        presenter.loadProgramValues();
        presenter.loadMoneyOnIce();
        EventBus.getDefault().register(this);
        user = AppSessionManager.getInstance().getCurrentUser();
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = getIntent().getIntExtra("from", 0);
            titleText = intent.getStringExtra("title");
            tagName = intent.getStringExtra("lawTag");
            tagId = getIntent().getIntExtra("lawTagId", 0);
            parentTagName = intent.getStringExtra("tag");
            parentTagId = getIntent().getIntExtra("tagId", 0);
            questionContent = intent.getStringExtra("questionContent");
            // Type, issue and red-packet extras replace the defaults only when they are non-zero;
            // currentMoney is read only together with an issueId.
            if (intent.getIntExtra("type", 0) != 0) {
                liveType = intent.getIntExtra("type", 0);
            }
            if (intent.getIntExtra("issueId", 0) != 0) {
                issueId = intent.getIntExtra("issueId", 0);
                currentMoney = intent.getDoubleExtra("currentMoney", 0);
            }
            if (fromSource == 1) {
                deleteLiveMessage = intent.getIntExtra("isDeleteLiveOfMessage", 0);
                groupId = intent.getIntExtra("groupId", 0);
                liveId = intent.getIntExtra("liveId", 0);
                commonMessageId = intent.getIntExtra("commonMessageId", 0);

            }
        }
        setupPage();
    }

    /**
     * Releases what onCreate and setupPage acquired: the location client, the EventBus
     * registration and the network receiver if one was registered.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterNetworkReceiver();
        }
        questionContent = "";
        super.onDestroy();
    }

    /**
     * Event handler found by greenrobot EventBus by its onEvent name; the registration in onCreate
     * requires such a method. Its body runs on the UI thread.
     */
    public void onEvent(final EventMessage event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getCode() != 11 && event.getCode() == 12) {

                }
            }
        });

    }

    /**
     * The camera is released whenever the activity leaves the foreground, and onResume creates a
     * new preview.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.release();
        }
        rootView.removeView(cameraPreview);
        cameraPreview = null;

    }

    /**
     * Recreates the front-camera preview behind the form once the views exist. A pending share
     * means the user is back from the share target, so the room is opened now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (cameraEnabled) {
            cameraPreview = new CameraPreview(this, Camera.CameraInfo.CAMERA_FACING_FRONT, CameraPreview.PreviewMode.NoBlank);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(cameraPreview, 0, params);

        }

        if (isShared) {
            openLiveRoom();
        }
    }

    /**
     * Immersive mode is applied again each time the window regains focus, for example after a
     * dialog or a share screen closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enterImmersiveMode();
        }
    }

    // 沉浸式全屏，系统栏重新出现时再次隐藏
    private void enterImmersiveMode() {
        final View decorView = getWindow().getDecorView();
        // 5894 = LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN | HIDE_NAVIGATION | FULLSCREEN | IMMERSIVE_STICKY
        decorView.setSystemUiVisibility(5894);
        // If the system bars come back, meaning the fullscreen flag is cleared, the same flags are
        // applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        });
    }

    /**
     * Only GPS and network fixes update the coordinates and city; any other result type, such as a
     * failure, leaves the last values in place. The label update is posted to the UI thread.
     */
    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onConnectHotSpotMessage(String message, int state) {

        }

        /**
         * 定位SDK监听函数
         *
         * @param location 位置参数
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {  //GPS定位结果

                latitude = location.getLatitude();
                longitude = location.getLongitude();
                city = location.getCity();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationView.setText(city);
                    }
                });
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                city = location.getCity();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationView.setText(city);
                    }
                });
            }
        }
    }


    /**
     * 获取律师标签列表
     */
    public LawyertagList loadLawyerTags() {
        lawyerTags = new LawyertagList();
        if (parentTagId > 0) {
            Map<String, String> param = new HashMap<>();
            param.put("parentId", parentTagId + "");
            RequestHelper.postForm(ApiEndpoints.lawTagShowListUrl, param, new ResponseCallback<AbsResponse<LawyertagList>>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(AbsResponse<LawyertagList> response) {

                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (response.getData().getLawTagList() != null && response.getData().getLawTagList().size() > 0) {
                            for (int i = 0; i < response.getData().getLawTagList().size(); i++) {
                                if (tagId == response.getData().getLawTagList().get(i).getTagId()) {
                                    response.getData().getLawTagList().get(i).setIsSelect(true);
                                }
                            }
                            lawyerTags.setLawTagList(response.getData().getLawTagList());
                        }
                    }
                }
            });
        }
        return lawyerTags;
    }


    /**
     * Shares the live page to WeChat as a web page with the given bitmap as thumbnail. Scene 0
     * (chat, used for channel 1) uses the app name as title, and other scenes (moments, channel 2)
     * use the slogan.
     */
    public void shareToWeChat(int scenceId, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ApiEndpoints.shareLiveUrl + liveInfo.getLiveId();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        User user = AppSessionManager.getInstance().getCurrentUser();
        String nickName = TextUtils.isEmpty(user.getNickName()) ? "ID:" + AppSessionManager.getInstance().getCurrentUserId() : user.getNickName();
        if (scenceId == 0) {
            msg.title = getString(R.string.app_name);
        } else {
            if (shareMode == 0) {
                msg.title = shareContent;
            } else {
                msg.title = shareContent;
            }
        }
        if (shareMode == 0) {

            msg.description = shareContent;
        } else {
            msg.description = shareContent;
        }
        msg.thumbData = ShareUtil.toThumbData(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a timestamped transaction id so WeChat can tell the requests apart.
        req.transaction = ShareUtil.withTimestamp("webpage");
        req.message = msg;
        req.scene = scenceId;
        api.sendReq(req);
    }

    /**
     * Dialog for the interactive price and duration, 90% of the screen width (972 px on a 1080 px
     * screen). The content view is set after show(), so it replaces the dialog's built-in layout.
     * The fields start at 5 and 3, matching the fallback options.
     */
    public void showInteracSettingDialog(Context context) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);// 点外部可关闭
        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        params.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        window.setAttributes(params);
        window.setContentView(R.layout.interac_setting_dialog);
        final TextView moneyText = (TextView) window.findViewById(R.id.money_onice);
        final TextView timeText = (TextView) window.findViewById(R.id.time_onice);
        final TextView okButton = (TextView) window.findViewById(R.id.ok);
        final TextView cancelButton = (TextView) window.findViewById(R.id.cancel);
        moneyText.setText("5");  //初始化价格
        timeText.setText("3");   //初始化时间

        moneyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPopup(moneyText, 0);
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPopup(timeText, 1);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are parsed only when both fields are filled; they come from the option
                // popups, so they hold plain integers.
                if (TextUtils.isEmpty(moneyText.getText().toString())) {
                    ToastUtils2.showToastDirect(PublishLiveActy.this, "连麦咨询价格不能为空");
                } else if (TextUtils.isEmpty(timeText.getText().toString())) {
                    ToastUtils2.showToastDirect(PublishLiveActy.this, "连麦咨询时长不能为空");
                } else {
                    //保存连麦价格和时长
                    interacPrice = Integer.parseInt(moneyText.getText().toString());
                    interacDuration = Integer.parseInt(timeText.getText().toString());
                    interacTagText.setText(interacPrice + "元" + interacDuration + "分钟/次");
                    dlg.dismiss();

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Loads the cover bitmap for the WeChat thumbnail. If loading fails, the app icon is used so
     * the share still goes out.
     */
    public void shareCoverImage(String url, final int scence) {
        RequestManager requestManager = Glide.with(this);
        requestManager.load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareToWeChat(scence, resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                shareToWeChat(scence, BitmapFactory.decodeResource(getResources(), com.garritia.dwqw.R.drawable.app_icon));
            }
        });
    }

    // loadProgramValues和loadMoneyOnIce的回调
    @Override
    public void onProgramValuesLoaded(List<Integer> options) {
        if (options != null) {
            moneyOptions = options;
        } else {
            moneyOptions.add(5);
        }
    }

    @Override
    public void onMoneyOnIceLoaded(List<Integer> options) {
        if (options != null) {
            timeOptions = options;
        } else {
            timeOptions.add(3);
        }
    }

    @Override
    public void onFailed() {

    }

    /**
     * Local checks before any server call, in this order: no upload running, a logged-in user, a
     * known room id, a non-empty title, a chosen tag, and a title of at most 300 characters. Only
     * then does it show the loading dialog and start the server chain at checkLiveOccupied.
     */
    public void startLive() {
        if (!uploadingCover) {
            if (user == null) {
                ToastUtils2.showToast(PublishLiveActy.this, "请先登录");
            } else {
                if (roomId == 0) {
                    loadCachedRoomId();
                    ToastUtils2.showToast(PublishLiveActy.this, "房间未申请成功,请稍后再试");
                } else {
                    if (TextUtils.isEmpty(coverUrl)) {
                        ToastUtils2.showToast(PublishLiveActy.this, "请先上传封面");
                    }
                    if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                        ToastUtils2.showToast(PublishLiveActy.this, "请输入直播标题");
                    } else if (TextUtils.isEmpty(tagName)) {
                        ToastUtils2.showToast(PublishLiveActy.this, "请选择直播标签");
                    } else if (titleEdit.getText().toString().trim().length() > 300) {
                        ToastUtils2.showToast(PublishLiveActy.this, R.string.live_title_length, 300);
                    } else {
                        showLoading("正在创建直播...");
                        checkLiveOccupied();
                    }
                }
            }
        } else {
            ToastUtils2.showToast(PublishLiveActy.this, "正在上传封面");
        }
    }

    /**
     * Last step after createLive. Channel 0 or an empty slogan opens the room directly. Otherwise
     * the pending share is persisted first, so onResume can open the room when the user comes back
     * from the share target; a missing WeChat or QQ app also opens the room directly.
     */
    public void shareByChannel() {
        if (shareChannel == 0) {
            openLiveRoom();
        } else {
            isShared = true;
            saveShareState(true);
            if (TextUtils.isEmpty(shareContent)) {
                openLiveRoom();
            } else {
                switch (shareChannel) {
                    case 1:
                        if (ShareUtil.isWeChatInstalled(this)) {
                            SharedPreferences shareTypePref = getSharedPreferences("share_type", MODE_PRIVATE);
                            SharedPreferences.Editor shareEditor = shareTypePref.edit();
                            // The chosen channel is recorded in the share_type preferences before
                            // the share screen starts.
                            shareEditor.putInt("share_type", 1);
                            shareEditor.commit();
                            shareCoverImage(ApiEndpoints.fileUrl + coverUrl + "?width=150&height=150", 0);
                        } else {
                            openLiveRoom();
                        }
                        break;
                    case 2:
                        if (ShareUtil.isWeChatInstalled(this)) {
                            SharedPreferences shareTypePref = getSharedPreferences("share_type", MODE_PRIVATE);
                            SharedPreferences.Editor shareEditor = shareTypePref.edit();
                            shareEditor.putInt("share_type", 2);
                            shareEditor.commit();
                            shareCoverImage(ApiEndpoints.fileUrl + coverUrl + "?width=150&height=150", 1);
                        } else {
                            openLiveRoom();
                        }
                        break;
                    case 3:
                        if (ShareUtil.isQQInstalled(this)) {
                            SharedPreferences shareTypePref = getSharedPreferences("share_type", MODE_PRIVATE);
                            SharedPreferences.Editor shareEditor = shareTypePref.edit();
                            shareEditor.putInt("share_type", 3);
                            shareEditor.commit();
                            shareToQQ();
                        } else {
                            openLiveRoom();
                        }
                        break;
                    case 4:
                        SharedPreferences shareTypePref = getSharedPreferences("share_type", MODE_PRIVATE);
                        SharedPreferences.Editor shareEditor = shareTypePref.edit();
                        shareEditor.putInt("share_type", 4);
                        shareEditor.commit();
                        // Sina has no installed-app check; the share goes through ShareSinaActy in
                        // this app.
                        shareToSina();
                        break;
                }
            }
        }
    }

    public void openLiveRoom() {
        // Interactive lives go to LiveHostActy too, with LiveState set up from the publisher id and
        // room id. All others go to LiveHostActy, which also gets the orientation and the question
        // text.
        if (interacOn) {
            Intent broadIntent = new Intent(this, LiveHostActy.class);
            LiveState.getInstance().setMode(1);
            LiveState.getInstance().setStreamUrl(StringUtils.buildEnvKey(liveInfo.getPublisherId()));
            LiveState.getInstance().setRunning(true);
            LiveSettings.setTitle(StringUtils.buildEnvKey(liveInfo.getPublisherId()));
            LiveSettings.setVideoMode((int) liveInfo.getRoomId());
            LiveState.getInstance().setState((int) liveInfo.getRoomId());
            Bundle bundle = new Bundle();
            liveInfo.setAdvisoringId(advisorId);
            bundle.putSerializable("liveInfo", liveInfo);
            broadIntent.putExtra("liveBundle", bundle);
            startActivity(broadIntent);
            // Clearing the pending-share flag before finishing stops a later onResume from opening
            // the room a second time.
            saveShareState(false);
            finishWithoutResult();
        } else {
            Intent intent = new Intent(this, LiveHostActy.class);
            Bundle bundle = new Bundle();
            liveInfo.setAdvisoringId(advisorId);
            bundle.putSerializable("liveInfo", liveInfo);
            intent.putExtra("liveBundle", bundle);
            intent.putExtra("isLand", landscape);
            intent.putExtra("questionContent", questionContent);
            startActivity(intent);
            saveShareState(false);
            if (needSaveLive) {
                saveLiveInfoToPrefs();
            }

            finishWithoutResult();
        }

    }

    /**
     * Saves the new live's id and cover with the host's id, nickname and avatar in the liveId
     * preferences, then posts event 23. A missing nickname falls back to the ID text.
     */
    public void saveLiveInfoToPrefs() {
        SharedPreferences liveIdPrefs = getSharedPreferences("liveId", MODE_PRIVATE);
        SharedPreferences.Editor liveIdEditor = liveIdPrefs.edit();
        User user = AppSessionManager.getInstance().getCurrentUser();
        String nickName = TextUtils.isEmpty(user.getNickName()) ? "ID:" + user.getuId() : user.getNickName();
        liveIdEditor.putString("liveId", String.valueOf(liveInfo.getLiveId()));
        liveIdEditor.putString("liveCoverUrl", liveInfo.getCoverUrl());
        liveIdEditor.putString("anchorId", String.valueOf(user.getuId()));
        liveIdEditor.putString("nickName", nickName);
        liveIdEditor.putString("avatar", user.getAvatar());
        liveIdEditor.commit();
        EventBus.getDefault().post(new EventMessage(23));
    }

    /**
     * Room ids are cached in ACache as a map from user id to room id. A hit sets roomId at once; a
     * miss or an empty cache calls requestRoomId, which fills roomId later. user must be non-null
     * here.
     */
    public void loadCachedRoomId() {
        ACache aCache = ACache.get(this);
        if (aCache != null && aCache.getAsObject("roomIdMap") != null) {
            HashMap<Long, Long> roomIdMap = (HashMap<Long, Long>) aCache.getAsObject("roomIdMap");
            if (roomIdMap.containsKey(user.getuId())) {
                roomId = roomIdMap.get(user.getuId());
            } else {
                requestRoomId();
            }
        } else {
            requestRoomId();
        }
    }

    /**
     * Shares the live page to QQ with the app name as title, the slogan as summary and a 150×150
     * cover. The listener is kept in a field and only toasts on completion.
     */
    public void shareToQQ() {
        qqShareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils2.showToast(PublishLiveActy.this, "OK!");
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        };
        User user = AppSessionManager.getInstance().getCurrentUser();
        String nickName = TextUtils.isEmpty(user.getNickName()) ? "ID:" + AppSessionManager.getInstance().getCurrentUserId() : user.getNickName();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        if (shareMode == 0) {
            params.putString("summary", shareContent);
        } else {
            params.putString("summary", shareContent);
        }
        params.putString("targetUrl", ApiEndpoints.shareLiveUrl + liveInfo.getLiveId());
        params.putString("imageUrl", ApiEndpoints.fileUrl + coverUrl + "?width=150&height=150");
        BaseApplication.getInstance2().tencentApi.shareToQQ(this, params, qqShareListener);
    }

    /**
     * Opens ShareSinaActy with the slogan, the live page URL and the 150×150 cover URL.
     */
    public void shareToSina() {
        User user = AppSessionManager.getInstance().getCurrentUser();
        String nickName = TextUtils.isEmpty(user.getNickName()) ? "ID:" + AppSessionManager.getInstance().getCurrentUserId() : user.getNickName();
        Intent shareIntent = new Intent(this, ShareSinaActy.class);
        String content;
        if (shareMode == 0) {
            content = shareContent;
        } else {
            content = shareContent;
        }
        String url = ApiEndpoints.shareLiveUrl + liveInfo.getLiveId();
        String imageUrl = ApiEndpoints.fileUrl + coverUrl + "?width=150&height=150";
        shareIntent.putExtra("content", content);
        shareIntent.putExtra("url", url);
        shareIntent.putExtra("imageUrl", imageUrl);
        startActivity(shareIntent);
    }

    /**
     * Asks the server for this user's room id. On success it caches a new map that holds only this
     * user's entry, replacing any map already in ACache; on error it sends the flow-cut request.
     */
    private void requestRoomId() {
        final ACache aCache = ACache.get(this);
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("uid", user.getuId() + "");
        RequestHelper.getWithParams(ApiEndpoints.liveRoomUrl, urlParams, new ResponseCallback<AbsResponse<LiveRoomInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                requestLiveFreeze();
            }

            @Override
            public void onResponse(AbsResponse<LiveRoomInfo> response) {
                if (response != null && response.isSuccess()) {
                    roomId = response.getData().getRoomId();
                    HashMap<Long, Long> roomIdMap = new HashMap<>();
                    roomIdMap.put(user.getuId(), roomId);
                    if (aCache != null) {
                        aCache.put("roomIdMap", roomIdMap);
                    }
                }
            }
        });
    }

}
