/*
 * Feeds a RecyclerView with a mixed feed of live-broadcast rows and recorded-media rows. The row
 * kind comes from each item's type, and the slot past the data is left to the base adapter's
 * load-more view. Media rows register their views with a shared CenterDialogHelper, which plays
 * video inside the list. A tap on the play button packs the row's views into a map for the
 * ContentActionListener and resumes playback from a position saved per list index in
 * AppSessionManager. Both row kinds send taps to profile, login, detail, live-room or one-to-one
 * call screens, depending on whether a user is signed in and whether that user published the item.
 * setVideoManager must run before rows are created, and setContentListener before media rows are
 * tapped.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.ContentListData;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.LiveUserActivity;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveSettings;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveState;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.view.UpRoundImageView;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.util.HashMap;
import java.util.Map;

public class ContentListAdapter extends
        BaseLoadMoreAdapter<ContentListData, RecyclerView.ViewHolder> {

    /**
     * Host activity, used by both holder types for resources, image loading and starting screens.
     */
    public Activity activity;
    /**
     * Shared by every media holder, but each holder copies this reference when it is created, so a
     * later setVideoManager call does not reach holders that already exist.
     */
    private CenterDialogHelper videoManager;

    public ContentListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only view type 1 gets the live layout and holder. Every other type gets the media layout and
     * a media holder tied to whatever videoManager is set at that moment.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_content_live_view, parent, false);
            viewHolder = new LiveViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_content_media_view, parent, false);
            viewHolder = new MediaViewHolder(view, videoManager);
        }
        return viewHolder;
    }

    /**
     * Joins a status prefix and a live title into one string, colouring the prefix with
     * login_tag_select and the rest with lawyer_name_color. For "直播中：" (4 chars) plus "Contract
     * Q&A" (12 chars), the first colour covers 0 to 4 and the second 4 to 16. strStat must not be
     * null because its length sets the boundary, while a null liveName is appended as the text
     * "null".
     */
    public SpannableStringBuilder buildColoredTitle(String strStat, String liveName) {
        String title = strStat + liveName;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(spannableString, 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.login_tag_select)), 0, strStat.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.lawyer_name_color)), strStat.length(), title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        return builder;
    }

    /**
     * Picks the bind path from the holder's class, which createItemViewHolder fixed from the view
     * type of the item at this position. Each holder's click handlers keep the position passed
     * here.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //判断加载的是直播holder还是媒体holder
        if (holder instanceof LiveViewHolder) {
            final LiveViewHolder liveHolder = (LiveViewHolder) holder;
            ContentListData item = getItem(position);
            liveHolder.bindLive(position, item);
        } else {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            final ContentListData item = getItem(position);
            mediaHolder.bindMedia(position, item, activity);
        }
    }

    /**
     * 功能简述: 内容列表面板触发相应事件
     */
    public interface ContentActionListener {
        /**
         * Called before media rows open a profile, a call dialog or a detail screen, including
         * when the detail tap is dropped by the throttle.
         */
        void onPreAction();

        /**
         * Receives the map built by the play button handler, keyed by strings such as "imageView",
         * "listItemBtn", "media" and "position", so the host can reach the row's views itself.
         */
        void onMediaPlay(int position, Media media, Map<Object, Object> playVideoMap);
    }

    /**
     * Media-row clicks call this without a null check, so it must be set through
     * setContentListener before those rows can be tapped.
     */
    ContentActionListener listener;

    public void setContentListener(ContentActionListener listener) {
        this.listener = listener;
    }

    public void setVideoManager(CenterDialogHelper videoManager) {
        this.videoManager = videoManager;
    }

    /**
     * Returns Integer.MIN_VALUE for the slot one past the data when showLoadMore is set, so
     * getItem is never asked for that index. Otherwise item type 1 maps to 1 and every other type
     * maps to 2. With 10 items and load-more shown, position 10 gives MIN_VALUE, and an item of
     * type 3 gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 1: 直播, 2: 媒体
        return position == getDataCount() && showLoadMore ? Integer.MIN_VALUE
                : getItem(position).getType() == 1 ? 1 : 2;
    }

    /**
     * 媒体
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout lawyerMsgRl;
        private RelativeLayout lawyerRl;
        private RelativeLayout avatarRl;
        private TextView durationTv;
        private TextView titleTv;
        private TextView timeAgoTv;
        /**
         * Set in bindMedia rather than in the constructor, so the click handlers depend on a bind
         * having happened first.
         */
        private Activity activity;
        private TextView watchTimesTv;
        private TextView commentTv;
        private RoundedImageView avatar;
        private TextView playerName;
        private TextView playerTag;
        private RelativeLayout callRl;
        private TextView callPrice;
        /**
         * Same object as activity once bound; used to read the saved video positions.
         */
        private Context context;

        private LinearLayout jumpDetailLl;

        private FrameLayout listItemContainer;
        /**
         * Built in code rather than inflated. The video helper gets it through addVideoPlayer, and
         * the host gets it through the play map.
         */
        private ImageView coverImage;
        private ImageView listItemBtn;
        private CenterDialogHelper videoManager;
        private TextView mediaTagText;
        /**
         * The item from the latest bind; every click case reads it, so taps act on the row's
         * current content.
         */
        private Media media;
        private ImageView upRoundImageView;

        /**
         * Views are looked up first; the videoManager kept here is the adapter's reference at
         * creation time.
         */
        public MediaViewHolder(View itemView, CenterDialogHelper videoManager) {
            super(itemView);
            initViews();
            this.videoManager = videoManager;
        }

        private void initViews() {
            lawyerRl = (RelativeLayout) itemView.findViewById(R.id.lawyer_rl);
            lawyerMsgRl = (RelativeLayout) itemView.findViewById(R.id.lawyer_msg_rl);
            avatarRl = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            timeAgoTv = (TextView) itemView.findViewById(R.id.time_ago_tv);
            watchTimesTv = (TextView) itemView.findViewById(R.id.watch_times_tv);
            commentTv = (TextView) itemView.findViewById(R.id.comment_tv);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            playerTag = (TextView) itemView.findViewById(R.id.player_tag);
            callRl = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPrice = (TextView) itemView.findViewById(R.id.call_price);
            jumpDetailLl = (LinearLayout) itemView.findViewById(R.id.jump_detail_ll);
            listItemContainer = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            listItemBtn = (ImageView) itemView.findViewById(R.id.list_item_btn);
            mediaTagText = (TextView) itemView.findViewById(R.id.media_tag);
            upRoundImageView = (ImageView) itemView.findViewById(R.id.upRoundImageView);

            // Uses the adapter's activity because this holder's own activity field is still unset
            // while the constructor runs.
            coverImage = new ImageView(ContentListAdapter.this.activity);
            // The holder itself handles these four areas, and onClick tells them apart by view id.
            callRl.setOnClickListener(this);
            lawyerMsgRl.setOnClickListener(this);
            avatarRl.setOnClickListener(this);
            jumpDetailLl.setOnClickListener(this);

        }

        /**
         * Fills every text and image from item.getMedia() and registers this row's views with
         * videoManager for this position. It also sets a play-button handler that keeps the
         * position and media from this bind. Publisher fields are read directly for the avatar,
         * name, specialties and call price.
         */
        public void bindMedia(final int position, final ContentListData item, Activity activity) {
            this.activity = activity;
            this.context = activity;
            media = item.getMedia();
            titleTv.setText(media.getAvTitle());
            //下载用户头像
            AppHelper.loadImageSized(this.activity, avatar, media.getPublisher().getAvatarThubmnail(), media.getPublisher()
                    .getGender(), media.getPublisher().getVerifiedStatus());
            playerName.setText(media.getPublisher().getNickName());
            //下载封面
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppHelper.loadContextImagePlain((Context) this.activity, coverImage, media.getCoverUrl());
            // Shown before addVideoPlayer receives the view, then hidden again below when the item
            // has no tag name.
            mediaTagText.setVisibility(View.VISIBLE);
            // Registers the cover, container, play button, tag, duration and rounded-corner views
            // for this position under the "RecyclerView2List" tag, the same string later passed to
            // setPlayPositionAndTag.
            videoManager.addVideoPlayer(position, coverImage, "RecyclerView2List", listItemContainer, listItemBtn, mediaTagText, durationTv, upRoundImageView,false);
            // 显示标签
            if (!TextUtils.isEmpty(media.getTagName())) {
                mediaTagText.setText(media.getTagName());
            } else {
                mediaTagText.setVisibility(View.INVISIBLE);
            }

            durationTv.setText(DateUtils.formatDuration(media.getAvDuration()));
            //显示发表/出版时间
            timeAgoTv.setText(DateUtils.formatTimeAgo(media.getCreated()));
            //观看次数
            if (media.getPlayTotal() == 0) {
                watchTimesTv.setVisibility(View.GONE);
            } else {
                watchTimesTv.setVisibility(View.VISIBLE);
            }
            watchTimesTv.setText(media.getPlayTotal() + "次播放");
            //设置律师专业
            playerTag.setText("专业:" + media.getPublisher().getLawyerTagsAll());
            //显示评论数量
            if (media.getCommentTotal() == 0) {
                commentTv.setVisibility(View.GONE);
            } else {
                commentTv.setVisibility(View.VISIBLE);
            }
            //根据视频来源显示律师信息栏
            if (media.getAvSource() == 0) {
                lawyerRl.setVisibility(View.GONE);
            } else {
                lawyerRl.setVisibility(View.VISIBLE);
            }
            commentTv.setText(media.getCommentTotal() + "条评论");

            listItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Makes every visible row rebind, so each one registers its views with
                    // videoManager again before this row starts playing.
                    notifyDataSetChanged();
                    // Bundles this row's views and data for the host under fixed string keys;
                    // position is boxed to an Integer.
                    Map<Object,Object> map = new HashMap<>();
                    map.put("imageView",coverImage);
                    map.put("list_item_container",listItemContainer);
                    map.put("listItemBtn",listItemBtn);
                    map.put("media_tag",mediaTagText);
                    map.put("durationTv",durationTv);
                    map.put("upRoundImageView",upRoundImageView);
                    map.put("media",media);
                    map.put("position",position);
                    listener.onMediaPlay(position, media,map);
                    // Marks this position and list tag as the one playing, matching the tag given
                    // to addVideoPlayer.
                    videoManager.setPlayPositionAndTag(position, "RecyclerView2List");
                    //当切换屏幕的时候，获取相应的播放进度
                    Map<Integer, Integer> contentVideoPositionMap = AppSessionManager.getInstance().getContentVideoPosition(context);
                    if (contentVideoPositionMap != null) {
                        if (contentVideoPositionMap.get(position) != null) {
                            videoManager.startPlay(media.getAvUrl(0), contentVideoPositionMap.get(position).intValue());
                        } else {
                            videoManager.startPlay(media.getAvUrl(0), 0);
                        }
                    } else {
                        videoManager.startPlay(media.getAvUrl(0), 0);
                    }
                }
            });
            // Shows the publisher's charge with a per-minute unit.
            callPrice.setText(media.getPublisher().getCharge() + "元 / 分钟");
        }

        // 显示视频
        public void openMediaDetail(String avId) {
            // onPreAction and the restored duration and tag views happen before the throttle
            // check, so they still run when the tap is dropped; only the screen launch is skipped.
            listener.onPreAction();
            durationTv.setVisibility(View.VISIBLE);
            mediaTagText.setVisibility(View.VISIBLE);

            //如果当前点击太频繁，不做处理
            if (ClickUtils.isRequestBlocked(itemView.getContext())) {
                return;
            }

            Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
            // 跳转到视频详情界面
            intent.putExtra("string_data", avId);
            // The value 1 goes to the detail screen under "where_jump_mediadetail", next to the av
            // id under "string_data".
            intent.putExtra("where_jump_mediadetail", 1);
            itemView.getContext().startActivity(intent);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Dispatches among the four areas registered in initViews.
            switch (v.getId()) {
                // Lawyer info and avatar share one case. isSelf is true only when a user is signed
                // in and their uId equals the publisher's; signed-out users see the profile as
                // someone else's.
                case R.id.lawyer_msg_rl:     // 点击律师信息
                case R.id.rl_user_avatar:
                    listener.onPreAction();
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", media.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else if (media.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", media.getPublisher());
                        intent.putExtra("isSelf", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", media.getPublisher());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    }
                    break;
                // Checks run in order. With no user it goes to login. A user whose isChecked is
                // true gets the no_jumplawyer toast. Any other user opens the one-to-one call
                // dialog with the publisher, and the publisher themselves gets a toast refusing a
                // call to self.
                case R.id.call_rl:
                    listener.onPreAction();
                    User user1 = AppSessionManager.getInstance().getCurrentUser();
                    if (user1 == null) {
                        Intent intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                    } else if (user1.isChecked()) {
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    } else if (user1.getuId() != media.getPublisher().getuId()) {
                        new OneToOneDialog(activity, media.getPublisher()).show();
                    } else {
                        ToastUtils2.showToast(activity, "不能与自己发起直连");
                    }
                    break;
                case R.id.jump_detail_ll:
                    // The numeric av id is passed on as a string.
                    openMediaDetail(String.valueOf(media.getAvId()));
                    break;
            }
        }
    }

    /**
     * 直播
     */
    public class LiveViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentPublisherRl;
        private RelativeLayout rlMediaCover;
        private UpRoundImageView coverIv;
        private UpRoundImageView upRoundImageView;
        private ImageView startIv;
        private TextView titleTv;
        private TextView watchTimesTv;
        private RoundedImageView avatar;
        private ImageView userAvatarCheck;
        private TextView playerName;
        private TextView playerTag;
        private RelativeLayout callRl;
        private TextView callPrice;
        private TextView mediaTag;
        private ImageView contentLabelImg;
        /**
         * Typed as Context but holds the adapter's activity once bindLive runs; the cover click
         * starts screens through it.
         */
        private Context activity;

        /**
         * Only looks up views. Click handlers are attached in bindLive, because they need the
         * bound Live.
         */
        public LiveViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            rlMediaCover = (RelativeLayout) itemView.findViewById(R.id.rl_meida_cover);
            contentPublisherRl = (RelativeLayout) itemView.findViewById(R.id.content_publisher_rl);
            coverIv = (UpRoundImageView) itemView.findViewById(R.id.meida_cover_iv);
            upRoundImageView = (UpRoundImageView) itemView.findViewById(R.id.upRoundImageView);
            startIv = (ImageView) itemView.findViewById(R.id.start_iv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            watchTimesTv = (TextView) itemView.findViewById(R.id.watch_times_tv);
            mediaTag = (TextView) itemView.findViewById(R.id.media_tag);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            userAvatarCheck = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            playerTag = (TextView) itemView.findViewById(R.id.player_tag);
            callRl = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPrice = (TextView) itemView.findViewById(R.id.call_price);
            contentLabelImg = (ImageView) itemView.findViewById(R.id.content_lable_img);
        }

        /**
         * Fills the title, avatar, cover, tag, viewer count, specialties and price from
         * item.getLive(), then attaches three click handlers that keep that Live. This holder does
         * not use videoManager or the action listener.
         */
        private void bindLive(final int position, final ContentListData item) {
            final Live live = item.getLive();
            activity = ContentListAdapter.this.activity;
            // Live type 2 gets the answering prefix; every other type gets the live prefix,
            // coloured by buildColoredTitle.
            if (item.getLive().getType() == 2) {
                titleTv.setText(buildColoredTitle("回答中：", live.getTitle()));
            } else {
                titleTv.setText(buildColoredTitle("直播中：", live.getTitle()));
            }

            AppHelper.loadImageSized(ContentListAdapter.this.activity,avatar,
                    live.getPublisher().getAvatarThubmnail(),
                    live.getPublisher().getGender(),
                    live.getPublisher().getVerifiedStatus());
            playerName.setText(live.getPublisher().getNickName());
            //下载封面
            AppHelper.loadContextImagePlain(activity, coverIv, live.getCoverUrl());

            // 显示标签
            if (!TextUtils.isEmpty(live.getTagName())) {
                mediaTag.setText(live.getTagName());
                mediaTag.setVisibility(View.VISIBLE);
            } else {
                mediaTag.setVisibility(View.INVISIBLE);
            }

            // Viewer count followed by a watching label.
            watchTimesTv.setText(live.getViewNum() + "人正在观看");

            //设置律师专长领域
            playerTag.setText("专业:" + live.getPublisher().getLawyerTagsAll());

            // Type 4 shows the extra label. On click it opens LiveMemberActy, with the interactive
            // live state set up.
            if (live.getType() == 4) {
                contentLabelImg.setVisibility(View.VISIBLE);
            } else {
                contentLabelImg.setVisibility(View.GONE);
            }

            // A signed-out user is sent to login. A signed-in user always reaches LiveMemberActy,
            // with the Live serialized as "liveInfo" inside a Bundle stored under "liveBundle".
            rlMediaCover.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //如果没有登录，跳转到登录页面
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                    } else {
                        if (live.getType() != 4) {
                            Intent intent = new Intent(activity, LiveMemberActy.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("liveInfo", live);
                            intent.putExtra("liveBundle", bundle);
                            activity.startActivity(intent);

                        } else {
                            Intent intent = new Intent(activity, LiveMemberActy.class);
                            // Before that same launch, type 4 resets LiveState to mode 0 and not
                            // running, gives it a stream key built from the current user's uId,
                            // and fills LiveSettings from the live's publisher id, advisor avatar
                            // and room id.
                            LiveState.getInstance().setMode(0);
                            LiveState.getInstance().setRunning(false);
                            LiveState.getInstance().setStreamUrl(StringUtils.buildEnvKey(AppSessionManager.getInstance().getCurrentUser().getuId()));
                            LiveSettings.setTitle(StringUtils.buildEnvKey(live.getPublisherId()));
                            LiveSettings.setCoverUrl(String.valueOf(live.getPublisherId()));
                            LiveSettings.setNotice(live.getAdvisoringAvatar());
                            LiveSettings.setVideoMode((int) live.getRoomId());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("liveInfo", live);
                            intent.putExtra("liveBundle", bundle);
                            activity.startActivity(intent);
                        }
                    }
                }
            });

            // Opens the publisher's profile. isSelf is true only when the signed-in user's uId
            // equals the publisher's, and false when nobody is signed in.
            contentPublisherRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(ContentListAdapter.this.activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        intent.putExtra("isSelf", false);
                        ContentListAdapter.this.activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ContentListAdapter.this.activity, UserInfoActy.class);
                        intent.putExtra("userInfo", live.getPublisher());
                        if (live.getPublisher().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            intent.putExtra("isSelf", true);
                        } else {
                            intent.putExtra("isSelf", false);
                        }
                        ContentListAdapter.this.activity.startActivity(intent);
                    }
                }
            });

            // Same order of checks as the media row's call area: login when signed out, the
            // no_jumplawyer toast when isChecked, the call dialog for another user, and the
            // refusal toast for self.
            callRl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        Intent intent = new Intent(ContentListAdapter.this.activity, LoginActy.class);
                        ContentListAdapter.this.activity.startActivity(intent);
                    } else if (user.isChecked()) {
                        ToastUtils2.showToast(ContentListAdapter.this.activity, ContentListAdapter.this.activity.getResources().getString(R.string.no_jumplawyer));
                    } else if (user.getuId() != live.getPublisher().getuId()) {
                        new OneToOneDialog(ContentListAdapter.this.activity, live.getPublisher()).show();
                    } else {
                        ToastUtils2.showToast(ContentListAdapter.this.activity, "不能与自己发起直连");
                    }
                }
            });
            // Publisher's charge with a per-minute unit.
            callPrice.setText(live.getPublisher().getCharge() + "元 / 分钟");
        }
    }
}
