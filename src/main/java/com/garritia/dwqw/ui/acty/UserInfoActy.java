/*
 * Shows an expert's profile page as one RecyclerView list. The list starts with three header
 * UserInfo entries (basic info, details, tags and comments) and continues with paged media rows.
 * Around it sit a title bar that fades in on scroll, a floating tab strip, an inline video player
 * that can shrink to a small window, and a bottom consult bar. A load runs as a chain of requests,
 * each started from the previous callback: expert detail, live room, notices, personal shows, tags
 * and comments, follow status, then the first media page. The header objects are filled in place
 * by those callbacks and added to items in a fixed order that the tab handlers scroll to. Two
 * scroll listeners drive the title colour, tab indicators and small-window playback from shared
 * fields such as scrollOffset, hasTagOrComment, hasAnswer and playingPosition.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.bean.ImageInfo;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNoticeList;
import com.garritia.dwqw.bean.ContentMediaInfo;
import com.garritia.dwqw.bean.Follow;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.LiveRoomInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.UserInfo;
import com.garritia.dwqw.bean.UserInfoTagAndComment;
import com.garritia.dwqw.bean.personal.PersonalShowList;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.UserInfoAdapter;
import com.garritia.dwqw.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.userinfo2.AddStyleActivity;
import com.garritia.dwqw.utils.ActionCallback;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every list row is a UserInfo, and its type field picks the row kind: 1 for basic profile, 2 for
 * details, 3 for tags and comments, 4 for media, as set by the loaders below. The screen also acts
 * as the adapter's OnItemClickListener2 for the in-row tab strip, and as the click listener for
 * the title, tab and bottom views.
 */
public class UserInfoActy extends BaseListActivity<UserInfo> implements OnItemClickListener2 {
    /**
     * 标题背景
     */
    private RelativeLayout titleBar;
    /**
     * 标题底部线
     */
    private TextView iconLine;
    /**
     * 标题左侧返回按键
     */
    private ImageView leftIcon;
    /**
     * 标题右侧按键（已关注、＋关注、预约）
     */
    private TextView rightText;
    /**
     * 标题右侧图标按键（自己的主页时显示）
     */
    private ImageView rightIcon;
    /**
     * 标题右侧按键（收藏）
     */
    private ImageView rightSecondIcon;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 底部预约
     */
    private LinearLayout bottomLayout;
    /**
     * 单次咨询价格
     */
    private TextView chargeText;
    /**
     * 在线状态
     */
    private LinearLayout statusLayout;
    /**
     * 每分钟价格
     */
    private TextView onlineText;
    /**
     * 一对一咨询、在线连线、私密聊天
     */
    private TextView oneToOneButton;
    /**
     * recyclerView
     */
    private RecyclerView recyclerView4;
    /**
     * 专家用户数据
     */
    private UserInfoAdapter adapter9;
    /**
     * 列表的数据源
     */
    private ArrayList<UserInfo> items = new ArrayList<>();
    public int selectedPosition = -1;
    private int loadCount = 0;
    /**
     * 类型：为1时从intent读取专家ID和昵称
     */
    private int type = 0;
    /**
     * 类型为1时，专家ID
     */
    private int lawyerId = 0;
    /**
     * 缓存id
     */
    private int cacheUid = 0;
    /**
     * 顶部标签
     */
    private LinearLayout tabHeadLayout;
    /**
     * 个人信息Tab的指示线
     */
    private TextView profileHeadLine;
    /**
     * Container of the floating profile tab; its click scrolls to list position 1.
     */
    private LinearLayout profileHeadLayout;
    /**
     * 评价Tab的指示线
     */
    private TextView evaluationHeadLine;
    /**
     * Container of the floating evaluation tab; its click scrolls to position 2 only when
     * hasTagOrComment is set.
     */
    private LinearLayout evaluationHeadLayout;
    /**
     * 回答Tab的指示线
     */
    private TextView answerHeadLine;
    /**
     * Container of the floating answer tab; its click scrolls to position 3, or 2 without tags or
     * comments, only when hasAnswer is set.
     */
    private LinearLayout answerHeadLayout;
    /**
     * 是否有标签和评价
     */
    private boolean hasTagOrComment = false;
    /**
     * 是否有回答内容
     */
    private boolean hasAnswer = false;
    /**
     * 可视中的item
     */
    private View currentItemView;
    /**
     * 顶部tab标签
     */
    private LinearLayout currentTabLayout;
    /**
     * 当前item中的资料布局
     */
    private LinearLayout currentDataLayout;
    /**
     * 底部标签和评论
     */
    private LinearLayout currentMoreLayout;
    /**
     * 是否是从直播间过来的
     */
    private boolean isFromLive = false;
    /**
     * 监听滚动，是否显示置顶
     */
    private ImageView toppingImage;
    /**
     * 记录动画显示状态
     */
    private boolean isTitleBarLight = false;
    /**
     * 当前登陆的user
     */
    private User loggedInUser;
    /**
     * 自定义的播放helper
     */
    CenterDialogHelper videoHelper;
    /**
     * 全屏播放的容器
     */
    private FrameLayout fullContainer;

    /**
     * Title text handed to setRightButton. For type 1 it comes from the intent extra, otherwise
     * from the passed-in lawyer; loadLawyerInfo does not update it when it replaces lawyer.
     */
    private String nickname = "";
    /**
     * Media of the row last tapped, set by onMediaClick. attachVideoPlayer reads its cover URL and
     * the share button shares it. It stays null until a media row is tapped, so the reset paths
     * check it before reattaching.
     */
    private Media currentMedia;
    /**
     * 专家
     */
    private User lawyer;
    /**
     * Media的位置
     */
    private int playingPosition = -1;
    /**
     * Media中封面
     */
    private ImageView currentCover;
    /**
     * 播放按键
     */
    private ImageView currentPlayButton;
    /**
     * 封面父框架
     */
    private FrameLayout currentItemContainer;
    /**
     * duration
     */
    private TextView durationText;
    /**
     * 认证标签
     */
    private ImageView upRoundImage;
    /**
     * 媒体中底部标签
     */
    private LinearLayout mediaTagLayout;
    /**
     * 媒体中“律所媒体”
     */
    private LinearLayout lawyerMediaLayout;
    /**
     * 是否因滚动切换为小窗播放
     */
    private boolean isVideoSmall = false;
    /**
     * 列表中第一个可视的位置
     */
    public int firstVisiblePosition;
    /**
     * 列表中第一个可视的item
     */
    int firstVisibleIndex;
    /**
     * 列表中最后一个可视的item
     */
    int lastVisibleIndex;
    /**
     * 专家的基本信息
     */
    private UserInfo selfInfo;
    /**
     * 专家的详细信息
     */
    private UserInfo detailInfo;
    /**
     * 标签和评论
     */
    private UserInfo tagCommentInfo;
    /**
     * 缓存
     */
    private ACache cache;
    /**
     * 是否是自己
     */
    private boolean isSelf;
    /**
     * Static handle to a live screen. It is set in initData and onResume and cleared in onDestroy
     * only while it still points at the screen being destroyed.
     */
    public static UserInfoActy instance;
    /**
     * 标题栏总高度
     */
    private int scrollThreshold = 0;
    /**
     * 滚动距离
     */
    private int scrollOffset = 0;
    /**
     * itemTab点击事件
     */
    private boolean tabClickPending = false;
    /**
     * 直播对象
     */
    private Live live = null;

    /**
     * Maps a list play position to the player's playback position, saved when another media row is
     * tapped while a video plays. It is created in initData and handed out through
     * getPlayPositions; entries are only ever added here.
     */
    private Map<Integer, Integer> playPositions;
    /**
     * Set when scrollToItem had to smooth-scroll toward a target that was not laid out. The idle
     * callback then calls scrollToItem again with pendingScrollPosition, so the second pass can
     * place the now-attached row under the title bar.
     */
    private boolean scrollPending;
    private int pendingScrollPosition;
    private TextView styleText;
    /**
     * Customer-service entry; its click opens a random service consult through ConsultHelper.
     */
    private RelativeLayout customerServiceLayout;
    private TextView customerServiceName;

    /**
     * Brings list position targetPosition to just below the title bar, in one or two steps. first
     * and last are the adapter positions of the first and last attached child views. A target
     * outside that range cannot be measured yet, so the list smooth-scrolls to it and flags a
     * pending second pass. A target inside it is scrolled by its view's top minus the title bar
     * height plus a fixed 130 px.
     */
    private void scrollToItem( int targetPosition) {
        int first = recyclerView4.getChildLayoutPosition(recyclerView4.getChildAt(0));
        int last = recyclerView4.getChildLayoutPosition(recyclerView4.getChildAt(recyclerView4.getChildCount() - 1));

        if (targetPosition < first) {
            recyclerView4.smoothScrollToPosition(targetPosition);
            scrollPending = true;
            pendingScrollPosition = targetPosition;
        } else if (targetPosition <= last) {
            // Converts the adapter position to a child index. Example: first 4 and target 6 give
            // child 2. The check returns early if that index is not an attached child.
            int position = targetPosition - first;
            if (position < 0 || position >= recyclerView4.getChildCount()) {
                return;
            }
            int top =recyclerView4. getChildAt(position).getTop();
            // Example: a child top of 900 with a 150 px title bar scrolls by 900 - (150 + 130) =
            // 620, leaving the row's top 280 px below the list's top.
            recyclerView4.smoothScrollBy(0, top - (titleBar.getHeight() + 130));

        } else {
            recyclerView4.smoothScrollToPosition(targetPosition);
            scrollPending = true;
            pendingScrollPosition = targetPosition;
        }
    }

