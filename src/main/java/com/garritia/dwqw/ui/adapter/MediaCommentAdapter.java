/*
 * Runs a RecyclerView whose position 0 is a header for one media item (video player, title,
 * publisher, like, play and comment counts, call button) and whose later positions are text
 * comments, with a load-more row handled by the base adapter. The header holder stores many of its
 * views in the adapter's own fields, so refreshStats, adjustVideoSize and updateVideoVisibility
 * work only after that holder exists. Liking, commenting and deleting each send a RequestHelper
 * request and, on success, update the shared MediaDetail counters, the comment list and the header
 * text. setVideoPlayerManager and setItemListener must be called before the header is created,
 * because its constructor binds the video and calls the listener.
 */
package com.garritia.dwqw.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.MediaDetail;
import com.garritia.dwqw.bean.TextComment;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.ReplyTextFormatter;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.BottomCommentBar;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter positions are one ahead of the item list: position 0 is the header, and position p
 * greater than 0 shows getItem(p - 1). getDataCount, getItemViewType, bindItemViewHolder and the
 * insert and delete paths all keep this offset.
 */
public class MediaCommentAdapter extends BaseLoadMoreAdapter<TextComment, RecyclerView.ViewHolder> implements BottomCommentBar.OnPraiseBtnClickListener, BottomCommentBar.OnSendBtnClickListener {

    /**
     * Header label container whose vertical padding switches between 50 dp with no comments and 10
     * dp otherwise, in both refreshStats and bindData.
     */
    private View commentView;
    private TextView commentCountView;
    private TextView playCountView;
    private TextView praiseNumView;
    private TextView timePlayView;
    /**
     * Called without a null check in openUserInfo, bindVideo and the header click handlers, so it
     * must be set before the header row is built.
     */
    ItemActionListener itemListener;
    /**
     * Shared state for the whole adapter: the like, comment and delete callbacks change its flag
     * and counters, and every header label is drawn from it.
     */
    public MediaDetail mediaDetail;
    private User publisher;
    private BottomCommentBar commentBar;
    private LinearLayout avatarLayout;
    private RoundedImageView userAvatarView;
    private TextView userNameView;
    private FrameLayout mediaItemView;
    private Activity activity;
    /**
     * Also assigned to each MediaViewHolder at construction; the header binds the cover, play
     * button and tags to it, so it must be non-null before viewType 0 is created.
     */
    private CenterDialogHelper videoPlayerManager;
    public LinearLayout preRecordedLayout;
    public TextView intoPersonalView;
    public TextView preRecordedView;
    /**
     * Takes only 0 or 1 in this code: 1 after the first start click of a playback round, 0 again
     * after completion or updateVideoVisibility.
     */
    public int clickState = 0;
    /**
     * Target of the next send: null means a top-level comment, otherwise the comment being replied
     * to. Set by a row's reply button and cleared by a row click and after every send request
     * ends.
     */
    private TextComment repliedComment;

    /**
     * Registers the adapter as the comment bar's send and praise listener, so taps on the bar
     * reach onClick. The hint set here is the same one restored after each send and whenever the
     * reply target is cleared.
     */
    public MediaCommentAdapter(Activity activity, MediaDetail mediaDetail, BottomCommentBar commentBar) {
        this.mediaDetail = mediaDetail;
        this.publisher = mediaDetail.getPublisher();
        this.commentBar = commentBar;
        this.commentBar.setHint("发表评论");
        this.commentBar.setOnSendBtnClickListener(this);
        this.commentBar.setOnPraiseBtnClickListener(this);
        this.activity = activity;
        setFullSpan(true);
    }


