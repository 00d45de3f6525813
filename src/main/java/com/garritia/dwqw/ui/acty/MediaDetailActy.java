/*
 * Shows one audiovisual item's detail page: a video player inside a comment list, with share,
 * delete and re-record actions. initData resolves the media id from getIntentData() or the "avId"
 * query parameter of the launch URI, then calls loadDetail(true). That method posts the detail
 * request, copies publisher, tag and live fields into activity state, and on the first response
 * builds a MediaCommentAdapter, possibly after first fetching chat messages into the local
 * DbService. loadComments then pages the comments into the list. One CenterDialogHelper
 * (videoPlayer) is shared by the scroll listener, the adapter callbacks and the key handling, and
 * onMediaBound must have stored the bound item's views before playVideoInList can use them.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.cache.ChatMsg;
import com.garritia.baseframe.cache.DbService;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LiveVideoInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.MediaDetail;
import com.garritia.dwqw.bean.TextCommentInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.MediaCommentAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.BottomCommentBar;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses list helpers it inherits (recyclerView, setAdapter, refreshData, appendData, onLoadError,
 * finishActivity, eventBus) and handles the top bar buttons itself through onClick.
 */
public class MediaDetailActy extends BaseListActivity implements View.OnClickListener{


    private RelativeLayout topBar;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;
    private ImageView deleteIcon;
    private FrameLayout fullContainer;
    private User currentUser;

    /**
     * Static, so every instance shares these values, and each initData overwrites them with the
     * current device size.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set in onCreate from the "where_jump_mediadetail" extra, default 0. After a successful
     * delete, 1 adds EventMessage(37), 2 adds EventMessage(43), and any other value posts neither.
     */
    private int jumpFrom;

    /**
     * Stays null until the first detail response (or chat download) builds it. loadDetail treats
     * null as the first load, and loadMoreData and requestRefresh do nothing while it is null.
     */
    private MediaCommentAdapter adapter5;

    private TextView durationText;

    private BottomCommentBar commentBar;
    /**
     * These views and playingMedia are filled only by onMediaBound and read by playVideoInList to
     * put the player back into the list item.
     */
    private ImageView playingImage;
    private FrameLayout listItemContainer;
    private ImageView listItemBtn;
    private TextView mediaTag;
    private ImageView upRoundImage;

    /**
     * Non-null once an adapter item has been bound. clickShareMedia checks it, and onBeforeAction
     * only re-adds the player when it is set.
     */
    private Media playingMedia;
    /**
     * Makes the publisher-only delete icon block in loadDetail run at most once for the life of
     * the activity.
     */
    private boolean hasRedPacketShown = false;
    /**
     * Created in initVideoPlayer, which initData calls before any listener below touches it. It is
     * released in onDestroy.
     */
    CenterDialogHelper videoPlayer;

    private ShareDialog3 shareDialog;

    private String mediaId;
    public Media media;

    /**
     * -1 means no list item holds the player. onMediaBound sets 0 and clickCloseSmallMedia resets
     * -1. The scroll listener only shrinks the video while this is not -1.
     */
    private int playPosition = -1;