    /**
     * 标题右侧按钮 ：：右侧标题，右侧标题背景
     */
    private void setRightButton(int drawable, int drawable2, String leftDes, String rightDes, int isWhites) {

        // A non-empty rightDes shows rightText with that label and hides rightIcon; an empty one
        // shows rightIcon with drawable instead. isWhites 1 picks white text on the white-style
        // background for the transparent bar, and any other value picks black text on the default
        // background.
        if (!TextUtils.isEmpty(rightDes)) {
            rightIcon.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
            rightText.setText(rightDes);
            if (isWhites == 1) {
                rightText.setTextColor(getResources().getColor(R.color.white));
                rightText.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_info_right_text_bg_white));
            } else {
                rightText.setTextColor(getResources().getColor(R.color.black));
                rightText.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_info_right_text_bg));
            }
        } else {
            rightIcon.setImageResource(drawable);
            rightIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightIcon.setOnClickListener(this);
        }
        // A drawable2 of 0 hides the second icon as INVISIBLE rather than GONE, so it keeps its
        // space in the bar.
        if (drawable2 == 0) {
            rightSecondIcon.setVisibility(View.INVISIBLE);
        } else {
            rightSecondIcon.setImageResource(drawable2);
            rightSecondIcon.setVisibility(View.VISIBLE);
            rightSecondIcon.setOnClickListener(this);
        }
        // The title and back listener are refreshed on every call, and updateTitleStyle calls this
        // on each change of title state.
        titleText.setText(leftDes);
        leftIcon.setOnClickListener(this);
    }
    /**
     * Fourth step of the load chain. It fetches the first page of the expert's personal shows and
     * attaches them to detailInfo. It then continues to loadTagsAndComments on success,
     * non-success and error alike, so a failure here only leaves the shows section unfilled.
     */
    private void loadPersonalShows(final long uid, final User mUser) {
        Map<String, String> map = new HashMap<>();
        map.put("uId", uid + "");
        map.put("pageNum", "1");
        map.put("pageTime", "0");
        RequestHelper.postForm(ApiEndpoints.personalShowListUrl, map, new ResponseCallback<AbsResponse<PersonalShowList>>() {
            public void onSuccess(AbsResponse<PersonalShowList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Copies the expert's personal details from the basic-info row into the
                    // details row when that list is non-empty.
                    if (selfInfo.getLawyer().getPersonalDetailsList() != null && selfInfo.getLawyer().getPersonalDetailsList() != null && selfInfo.getLawyer().getPersonalDetailsList().size() > 0) {
                        detailInfo.setPersonalDetailsList(selfInfo.getLawyer().getPersonalDetailsList());
                    }
                    // Only a non-empty show list replaces detailInfo's shows. Because detailInfo
                    // is reused across refreshes, an empty or missing list leaves whatever it
                    // already held.
                    if (response.getData().getPersonalShowList() != null && response.getData().getPersonalShowList().size() > 0) {
                        for (int i = 0; i < response.getData().getPersonalShowList().size(); i++) {
                            if (response.getData().getPersonalShowList().get(i).getPicture() != null) {
                                List<ImageInfo> mImageInfos = new ArrayList<>();
                                List<String> mStrings = new ArrayList<>();
                                // The picture field is a comma-separated list. A part with a query
                                // is split at its first '?': the part before it is kept as the
                                // URL, and the first two '&'-separated query parts, if there are
                                // two, go to the image info. Example: "a.jpg?w=300&h=200" gives
                                // URL "a.jpg", first "w=300" and second "h=200". A part without
                                // '?' is used whole.
                                List<String> items = Arrays.asList(response.getData().getPersonalShowList().get(i).getPicture().split(","));
                                for (int j = 0; j < items.size(); j++) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    if (items.get(j).contains("?")) {
                                        imageInfo.setUrl(items.get(j).substring(0, items.get(j).indexOf("?")));
                                        String param = items.get(j).substring(items.get(j).indexOf("?") + 1);
                                        if (param.split("&").length > 1) {
                                            imageInfo.setFirstParam(param.split("&")[0]);
                                            imageInfo.setSecondParam(param.split("&")[1]);
                                        }
                                        // mStrings collects the bare URLs in the same order as
                                        // mImageInfos, so index j refers to the same picture in
                                        // both lists.
                                        mStrings.add(items.get(j).substring(0, items.get(j).indexOf("?")));
                                    } else {
                                        imageInfo.setUrl(items.get(j));
                                        mStrings.add(items.get(j));
                                    }
                                    mImageInfos.add(imageInfo);
                                }
                                response.getData().getPersonalShowList().get(i).setPictureList(mImageInfos);
                                response.getData().getPersonalShowList().get(i).setStringPicture(mStrings);
                            }
                        }
                        detailInfo.setPersonalShowList(response.getData());
                    }
                }
                loadTagsAndComments(uid, mUser);
            }

            @Override
            public void onError(Request request, Exception e) {
                loadTagsAndComments(uid, mUser);
            }

            @Override
            public void onResponse(AbsResponse<PersonalShowList> response) {
                onSuccess(response);
            }
        });

    }

    /**
     * Replaces any open share dialog with a new one for the given media, so at most one dialog
     * held in mediaShareDialog is showing.
     */
    private void showShareDialog(Media mCurrentMediaInfo) {
        if (mediaShareDialog != null && mediaShareDialog.isShowing()) {
            mediaShareDialog.dismiss();
        }
        mediaShareDialog = new ShareDialog3(this, mCurrentMediaInfo);
        mediaShareDialog.show();
    }

    /**
     * 从后台获取专家的公告列表
     *
     * @param mUser
     */
    private void loadAdNotices(final User mUser) {
        // Third step of the chain. It requests the first page of up to five notices, with setFlag
        // 0, for the expert whose uid is formatted into the URL. A successful response stores the
        // notices and the expert on detailInfo and marks it as the details row, type 2.
        // loadPersonalShows then runs even for a non-success response, while a network error ends
        // the chain and closes the progress dialog.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("pageNum", "1");
        parameters.put("pageTime", "0");
        parameters.put("pageSize", "5");
        parameters.put("setFlag", "0");
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerPrevueUrl, mUser.getuId()), parameters, new ResponseCallback<AbsResponse<AdNoticeList>>() {
            public void onSuccess(AbsResponse<AdNoticeList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    detailInfo.setAdNoticeList(response.getData());
                    detailInfo.setLawyer(mUser);
                    if (mUser.getPersonalDetailsList() != null && mUser.getPersonalDetailsList().size() > 0) {
                    }
                    detailInfo.setType(2);
                }
                // Uses the lawyer field's uid; when called from loadLiveRoom, mUser and lawyer are
                // the same object.
                loadPersonalShows(lawyer.getuId(),mUser);
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<AdNoticeList> adNoticeListAbsResponse) {
                onSuccess(adNoticeListAbsResponse);
            }
        });
    }

    /**
     * Share dialog for the playing media, kept so showShareDialog can dismiss a previous one
     * first.
     */
    private ShareDialog3 mediaShareDialog;

    /**
     * 加载封面，使用start加载封面，有助于播放的动画
     */
    private void attachVideoPlayer(boolean isAnim) {
        // Reads currentMedia and the row views captured by onMediaClick, so those must be set
        // before any call. The cover is reloaded first, then addVideoPlayer reattaches the player
        // to playingPosition under the "RecyclerView2List" tag that the scroll listener checks.
        AppHelper.loadContextImagePlain((Context) this, currentCover, currentMedia.getCoverUrl());
        videoHelper.addVideoPlayer(playingPosition, currentCover, "RecyclerView2List", currentItemContainer, currentPlayButton, mediaTagLayout, durationText, upRoundImage, lawyerMediaLayout, isAnim);
        // Rebinds all rows so the adapter picks up the player's new attachment.
        adapter9.notifyDataSetChanged();
    }

    /**
     * 从后台获取专家的标签和评论
     *
     * @param lawyerId
     * @param mUser
     */
    private void loadTagsAndComments(long lawyerId, final User mUser) {
        // Fifth step. It fetches the first page of tags and comments for lawyerId. hasTagOrComment
        // becomes true when either list is non-empty, and that flag later decides the evaluation
        // tab's target and indicator. The response data, even when null, is stored on
        // tagCommentInfo as a type 3 row. loadFollowStatus follows on success or error.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("lawyerId", lawyerId + "");
        parameters.put("pageNum", "1");
        parameters.put("pageTime", "0"); //加载第一页
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerCommentTagListUrl, lawyerId), parameters, new ResponseCallback<AbsResponse<UserInfoTagAndComment>>() {
            public void onSuccess(AbsResponse<UserInfoTagAndComment> response) {
                if (response.getData() != null && ((response.getData().getLawTagList() != null && response.getData().getLawTagList().size() > 0) || (response.getData().getLawyerCommentList() != null && response.getData().getLawyerCommentList().size() > 0))) {
                    hasTagOrComment = true;
                } else {
                    hasTagOrComment = false;
                }
                tagCommentInfo.setUserInfoTagAndComment(response.getData());
                tagCommentInfo.setLawyer(mUser);
                tagCommentInfo.setType(3);
                loadFollowStatus();
            }

            @Override
            public void onError(Request request, Exception e) {
                loadFollowStatus();
            }

            @Override
            public void onResponse(AbsResponse<UserInfoTagAndComment> userInfoTagAndCommentAbsResponse) {
                onSuccess(userInfoTagAndCommentAbsResponse);
            }
        });
    }

    /**
     * 指定或取消指定为我的专家，未登录时跳转登录
     */
    private void toggleFavorite(boolean isFollow, long lawyerId) {
        // Without a current user the login screen opens and nothing changes. Otherwise isFollow
        // true adds the expert to my experts and false removes it.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            startActivity(LoginActy.class);
        } else {
            if (isFollow) {
                setAsMyExpert(lawyerId);
            } else {
                cancelAsMyExpert(lawyerId);
            }
        }
    }

    /**
     * 从后台获取媒体列表
     */
    private void loadMediaList(final boolean isRefresh) {
        // Refresh resets paging to page 1 with pageTime 0 and keeps items, which loadLawyerInfo
        // cleared and loadFollowStatus just filled with the header rows. Load-more moves to the
        // next page and clears items, so the list built below holds only the new page for
        // appendData.
        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
            items.clear();
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("uId", String.valueOf(lawyer.getuId()));
        parameters.put("pageNum", "" + pageNum);
        parameters.put("pageTime", "" + pageTime);
        parameters.put("pageSize", "15");
        // Requests 15 media per page. The pageTime returned is saved and sent with the next page
        // request.
        RequestHelper.postForm(String.format(ApiEndpoints.audiovisualLiveRepl4Url, lawyer.getuId()), parameters, new ResponseCallback<AbsResponse<ContentMediaInfo>>() {
            public void onSuccess(AbsResponse<ContentMediaInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLiveReplList() != null) {

                    pageTime = response.getData().getPageTime();
                    // hasAnswer follows the latest page only, so an empty load-more page sets it
                    // back to false.
                    if (response.getData().getLiveReplList().size() > 0) {
                        hasAnswer = true;
                    } else {
                        hasAnswer = false;
                    }
                    if (isRefresh) //下拉刷新
                    {
                        for (int i = 0; i < response.getData().getLiveReplList().size(); i++) {
                            // The first media of a refresh is flagged as first on both the Media
                            // and its row. Later pages never set the flag.
                            if (i == 0) {
                                UserInfo userInfo = new UserInfo();
                                Media media = response.getData().getLiveReplList().get(i);
                                media.setFirst(true);
                                userInfo.setMedia(media);
                                userInfo.setFirstMedia(true);
                                userInfo.setType(4);
                                items.add(userInfo);
                            } else {
                                UserInfo userInfo = new UserInfo();
                                Media media = response.getData().getLiveReplList().get(i);
                                media.setFirst(false);
                                userInfo.setMedia(media);
                                userInfo.setFirstMedia(false);
                                userInfo.setType(4);
                                items.add(userInfo);
                            }
                        }
                        // Flags the details row, type 2, with otherEmpty when there are neither
                        // tags nor comments nor media.
                        for (int j = 0; j < items.size(); j++) {
                            if (items.get(j).getType() == 2 && !hasTagOrComment && !hasAnswer) {
                                items.get(j).setOtherEmpty(true);
                            }
                        }
                        refreshData(items);
                    } else //上拉加载不要带上以前的数据
                    {
                        for (int i = 0; i < response.getData().getLiveReplList().size(); i++) {
                            UserInfo userInfo = new UserInfo();
                            Media media = response.getData().getLiveReplList().get(i);
                            media.setFirst(false);
                            userInfo.setMedia(media);
                            userInfo.setFirstMedia(false);
                            userInfo.setType(4);
                            items.add(userInfo);
                        }
                        appendData(items);
                    }
                    dismissInteractingProgressDialog();
                } else {
                    onLoadError();
                    dismissInteractingProgressDialog();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<ContentMediaInfo> contentMediaInfoAbsResponse) {
                onSuccess(contentMediaInfoAbsResponse);
            }
        });
    }

    /**
     * 获取缓存
     */
    private void loadFromCache() {
        // Picks the id for the cache key: the intent's lawyerId for type 1, otherwise the
        // passed-in lawyer's uid. Example: uid 42 gives the key "user42info".
        if (type != 1) {
            cacheUid = (int) lawyer.getuId();
        } else {
            cacheUid = lawyerId;
        }
        // Shows the list saved by an earlier loadFollowStatus for this id before any network reply
        // arrives. The cast assumes the stored object is the ArrayList<UserInfo> that
        // loadFollowStatus puts there.
        if (cache != null && cache.getAsObject("user" + cacheUid + "info") != null) {
            refreshData((ArrayList<UserInfo>) cache.getAsObject("user" + cacheUid + "info"));
        }
    }

    /**
     * Creates the three header row objects, binds the views and wires every list, scroll and video
     * listener. The header objects are reused across refreshes because the loaders fill them in
     * place. initData calls this after reading the intent, since the nickname for non-type-1
     * screens comes from lawyer.
     */
    private void initViews() {
        selfInfo = new UserInfo();
        detailInfo = new UserInfo();
        tagCommentInfo = new UserInfo();
        if (type != 1) {
            nickname = lawyer.getNickName();
        }

        titleBar = (RelativeLayout) findViewById(R.id.bar);
        iconLine = (TextView)findViewById(R.id.icon_line);
        leftIcon = (ImageView) findViewById(R.id.tb_left);
        rightIcon = (ImageView) findViewById(R.id.tb_right);
        rightText = (TextView) findViewById(R.id.tb_right_text);
        rightSecondIcon = (ImageView) findViewById(R.id.tb_right_second);
        titleText = (TextView) findViewById(R.id.tb_tv);
        fullContainer = (FrameLayout) findViewById(R.id.video_full_container);
        toppingImage = (ImageView) findViewById(R.id.toppingImg);
        styleText = (TextView) findViewById(R.id.user_data_style_text);
        customerServiceLayout = (RelativeLayout) findViewById(R.id.customer_service_rl);
        customerServiceName = (TextView) findViewById(R.id.customer_service_name);
        customerServiceLayout.setOnClickListener(this);
        // Runs before any scroll, with isTitleBarLight false, so the bar starts in its white,
        // transparent style. The right-side views bound just above must already exist.
        updateTitleStyle();

        //开启沉浸式
        mImmersionBar.statusBarDarkFont(false).init();
        ImmersionBar.setTitleBar(this, titleBar);

        // initVideoHelper runs before the adapter is built because the adapter is given
        // videoHelper, and it needs fullContainer, which is bound above.
        recyclerView4 = getRecyclerView();
        recyclerView4.setHasFixedSize(true);
        initVideoHelper();

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;
        // The adapter is given the display width in pixels.
        adapter9 = new UserInfoAdapter(this, wm.getDefaultDisplay().getWidth());
        adapter9.setSwipeMenuHelper(this);
        setAdapter(adapter9);
        adapter9.setVideoPlayer(videoHelper);
        recyclerView4.setAdapter(adapter9);
        chargeText = (TextView) findViewById(R.id.lawyer_charge);
        statusLayout = (LinearLayout) findViewById(R.id.user_info_status_ll);
        onlineText = (TextView) findViewById(R.id.lawyer_online_tv);
        oneToOneButton = (TextView) findViewById(R.id.one2one_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_view);
        tabHeadLayout = (LinearLayout) findViewById(R.id.user_info_tab_head_ll);
        profileHeadLayout = (LinearLayout) findViewById(R.id.user_info_profile_head_ll);
        profileHeadLine = (TextView)findViewById(R.id.user_info_profile_head_line);
        evaluationHeadLayout = (LinearLayout) findViewById(R.id.user_info_evaluation_head_ll);
        evaluationHeadLine = (TextView)findViewById(R.id.user_info_evaluation_head_line);
        answerHeadLayout = (LinearLayout) findViewById(R.id.user_info_answer_head_ll);
        answerHeadLine = (TextView)findViewById(R.id.user_info_answer_head_line);
        // Runs once, after the first layout, when titleBar has a real height, then removes itself.
        // It pushes the floating tab strip down by that height so the strip sits just below the
        // bar.
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        titleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        CommonUtils.setMargins2(tabHeadLayout,0,titleBar.getHeight(),0,0);
                    }
        });

        // Kept final so both scroll listeners below can ask it for visible positions.
        final FastScrollManger layoutManager = new FastScrollManger(this);
        recyclerView4.setLayoutManager(layoutManager);
        //toolbar滚动     底部的头标签
        recyclerView4.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final ViewGroup.LayoutParams params = titleBar.getLayoutParams();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset sums every dy since the last reset. The threshold is the title
                // bar's layout height plus the value of ImmersionBar.getStatusBarHeight. Up to the threshold, the
                // bar fades from transparent to common_bg. Example: a height of 120 plus 60 gives
                // 180, and an offset of 90 gives alpha 0.5.
                scrollOffset = scrollOffset + dy;
                scrollThreshold = params.height + ImmersionBar.getStatusBarHeight(UserInfoActy.this);
                if (scrollOffset <= scrollThreshold) {
                    float alpha = ((float) scrollOffset / scrollThreshold);
                    //滚动到某个位置滑动距离
                    if (alpha > 0) {
                        // Any positive alpha already switches to dark status icons and the black
                        // title; only alpha 0 keeps the white style.
                        mImmersionBar.statusBarDarkFont(true).init();
                        isTitleBarLight = true;
                        updateTitleStyle();
                        titleText.setTextColor(getResources().getColor(R.color.black));
                        titleText.setVisibility(View.VISIBLE);
                    }
                    //滚动到顶部滑动距离
                    else {
                        isTitleBarLight = false;
                        updateTitleStyle();
                        mImmersionBar.statusBarDarkFont(false).init();
                        titleText.setVisibility(View.INVISIBLE);
                    }
                    iconLine.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserInfoActy.this, R.color.common_bg), alpha));
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    isTitleBarLight = false;
                    updateTitleStyle();
                    mImmersionBar.statusBarDarkFont(false).init();
                    titleText.setVisibility(View.INVISIBLE);
                    iconLine.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserInfoActy.this, R.color.common_bg), 0));
                } else {
                    titleText.setTextColor(getResources().getColor(R.color.black));
                    titleText.setVisibility(View.VISIBLE);
                    isTitleBarLight = true;
                    updateTitleStyle();
                    iconLine.setVisibility(View.VISIBLE);
                    mImmersionBar.statusBarDarkFont(true).init();
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserInfoActy.this, R.color.common_bg), 1));
                }
                firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                // Small-window handling runs only while the shared player is on a row of this
                // list, under the tag "RecyclerView2List", and a media row has been tapped.
                if (videoHelper.getPlayPosition() >= 0 && videoHelper.getPlayTAG().equals("RecyclerView2List") && playingPosition != -1) {
                    Rect rect = new Rect();
                    videoHelper.getGsyVideoPlayer().getLocalVisibleRect(rect);
                        // getLocalVisibleRect gives a positive top when the player's upper part is
                        // scrolled out of view. Once more than the title bar's height is hidden,
                        // the player moves to a small window sized by screen width and
                        // post_media_height. It returns to normal when scrolled back. Example: a
                        // 150 px bar and a rect top of 200 switch it to small.
                        if ( layoutManager.findViewByPosition(playingPosition) != null && rect.top >= 0) {
                            if (rect.top > titleBar.getHeight()) {
                                if (!videoHelper.isSmall() && !videoHelper.isFull()) {
                                    isVideoSmall = true;
                                    int width = CommonUtil.getScreenWidth(UserInfoActy.this);
                                    videoHelper.showSmallVideo(new Point(width, (int) getResources().getDimension(R.dimen.post_media_height)));
                                }
                            } else {
                                isVideoSmall = false;
                                if (videoHelper.isSmall()) {
                                    videoHelper.smallVideoToNormal();
                                }
                            }
                        }
                        // When the check above did not shrink the player, the window still shrinks
                        // once the playing position lies below the last visible row, and returns
                        // when that row is on screen again.
                        int pos = videoHelper.getPlayPosition();
                        if (!isVideoSmall) {
                            if (pos > lastVisibleIndex) {
                                if (!videoHelper.isSmall() && !videoHelper.isFull()) {
                                    int width = CommonUtil.getScreenWidth(UserInfoActy.this);
                                    videoHelper.showSmallVideo(new Point(width, (int) getResources().getDimension(R.dimen.post_media_height)));
                                }
                            } else {
                                if (videoHelper.isSmall()) {
                                    videoHelper.smallVideoToNormal();
                                }
                            }
                        }
                }
                assert recyclerView != null;
                // The back-to-top button is only toggled once the adapter holds more than 12 rows.
                // It shows after the first visible row passes index 12.
                if (adapter9.getItems().size() > 12) {
                    if (firstVisibleIndex > 12) {
                        toppingImage.setVisibility(View.VISIBLE);
                    } else {
                        toppingImage.setVisibility(View.GONE);
                    }
                }

                // Floating tab strip: if the first visible row holds the in-row strip and that
                // strip's visible top lies between -100 and 10, the in-row strip is at the top and
                // the floating copy is hidden. Otherwise the floating copy is shown. Visibility is
                // only set when it changes.
                currentItemView = layoutManager.findViewByPosition(firstVisibleIndex);
                currentTabLayout = (LinearLayout) currentItemView.findViewById(R.id.user_info_tab_ll);
                if (currentTabLayout != null) {
                    Rect rect = new Rect();
                    currentTabLayout.getLocalVisibleRect(rect);
                    if (-100 < rect.top && rect.top < 10) {
                        if (tabHeadLayout.getVisibility() != View.GONE) {
                            tabHeadLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (tabHeadLayout.getVisibility() != View.VISIBLE) {
                            tabHeadLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (tabClickPending) {
                    tabClickPending = false;
                    if (tabHeadLayout.getVisibility() != View.VISIBLE) {
                        tabHeadLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Tab indicator: while the data layout is in the first visible row, a visible
                // height under 340 px moves the indicator to evaluation, or to answer when there
                // are no tags or comments. Example: a rect from 0 to 300 gives 300, which is under
                // 340.
                currentDataLayout = (LinearLayout) currentItemView.findViewById(R.id.item_user_info_data_ll);
                if (currentDataLayout != null) {
                    Rect rect = new Rect();
                    currentDataLayout.getLocalVisibleRect(rect);
                    if ((rect.bottom - rect.top) < 340) {
                        if (hasTagOrComment) {
                            if (evaluationHeadLine.getVisibility() != View.VISIBLE) {
                                profileHeadLine.setVisibility(View.INVISIBLE);
                                evaluationHeadLine.setVisibility(View.VISIBLE);
                                answerHeadLine.setVisibility(View.INVISIBLE);
                            }
                        } else if (hasAnswer) {
                            if (answerHeadLine.getVisibility() != View.VISIBLE) {
                                profileHeadLine.setVisibility(View.INVISIBLE);
                                evaluationHeadLine.setVisibility(View.INVISIBLE);
                                answerHeadLine.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (profileHeadLine.getVisibility() != View.VISIBLE) {
                            profileHeadLine.setVisibility(View.VISIBLE);
                            evaluationHeadLine.setVisibility(View.INVISIBLE);
                            answerHeadLine.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (firstVisibleIndex < 2) {
                    if (profileHeadLine.getVisibility() != View.VISIBLE) {
                        profileHeadLine.setVisibility(View.VISIBLE);
                        evaluationHeadLine.setVisibility(View.INVISIBLE);
                        answerHeadLine.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Further down, the visible height of the tag and comment row picks
                    // evaluation, or answer once it drops under 340 px. With no tag row in view,
                    // the indicator goes to answer when there are answers.
                    if (hasTagOrComment) {
                        currentMoreLayout = (LinearLayout) currentItemView.findViewById(R.id.more_tag_and_comment_ll);
                        if (currentMoreLayout != null) {
                            Rect rect = new Rect();
                            currentMoreLayout.getLocalVisibleRect(rect);
                            if ((rect.bottom - rect.top) < 340) {
                                if (hasAnswer) {
                                    if (answerHeadLine.getVisibility() != View.VISIBLE) {
                                        profileHeadLine.setVisibility(View.INVISIBLE);
                                        evaluationHeadLine.setVisibility(View.INVISIBLE);
                                        answerHeadLine.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (evaluationHeadLine.getVisibility() != View.VISIBLE) {
                                    profileHeadLine.setVisibility(View.INVISIBLE);
                                    evaluationHeadLine.setVisibility(View.VISIBLE);
                                    answerHeadLine.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (hasAnswer) {
                            if (answerHeadLine.getVisibility() != View.VISIBLE) {
                                profileHeadLine.setVisibility(View.INVISIBLE);
                                evaluationHeadLine.setVisibility(View.INVISIBLE);
                                answerHeadLine.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (hasAnswer) {
                        if (answerHeadLine.getVisibility() != View.VISIBLE) {
                            profileHeadLine.setVisibility(View.INVISIBLE);
                            evaluationHeadLine.setVisibility(View.INVISIBLE);
                            answerHeadLine.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // setOnScrollListener keeps one listener apart from those added with addOnScrollListener,
        // so both receive events.
        recyclerView4.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Second pass of scrollToItem: the target row is now laid out, so it can
                        // be placed exactly under the title bar.
                        if (scrollPending)
                        {
                            scrollPending = false;
                            scrollToItem(pendingScrollPosition);
                        }
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        break;
                    default:
                        break;
                }

                // scrollOffset is a running sum of dy and can drift. Whenever the first row is
                // fully visible again, at any state change and not only at idle, it is reset to 0
                // and the bar returns to its transparent state.
                if (scrollOffset != 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollOffset = 0;
                    isTitleBarLight = false;
                    updateTitleStyle();
                    mImmersionBar.statusBarDarkFont(false).init();
                    titleText.setVisibility(View.INVISIBLE);
                    iconLine.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserInfoActy.this, R.color.common_bg), 0));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter9.setListener(new UserInfoAdapter.MediaListener() {
            @Override
            public void onPlayReset() {
                // onPlayReset stops all playback, closes the small window and puts the previously
                // tapped row back to its cover before clearing the play position.
                firstVisiblePosition = 0;
                if (videoHelper.isSmall()) {
                    videoHelper.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if (currentMedia != null) {
                    attachVideoPlayer(true);
                }
                videoHelper.setPlayPositionAndTag(-1, "RecyclerView2List");
                playingPosition = -1;
            }

            @Override
            public void onMediaClick(int position, Media mCurrentMediaItem, Map<Object, Object> map) {
                // onMediaClick records which row, and which of its views, the player attaches to.
                // The map keys read here must match the ones the adapter supplies.
                playingPosition = position;
                currentMedia = mCurrentMediaItem;
                currentCover = (ImageView) map.get("imageView");
                currentItemContainer = (FrameLayout) map.get("list_item_container");
                currentPlayButton = (ImageView) map.get("listItemBtn");
                mediaTagLayout = (LinearLayout) map.get("media_tag_ll");
                lawyerMediaLayout = (LinearLayout) map.get("lawyer_media_ll");
                durationText = (TextView) map.get("durationTv");
                upRoundImage = (ImageView) map.get("upRoundImageView");
                // If a video is playing when another row is tapped, its current playback position
                // is saved in playPositions under its play position.
                if(videoHelper.getGsyVideoPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING)
                {
                    playPositions.put(videoHelper.getPlayPosition(),videoHelper.getGsyVideoPlayer().getCurrentPositionWhenPlaying());
                }
            }
        });

        videoHelper.setVideoAllCallBack(new VideoEventAdapter() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                // On completion the small window is closed and the row's cover restored without
                // animation.
                super.onAutoComplete(url, objects);
                if (videoHelper.isSmall()) {
                    videoHelper.smallVideoToNormal();
                }
                attachVideoPlayer(false);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("Duration " + videoHelper.getDuration() + " CurrentPosition " + videoHelper.getCurrentPositionWhenPlaying());
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                // Leaving the small window while the playing row is outside the visible range
                // releases the player and rebinds the rows.
                if (videoHelper.getPlayPosition() >= 0 && videoHelper.getPlayTAG().equals("RecyclerView2List")) {
                    //当前播放的位置
                    int position = videoHelper.getPlayPosition();
                    //不可视的是时候
                    if (position < firstVisibleIndex || position > lastVisibleIndex) {
                        videoHelper.releaseVideoPlayer();
                        adapter9.notifyDataSetChanged();
                    }
                }
            }
        });

        videoHelper.getGsyVideoPlayer().setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
            @Override
            public void clickCloseSmallMedia() {
                // Closing the small window restores the cover with animation and clears the play
                // position. Sharing uses currentMedia.
                attachVideoPlayer(true);
                playingPosition = -1;
                videoHelper.setPlayPositionAndTag(-1, "RecyclerView2List");
            }

            @Override
            public void clickShareMedia() {
                if (currentMedia != null) {
                    showShareDialog(currentMedia);
                }
            }
        });
        videoHelper.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
            @Override
            public void onMediaPlay(int id, String url) {
                // Only positive ids are checked. A local file, or playback while Wi-Fi is up, sets
                // the application's loggedIn flag when a network and Wi-Fi are connected. On
                // mobile data with that flag set, playback is paused unless the dialog is already
                // showing, and the prompt is shown.
                if (id > 0) {
                    if (url.startsWith("file") || CommonUtil.isWifiConnected(UserInfoActy.this)) {
                        if (NetworkUtils.isNetworkConnected(UserInfoActy.this) && CommonUtil.isWifiConnected(UserInfoActy.this) && !BaseApplication2.getInstance().loggedIn) {
                            BaseApplication2.getInstance().setLoggedIn(true);
                        }
                    } else {
                        if (BaseApplication2.getInstance().loggedIn && NetworkUtils.isNetworkConnected(UserInfoActy.this) && NetworkUtils
                                .isMobileConnected(UserInfoActy.this)) {
                            if (videoHelper.dialog != null) {
                                if (!videoHelper.dialog.isShowing()) {
                                    GSYVideoManager.onPause();
                                    LogUtils.error("后面的暂停", "1");
                                }
                            } else {
                                GSYVideoManager.onPause();
                                LogUtils.error("第一次暂停", "1");
                            }
                            videoHelper.showDialog(UserInfoActy.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming sets the flag, releases every player and restores
                                    // the row's cover; cancelling clears the flag and resumes
                                    // playback.
                                    BaseApplication2.getInstance().setLoggedIn(true);
                                    GSYVideoPlayer.releaseAllVideos();
                                    attachVideoPlayer(false);
                                    playingPosition = -1;
                                    videoHelper.setPlayPositionAndTag(-1, "RecyclerView2List");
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
        });

        // Runs after all views exist; the basic-info row carries isSelf from the intent.
        selfInfo.setSelf(isSelf);

    }

    private void updateTitleStyle() {
        // Picks the right-side buttons and back icon from isTitleBarLight, isSelf and lawyer. The
        // light, scrolled state uses dark drawables with style 0, and the transparent state the
        // white variants with style 1. The own page shows an icon only. An expert whose profession
        // id matches the device's current one gets a follow label; any other gets a reservation
        // label, each with the star on or off from getIsFavorite. A null lawyer falls back to the
        // reservation label with the star off.
        if (isTitleBarLight) //滑动后动画代码
        {
            if (isSelf) {
                setRightButton(R.drawable.lawyer_self_sub, 0, nickname, "", 0);
            } else {
                if (lawyer != null) {
                    if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
                        if (lawyer.getIsFavorite() == 0) {
                            if (lawyer.isFollowed()) {
                                setRightButton(0, R.drawable.collect_off, nickname, "已关注", 0);
                            } else {
                                setRightButton(0, R.drawable.collect_off, nickname, "＋关注", 0);
                            }
                        } else {
                            if (lawyer.isFollowed()) {
                                setRightButton(0, R.drawable.collect_on, nickname, "已关注", 0);
                            } else {
                                setRightButton(0, R.drawable.collect_on, nickname, "＋关注", 0);
                            }
                        }
                    } else {
                        if (lawyer.getIsFavorite() == 0) {
                            setRightButton(0, R.drawable.collect_off, nickname, "预约", 0);
                        } else {
                            setRightButton(0, R.drawable.collect_on, nickname, "预约", 0);
                        }
                    }
                } else {
                    setRightButton(0, R.drawable.collect_off, nickname, "预约", 0);
                }
            }
            leftIcon.setImageResource(R.drawable.back_icon);
        } else {
            if (isSelf) {
                setRightButton(R.drawable.lawyer_self_sub_white, 0, nickname, "", 0);
            } else {
                if (lawyer != null) {
                    if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
                        if (lawyer.getIsFavorite() == 0) {
                            if (lawyer.isFollowed()) {
                                setRightButton(0, R.drawable.collect_off_white, nickname, "已关注", 1);
                            } else {
                                setRightButton(0, R.drawable.collect_off_white, nickname, "＋关注", 1);
                            }
                        } else {
                            if (lawyer.isFollowed()) {
                                setRightButton(0, R.drawable.collect_on_white, nickname, "已关注", 1);
                            } else {
                                setRightButton(0, R.drawable.collect_on_white, nickname, "＋关注", 1);
                            }
                        }
                    } else {
                        if (lawyer.getIsFavorite() == 0) {
                            setRightButton(0, R.drawable.collect_off_white, nickname, "预约", 1);
                        } else {
                            setRightButton(0, R.drawable.collect_on_white, nickname, "预约", 1);
                        }
                    }
                } else {
                    setRightButton(0, R.drawable.collect_off_white, nickname, "预约", 1);
                }
            }

            leftIcon.setImageResource(R.drawable.back_icon_white);
        }
    }

    /**
     * 初始化视频播放helper
     */
    private void initVideoHelper() {

        // Needs fullContainer bound first, because full-screen playback is placed in it.
        videoHelper = new CenterDialogHelper(this);
        videoHelper.setFullViewContainer(fullContainer);
        videoHelper.setHideStatusBar(true);
    }

    private void bindClickListeners() {
        // Called from initData after initViews has bound these views.
        oneToOneButton.setOnClickListener(this);
        toppingImage.setOnClickListener(this);
        profileHeadLayout.setOnClickListener(this);
        evaluationHeadLayout.setOnClickListener(this);
        answerHeadLayout.setOnClickListener(this);
    }


    private void reloadData() {
        // Restarts the whole load chain from the expert's details.
        loadLawyerInfo();
    }

    private void updateBottomInfo() {
        // Fills the bottom consult bar from lawyer, so it runs only after loadLawyerInfo has
        // replaced lawyer. The screen size is also stored in static fields of MediaDetailActy.
        MediaDetailActy.screenWidth = DeviceUtil.getScreenWidth(this); // 能获取到屏幕宽度
        MediaDetailActy.screenHeight = DeviceUtil.getScreenHeight(this);
        // A starting offer needs both a non-zero starting minute and a non-zero starting price. A
        // one-minute offer priced at the normal charge is shown as the plain rate. Any other
        // offer, for example 5 minutes for 20 with a charge of 3, shows "5分钟20元" with "3元 / 分钟"
        // beside it.
        if (lawyer.getStartingMinute() != 0 && lawyer.getStartingPrice() != 0) // 设置整点价格
        {
            if (lawyer.getStartingMinute() == 1 && lawyer.getStartingPrice() == lawyer.getCharge()) // 当整点时间为1分钟，整点价格和价格一致不显示
            {
                statusLayout.setVisibility(View.GONE);
                chargeText.setText(lawyer.getCharge() + "元 / 分钟");
            } else if (lawyer.getStartingMinute() != 1 || lawyer.getStartingPrice() != lawyer.getCharge()) {
                statusLayout.setVisibility(View.VISIBLE);
                chargeText.setText(lawyer.getStartingMinute() + "分钟" + lawyer.getStartingPrice() + "元");
                onlineText.setText(lawyer.getCharge() + "元 / 分钟");
            }
        } else {
            statusLayout.setVisibility(View.GONE);
            chargeText.setText(lawyer.getCharge() + "元 / 分钟");
        }
        // The bar is hidden only when the logged-in user is the expert; guests and other users see
        // it.
        if ((loggedInUser != null && loggedInUser.getuId() == lawyer.getuId())) {
            // 如果是自己，隐藏预约界面
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (loggedInUser != null && loggedInUser.getuId() != lawyer.getuId()) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        // Same-profession experts get the button label from their bill order: order id 0 gives the
        // service label and any other id the private-link label, and with no bill order the label
        // is left as is. Other experts get label and background from onlineState: 0 offline, 2
        // private link, anything else consult.
        if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
            if (lawyer.getBillOrder() != null) {
                if (lawyer.getBillOrder().getOrderId() == 0) {
                    oneToOneButton.setText(getResources().getString(R.string.contact_service_tip));
                } else {
                    oneToOneButton.setText(getResources().getString(R.string.private_link));

                }
            }
        } else {
            if (lawyer.getOnlineState() == 0) // 离线状态
            {
                oneToOneButton.setBackgroundResource(R.drawable.can_not_consult_bg);
                oneToOneButton.setText("离    线");
            } else if (lawyer.getOnlineState() == 2)// 私信在线状态
            {
                oneToOneButton.setBackgroundResource(R.drawable.publish_live_bg);
                oneToOneButton.setText(getResources().getString(R.string.private_link));
            } else {
                oneToOneButton.setBackgroundResource(R.drawable.consult_bg);
                oneToOneButton.setText(getResources().getString(R.string.consul));

            }

        }
    }

    private boolean isLoggedIn() {

        // Returns whether a session exists. When none exists it also opens the login screen, so
        // callers do not open it again.
        if (AppSessionManager.getInstance().isLoggedIn()) {
            return true;
        } else {
            startActivity(new Intent(this, LoginActy.class));
        }
        return false;
    }

    /**
     * 从后台获取专家的详细信息
     */
    private void loadLawyerInfo() {
        // First step of the load chain, also used by refresh and by activity results. items is
        // cleared here so the later steps rebuild the header and media rows from scratch.
        showInteractingProgressDialog("加载中");
        items.clear();
        Map<String, String> parameters = new HashMap<>();
        // currentUid is the logged-in user's id. A guest sends the expert's own id instead, from
        // the intent's lawyerId when set, otherwise from lawyer.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            if (lawyerId != 0) {
                parameters.put("currentUid", lawyerId + "");
            } else {
                parameters.put("currentUid", lawyer.getuId() + "");
            }
        } else {
            parameters.put("currentUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        }
        // For non-type-1 screens lawyerId is overwritten with lawyer's uid, so the URL below is
        // formatted with it.
        if (type == 1) {
            parameters.put("lawyerId", lawyerId + "");
        } else {
            parameters.put("lawyerId", lawyer.getuId() + "");
            lawyerId = (int) lawyer.getuId();
        }
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, lawyerId), parameters, new ResponseCallback<AbsResponse<User>>() {
            public void onSuccess(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    User mUser = response.getData();
                    // The fetched expert replaces lawyer, which the rest of the chain, the title
                    // and the bottom bar all read.
                    lawyer = mUser;
                    updateTitleStyle();
                    selfInfo.setLawyer(mUser);
                    selfInfo.setType(1);
                    // The star is set again for the current bar state; the follow label is updated
                    // only for same-profession experts.
                    if (isTitleBarLight) {
                        if (mUser.getIsFavorite() == 0) {
                            rightSecondIcon.setImageResource(R.drawable.collect_off);
                        } else {
                            rightSecondIcon.setImageResource(R.drawable.collect_on);
                        }
                        if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
                            rightText.setText(lawyer.isFollowed() ? getString(R.string.isfocus) : "＋关注");
                        }
                    } else {
                        if (mUser.getIsFavorite() == 0) {
                            rightSecondIcon.setImageResource(R.drawable.collect_off_white);
                        } else {
                            rightSecondIcon.setImageResource(R.drawable.collect_on_white);
                        }
                        if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
                            rightText.setText(lawyer.isFollowed() ? getString(R.string.isfocus) : "＋关注");
                        }
                    }
                    // loadLiveRoom continues the chain, and updateBottomInfo runs right after that
                    // request is issued, using the new lawyer.
                    loadLiveRoom();
                    updateBottomInfo();
                } else {
                    dismissInteractingProgressDialog();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<User> userAbsResponse) {
                onSuccess(userAbsResponse);
            }
        });
    }

    /**
     * 从后台获取是否已关注
     */
    private void loadFollowStatus() {

        // Sixth step. It settles selfInfo's followed flag, then adds basic info, details, and tags
        // and comments to items in that order, making them list positions 0, 1 and 2 for the tab
        // scrolls. It then starts the first media page. Guests skip the request and count as not
        // following.
        if (!AppSessionManager.getInstance().isLoggedIn()) {
            selfInfo.setFollowed(false);
            items.add(selfInfo);
            items.add(detailInfo);
            items.add(tagCommentInfo);
            loadMediaList(true);
            // Caches the list under the same key that loadFromCache reads, using the cacheUid set
            // there.
            if (cache != null) {
                cache.put("user" + cacheUid + "info", items);
            }
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("followedId", String.valueOf(lawyer.getuId()));
            parameters.put("userId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            RequestHelper.postForm(ApiEndpoints.followIsFollowedUrl, parameters, new ResponseCallback<AbsResponse<Follow>>() {
                public void onSuccess(AbsResponse<Follow> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // An isFollowed of 1 means following; any other value, or a non-success
                        // response, means not following.
                        selfInfo.setFollowed(response.getData().getIsFollowed() == 1 ? true : false);
                    } else {
                        selfInfo.setFollowed(false);
                    }
                    items.add(selfInfo);
                    items.add(detailInfo);
                    items.add(tagCommentInfo);
                    loadMediaList(true);
                    if (cache != null) {
                        cache.put("user" + cacheUid + "info", items);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // On a network error the header rows are not added and the chain ends here,
                    // closing the progress dialog.
                    selfInfo.setFollowed(false);
                    dismissInteractingProgressDialog();
                }

                @Override
                public void onResponse(AbsResponse<Follow> response) {
                    onSuccess(response);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_user_info;
    }

    /**
     * 指定为我的专家
     */
    public void setAsMyExpert(long lawyerId) {
        // Adds the expert to the user's experts with a GET request. On success the star switches
        // to the variant for the current bar state, and lawyer's favorite flag is set to 1 for
        // updateTitleStyle to read later. A non-success response changes nothing and shows no
        // message.
        HashMap<String, String> map = new HashMap<>();
        map.put("lawyerId", String.valueOf(lawyerId));
        map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        RequestHelper.getWithParams(String.format(ApiEndpoints.favoriteBaseUrl, AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<Object>>() {
            public void onSuccess(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils2.showToast(UserInfoActy.this, "已指定至：我的专家");
                    if (isTitleBarLight) {
                        rightSecondIcon.setImageResource(R.drawable.collect_on);
                    } else {
                        rightSecondIcon.setImageResource(R.drawable.collect_on_white);
                    }
                    lawyer.setIsFavorite(1);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(UserInfoActy.this, "指定失败");
            }

            @Override
            public void onResponse(AbsResponse<Object> response) {
                onSuccess(response);
            }
        });

    }

    public void openConsult(final long uid, final long lawyerId) {
        // Looks up the bill order with the user as payer and the expert as expert. A server alert
        // message comes first. Next, an expert with appointment 0 gets an offline toast. With no
        // order, or an order whose status is neither 0 nor 1, a dialog offers a reservation; an
        // order with status 0 or 1 opens the chat directly.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("payerId", "" + uid);
        parameters.put("expertId", "" + lawyerId);
        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, parameters, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            public void onSuccess(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    BillOrderInfo mBillOrderInfo = response.getData();

                    if (!TextUtils.isEmpty(mBillOrderInfo.getAlertMessage())) {//中途提示错误信息问题
                        ToastUtils2.showToast(UserInfoActy.this, mBillOrderInfo.getAlertMessage());
                    } else if (lawyer.getAppointment() == 0) {
                        ToastUtils2.showToast(UserInfoActy.this,"专家当前不在线，请稍候再试！", 1000);
                    } else {
                        // Example: order id 12 with status 3 takes the dialog branch; order id 12
                        // with status 1 goes straight to chat.
                        if ((mBillOrderInfo.getOrderId() == 0) || (mBillOrderInfo.getOrderId() != 0 && mBillOrderInfo.getStatus() != 0 && mBillOrderInfo.getStatus() != 1))//没有订单的
                        {
                            CommonUtils.showCenterDialog(UserInfoActy.this, getResources().getString(R.string.reservation_unline_tip), getResources().getString(R.string.cancel), getResources().getString(R.string.go_to_reservation_tip), new CommonUtils.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                    // The dialog's cancel callback does the navigation: chat when
                                    // appointment is 0, otherwise the reservation screen with the
                                    // expert attached.
                                    Intent intent;
                                    if (lawyer.getAppointment() == 0) {
                                        intent = new Intent(UserInfoActy.this, MessageChatActivity.class);
                                        intent.putExtra("otherID", lawyer.getuId() + "");
                                        intent.putExtra("senderUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                                        intent.putExtra("receiverUid", lawyer.getuId() + "");
                                        intent.putExtra("from", 1);
                                    } else {
                                        intent = new Intent(UserInfoActy.this, ReservationDialogActivity.class);
                                        intent.putExtra("user", lawyer);
                                    }

                                    startActivity(intent);
                                }
                            });

                        } else if (mBillOrderInfo.getOrderId() != 0 && mBillOrderInfo.getStatus() == 0 || mBillOrderInfo.getStatus() == 1) {
                            Intent intent = new Intent(UserInfoActy.this, MessageChatActivity.class);
                            intent.putExtra("otherID", lawyerId + "");
                            intent.putExtra("senderUid", uid + "");
                            intent.putExtra("receiverUid", lawyerId + "");
                            intent.putExtra("from", 1);
                            startActivity(intent);
                        }
                    }
                } else {
                    ToastUtils2.showToast(UserInfoActy.this, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(UserInfoActy.this, "服务器开小差");
            }

            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                onSuccess(response);
            }
        });
    }

    /**
     * 列表中Tab的点击事件
     */
    @Override
    public void onItemClick(View view, Object o, int i, Object o2) {
        // Handles taps on the tab strip inside a list row, where the map holds that row's three
        // indicator lines by key. A tab with content sets tabClickPending and scrolls: profile to
        // 1, evaluation to 2, answer to 3, or to 2 without tags or comments. A tab without content
        // shows "暂无内容" and still moves the indicator to itself.
        Map<Object, Object> map = (Map<Object, Object>) o2;
        TextView profileLine = (TextView) map.get("user_info_profile_line");
        TextView evaluationLine = (TextView) map.get("user_info_evaluation_line");
        TextView answerLine = (TextView) map.get("user_info_answer_line");

        switch (view.getId()) {
            case R.id.user_info_profile_ll:
                tabClickPending = true;
                scrollToItem( 1);
                profileLine.setVisibility(View.VISIBLE);
                evaluationLine.setVisibility(View.INVISIBLE);
                answerLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.user_info_evaluation_ll:
                if (hasTagOrComment) {
                    tabClickPending = true;
                    scrollToItem(2);
                } else {
                    ToastUtils2.showToast(this, "暂无内容");
                    profileLine.setVisibility(View.INVISIBLE);
                    evaluationLine.setVisibility(View.VISIBLE);
                    answerLine.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.user_info_answer_ll:
                if (hasAnswer) {
                    tabClickPending = true;
                    if(hasTagOrComment)
                    {
                        scrollToItem(3);
                    }else
                    {
                        scrollToItem(2);
                    }
                } else {
                    ToastUtils2.showToast(this, "暂无内容");
                    profileLine.setVisibility(View.INVISIBLE);
                    evaluationLine.setVisibility(View.INVISIBLE);
                    answerLine.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Reads the intent before initViews, which needs lawyer or nickname, then shows cached
        // rows, binds clicks and starts the load chain. Type 1 identifies the expert only by
        // lawyerId and nickname. Any other type needs a serialized User under "userInfo", since
        // initViews and loadFromCache read lawyer without a null check.
        playingPosition = -1;
        // Registers for EventMessage delivery to onEvent; onDestroy unregisters.
        eventBus.register(this);
        cache = ACache.get(this);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        lawyerId = intent.getIntExtra("lawyerId", 0);
        if (type != 1) {
            lawyer = (User) intent.getSerializableExtra("userInfo");
        } else {
            nickname = intent.getStringExtra("nickname");
        }
        isSelf = intent.getBooleanExtra("isSelf", false);

        isFromLive = intent.getBooleanExtra("isFromLive", false);
        // instance points at the screen most recently created or resumed.
        instance = this;
        loggedInUser = AppSessionManager.getInstance().getCurrentUser();
        playPositions = new HashMap<>();
        initViews();
        loadFromCache();
        bindClickListeners();
        reloadData();
    }


    /**
     * 取消指定为我的专家
     */
    public void cancelAsMyExpert(long lawyerId) {
        // Mirror of setAsMyExpert, using a DELETE on the item URL built from the user id and the
        // expert id. On success the star turns off and the favorite flag is set to 0.
        HashMap<String, String> map = new HashMap<>();
        map.put("lawyerId", String.valueOf(lawyerId));
        map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        RequestHelper.deleteForm(String.format(ApiEndpoints.favoriteItemUrl, AppSessionManager.getInstance().getCurrentUserId(), lawyerId), map, new ResponseCallback<AbsResponse<String>>() {
            public void onSuccess(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils2.showToast(UserInfoActy.this, "已取消指定");
                    if (isTitleBarLight) {
                        rightSecondIcon.setImageResource(R.drawable.collect_off);
                    } else {
                        rightSecondIcon.setImageResource(R.drawable.collect_off_white);
                    }
                    lawyer.setIsFavorite(0);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(UserInfoActy.this, "取消指定失败");
            }

            @Override
            public void onResponse(AbsResponse<String> response) {
                onSuccess(response);
            }
        });
    }

    /**
     * 加载更多媒体
     */
    @Override
    public void loadMoreData() {
        // Load-more fetches only the next media page; the header rows stay as they are.
        loadMediaList(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void requestRefresh() {
        // Pull-to-refresh reruns the whole chain, so every header row and the first media page are
        // reloaded.
        loadLawyerInfo();
    }

    public Map<Integer,Integer> getPlayPositions()
    {
        // Returns the map itself, so changes made by callers are seen here.
        return playPositions;
    }


    /**
     * 获取专家的直播间信息
     */
    public void loadLiveRoom() {
        // Second step. It fetches the expert's live room, stores the data on the basic-info row
        // even when null, then continues with loadAdNotices. A non-success response or an error
        // ends the chain and closes the progress dialog.
        HashMap map = new HashMap();
        map.put("uid", lawyer.getuId() + "");
        RequestHelper.postForm(ApiEndpoints.liveRoomUrl, map, new ResponseCallback<AbsResponse<LiveRoomInfo>>() {
            public void onSuccess(AbsResponse<LiveRoomInfo> response) {
                if (response != null && response.isSuccess()) {
                    selfInfo.setLiveRoomInfo(response.getData());
                    loadAdNotices(lawyer);
                } else {
                    dismissInteractingProgressDialog();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<LiveRoomInfo> liveRoomInfoAbsResponse) {
                onSuccess(liveRoomInfoAbsResponse);
            }
        });
    }

    // 媒体列表的分页参数
    private long pageTime = 0;
    /**
     * pageNum counts media pages from 1. pageTime is the paging value from the last media
     * response, 0 for the first page.
     */
    private int pageNum = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 300 with result 101 clears the play position and reloads. Request 307 is the
        // style screen opened from the title button on the own page; its result 102 reloads after
        // 800 ms through a Handler on the main thread.
        if (requestCode == 300) {
            switch (resultCode) {
                case 101:
                    playingPosition = -1;
                    loadLawyerInfo();
                    break;
            }
        }else if (requestCode == 307) {
            switch (resultCode) {
                case 102:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadLawyerInfo();
                        }
                    }, 800);
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is told of every click first.
        VdsAgent.onClick(this, v);
        // The current user is read fresh here and shadows the field captured in initData.
        User loggedInUser = AppSessionManager.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.tb_left:
                this.finishActivityWithOk();
                break;
            case R.id.tb_right_text:
            case R.id.tb_right:
                // Both title right buttons first stop any playback and restore the tapped row's
                // cover, then act on login state.
                firstVisiblePosition = 0;
                if(videoHelper.isSmall())
                {
                    videoHelper.smallVideoToNormal();
                }
                GSYVideoPlayer.releaseAllVideos();
                if(currentMedia != null)
                {
                    attachVideoPlayer(true);
                }
                videoHelper.setPlayPositionAndTag(-1,"RecyclerView2List");
                playingPosition = -1;
                if (loggedInUser == null) {
                    startActivity(LoginActy.class);
                } else if (isSelf) {
                    Intent intent = new Intent(this, AddStyleActivity.class);
                    startActivityForResult(intent, 307);
                } else {
                    // A checked user gets a toast instead. For same-profession experts the button
                    // toggles the follow state through AppHelper and updates the label when done.
                    // Other experts open the reservation screen when appointment is 1, otherwise
                    // the chat.
                    if (loggedInUser.isChecked()) {
                        ToastUtils2.showToast(this, getResources().getString(R.string.no_jumplawyer));
                    } else if (isLoggedIn() && lawyer != null) {

                        if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
                            if (lawyer.getIsFollowed() == 0) {
                                AppHelper.followUser(lawyer.getuId(), new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        ToastUtils2.showToast(UserInfoActy.this, "关注成功！");
                                        lawyer.setIsFollowed(1);
                                        rightText.setText(lawyer.isFollowed() ? getString(R.string.isfocus) : "＋关注");
                                    }
                                });
                            } else {
                                AppHelper.unfollowUser(lawyer.getuId(), new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        ToastUtils2.showToast(UserInfoActy.this, "取消关注成功！");
                                        lawyer.setIsFollowed(0);
                                        rightText.setText(lawyer.isFollowed() ? getString(R.string.isfocus) : "＋关注");
                                    }
                                });
                            }
                        } else {
                            if (lawyer.getAppointment() == 1) {
                                Intent intent = new Intent(this, ReservationDialogActivity.class);
                                intent.putExtra("user", lawyer);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, MessageChatActivity.class);
                                intent.putExtra("otherID", lawyer.getuId() + "");
                                intent.putExtra("senderUid", loggedInUser.getuId() + "");
                                intent.putExtra("receiverUid", lawyer.getuId() + "");
                                intent.putExtra("from", 1);
                                startActivity(intent);
                            }
                        }

                    }
                }
                break;
            case R.id.customer_service_rl:
                ConsultHelper.connectRandomService(this, "1", 6, 0L, "");
                break;
            case R.id.toppingImg:
                // Back-to-top scrolls to the first row and hides the button until the scroll
                // listener shows it again.
                recyclerView4.smoothScrollToPosition(0);
                toppingImage.setVisibility(View.GONE);
                break;
            case R.id.tb_right_second: // 指定为我的专家
                if (loggedInUser == null) {
                    startActivity(new Intent(this, LoginActy.class));
                } else if (loggedInUser.isChecked()) {
                    ToastUtils2.showToast(this, getResources().getString(R.string.no_jumplawyer));
                } else if (lawyer != null) {
                    // The star toggles from the current flag: 0 adds the expert, any other value
                    // removes it.
                    if (lawyer.getIsFavorite() == 0) {
                        toggleFavorite(true, lawyer.getuId());
                    } else {
                        toggleFavorite(false, lawyer.getuId());
                    }
                }
                break;
            // The floating tabs use the same targets as the in-row tabs in onItemClick but leave
            // the indicator lines to the scroll listener.
            case R.id.user_info_profile_head_ll:
                tabClickPending = true;
                scrollToItem(1);
                break;
            case R.id.user_info_evaluation_head_ll:
                if (hasTagOrComment) {
                    tabClickPending = true;
                    scrollToItem(2);
                } else {
                    ToastUtils2.showToast(this, "暂无内容");
                }
                break;
            case R.id.user_info_answer_head_ll:
                if (hasAnswer) {
                    tabClickPending = true;
                    if(hasTagOrComment)
                    {
                        scrollToItem(3);
                    }else
                    {
                        scrollToItem(2);
                    }
                } else {
                    ToastUtils2.showToast(this, "暂无内容");
                }
                break;
            case R.id.one2one_btn:
                if (loggedInUser == null) {
                    startActivity(new Intent(this, LoginActy.class));
                } else if (loggedInUser.isChecked()) {
                    ToastUtils2.showToast(this, getResources().getString(R.string.no_jumplawyer));
                } else if (lawyer != null) {
                    // Same-profession experts go straight to ConsultHelper. Others branch on
                    // onlineState: 0 runs openConsult, 1 shows a busy toast, and any other value
                    // opens the one-to-one dialog after a tracked click, except on the user's own
                    // profile.
                    if (DeviceUtil.getCurrentProfessionId() == lawyer.getProfessionId()) {
                        ConsultHelper.openExpertConsult(loggedInUser.getuId(), lawyer.getuId(), 6, this, lawyer.getNickName());
                    } else {
                        if(lawyer.getOnlineState() == 0)
                        {
                            openConsult(loggedInUser.getuId(), lawyer.getuId());
                        }else if( lawyer.getOnlineState() == 1)
                        {

                            ToastUtils2.showToast(this, "当前专家咨询中，请稍候再试！");
                        }else
                        {
                            ClickEventTracker.trackClick(this, AppConfig.requestCode35);
                            if(loggedInUser.getuId() != lawyer.getuId())
                            {
                                OneToOneDialog mOneToOneDialog = new OneToOneDialog(this,lawyer);
                                mOneToOneDialog.show();
                            }else
                            {
                                ToastUtils2.showToast(this, "不能与自己发起直连");
                            }
                        }


                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and all videos, unregisters events and resets the tab flags.
        // instance is cleared only while it still points here, so a newer screen's reference
        // survives.
        super.onDestroy();
        videoHelper.releaseVideoPlayer();
        GSYVideoPlayer.releaseAllVideos();
        eventBus.unregister(this);
        hasAnswer = false;
        tabClickPending = false;
        if (instance == this) {
            instance = null;
        }
    }

    public void onEvent(final EventMessage event) {
        // The work touches views, so it is posted with runOnUiThread. Type 6 with a logged-in user
        // re-checks whether the user is this expert. If so, the adapter's focusLayout is hidden
        // and isSelf set; if not, it is shown and isSelf cleared, in both cases only when
        // focusLayout exists. The title is then restyled and the chain reloaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 6) {
                    if (AppSessionManager.getInstance().getCurrentUser() != null) {
                        if (AppSessionManager.getInstance().getCurrentUser().getuId() == lawyer.getuId()) {
                            if (adapter9 != null) {
                                if (adapter9.focusLayout != null) {
                                    adapter9.focusLayout.setVisibility(View.INVISIBLE);
                                    isSelf = true;
                                }
                            }
                        } else {
                            if (adapter9 != null) {
                                if (adapter9.focusLayout != null) {
                                    adapter9.focusLayout.setVisibility(View.VISIBLE);
                                    isSelf = false;
                                }
                            }
                        }
                        updateTitleStyle();
                        reloadData();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case: full screen is exited when the player is full, otherwise
        // the screen finishes. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //证明按下按键
            // 小窗播放时不处理返回
            if (videoHelper.isSmall())
                return true;
            if (videoHelper.isFull()) {
                videoHelper.resolveFullBtn();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player along with the screen.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims instance and clears playingPosition, so small-window handling waits for a new
        // tap before acting.
        instance = this;
        playingPosition = -1;
        GSYVideoManager.onResume();
    }

}