    /**
     * Redraws only the header counters from mediaDetail after a like, comment or delete. It reads
     * views stored by MediaViewHolder.bindViews, so the header must exist first. It changes text
     * and padding but not visibility, so a play count hidden by bindData for being zero stays
     * hidden.
     */
    private void refreshStats() {
        Media avInfo = mediaDetail.getAudiovisual();
        praiseNumView.setText(avInfo.getLikeTotal() + "");
        playCountView.setText(avInfo.getPlayTotal() + "次播放");
        timePlayView.setText(DateUtils.formatTime(avInfo.getCreated()));
        // For example commentTotal 3 gives "最新评论(3)" with 10 dp vertical padding, while 0 gives
        // "暂无评论" with 50 dp, the same rule bindData uses at first bind.
        if (avInfo.getCommentTotal() == 0) {
            commentCountView.setText("暂无评论");
            commentView.setPadding(DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 50), DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 50));
        } else {
             commentCountView.setText("最新评论" + "(" + avInfo.getCommentTotal() + ")");
            commentView.setPadding(DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 10), DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 10));
        }
        praiseNumView.setCompoundDrawablesWithIntrinsicBounds(mediaDetail.getIsLiked()==1?R.drawable.praise_on:R.drawable.praise_off, 0, 0, 0);
    }

    /**
     * Logged-out users go to LoginActy and no request is made. Otherwise the current isLiked flag
     * picks between liking and unliking.
     */
    private void toggleLike() {
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            goToLogin(activity.getString(R.string.report_nologin), activity.getString(R.string.cancel), activity.getString(R.string.go_login));
        } else {
            // The same three fields go with both like and unlike: the user, the media's avId as
            // targetId and a fixed type 0.
            Map map = new HashMap();
            map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
            map.put("targetId", mediaDetail.getAudiovisual().getAvId());
            map.put("type", 0);
            String data = JsonUtils.toJson(map);

            // isLiked 0 posts the like. Any other value sends the same payload to likeUrl
            // through getBody (a DELETE) to undo it. The flag and count change only after a
            // successful response with non-null data, so a failed request leaves the UI unchanged.
            if (mediaDetail.getIsLiked() == 0) {
                RequestHelper.postBody(ApiEndpoints.likeUrl, data, new ResponseCallback<AbsResponse<Object>>() {
                    // Reached only through onResponse below. A null response, a failed status and
                    // null data all count as failure and leave the like state unchanged.
                    public void handleResponse(AbsResponse<Object> response) {

                        if (response == null || !response.isSuccess() || response.getData() == null) {

                            ToastUtils2.showToast(activity, "点赞失败");
                        } else {
                            ToastUtils2.showToast(activity, "点赞成功");
                            mediaDetail.setIsLiked(1);
                            // The total moves by one locally instead of being reloaded, so the
                            // header shows the new value at once: a likeTotal of 12 becomes 13 and
                            // the icon switches to praise_on.
                            mediaDetail.getAudiovisual().setLikeTotal(mediaDetail.getAudiovisual().getLikeTotal() + 1);
                            refreshStats();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils2.showToast(activity, "点赞失败");
                    }

                    @Override
                    public void onResponse(AbsResponse o) {
                        handleResponse(o);
                    }

                });
            } else {
                RequestHelper.getBody(ApiEndpoints.likeUrl, data, new ResponseCallback<AbsResponse<Object>>() {
                    public void handleResponse(AbsResponse<Object> response) {
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            ToastUtils2.showToast(activity, "取消点赞失败");
                        } else {
                            ToastUtils2.showToast(activity, "取消点赞成功");
                            mediaDetail.setIsLiked(0);
                            // Mirror of the like branch: 13 becomes 12, isLiked returns to 0, and
                            // refreshStats switches the icon back to praise_off.
                            mediaDetail.getAudiovisual().setLikeTotal(mediaDetail.getAudiovisual().getLikeTotal() - 1);
                            refreshStats();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils2.showToast(activity, "取消点赞失败");
                    }

                    @Override
                    public void onResponse(AbsResponse o) {
                        handleResponse(o);
                    }

                });
            }
        }

    }

    /**
     * Login is checked before the text, so a logged-out user with an empty box is sent to login
     * rather than shown the empty-text toast.
     */
    private void sendComment() {
        // Trimmed first, so input made only of spaces counts as blank and never reaches the
        // server.
        String content = commentBar.getText().toString().trim();
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            goToLogin(activity.getString(R.string.report_nologin), activity.getString(R.string.cancel), activity.getString(R.string.go_login));
        } else if (StringUtils.isBlank(content)) {
            Toast.makeText(activity, "说点什么吧！~", Toast.LENGTH_SHORT).show();
        } else {
            HashMap map = new HashMap();
            // created is the client clock in milliseconds, not a server time.
            map.put("created", System.currentTimeMillis());
            map.put("content", content);
            map.put("avId", mediaDetail.getAudiovisual().getAvId());
            map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
            // Both reply fields are 0 for a top-level comment. When replying they carry the target
            // comment's id and its publisher's uId, and bind later uses a non-zero repliedUid to
            // show the reply form.
            map.put("repliedId", repliedComment != null ? repliedComment.getCommentId() : 0l);
            map.put("repliedUid", repliedComment != null ? repliedComment.getPublisher().getuId() : 0l);
            map.put("state", 0);

            String data = JsonUtils.toJson(map);

            RequestHelper.postBody(ApiEndpoints.commentRootUrl, data, new ResponseCallback<AbsResponse<TextComment>>() {
                public void handleResponse(AbsResponse<TextComment> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        TextComment newComment = response.getData();
                        // The returned comment is given the current user as publisher and, when
                        // replying, the target's publisher as repliedUser, because
                        // TextCommentViewHolder.bind reads both objects to draw the row.
                        newComment.setPublisher(AppSessionManager.getInstance().getCurrentUser());
                        if (repliedComment != null) {
                            newComment.setRepliedUser(repliedComment.getPublisher());
                        }
                        // The new comment goes to list index 0, which is adapter position 1
                        // because the header holds position 0, so notifyItemInserted below uses 1.
                        getItems().add(0, newComment);
                        mediaDetail.getAudiovisual().setCommentTotal(mediaDetail.getAudiovisual().getCommentTotal() + 1);
                        refreshStats();
                        notifyItemInserted(1);
                        // Success, failure and onError each hide the keyboard, clear the input,
                        // restore the default hint and drop the reply target, so a failed reply
                        // does not aim the next comment at the old target.
                        commentBar.setKeyboardVisible(0);
                        commentBar.clearInput();
                        commentBar.setHint("发表评论");
                        repliedComment = null;
                    } else {
                        Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                        commentBar.setKeyboardVisible(0);
                        commentBar.clearInput();
                        commentBar.setHint("发表评论");
                        repliedComment = null;
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                    commentBar.setKeyboardVisible(0);
                    commentBar.setHint("发表评论");
                    commentBar.clearInput();
                    repliedComment = null;
                }

                @Override
                public void onResponse(AbsResponse o) {
                    handleResponse(o);
                }

            });
        }

    }


    /**
     * viewType 0 builds the header and any other type builds a comment row. The header constructor
     * binds all its data at once, so videoPlayerManager and itemListener must already be set.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_comment_item, parent, false);
            holder = new MediaViewHolder(view, activity, videoPlayerManager);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_comment_item, parent, false);
            holder = new TextCommentViewHolder(view, activity);
        }
        return holder;
    }

    /**
     * When avSource is 0 the header container takes its height from the cover's aspect ratio. Any
     * other source gets a square container of screenWidth and, when real video dimensions are
     * given, a player fitted inside that square.
     */
    public void adjustVideoSize(int videoWidth, int videoHeight) {

        Media avInfo = mediaDetail.getAudiovisual();
        ViewGroup.LayoutParams mediaViewLayoutParams = mediaItemView.getLayoutParams();
        ViewGroup.LayoutParams gsyVideoPlayerLayoutParams = videoPlayerManager.getGsyVideoPlayer().getLayoutParams();
        if (avInfo.getAvSource() == 0) {
            // Both cover sides must be non-zero for the ratio; otherwise the container falls back
            // to a fixed 200 dp height.
            if (avInfo.getCoverWidth() != 0 && avInfo.getCoverHeight() != 0) {
                float coverWidthFloat = avInfo.getCoverWidth();
                float coverHeightFloat = avInfo.getCoverHeight();
                // Example: a 1080 x 720 cover gives a ratio of 1.5, so with screenWidth 1080 the
                // height is round(1080 / 1.5) = 720.
                float widthRadio = coverWidthFloat / coverHeightFloat;
                mediaViewLayoutParams.height = Math.round(MediaDetailActy.screenWidth / widthRadio);
            } else {
                mediaViewLayoutParams.height = DimenUtils.dpToPx(activity, 200);
            }
        } else {
            // bindData calls this with 0, 0, so at first bind only the container height is set and
            // the player keeps its layout until a caller passes the decoded size.
            if (videoWidth > 0 && videoHeight > 0) {
                // Landscape example: 1920 x 1080 with screenWidth 1080 gives width 1080 and height
                // 1080 * 0.5625 = 607.5, cast down to 607. Portrait 1080 x 1920 gives width 607
                // and height 1080, and a square video takes this else branch with both sides 1080.
                if (videoWidth > videoHeight) {
                    gsyVideoPlayerLayoutParams.width = MediaDetailActy.screenWidth;
                    gsyVideoPlayerLayoutParams.height = (int) ((float) MediaDetailActy.screenWidth * ((float) videoHeight / videoWidth));
                } else {
                    gsyVideoPlayerLayoutParams.width = (int) ((float) MediaDetailActy.screenWidth * ((float) videoWidth / videoHeight));
                    gsyVideoPlayerLayoutParams.height = MediaDetailActy.screenWidth;
                }
                videoPlayerManager.getGsyVideoPlayer().setLayoutParams(gsyVideoPlayerLayoutParams);
            }

            mediaViewLayoutParams.height = MediaDetailActy.screenWidth;
        }

        mediaItemView.setLayoutParams(mediaViewLayoutParams);
    }

    /**
     * Always opens UserInfoActy for the media's publisher. isSelf is true only when a user is
     * logged in and their uId equals the publisher's. onBeforeAction runs first, even when
     * ClickUtils blocks the request.
     */
    public void openUserInfo(long uId) {
        itemListener.onBeforeAction();
        if (!ClickUtils.isRequestBlocked(activity)) {
            if (AppSessionManager.getInstance().getCurrentUser() == null) {
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("userInfo", mediaDetail.getPublisher());
                intent.putExtra("isSelf", false);
                activity.startActivity(intent);
            } else if (mediaDetail.getPublisher().getuId() ==
                    AppSessionManager.getInstance().getCurrentUser().getuId()) {
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("userInfo", mediaDetail.getPublisher());
                intent.putExtra("isSelf", true);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("userInfo", mediaDetail.getPublisher());
                intent.putExtra("isSelf", false);
                activity.startActivity(intent);
            }

        }
    }

    /**
     * Only comment rows are bound here, with the one-position offset. The header binds itself once
     * in its constructor, so rebinding position 0 does not refresh it.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaCommentAdapter.TextCommentViewHolder) {
            MediaCommentAdapter.TextCommentViewHolder textCommentViewHolder = (MediaCommentAdapter.TextCommentViewHolder) holder;
            textCommentViewHolder.bind(position - 1, getItem(position - 1));
        }
    }

    /**
     * Replaces the shared detail and redraws only the counters. Title, publisher and video in the
     * header are not rebound, and refreshStats needs the header views, so call this only after the
     * header holder has been created.
     */
    public void setMediaDetail(MediaDetail mediaDetail) {
        this.mediaDetail = mediaDetail;
        refreshStats();
    }

    public void setItemListener(ItemActionListener l) {
        this.itemListener = l;
    }

    public void setVideoPlayerManager(CenterDialogHelper videoPlayerManager) {
        this.videoPlayerManager = videoPlayerManager;
    }

    /**
     * onBeforeAction runs before each navigation or call action started from the header or a
     * comment avatar. onMediaBound gets the media and its player views, keyed by the names built
     * in bindVideo.
     */
    public interface ItemActionListener {
        void onBeforeAction();

        void onMediaBound(Media media, Map<Object, Object> videoConfigMap);
    }

    /**
     * Header row holder. Its constructor finds its views and binds the data at once. Several of
     * the views go into adapter fields rather than holder fields, so adapter methods can update
     * them later.
     */
    private class MediaViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout containerView;
        private ImageView coverImageView;
        private ImageView playBtnView;
        private ImageView upRoundImageView;
        private TextView durationView;
        private TextView mediaTagView;
        private TextView totalCommentView;
        private TextView contentView;
        private TextView commentNumView;
        private TextView titleView;
        private View officialLayout;
        private Activity activity;
        private CenterDialogHelper videoPlayerManager;
        private TextView userTagView;
        private TextView callPriceView;
        private RelativeLayout callLayout;
        private TextView callLawyerView;
        private LottieAnimationView consultAnimView;
        private RelativeLayout userAvatarLayout;
        private RelativeLayout lawyerMsgLayout;//律师信息view

        public MediaViewHolder(View itemView, Activity activity, CenterDialogHelper videoPlayerManager) {
            super(itemView);

            this.activity = activity;
            this.videoPlayerManager = videoPlayerManager;

            bindViews();
        }

        private void bindViews() {
            titleView = (TextView) itemView.findViewById(R.id.title);
            mediaItemView = (FrameLayout) itemView.findViewById(R.id.media_item);
            praiseNumView = (TextView) itemView.findViewById(R.id.praise_num);
            playCountView = (TextView) itemView.findViewById(R.id.play_count);
            timePlayView = (TextView) itemView.findViewById(R.id.time_play);
            officialLayout = itemView.findViewById(R.id.offical_item);
            contentView = (TextView) itemView.findViewById(R.id.content);
            avatarLayout = (LinearLayout) itemView.findViewById(R.id.ll_avatar);
            userAvatarView = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            commentView = itemView.findViewById(R.id.comment_view);
            commentNumView = (TextView) itemView.findViewById(R.id.comment_num);
            // Both names point at the same TextView, so refreshStats and bindData write the
            // comment label to one view.
            commentCountView = commentNumView;
            callLawyerView = (TextView) itemView.findViewById(R.id.call_lawyer);
            consultAnimView = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            preRecordedLayout = (LinearLayout) itemView.findViewById(R.id.ll_pre_recorded);
            intoPersonalView = (TextView) itemView.findViewById(R.id.tv_into_personal);
            preRecordedView = (TextView) itemView.findViewById(R.id.tv_pre_recorded);
            totalCommentView = (TextView) itemView.findViewById(R.id.toatle_comment);
            userTagView = (TextView) itemView.findViewById(R.id.user_tag);//擅长领域
            callPriceView = (TextView) itemView.findViewById(R.id.call_price);//价格
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);//直连按钮
            userAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);//用户头像
            lawyerMsgLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);//律师信息view
            durationView = (TextView) itemView.findViewById(R.id.duration_tv);

            containerView = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            playBtnView = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagView = (TextView) itemView.findViewById(R.id.media_tag);

            upRoundImageView = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            // The cover view is created in code rather than found in the layout, and is given to
            // the video player manager as its cover.
            coverImageView = new ImageView(activity);
            bindData();
        }

        @SuppressLint("RestrictedApi")
        public void bindData() {
            // Builds the title and publisher section according to avSource, then the counters, the
            // video, the playback callbacks, the call button and the click handlers, in that
            // order.
            final Media avInfo = mediaDetail.getAudiovisual();
            if (avInfo.getAvSource() == 0) {
                avatarLayout.setVisibility(View.GONE);
                officialLayout.setVisibility(View.GONE);
                // Paid items get a suffix: a 30-character title keeps its first 25 characters in
                // bold, cut at 25, with the suffix in gray from index 25 to the end. A
                // 10-character title stays whole, with bold over 0 to 10 and gray from 10.
                if (mediaDetail.getEarnestMoneyAmount() > 0) {
                    // In this branch the title is read without an empty check, so getAvTitle must
                    // be non-null when avSource is 0.
                    if (avInfo.getAvTitle().length() > 25) {
                        String str1 = avInfo.getAvTitle().substring(0, 25) + "...(付费-保密)";
                        SpannableStringBuilder mBuilder = new SpannableStringBuilder(str1);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.GRAY);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        mBuilder.setSpan(fcs, 25, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mBuilder.setSpan(styleSpan, 0, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.setText(mBuilder);
                    } else {
                        String str1 = avInfo.getAvTitle() + "...(付费-保密)";
                        SpannableStringBuilder mBuilder = new SpannableStringBuilder(str1);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.GRAY);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        mBuilder.setSpan(fcs, avInfo.getAvTitle().length(), str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mBuilder.setSpan(styleSpan, 0, avInfo.getAvTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleView.setText(mBuilder);
                    }

                } else {
                    titleView.setText(avInfo.getAvTitle());
                }
            } else {
                // For any other source the title is hidden when isAdvisory is 1 or the title is
                // empty, the same paid suffix rule applies otherwise, and the publisher row is
                // shown with avatar, name, tags and per-minute price.
                officialLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(avInfo.getAvTitle())) {
                    if (mediaDetail.getIsAdvisory() == 1) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        if (mediaDetail.getEarnestMoneyAmount() > 0) {
                            if (avInfo.getAvTitle().length() > 25) {
                                String str1 = avInfo.getAvTitle().substring(0, 25) + "...(付费-保密)";
                                SpannableStringBuilder mBuilder = new SpannableStringBuilder(str1);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.GRAY);
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                mBuilder.setSpan(fcs, 25, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mBuilder.setSpan(styleSpan, 0, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                titleView.setText(mBuilder);
                            } else {
                                String str1 = avInfo.getAvTitle() + "...(付费-保密)";
                                SpannableStringBuilder mBuilder = new SpannableStringBuilder(str1);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.GRAY);
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                mBuilder.setSpan(fcs, avInfo.getAvTitle().length(), str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mBuilder.setSpan(styleSpan, 0, avInfo.getAvTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                titleView.setText(mBuilder);
                            }
                        } else {
                            titleView.setText(avInfo.getAvTitle());
                        }

                    }
                } else {
                    titleView.setVisibility(View.GONE);
                }

                avatarLayout.setVisibility(View.VISIBLE);
                AppHelper.loadImageSized(activity, userAvatarView, mediaDetail.getPublisher().getAvatarThubmnail(), mediaDetail.getPublisher().getGender(), mediaDetail.getPublisher().getVerifiedStatus());
                userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserInfo(mediaDetail.getPublisher().getuId());
                    }
                });
                userNameView.setText(mediaDetail.getPublisher().getNickName());
                userTagView.setText("专业:" + mediaDetail.getPublisher().getLawyerTags());
                callPriceView.setText(mediaDetail.getPublisher().getCharge() + "元 / 分钟");

            }
            // The overlay starts hidden; updateVideoVisibility shows it again when playback
            // completes.
            preRecordedLayout.setVisibility(View.GONE);
            praiseNumView.setText(avInfo.getLikeTotal() + "");
            praiseNumView.setCompoundDrawablesWithIntrinsicBounds(mediaDetail.getIsLiked()==1?R.drawable.praise_on:R.drawable.praise_off, 0, 0, 0);
            // A play count of 0 hides the label; its text is still set so it is ready if the view
            // is shown later.
            if (avInfo.getPlayTotal() == 0) {
                playCountView.setVisibility(View.GONE);
            } else {
                playCountView.setVisibility(View.VISIBLE);
            }
            playCountView.setText(avInfo.getPlayTotal() + "次播放");
            if (avInfo.getCommentTotal() == 0) {
                totalCommentView.setVisibility(View.GONE);
            } else {
                totalCommentView.setVisibility(View.VISIBLE);
            }
            totalCommentView.setText(avInfo.getCommentTotal() + "条评论");
            timePlayView.setText(DateUtils.formatTime(avInfo.getCreated()));
            praiseNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLike();
                }
            });

            // Zero sizes set only the container height from the cover ratio or the square rule;
            // see adjustVideoSize.
            adjustVideoSize(0, 0);

            coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            AppHelper.loadContextImagePlain(activity, coverImageView, avInfo.getCoverUrl());
            // Registers the cover, container, play button, tag, duration and corner image with the
            // player at position 0 under the tag that bindVideo also uses.
            videoPlayerManager.addVideoPlayer(0, coverImageView, "RecyclerView2List", containerView, playBtnView, mediaTagView, durationView, upRoundImageView, false);

            if (TextUtils.isEmpty(avInfo.getAvContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                // An isIssue value of 1 prefixes a bold label, so the text goes through
                // Html.fromHtml; any other value shows the content as plain text.
                if (avInfo.getIsIssue() == 1) {
                    contentView.setText(Html.fromHtml("<b><tt>" + "提问详情:" + "</tt></b>" + avInfo.getAvContent()));
                } else {
                    contentView.setText(avInfo.getAvContent());
                }

                contentView.setVisibility(View.VISIBLE);
            }

            if (avInfo.getCommentTotal() == 0) {
                commentNumView.setText("暂无评论");
                commentView.setPadding(DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 50), DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 50));
            } else {
                commentNumView.setText("最新评论" + "(" + avInfo.getCommentTotal() + ")");
                commentView.setPadding(DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 10), DimenUtils.dpToPx(activity, 100), DimenUtils.dpToPx(activity, 10));
            }
            intoPersonalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo(mediaDetail.getPublisher().getuId());
                }
            });
            // Hides the overlay and starts playback again through the player's startPlayLogic.
            preRecordedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preRecordedLayout.setVisibility(View.GONE);
                    videoPlayerManager.getGsyVideoPlayer().startPlayLogic();
                }
            });
            bindVideo(avInfo);

            // Set after bindVideo has started playback, so it covers later start clicks and
            // completions.
            videoPlayerManager.setVideoAllCallBack(new VideoEventAdapter() {
                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    // On completion clickState goes back to 0 so the next start click reports
                    // again, the overlay is shown, and a small floating player is returned to
                    // normal size.
                    clickState = 0;
                    updateVideoVisibility();
                    if (videoPlayerManager.isSmall()) {
                        videoPlayerManager.smallVideoToNormal();
                    }
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);
                    // clickState makes reportState fire once per playback round. The first start
                    // click sets it to 1, and later clicks do nothing until onAutoComplete or
                    // updateVideoVisibility resets it to 0.
                    if (clickState == 0) {
                        clickState = 1;
                        AppHelper.reportState(mediaDetail.getAudiovisual().getAvId());
                    }
                }
            });

            // States 0 and 2 share the private_link label and differ only in background and price
            // color. State 1 shows the consult label and plays loading.json from assets. Any other
            // value leaves these views as inflated.
            switch (mediaDetail.getPublisher().getOnlineState()) {
                case 0:
                    callLawyerView.setText(activity.getResources().getString(R.string.private_link));
                    callLayout.setBackgroundResource(R.drawable.call_bg_unline);
                    callPriceView.setTextColor(activity.getResources().getColor(R.color.call_unonline_tx));
                    // The animation is cancelled before it is hidden so it does not keep running
                    // while invisible.
                    if (consultAnimView.isAnimating()){
                        consultAnimView.cancelAnimation();
                    }
                    consultAnimView.setVisibility(View.GONE);
                    break;
                case 1:
                    consultAnimView.setVisibility(View.VISIBLE);
                    LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            consultAnimView.setComposition(composition);
                            consultAnimView.setProgress(0);
                            consultAnimView.playAnimation();
                        }
                    });
                    callLawyerView.setText(activity.getResources().getString(R.string.consul));
                    callLayout.setBackgroundResource(R.drawable.call_bg_consul);
                    callPriceView.setTextColor(activity.getResources().getColor(R.color.message_group_answer));
                    break;
                case 2:
                    callLawyerView.setText(activity.getResources().getString(R.string.private_link));
                    callLayout.setBackgroundResource(R.drawable.call_bg_online);
                    callPriceView.setTextColor(activity.getResources().getColor(R.color.center_blue));
                    if (consultAnimView.isAnimating()){
                        consultAnimView.cancelAnimation();
                    }
                    consultAnimView.setVisibility(View.GONE);
                    break;
            }


            // Checks run in order: logged out opens LoginActy, a user whose isChecked is true gets
            // a toast, a different uId opens OneToOneDialog, and a user matching the publisher
            // gets the toast refusing a call to oneself.
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onBeforeAction();
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else if (user.isChecked()) {
                        //认证用户不能直连律师
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    } else if((user.getuId(   )) != (mediaDetail.getPublisher().getuId())) {
                        new OneToOneDialog(activity, mediaDetail.getPublisher()).show();
                    }else {
                        ToastUtils2.showToast(MediaViewHolder.this.activity, "不能与自己发起直连");
                    }
                }
            });

            // Same routing as openUserInfo, but without the ClickUtils check.
            userAvatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onBeforeAction();
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", mediaDetail.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else if (mediaDetail.getPublisher().getuId() ==
                            AppSessionManager.getInstance().getCurrentUser().getuId()) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", mediaDetail.getPublisher());
                        intent.putExtra("isSelf", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", mediaDetail.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    }
                }
            });

            //用户的信息
            lawyerMsgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onBeforeAction();
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", mediaDetail.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else if (mediaDetail.getPublisher().getuId() ==
                            AppSessionManager.getInstance().getCurrentUser().getuId()) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", mediaDetail.getPublisher());
                        intent.putExtra("isSelf", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", mediaDetail.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Passes the listener the media and its player views keyed by name, then sets position 0
         * and the tag, starts the media's first URL at position 0, and registers the same views
         * with the player again.
         */
        public void bindVideo(final Media avInfo) {
            Map<Object, Object> videoConfigMap = new HashMap<>();
            videoConfigMap.put("imageView", coverImageView);
            videoConfigMap.put("list_item_container", containerView);
            videoConfigMap.put("listItemBtn", playBtnView);
            videoConfigMap.put("media_tag", mediaTagView);
            videoConfigMap.put("durationTv", durationView);
            videoConfigMap.put("upRoundImageView", upRoundImageView);
            videoConfigMap.put("media", avInfo);

            itemListener.onMediaBound(avInfo, videoConfigMap);

            videoPlayerManager.setPlayPositionAndTag(0, "RecyclerView2List");
            videoPlayerManager.startPlay(avInfo.getAvUrl(0), 0);
            videoPlayerManager.addVideoPlayer(0, coverImageView, "RecyclerView2List", containerView, playBtnView, mediaTagView, durationView, upRoundImageView, false);

        }
    }

    /**
     * Comment row holder. Its click handlers write the adapter's repliedComment and drive the
     * shared comment bar.
     */
    private class TextCommentViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView replyView;
        private TextView timeView;
        private View replyBtn;
        private View checkView;
        private Context context;

        public TextCommentViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            bindViews(itemView);
        }

        private void bindViews(final View itemView) {
            avatarView = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            replyView = (TextView) itemView.findViewById(R.id.reply);
            timeView = (TextView) itemView.findViewById(R.id.time);
            replyBtn = itemView.findViewById(R.id.reply_btn);
            checkView = itemView.findViewById(R.id.iv_check);
        }

        /**
         * The avatar always opens the media publisher through openUserInfo, the same as the
         * header.
         */
        public void bind(final int position, final TextComment comment) {
            AppHelper.loadContextImageCroppedSized(context, avatarView, comment.getPublisher().getAvatarThubmnail(), comment.getPublisher().getGender(), comment.getPublisher().getVerifiedStatus());

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo(comment.getPublisher().getuId());
                }
            });
            nameView.setText(comment.getPublisher().getNickName());
            timeView.setText(DateUtils.formatTime(comment.getCreated()));

            // A non-zero repliedUid adds the replied user's nickname to the formatted text, so
            // getRepliedUser must be set on such comments; otherwise the text is formatted without
            // a name.
            if (comment.getRepliedUid() != 0) {
                replyView.setText(ReplyTextFormatter.buildReplySpannable(context, replyView, comment.getContent().trim(), comment.getRepliedUser().getNickName()));
            } else {
                replyView.setText(ReplyTextFormatter.buildReplySpannable(context, replyView, comment.getContent().trim(), null));
            }
            // The current user's own comments have no reply button and show the delete prompt on
            // long press instead.
            if (AppSessionManager.getInstance().getCurrentUser() != null &&
                    comment.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                replyBtn.setVisibility(View.GONE);
            } else {
                replyBtn.setVisibility(View.VISIBLE);
            }
            if (comment.getPublisher().isChecked()) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
            // Login is checked at click time. A reply to one's own comment falls back to a
            // top-level comment with the default hint.
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        goToLogin(context.getString(R.string.report_nologin), context.getString(R.string.cancel), context.getString(R.string.go_login));
                    } else {
                        if (comment.getPublisher().getuId() != AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            repliedComment = comment;
                            commentBar.setKeyboardVisible(1);
                            commentBar.setHint("回复:" + comment.getPublisher().getNickName());
                        } else {
                            repliedComment = null;
                            commentBar.setKeyboardVisible(1);
                            commentBar.setHint("发表评论");
                        }
                    }
                }
            });

            // Tapping the row body always clears the reply target and opens the bar for a
            // top-level comment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        goToLogin(context.getString(R.string.report_nologin), context.getString(R.string.cancel), context.getString(R.string.go_login));
                    } else {
                        repliedComment = null;
                        commentBar.setKeyboardVisible(1);
                        commentBar.setHint("发表评论");
                    }

                }
            });
            // Only the publisher of the comment gets the delete prompt. The index is read from
            // getAdapterPosition at press time and moved back by one for the header.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (AppSessionManager.getInstance().getCurrentUser() != null &&
                            comment.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                        confirmDeleteComment(comment.getCommentId(), getAdapterPosition() - 1);
                    }
                    // Returning false leaves the long press unconsumed, so the row's click handler
                    // may also run when the finger lifts.
                    return false;
                }
            });
        }


        /**
         * position is the list index, which is the adapter position minus one, read when the row
         * is long-pressed.
         */
        public void confirmDeleteComment(final long commentId, final int position) {
            // The dialog is built only when ClickUtils allows the request; button 1 confirms and
            // button 2 only closes it.
            if (!ClickUtils.isRequestBlocked(context)) {

                final CenterDialog centerDialog = new CenterDialog(context, context.getString(R.string.tip),
                        "确认删除这条评论吗?", CenterDialog.MODE.NORMAL);
                centerDialog.getTitleText().setVisibility(View.GONE);
                centerDialog.setBtn1Text(context.getString(R.string.confirm));
                centerDialog.setBtn2Text(context.getString(R.string.cancel));

                centerDialog.setClickListener(new CenterDialog.ClickListener() {
                    @Override
                    public void onBtn1Click() {
                        centerDialog.dismiss();
                        HashMap insMap = new HashMap();
                        insMap.put("commentId", String.valueOf(commentId));

                        // The path is commentBaseUrl + uId + "/" + commentId: user 42 deleting
                        // comment 7 calls commentBaseUrl + "42/7", and commentId is also sent as a
                        // form field.
                        RequestHelper.deleteForm(ApiEndpoints.commentBaseUrl
                                + AppSessionManager.getInstance().getCurrentUser().getuId() +
                                "/" + commentId, insMap, new ResponseCallback<AbsResponse<String>>() {

                            public void handleResponse(AbsResponse<String> response) {
                                // A response that is not successful shows nothing; only onError
                                // shows the failure toast.
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        ToastUtils2.showToast(context, "删除评论成功");
                                        getItems().remove(position);
                                        mediaDetail.getAudiovisual().setCommentTotal(mediaDetail.getAudiovisual().getCommentTotal() - 1);
                                        refreshStats();
                                        // A full refresh rebinds every row, because each later
                                        // row's list index has shifted by one after the removal.
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtils2.showToast(context, "删除评论失败");
                            }

                            @Override
                            public void onResponse(AbsResponse o) {
                                handleResponse(o);
                            }

                        });
                    }

                    @Override
                    public void onBtn2Click() {
                        centerDialog.dismiss();
                    }
                });

                centerDialog.show();
            }
        }
    }

    /**
     * Both send button ids from the comment bar lead to sendComment; any other id is ignored.
     */
    @Override
    public void onClick(View view) {

        // A request blocked by ClickUtils drops the whole tap, including sends.
        if (ClickUtils.isRequestBlocked(activity)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send_reply_two:
            case R.id.btn_send_reply:
                sendComment();
                break;
        }
    }

    /**
     * The extra 1 is the header, so a null item list still shows the header row.
     */
    @Override
    public int getDataCount() {
        if (getItems() != null)
            return super.getDataCount() + 1;
        else
            return 1;
    }

    /**
     * Resets clickState so the next start click reports again, and shows the overlay for every
     * source. When avSource is 0 the personal-page link inside it is also hidden.
     */
    public void updateVideoVisibility() {
        clickState = 0;
        Media media = mediaDetail.getAudiovisual();
        if (media.getAvSource() == 0) {
            preRecordedLayout.setVisibility(View.VISIBLE);
            intoPersonalView.setVisibility(View.GONE);
        } else {
            preRecordedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts LoginActy from the adapter's activity.
     */
    public void goToLogin(String tip, String btn1, String btn2) {
        Intent intent=new Intent(activity, LoginActy.class);
        activity.startActivity(intent);

    }

    /**
     * With super.getDataCount() returning 5, position 0 is the header, positions 1 to 5 are
     * comments, and position 6 is the load-more row (Integer.MIN_VALUE) when isShowLoadMore is
     * true.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == super.getDataCount() + 1 && isShowLoadMore()) {
            return Integer.MIN_VALUE;
        } else if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

}