    /**
     * Label of the second option in showMoreDialog. onClick rewrites it from isIssue before each
     * showing.
     */
    private String deleteText = "删除";
    /**
     * Copied from the detail response. A value of 1 turns the second "more" option into
     * publishLive instead of the delete confirmation.
     */
    private int isIssue = 0;
    /**
     * This field and the five below it are filled from the detail response and passed as extras to
     * PublishLiveActy by publishLive.
     */
    private String tag;
    private int tagId;
    private String lawTag = "";
    private int lawTagId;
    private boolean isPublisher = false;
    private String title = "";
    private String questionContent="";
    private int liveId = 0;
    private int groupId = 0;
    private int commonMessageId = 0;
    private int issueId = 0;
    /**
     * Comment paging cursor. A refresh resets it to page 1 with pageTime 0, and each comment
     * response replaces pageTime for the next request.
     */
    private int pageNum = 1;
    private long pageTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.media_detail_layout;
    }

    @Override
    protected void initData() {
        // Resets the bound position on every initData so the scroll listener ignores the player
        // until onMediaBound runs again.
        playPosition = -1;
        screenWidth = DeviceUtil.getScreenWidth(this);
        screenHeight = DeviceUtil.getScreenHeight(this);
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        topBar = (RelativeLayout) findViewById(R.id.bar);
        leftIcon = (ImageView) findViewById(R.id.tb_left);
        rightIcon = (ImageView) findViewById(R.id.tb_right);
        deleteIcon = (ImageView) findViewById(R.id.delete_iv);
        titleText = (TextView) findViewById(R.id.tb_tv);
        leftIcon.setImageResource(R.drawable.back_icon);
        rightIcon.setImageResource(R.drawable.biz_video_share_black);

        //全屏的视频
        fullContainer = (FrameLayout) findViewById(R.id.video_full_container);

        titleText.setText("视频详情");
        // Hidden at start. loadDetail may later switch it to INVISIBLE for the publisher.
        deleteIcon.setVisibility(View.GONE);
        ImmersionBar.setTitleBar(this, topBar);

        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // Must run before the listener setup below, which dereferences videoPlayer, and before the
        // adapter is built, which receives it through setVideoPlayerManager.
        initVideoPlayer();
        commentBar = (BottomCommentBar) findViewById(R.id.bottombar);
        // The id comes from getIntentData() first, and otherwise from the URI query. For example,
        // a link ending in ?avId=123 gives mediaId "123". When both sources are null,
        // finishActivity is called and execution still continues to attach the listeners below. A
        // missing URI returns early instead.
        if (getIntentData() == null && getIntent() == null) {
            finishActivity();
        } else {
            if (getIntentData() != null) {
                mediaId = getIntentData();
            } else if (getIntent() != null) {
                Uri uri = getIntent().getData();
                if (uri == null) {
                    finishActivity();
                    return;
                }
                mediaId = uri.getQueryParameter("avId");
            }
            loadDetail(true);
        }
        // Floats the player while it is scrolled under the top bar. getLocalVisibleRect puts in
        // rect.top how many pixels of the player are clipped at its top edge. With a bar 120px
        // high, top 200 shows the small window, sized to screen width by the post_media_height
        // dimension, and top 50 while small restores it in place. It only acts for the
        // "RecyclerView2List" tag with a bound item, and never while already small or full screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (videoPlayer.getPlayPosition() >= 0) {
                    if (videoPlayer.getPlayTAG().equals("RecyclerView2List") && MediaDetailActy.this.playPosition != -1) {
                        Rect rect = new Rect();
                        videoPlayer.getGsyVideoPlayer().getLocalVisibleRect(rect);
                        if (rect.top != 0) {
                            if (rect.top > topBar.getHeight()) {
                                if (!videoPlayer.isSmall() && !videoPlayer.isFull()) {
                                    int size = CommonUtil.getScreenWidth(MediaDetailActy.this);
                                    videoPlayer.showSmallVideo(new Point(size, (int) getResources().getDimension(R.dimen.post_media_height)));
                                }
                            } else if (rect.top > 0 && videoPlayer.isSmall()) {
                                videoPlayer.smallVideoToNormal();
                            }
                        }
                    }
                }
            }
        });
        // This listener's handlers only call super, so the scroll behaviour comes from the
        // listener added above, which stays registered alongside it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        });
        // Both overrides only call super, so the adapter defaults apply.
        videoPlayer.setVideoAllCallBack(new VideoEventAdapter() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }
            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
            }
        });
        // Closing the small window resets playPosition, re-adds the player into the bound list
        // item with isClear true, and asks the adapter to refresh video visibility. Share from the
        // player is ignored until an item has been bound.
        videoPlayer.getGsyVideoPlayer().setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickCloseSmallMedia() {
                playPosition = -1;
                playVideoInList(true);
                adapter5.updateVideoVisibility();
            }

            @Override
            public void clickShareMedia() {
                if (playingMedia != null) {
                    showShareDialog();
                }
            }
        });

        // Called with the playback position. Positions of 0 or less are ignored. A local "file"
        // URL or Wi-Fi sets the application loggedIn flag to true when the network is available on
        // Wi-Fi. On other networks, while the flag is true and mobile data is on, playback is
        // paused and a continue/cancel dialog is shown.
        videoPlayer.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            @Override
            public void onMediaPlay(int currentPostion, String url) {
                if (currentPostion > 0) {
                    if (url.startsWith("file") || CommonUtil.isWifiConnected(MediaDetailActy.this)) {
                        if (NetworkUtils.isNetworkAvailable(MediaDetailActy.this) && CommonUtil.isWifiConnected(MediaDetailActy.this)) {
                            if (!BaseApplication2.getInstance().loggedIn) {
                                BaseApplication2.getInstance().setLoggedIn(true);
                            }
                        }
                    } else {
                        if (BaseApplication2.getInstance().loggedIn) {//判断是否继续播放
                            if (NetworkUtils.isNetworkAvailable(MediaDetailActy.this)) {
                                if (NetworkUtils.isMobileDataEnabled(MediaDetailActy.this)) {
                                    if (videoPlayer.dialog != null) {
                                        // If the dialog already exists and is showing, playback is
                                        // not paused a second time. A first pause happens only
                                        // when no dialog has been created yet.
                                        if (!videoPlayer.dialog.isShowing()) {
                                            GSYVideoManager.onPause();
                                            LogUtils.error("后面的暂停", "1");
                                        }
                                    } else {
                                        GSYVideoManager.onPause();
                                        LogUtils.error("第一次暂停", "1");
                                    }

                                    // Confirm sets the flag true, releases all players, re-adds
                                    // the player into the list item without clearing, and resets
                                    // the helper's position to -1. Cancel sets the flag false and
                                    // calls GSYVideoManager.onResume().
                                    videoPlayer.showDialog(MediaDetailActy.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            BaseApplication2.getInstance().setLoggedIn(true);
                                            GSYVideoPlayer.releaseAllVideos();
                                            playVideoInList(false);
                                            videoPlayer.setPlayPositionAndTag(-1, "RecyclerView2List");
                                        }

                                        @Override
                                        public void onCancel() {
                                            BaseApplication2.getInstance().setLoggedIn(false);
                                            GSYVideoManager.onResume();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        if (adapter5 != null) {
            loadDetail(false);
        }
    }

    @Override
    public void requestRefresh() {
        if (adapter5 != null) {
            loadDetail(true);
        }
    }

    /**
     * A refresh posts avId, plus uId when someone is logged in, to audiovisualPathUrl + mediaId +
     * "/detail" and chains into loadComments(true). A non-refresh only requests the next comments
     * page.
     */
    private void loadDetail(boolean isRefresh) {
        if (isRefresh) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("avId", mediaId);
            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            }
            RequestHelper.postForm(ApiEndpoints.audiovisualPathUrl + mediaId + "/detail", map, new ResponseCallback<AbsResponse<MediaDetail>>() {
                @Override
                public void onResponse(AbsResponse<MediaDetail> response) {
                    // On failure no state changes and no adapter is created, so loadMoreData and
                    // requestRefresh stay inert after a failed first load.
                    if (response == null || !response.isSuccess() || response.getData() == null) {
                        onLoadError();
                        return;
                    }
                    // A deleted flag of 1 shows a toast and finishes, but the rest of this
                    // callback still runs and builds the page.
                    if (response.getData().getAudiovisual()!=null&&response.getData().getAudiovisual().getDeleted()==1){
                        ToastUtils2.showToast(MediaDetailActy.this,"该视频被主播删除");
                        finishActivity();
                    }
                    // Needs both the publisher and the current user. If either is null,
                    // isPublisher keeps its previous value and the right icon stays the share
                    // icon.
                    if (response.getData().getPublisher() != null && currentUser != null) {
                        if (response.getData().getPublisher().getuId() == currentUser.getuId()) {//是自己的动态
                            rightIcon.setImageResource(R.drawable.media_detail_more);
                            isPublisher = true;
                        } else {
                            isPublisher = false;
                        }
                    }
                    // title and questionContent both take avTitle. These values, and those below,
                    // are only sent on by publishLive.
                    if (response.getData().getAudiovisual() != null) {
                        title = response.getData().getAudiovisual().getAvTitle();
                        isIssue = response.getData().getAudiovisual().getIsIssue();
                        liveId = response.getData().getAudiovisual().getLiveId();
                        questionContent = response.getData().getAudiovisual().getAvTitle();
                    }
                    groupId = response.getData().getGroupId();
                    issueId = response.getData().getIssueId();
                    commonMessageId = response.getData().getCommonMessageId();

                    tag = response.getData().getParentTagName();
                    tagId = response.getData().getParentTagId();
                    lawTag = response.getData().getTagName();
                    lawTagId = response.getData().getTagId();

                    // The null adapter marks the first response. Later refreshes only swap the
                    // detail into the existing adapter and reload page 1 of comments.
                    if (adapter5 == null) {//首次进来
                        media = response.getData().getAudiovisual();
                        if (!hasRedPacketShown) {
                            // Runs only for the item's own publisher. In both red packet outcomes
                            // the delete icon becomes INVISIBLE, which keeps its layout space,
                            // unlike the GONE set in initData.
                            if (media != null && AppSessionManager.getInstance().getCurrentUser() != null && media.getPublisherId() == AppSessionManager.getInstance().getCurrentUserId()) {//当前用户
                                if (response.getData().getRedPacket() <= 0) {
                                    deleteIcon.setVisibility(View.INVISIBLE);
                                } else {
                                    deleteIcon.setVisibility(View.INVISIBLE);
                                }
                                hasRedPacketShown = true;
                            }
                        }
                        // When the item needs danmu, a local list that is non-null but empty
                        // triggers a download by loadChatMessages, which builds the adapter itself
                        // after saving. A null or non-empty local list builds the adapter here
                        // immediately.
                        if (media != null && media.needShowDanMu()) {
                            ArrayList<ChatMsg> danmuList = (ArrayList<ChatMsg>) DbService.getInstance(MediaDetailActy.this).queryChatMsgByLiveId(media.getLiveId());
                            if (danmuList != null && danmuList.size() <= 0) {//不存在弹幕则下载
                                loadChatMessages(media.getLiveId(), response.getData());
                            } else {//存在弹幕则直接显示弹幕
                                adapter5 = new MediaCommentAdapter(MediaDetailActy.this, response.getData(), commentBar);
                                adapter5.setVideoPlayerManager(videoPlayer);
                                setAdapterListener();
                                setAdapter(adapter5);
                                loadComments(true);
                            }
                        } else {
                            adapter5 = new MediaCommentAdapter(MediaDetailActy.this, response.getData(), commentBar);
                            adapter5.setVideoPlayerManager(videoPlayer);
                            setAdapterListener();
                            setAdapter(adapter5);
                            loadComments(true);
                        }
                    } else {
                        adapter5.setMediaDetail(response.getData());
                        loadComments(true);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    onLoadError();
                }
            });
        } else {
            // The non-refresh branch skips the detail request and only advances comment paging.
            loadComments(false);
        }
    }
    /**
     * On Android M and later, four runtime permissions are requested with code 101, and
     * permissionCallback starts PublishLiveActy. Below M it starts directly. Both places put the
     * same extras, so a change to the extras must be made in both.
     */
    public void publishLive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_PHONE_STATE"
                            , "android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MediaDetailActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            Intent intent = new Intent(this, PublishLiveActy.class);
            intent.putExtra("title", title);
            intent.putExtra("tag", tag);
            intent.putExtra("tagId", tagId);
            intent.putExtra("lawTag", lawTag);
            intent.putExtra("lawTagId", lawTagId);
            intent.putExtra("issueId", issueId);
            intent.putExtra("questionContent",questionContent);
            intent.putExtra("isDeleteLiveOfMessage",1);
            intent.putExtra("commonMessageId", commonMessageId);
            intent.putExtra("groupId", groupId);
            intent.putExtra("liveId", liveId);
            intent.putExtra("type", 2);
            intent.putExtra("from", 1);
            startActivity(intent);
        }
    }
    /**
     * Only request code 101 is acted on. On failure a toast shows, and if any permission is
     * permanently denied, the settings dialog opens with request code 300.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 101: {
                    Intent intent = new Intent(MediaDetailActy.this, PublishLiveActy.class);
                    intent.putExtra("title", title);
                    intent.putExtra("tag", tag);
                    intent.putExtra("tagId", tagId);
                    intent.putExtra("lawTag", lawTag);
                    intent.putExtra("lawTagId", lawTagId);
                    intent.putExtra("issueId", issueId);
                    intent.putExtra("questionContent",questionContent);
                    intent.putExtra("isDeleteLiveOfMessage",1);
                    intent.putExtra("commonMessageId", commonMessageId);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("liveId", liveId);
                    intent.putExtra("type", 2);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
                break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    Toast.makeText(MediaDetailActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
            if (AndPermission.hasAlwaysDeniedPermission(MediaDetailActy.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defineSettingDialog(MediaDetailActy.this, 300)
                            .execute();
                }
            }
        }
    };
    /**
     * A refresh resets to page 1 and pageTime 0. Otherwise pageNum is incremented before sending:
     * after a refresh, two load-mores request pages 2 and 3. isRefresh is read inside the callback
     * to choose between refreshData and appendData.
     */
    private void loadComments(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }

        Map<String, String> map = new LinkedHashMap<>();
        map.put("avId", "" + mediaId);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageTime", "" + pageTime);

        RequestHelper.postForm(ApiEndpoints.commentUrl + mediaId + "/all", map, new ResponseCallback<AbsResponse<TextCommentInfo>>() {
            @Override
            public void onResponse(AbsResponse<TextCommentInfo> response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    onLoadError();
                    return;
                }
                // The server's pageTime is stored and sent with the next page request as avId,
                // pageNum and pageTime.
                pageTime = response.getData().getPageTime();
                if (isRefresh) {
                    refreshData(response.getData().getCommentList());
                } else {
                    appendData(response.getData().getCommentList());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }
        });
    }
    private void initVideoPlayer() {
        // One helper serves the whole activity and uses fullContainer for full-screen playback
        // with the status bar hidden.
        videoPlayer = new CenterDialogHelper(this);
        videoPlayer.setFullViewContainer(fullContainer);
        videoPlayer.setHideStatusBar(true);
    }

    private void setAdapterListener() {
        // Adapter callbacks wire list items to the shared player.
        adapter5.setItemListener(new MediaCommentAdapter.ItemActionListener() {
            @Override
            public void onBeforeAction() {
                // Before an item action, the small window is restored, all videos are released,
                // the player is re-added into the bound item when one exists, and the helper
                // position is cleared to -1, so the scroll listener stops floating it.
                if (videoPlayer.isSmall()) {
                    videoPlayer.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if (playingMedia != null) {
                    playVideoInList(true);
                }
                videoPlayer.setPlayPositionAndTag(-1, "RecyclerView2List");
            }

            @Override
            public void onMediaBound(Media media, Map<Object, Object> views) {
                // Stores the bound media and its item views by the adapter's map keys.
                // playVideoInList and the scroll listener depend on these values.
                playPosition = 0;
                playingMedia = media;
                playingImage = (ImageView) views.get("imageView");
                listItemContainer = (FrameLayout) views.get("list_item_container");
                listItemBtn = (ImageView) views.get("listItemBtn");
                mediaTag = (TextView) views.get("media_tag");
                durationText = (TextView) views.get("durationTv");
                upRoundImage = (ImageView) views.get("upRoundImageView");
            }
        });
    }

    /**
     * Fetches the live chat via chatMessageUrl formatted with liveId, stamps each message, saves
     * the list in DbService under liveId, and only then builds the adapter and loads comments. A
     * failed fetch leaves adapter5 null.
     */
    private void loadChatMessages(int liveId, final MediaDetail mediaDetail) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("liveId", liveId + "");

        RequestHelper.postForm(String.format(ApiEndpoints.chatMessageUrl, liveId), map, new ResponseCallback<AbsResponse<ArrayList<ChatMsg>>>() {
            @Override
            public void onResponse(AbsResponse<ArrayList<ChatMsg>> response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    onLoadError();
                    return;
                }
                ArrayList<ChatMsg> danmuList = response.getData();
                // playTime is createTime minus 1000 times the startTime of the first video URL.
                // For example, createTime 5,000,000 and startTime 4,940 give 60,000. Each message
                // is also marked when it comes from the publisher or from the advisoring id, and
                // is tagged with liveId.
                for (int i = 0; i < danmuList.size(); i++) {
                    //这个是在视频中的时间
                    long playTime = danmuList.get(i).getCreateTime() - ((LiveVideoInfo) mediaDetail.getAudiovisual().getVideoUrls().get(0)).getStartTime() * 1000L;
                    danmuList.get(i).setPlayTime(playTime);
                    danmuList.get(i).setIsZhuBo(mediaDetail.getPublisher().getuId() == danmuList.get(i).getFromId().longValue());
                    danmuList.get(i).setIsZiXunZhe(mediaDetail.getAdvisoringId() == danmuList.get(i).getFromId().longValue());
                    danmuList.get(i).setLiveId((long) liveId);
                }
                DbService.getInstance(MediaDetailActy.this).saveChatMsgList(liveId, danmuList);
                adapter5 = new MediaCommentAdapter(MediaDetailActy.this, mediaDetail, commentBar);
                adapter5.setVideoPlayerManager(videoPlayer);
                setAdapterListener();
                setAdapter(adapter5);
                loadComments(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }
        });
    }
    /**
     * 列表播放
     */
    private void playVideoInList(boolean isClear) {
        // This needs onMediaBound to have run first. It uses playingMedia and the views stored
        // there.
        AppHelper.loadContextImagePlain(this, playingImage, playingMedia.getCoverUrl());
        // Loads the cover into the bound image first. Position 0 and the tag "RecyclerView2List"
        // are the values the scroll listener checks. isClear is passed through, and the list is
        // redrawn afterwards.
        videoPlayer.addVideoPlayer(0, playingImage, "RecyclerView2List", listItemContainer, listItemBtn, mediaTag, durationText, upRoundImage, isClear);
        adapter5.notifyDataSetChanged();
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // Shares media from the first detail response, not playingMedia. Any open dialog is
        // dismissed before a new one replaces it, so only one is shown.
        if (isFinishing() || media == null) {
            return;
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog3(this, media);
        shareDialog.show();
    }
    /**
     * Sends a DELETE form to audiovisualDetailUrl. On success it posts EventMessage(27), sets
     * result code 101, posts 37 or 43 depending on jumpFrom, and finishes. Any failure only shows
     * a toast and the page stays open.
     */
    private void deleteMedia() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("avId", mediaId);
        map.put("uId", AppSessionManager.getInstance().getCurrentUserId() + "");
        RequestHelper.deleteForm(String.format(ApiEndpoints.audiovisualDetailUrl, mediaId), map, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils2.showToast(MediaDetailActy.this, "删除视频成功");
                    EventBus.getDefault().post(new EventMessage(27));
                    Intent intent = new Intent();
                    setResult(101, intent);
                    if (jumpFrom == 1) {
                        EventBus.getDefault().post(new EventMessage(37));
                    } else if (jumpFrom == 2) {
                        EventBus.getDefault().post(new EventMessage(43));
                    }
                    MediaDetailActy.this.finish();
                } else {
                    ToastUtils2.showToast(MediaDetailActy.this, "删除视频失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(MediaDetailActy.this, "删除视频失败");
            }
        });
    }
    /**
     * Option 0 shares. Option 1 re-records through publishLive when isIssue is 1, and otherwise
     * deletes after a confirmation.
     */
    private void showMoreDialog() {
        String[] texts = {"分享", deleteText};
        new BottomDialog(this, texts, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        showShareDialog();
                        break;
                    case 1:
                        if(isIssue==1){
                            publishLive();
                        }else {
                            CommonUtils.showConfirmDialog(MediaDetailActy.this, getString(R.string.delete_media), new CommonUtils.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    deleteMedia();
                                }
                                @Override
                                public void onCancel() {
                                }
                            }, 0, "", "");
                        }
                        break;
                }
            }
        }).show();
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before the view id is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            // Only the publisher gets the more dialog. Its second label is chosen here from
            // isIssue. Everyone else gets the share dialog directly.
            case R.id.tb_right:
                if (isPublisher) {
                    if(isIssue==1) {
                        deleteText = "删除并重新录制";
                    }else {
                        deleteText = "删除";
                    }
                    showMoreDialog();
                }else {
                    showShareDialog();
                }
                break;
        }
    }

    /**
     * Set in onDestroy so that onEvent ignores messages delivered after teardown.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the page is open. jumpFrom is read from the launch intent for
        // deleteMedia.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        jumpFrom = 0;
        jumpFrom = getIntent().getIntExtra("where_jump_mediadetail", 0);
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // The event bus is unregistered and both the helper and every player are released before
        // the base class tears down.
        isDestroyed = true;
        isPublisher = false;
        eventBus.unregister(this);
        videoPlayer.releaseVideoPlayer();
        GSYVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    /**
     * Only type 5 triggers a refresh, since the type != 20 test is already implied by == 5.
     */
    public void onEvent(EventMessage msg) {
        if (isDestroyed) {
            return;
        }
        if (msg.getType() != 20 && msg.getType() == 5) {
            requestRefresh();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回，是否是退出全屏
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!videoPlayer.isSmall()) {
                if (videoPlayer.isFull()) {//全屏状态
                    videoPlayer.resolveFullBtn();
                } else {
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Playback pauses and resumes with the activity through the global video manager.
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }
}
