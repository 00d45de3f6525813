/*
 * Renders one user's profile page as a RecyclerView with four kinds of rows: a profile header, a
 * personal data and showcase block, an evaluation block with tags and comments, and media rows
 * with inline video playback. getItemViewType maps each UserInfo's type to a view type.
 * createItemViewHolder inflates the matching layout, and bindItemViewHolder sends each row to its
 * holder's bind by checking the holder's class. All holders share the outer activity, userRole,
 * videoPlayer, listener and swipeMenuHelper. Call setVideoPlayer before media rows are created and
 * setListener and setSwipeMenuHelper before the user taps, because holders read these fields at
 * creation or on click.
 */
package com.garritia.dwqw.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.LiveRoomInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.UserInfo;
import com.garritia.dwqw.bean.UserInfoTagAndComment;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.bean.personal.PersonalShow;
import com.garritia.dwqw.bean.personal.PersonalShowList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.LiveUserActivity;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveSettings;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveState;
import com.garritia.dwqw.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.dwqw.ui.acty.userinfo2.UserEvaluationActivity;
import com.garritia.dwqw.ui.acty.userinfo2.UserStyleActivity;
import com.garritia.dwqw.ui.personalshow.UserInfoDataAdapter;
import com.garritia.dwqw.ui.personalshow.UserStyleAdapter;
import com.garritia.dwqw.utils.ActionCallback;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.swipemenu.listener.OnItemViewClickListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class description:用户主页的列表adapter
 *
 */

public class UserInfoAdapter extends BaseLoadMoreAdapter<UserInfo, RecyclerView.ViewHolder> {
    /**
     * Each MediaViewHolder receives this reference once, in its constructor. Holders created
     * before setVideoPlayer is called keep a null player, and later calls do not reach them.
     */
    private CenterDialogHelper videoPlayer;//视频播放管理
    /**
     * Called from the media play button, the call button and openMediaDetail. It is read at click
     * time, so it must be set before any media row can be tapped.
     */
    MediaListener listener; //媒体点击的监听
    private Activity activity;
    /**
     * Passed unchanged to every UserStyleAdapter that StyleViewHolder builds.
     */
    private int userRole;
    /**
     * Receives clicks on the three header tabs (profile, evaluation, answers), together with the
     * tab layout and its underline views.
     */
    private OnItemViewClickListener swipeMenuHelper;

    /**
     * Overwritten by each LawyerViewHolder.bindViews. It therefore points at the follow button of
     * the header holder created most recently, or stays null until a header row is created.
     */
    public LinearLayout focusLayout;

    /**
     * Stores only the activity and role. Video player, listener and swipe helper come later
     * through their setters.
     */
    public UserInfoAdapter(Activity activity, int userRole) {
        this.activity = activity;
        this.userRole = userRole;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {  // 律师头部信息
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_head, parent, false);
            viewHolder = new LawyerViewHolder(view);
        } else if (viewType == 2) {  // 个人展示中的数据和风采
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_data, parent, false);
            viewHolder = new StyleViewHolder(view);
        } else if (viewType == 3) {  // 用户评价
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_info_evaluation, parent, false);
            viewHolder = new EvaluationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_new_media_view, parent, false);
            // The player is taken from the field at this moment. Rows built later get the value
            // the field holds then.
            viewHolder = new MediaViewHolder(view, videoPlayer);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LawyerViewHolder) {
            LawyerViewHolder viewHolder = (LawyerViewHolder) holder;
            viewHolder.bind(position, getItem(position));
        } else if (holder instanceof StyleViewHolder) {
            StyleViewHolder viewHolder = (StyleViewHolder) holder;
            viewHolder.bind(position, getItem(position));
        } else if (holder instanceof EvaluationViewHolder) {
            EvaluationViewHolder viewHolder = (EvaluationViewHolder) holder;
            viewHolder.bind(position, getItem(position));
        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder viewHolder = (MediaViewHolder) holder;
            viewHolder.bind(position, getItem(position).getMedia(), getItem(position));
        }
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    //设置媒体播放管理
    public void setVideoPlayer(CenterDialogHelper videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setSwipeMenuHelper(OnItemViewClickListener swipeMenuHelper) {
        this.swipeMenuHelper = swipeMenuHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // The load-more check must come first, because position == getDataCount() is one past the
        // last item and getItems().get would go out of range. For example, with 5 items and
        // showLoadMore set, position 5 returns Integer.MIN_VALUE.
        if (position == getDataCount() && showLoadMore) {
            return Integer.MIN_VALUE;
        }

        // Item types 1, 2 and 3 map to the same view type. Any other value, such as 0 or 7,
        // becomes 4, the media row.
        if (getItems().get(position).getType() == 1) {
            return 1;
        } else if (getItems().get(position).getType() == 2) {
            return 2;
        } else if (getItems().get(position).getType() == 3) {
            //用户评价
            return 3;
        }

        return 4;
    }

    /**
     * Header row. It shows either a champion layout or a regular layout depending on the
     * profession id, then fills the shared counters, the signature, the follow state and the live
     * room entry. Its onClick handles the avatar, follow, live, self-profile and tab clicks.
     */
    private class LawyerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;  //名字
        private TextView focusText;  //关注
        private ImageView focusImage;  //关注
        private RoundedImageView avatarImage;  //头像
        private TextView titleText;  //我的个性签名
        private ImageView avatarCheck;  //头像的角标
        private RatingBar ratingBar;  //律师星级
        private TextView tagText;  //标签
        private TextView starText;  //律师星级数字
        private TextView seniorityText;  //执业多少年
        private TextView locationText;  //地址
        private TextView locationLine;  //地址之前的竖线
        private User lawyer;  //律师
        private LinearLayout headLayout;  //上边律师头部信息
        private RelativeLayout backgroundLayout;  //头部背景
        private LinearLayout lawyerHeadLayout;  //律师头部信息布局
        private LinearLayout profileLayout;  //个人资料
        private TextView profileLine;  //个人资料下边竖线
        private LinearLayout evaluationLayout;  //用户评价
        private TextView evaluationLine;  //用户评价下边竖线
        private LinearLayout answerLayout;  //回答律师
        private TextView answerLine;  //回答律师下边竖线
        private LinearLayout focusBaseLayout;
        private LinearLayout championLayout;  //冠军头部信息
        private TextView championNameText;  //冠军的名字
        private TextView championTagText;  //冠军的标签
        private LinearLayout ageChampionLayout;  //冠军年龄和性别布局
        private ImageView sexImage;  //性别的图标
        private TextView ageText;  //冠军的年龄
        private TextView championStarText;  //冠军的星级
        private TextView championLocationText;  //冠军的位置
        private TextView championLocationLine;  //冠军位置的竖线
        private AutoFlowLayout tagLayout;  //标签流布局
        private TextView eliteTagText;  //精英律师的标签
        private LayoutInflater inflater;  //冠军领域标签的充气器
        private TextView consultLongText;
        private TextView consultTimesText;
        private TextView liveTimesText;
        private TextView fansText;

        /**
         * Four-digit year string computed once when the views are bound. bindLawyer subtracts the
         * birthday from it to get the age.
         */
        private String currentYear;
        private int age;
        private String lawyerTags; //精英律师领域标签
        private LiveRoomInfo liveRoomInfo;  //直播间信息
        private LinearLayout liveLayout;  //点击进入直播间
        /**
         * Non-null only while the bound user has an active live room. The live_ll click does
         * nothing when this is null.
         */
        private Live live = null;  //直播信息

        /**
         * True when the profile was opened from the live list. Tapping the live entry then
         * finishes the activity instead of opening a new live screen.
         */
        private boolean fromLive = false;
        public LawyerViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        /**
         * Looks up every view once and attaches this holder as the click listener for the
         * clickable areas. It also writes the adapter-level focusLayout field.
         */
        private void bindViews() {
            headLayout = (LinearLayout) itemView.findViewById(R.id.user_info_lawyer_head_ll);
            backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.ll_lawyer_bg);
            lawyerHeadLayout = (LinearLayout) itemView.findViewById(R.id.ll_lawyer_head_ll);
            nameText = (TextView) itemView.findViewById(R.id.user_info_name);
            focusText = (TextView) itemView.findViewById(R.id.focus_btn);
            focusImage = (ImageView) itemView.findViewById(R.id.focus_btn_img);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.avatar);
            titleText = (TextView) itemView.findViewById(R.id.user_info_title);
            avatarCheck = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            starText = (TextView) itemView.findViewById(R.id.star_tv);
            ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            focusBaseLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_focus_base_ll);
            championLayout = (LinearLayout) itemView.findViewById(R.id.user_info_champion_head_ll);
            championNameText = (TextView) itemView.findViewById(R.id.user_info_champion_name);
            championTagText = (TextView) itemView.findViewById(R.id.user_info_champion_tag);
            ageChampionLayout = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageText = (TextView) itemView.findViewById(R.id.age_champion);
            championStarText = (TextView) itemView.findViewById(R.id.star_champion);
            championLocationText = (TextView) itemView.findViewById(R.id.lawyer_champion_location);
            championLocationLine = (TextView) itemView.findViewById(R.id.lawyer_champion_location_line);
            tagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            inflater = LayoutInflater.from(activity);
            consultLongText = (TextView) itemView.findViewById(R.id.consult_long_tv);
            consultTimesText = (TextView) itemView.findViewById(R.id.consult_times_tv);
            liveTimesText = (TextView) itemView.findViewById(R.id.live_times_tv);
            fansText = (TextView) itemView.findViewById(R.id.fans_tv);
            locationText = (TextView) itemView.findViewById(R.id.lawyer_location);
            locationLine = (TextView) itemView.findViewById(R.id.lawyer_location_line);
            seniorityText = (TextView) itemView.findViewById(R.id.lawyer_seniority);
            liveLayout = (LinearLayout) itemView.findViewById(R.id.live_ll);
            // This assigns the outer adapter's public field. This holder has no focusLayout field
            // of its own.
            focusLayout = (LinearLayout) itemView.findViewById(R.id.focus_ll);
            eliteTagText = (TextView) itemView.findViewById(R.id.elite_lawyer_tag);
            tagText = (TextView) itemView.findViewById(R.id.user_info_tag);  //标签
            profileLayout = (LinearLayout) itemView.findViewById(R.id.user_info_profile_ll);
            profileLine = (TextView) itemView.findViewById(R.id.user_info_profile_line);
            evaluationLayout = (LinearLayout) itemView.findViewById(R.id.user_info_evaluation_ll);
            evaluationLine = (TextView) itemView.findViewById(R.id.user_info_evaluation_line);
            answerLayout = (LinearLayout) itemView.findViewById(R.id.user_info_answer_ll);
            answerLine = (TextView) itemView.findViewById(R.id.user_info_answer_line);

            liveLayout.setOnClickListener(this);
            focusLayout.setOnClickListener(this);
            profileLayout.setOnClickListener(this);
            evaluationLayout.setOnClickListener(this);
            answerLayout.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            lawyerHeadLayout.setOnClickListener(this);

            // SimpleDateFormat with the pattern "yyyy" uses the device's default time zone and
            // locale.
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
        }

        /**
         * The lawyer, room info and fromLive flag are stored before bindLawyer runs, because
         * bindLawyer and the later click handlers read these fields. userInfo must carry a
         * non-null lawyer and live room info.
         */
        private void bind(int position, UserInfo userInfo) {
            lawyer = userInfo.getLawyer();
            liveRoomInfo = userInfo.getLiveRoomInfo();
            fromLive = userInfo.isFromLive();
            bindLawyer(userInfo);
        }

        /**
         * Every branch below both shows and hides its views. This is needed because a recycled
         * holder keeps the visibility left over from the previous user it displayed.
         */
        private void bindLawyer(UserInfo userInfo) {
            //设置精英律师的领域标签
            lawyerTags = lawyer.getLawyerTags();
            if (!TextUtils.isEmpty(lawyerTags)) {
                eliteTagText.setVisibility(View.VISIBLE);
                // Commas become slashes. For example, "a,b,c" is shown as "a/b/c". A comma has no
                // special meaning in the replaceAll pattern, so it matches literally.
                eliteTagText.setText(lawyerTags.replaceAll(",", "/"));
            } else {
                eliteTagText.setVisibility(View.GONE);
            }

            // The background layout is tagged with the avatar thumbnail URL before the background
            // loader is called with the same lawyer.
            backgroundLayout.setTag(lawyer.getAvatarThubmnail());
            //设置头部背景
            CommonUtils.loadAvatarBackground(lawyer, backgroundLayout, activity);
            //加载头像
            AppHelper.loadImageSized(activity, avatarImage, lawyer.getAvatarThubmnail(), lawyer.getGender(),
                    lawyer.getVerifiedStatus());

            //加载头部信息
            if (DeviceUtil.getChampionProfessionId() == lawyer.getProfessionId()) {  //冠军身份
                //显示冠军的头部信息
                headLayout.setVisibility(View.GONE);
                // Champion branch. The regular head layout is swapped out for the champion layout.
                championLayout.setVisibility(View.VISIBLE);
                championNameText.setText(userInfo.getLawyer().getRealName());

                if (!TextUtils.isEmpty(userInfo.getLawyer().getProfessionName())) {
                    championTagText.setText(userInfo.getLawyer().getProfessionName());
                    championTagText.setVisibility(View.VISIBLE);
                } else {
                    championTagText.setVisibility(View.GONE);
                }

                //设置性别
                if (lawyer.getGender() == 1) {
                    // Gender 1 uses the male badge, 2 the female badge, and any other value falls
                    // back to the male style.
                    ageChampionLayout.setBackgroundResource(R.drawable.acty_man_user_info_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                } else if (lawyer.getGender() == 2) {
                    ageChampionLayout.setBackgroundResource(R.drawable.acty_woman_user_info_bg);
                    sexImage.setImageResource(R.drawable.sex_wamon_img);
                } else {
                    ageChampionLayout.setBackgroundResource(R.drawable.acty_man_user_info_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                }

                //设置年龄
                if (!TextUtils.isEmpty(lawyer.getBirthday())) {
                    ageText.setVisibility(View.VISIBLE);
                    // Birthday is parsed as a bare year number. A value such as a full date string
                    // makes Integer.parseInt throw NumberFormatException. For example, a birthday
                    // of "1990" gives the current year minus 1990.
                    age = Integer.parseInt(currentYear) - Integer.parseInt(lawyer.getBirthday());
                    ageText.setText(age + "");

                    // The age text colour follows the same gender rule as the badge: 2 is female,
                    // everything else is male.
                    if (lawyer.getGender() == 1) {
                        ageText.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    } else if (lawyer.getGender() == 2) {
                        ageText.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                    } else {
                        ageText.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }

                //设置星星
                championStarText.setText(lawyer.getStar() + "");

                //设置公司
                if (!TextUtils.isEmpty(lawyer.getCompany())) {
                    // The company is shown, with its divider line, only when it is non-empty. The
                    // line and the text toggle together.
                    championLocationText.setVisibility(View.VISIBLE);
                    championLocationLine.setVisibility(View.VISIBLE);
                    championLocationText.setText(lawyer.getCompany());
                } else {
                    championLocationLine.setVisibility(View.GONE);
                    championLocationText.setVisibility(View.GONE);
                }

                //设置标签
                tagLayout.setMaxLines(2);
                // tagLayout is capped at two lines just before it is filled with the featured
                // labels. The final argument 1 is passed through to AppHelper unchanged.
                AppHelper.fillSpecialtyTags(activity, tagLayout, lawyer.getFeaturedLabel(), inflater, 1);

                // The champion header hides the whole base layout holding the stats and follow
                // controls.
                focusBaseLayout.setVisibility(View.GONE);
            }
            else {
                // Regular branch. It restores the base layout and head layout that a recycled
                // champion binding may have hidden.
                focusBaseLayout.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                championLayout.setVisibility(View.GONE);
                nameText.setText(userInfo.getLawyer().getRealName());
                if (!TextUtils.isEmpty(userInfo.getLawyer().getProfessionName())) {
                    tagText.setText(userInfo.getLawyer().getProfessionName());
                    tagText.setVisibility(View.VISIBLE);
                } else {
                    tagText.setVisibility(View.GONE);
                }

                //设置星星
                if (lawyer.getStar() == 0) {
                    // A star value of 0 hides only the number. The rating bar below is still set,
                    // and shows 0.
                    starText.setVisibility(View.GONE);
                } else {
                    starText.setVisibility(View.VISIBLE);
                    starText.setText(lawyer.getStar() + "");
                }

                // The star value goes through a string to a float. For example, 4 becomes "4" and
                // then 4.0f, and 4.5 becomes 4.5f.
                ratingBar.setStar(Float.parseFloat(lawyer.getStar() + ""));
                // The rating bar is for display only, so taps on it are disabled.
                ratingBar.setClickable(false);  //让rating无法设置点击

                //执业年限
                if (lawyer.getSeniority() > 0) {
                    // A positive seniority, such as 5, shows "执业5年". With seniority 0 or less,
                    // verifiedType 1 shows "执业1年" and anything else shows the year_empty string.
                    seniorityText.setText("执业" + lawyer.getSeniority() + "年");
                } else if (lawyer.getVerifiedType() == 1) {
                    seniorityText.setText("执业1年");
                } else {
                    seniorityText.setText(activity.getResources().getString(R.string.year_empty));
                }

                if (DeviceUtil.getChampionProfessionId() == lawyer.getProfessionId()) {
                    if (lawyer.getVerifiedType() == 1) {  //专家类型的律师
                        avatarCheck.setImageResource(R.drawable.champion_head);
                    } else {  //普通的律师
                        avatarCheck.setImageResource(R.drawable.fight_head);
                    }
                } else {
                    // verifiedType 1 gets the expert badge. Every other type gets the talent
                    // badge.
                    if (lawyer.getVerifiedType() == 1) {  //专家类型的律师
                        avatarCheck.setImageResource(R.drawable.expert_head);
                    } else {  //普通的律师
                        avatarCheck.setImageResource(R.drawable.talent_head);
                    }
                }

                //显示地址
                if (!TextUtils.isEmpty(lawyer.getLocation())) {
                    // The location text and its divider line appear only when the location is
                    // non-empty.
                    locationText.setVisibility(View.VISIBLE);
                    locationLine.setVisibility(View.VISIBLE);
                    locationText.setText(lawyer.getLocation());
                } else {
                    locationLine.setVisibility(View.GONE);
                    locationText.setVisibility(View.GONE);
                }
            }

            // Consult duration is divided by 60 before display. For example, an integer value of
            // 125 shows "2".
            consultLongText.setText(String.valueOf(lawyer.getConsultDuration() / 60));
            consultTimesText.setText(String.valueOf(lawyer.getInteractionNum()));
            fansText.setText(String.valueOf(lawyer.getUserNum()));
            liveTimesText.setText(String.valueOf(lawyer.getTotalVideoNum()));

            // The signature line collapses completely when the signature is empty.
            if (!TextUtils.isEmpty(lawyer.getSignature())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(lawyer.getSignature());
            } else {
                titleText.setVisibility(View.GONE);
            }

            //设置是否关注
            setFocusState(userInfo.isFollowed());

            // Status 0 means no active room. INVISIBLE keeps the space in the layout. live is
            // reset so that a recycled holder cannot open the previous user's room.
            if (liveRoomInfo.getStatus() == 0) {  //不是在直播间，不显示直播房间信息
                liveLayout.setVisibility(View.INVISIBLE);
                live = null;
            } else {  //是在直播间
                // Builds a Live from the room info so it can go into the launch bundle. The status
                // is fixed at 0, and no type is set here.
                live = new Live();
                live.setPublisher(lawyer);
                live.setPublisherId(lawyer.getuId());
                live.setRoomId(liveRoomInfo.getRoomId());
                live.setSourceAddress(liveRoomInfo.getSourceAddress());
                live.setRtmpDownstreamAddress(liveRoomInfo.getRtmpDownstreamAddress());
                live.setFlvDownstreamAddress(liveRoomInfo.getFlvDownstreamAddress());
                live.setChatRoomId(liveRoomInfo.getChatRoomId());
                live.setStatus(0);  //状态为不是正在直播
                live.setLiveId(liveRoomInfo.getLivingId());
                liveLayout.setVisibility(View.VISIBLE);
            }

            // Logged out: the follow button is shown, and tapping it leads to login. Viewing
            // yourself: hidden. Viewing another user while the current user isChecked: hidden.
            // Otherwise: shown.
            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                if (userInfo.isSelf()) {  //用户是自己
                    focusLayout.setVisibility(View.GONE);
                } else {  //用户是其他人
                    if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                        focusLayout.setVisibility(View.GONE);
                    } else {
                        focusLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                focusLayout.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Followed shows the isfocus string and hides the plus icon. Not followed shows "关注" with
         * the icon. The click listener is attached again every time.
         */
        private void setFocusState(boolean isFollowed) {
            focusText.setText(isFollowed ? activity.getString(R.string.isfocus) : "关注");
            focusImage.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
            focusLayout.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before handling it.
            VdsAgent.onClick(this, v);
            // Read once here and used by the header branch. The follow branch reads the session
            // again.
            User user = AppSessionManager.getInstance().getCurrentUser();
            switch (v.getId()) {
                case R.id.avatar:  //点击头像显示大图
                    // Opens the full-size avatar viewer with the thumbnail URL, the gender and
                    // fixed flags that the viewer reads by key.
                    Intent intent = new Intent(activity, EaseShowBigImageActivity.class);
                    intent.putExtra("remotepath", lawyer.getAvatarThubmnail());
                    intent.putExtra("localUrl", "1");
                    intent.putExtra("gender", lawyer.getGender());
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                    break;

                case R.id.ll_lawyer_head_ll:  //点击头部信息，是自己时跳转到个人基本信息页面
                    // Header tap: a logged-out user goes to login, and the owner of the profile
                    // goes to basic info editing. Taps by other users do nothing.
                    if (user == null) {  //未登录
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else if (lawyer.getuId() == user.getuId()) {  //是自己头像信息
                        Intent intent2 = new Intent(activity, UserBasicInfoActy.class);
                        activity.startActivity(intent2);
                    }
                    break;
                case R.id.focus_ll:  //关注
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {  //未登录
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else if (user.isChecked()) {
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    }
                    else {
                        // The toggle reads lawyer.getIsFollowed, not the isFollowed value used at
                        // bind time. Each callback updates the button and the lawyer flag
                        // together, only inside onComplete, so the next tap sends the opposite
                        // request.
                        if (lawyer.getIsFollowed() == 0) {  //未关注，直接点击显示关注
                            AppHelper.followUser(lawyer.getuId(), new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    setFocusState(true);
                                    lawyer.setIsFollowed(1);
                                    ToastUtils2.showToast(activity, "关注成功！");
                                }
                            });
                        } else {
                            AppHelper.unfollowUser(lawyer.getuId(), new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    setFocusState(false);
                                    lawyer.setIsFollowed(0);
                                    ToastUtils2.showToast(activity, "取消关注成功！");
                                }
                            });
                        }
                    }
                    break;
                case R.id.live_ll:  //点击进入直播间
                    // Does nothing without an active room. Otherwise a logged-out user goes to
                    // login, fromLive finishes this activity, and any other case opens
                    // LiveMemberActy with the Live in a bundle under "liveBundle".
                    if (live != null){
                        if (AppSessionManager.getInstance().getCurrentUser() == null) {  //未登录
                            activity.startActivity(new Intent(activity, LoginActy.class));
                        }
                        else {
                            if (fromLive) {   // 从直播列表进入个人主页，此时直接关闭Activity
                                activity.finish();
                            } else {  //不是从直播列表进入个人主页，直接进入直播间
                                if (live.getType() != 4) {
                                    Intent intent2 = new Intent(activity, LiveMemberActy.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("liveInfo", live);
                                    intent2.putExtra("liveBundle", bundle);
                                    activity.startActivity(intent2);
                                } else {
                                    // For type 4, the LiveState and LiveSettings singletons are
                                    // filled before the activity starts, so the new screen can
                                    // read them. The stream key is built from the current user's
                                    // id.
                                    intent = new Intent(activity, LiveMemberActy.class);
                                    LiveState.getInstance().setMode(0);
                                    LiveState.getInstance().setRunning(false);
                                    LiveState.getInstance().setStreamUrl(StringUtils.buildEnvKey(AppSessionManager
                                            .getInstance().getCurrentUser().getuId()));
                                    LiveSettings.setTitle(StringUtils.buildEnvKey(live.getPublisherId()));
                                    LiveSettings.setCoverUrl(String.valueOf(live.getPublisherId()));
                                    LiveSettings.setNotice(live.getAdvisoringAvatar());
                                    LiveSettings.setVideoMode((int)live.getRoomId());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("liveInfo", live);
                                    intent.putExtra("liveBundle", bundle);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    }

                    break;
                case R.id.user_info_profile_ll:  //个人资料
                    // All three tab cases send the same three underline views keyed by their id
                    // names, plus the clicked tab layout. swipeMenuHelper must be set, because it
                    // is called without a check.
                    Map profileMap = new HashMap<>();
                    profileMap.put("user_info_profile_line", profileLine);
                    profileMap.put("user_info_evaluation_line", evaluationLine);
                    profileMap.put("user_info_answer_line", answerLine);

                    swipeMenuHelper.onItemClick(profileLayout, 0, 0, profileMap);
                    break;
                case R.id.user_info_evaluation_ll:  //用户评价
                    // Same map as the profile tab, but the evaluation layout is passed as the
                    // clicked view.
                    Map evaluationMap = new HashMap<>();
                    evaluationMap.put("user_info_profile_line", profileLine);
                    evaluationMap.put("user_info_evaluation_line", evaluationLine);
                    evaluationMap.put("user_info_answer_line", answerLine);

                    swipeMenuHelper.onItemClick(evaluationLayout, 0, 0, evaluationMap);
                    break;
                case R.id.user_info_answer_ll:  //回答律师
                    // Same map again, with the answers layout as the clicked view.
                    Map answerMap = new HashMap<>();
                    answerMap.put("user_info_profile_line", profileLine);
                    answerMap.put("user_info_evaluation_line", evaluationLine);
                    answerMap.put("user_info_answer_line", answerLine);

                    swipeMenuHelper.onItemClick(answerLayout, 0, 0, answerMap);
                    break;

            }
        }
    }

    /**
     * Data and showcase row. It shows the personal details list and at most two showcase entries,
     * with a link to the full showcase page when more exist.
     */
    private class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerView dataList;  //数据风采
        private LinearLayout styleLayout;  //展示风采
        private RelativeLayout dataLayout;  //数据展示的布局
        private UserInfoDataAdapter dataAdapter;  //用户数据列表界面
        private TextView styleLine;  //展示风采上边的细线
        private RecyclerView styleList;  //展示风采
        private UserStyleAdapter styleAdapter;  //用户展示风采
        private TextView allStyleText;  //全部多少条风采展示
        private User lawyer;  //律师
        /**
         * Kept as a field so that onClick can check the showcase count at tap time.
         */
        private PersonalShowList showList;
        private List<PersonalDetails> personalDetails;

        public StyleViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            // Looks up the two nested lists and their containers, gives each a vertical
            // LinearLayoutManager, and makes both the showcase area and the "all" text clickable.
            dataList = (RecyclerView) itemView.findViewById(R.id.data_recyclerview);
            styleLayout = (LinearLayout) itemView.findViewById(R.id.style_data_ll);
            dataLayout = (RelativeLayout) itemView.findViewById(R.id.data_recyclerview_ll);
            styleLine = (TextView) itemView.findViewById(R.id.style_data_line);
            styleList = (RecyclerView) itemView.findViewById(R.id.style_recyclerview);
            allStyleText = (TextView) itemView.findViewById(R.id.all_style_content);

            LinearLayoutManager llm = new LinearLayoutManager(activity);
            dataList.setLayoutManager(llm);

            LinearLayoutManager styleLlm = new LinearLayoutManager(activity);
            styleList.setLayoutManager(styleLlm);

            allStyleText.setOnClickListener(this);
            styleLayout.setOnClickListener(this);
        }

        /**
         * The three sections are decided separately: the details list, the showcase list, and the
         * divider between them.
         */
        private void bind(int position, UserInfo userInfo) {
            lawyer = userInfo.getLawyer();
            showList = userInfo.getPersonalShowList();
            personalDetails = userInfo.getPersonalDetailsList();

            if (personalDetails != null && personalDetails.size() > 0) {
                dataLayout.setVisibility(View.VISIBLE);

                // Both branches build a fresh adapter from the current data. Only the first bind
                // also turns off focusable-in-touch-mode and requests focus.
                if (dataAdapter == null) {
                    dataAdapter = new UserInfoDataAdapter(activity, personalDetails, userInfo.isOtherEmpty());
                    dataList.setFocusableInTouchMode(false);
                    dataList.requestFocus();
                    dataList.setAdapter(dataAdapter);
                } else {
                    dataAdapter = new UserInfoDataAdapter(activity, personalDetails, userInfo.isOtherEmpty());
                    dataList.setAdapter(dataAdapter);
                }

            } else {
                dataLayout.setVisibility(View.GONE);
            }

            if (showList != null && showList.getPersonalShowList() != null && showList.getPersonalShowList().size() > 0) {
                List<PersonalShow> list;
                // More than two entries shows the first two and the text "全部N条风采展示", using the
                // server total. For example, 5 entries with a total of 12 shows two rows and
                // "全部12条风采展示". subList returns a view backed by the original list.
                if (showList.getPersonalShowList().size() > 2) {
                    allStyleText.setVisibility(View.VISIBLE);
                    allStyleText.setText("全部" + showList.getTotalCount() + "条风采展示");
                    list = showList.getPersonalShowList().subList(0, 2);
                } else {
                    allStyleText.setVisibility(View.GONE);
                    list = showList.getPersonalShowList();
                }

                styleLayout.setVisibility(View.VISIBLE);
                if (styleAdapter == null) {
                    // The adapter receives both the preview slice and the full showcase list.
                    styleAdapter = new UserStyleAdapter(activity, list, userRole, lawyer, showList.getPersonalShowList());
                    styleList.setFocusableInTouchMode(false);
                    styleList.requestFocus();
                    styleList.setAdapter(styleAdapter);
                } else {
                    styleAdapter = new UserStyleAdapter(activity, list, userRole, lawyer, showList.getPersonalShowList());
                    styleList.setAdapter(styleAdapter);
                }
            } else {
                styleLayout.setVisibility(View.GONE);
            }

            // The divider line is shown only when both the details and the showcase sections have
            // content.
            if (personalDetails != null && personalDetails.size() > 0 && showList != null && showList.getPersonalShowList() != null &&
                    showList.getPersonalShowList().size() > 0) {
                styleLine.setVisibility(View.VISIBLE);
            } else {
                styleLine.setVisibility(View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.style_data_ll:
                case R.id.all_style_content:
                    // Both targets open the full showcase page only when there are more than two
                    // entries, the same case in which the "all" text is visible.
                    if (showList != null && showList.getPersonalShowList() != null && showList.getPersonalShowList().size() > 2) {
                        Intent intent = new Intent(activity, UserStyleActivity.class);
                        intent.putExtra("lawyerId", lawyer.getuId());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Evaluation row. It shows tag chips as "name(count)" in a collapsed layout or a full layout,
     * plus up to three comments and a link to the full evaluation page.
     */
    private class EvaluationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout flowContainer;  //放flowlayout的外部空布局
        /**
         * Tapping this image swaps the collapsed tag layout for the full one. See onClick.
         */
        private ImageView flowCanvas;
        private TagFlowLayout flowLayout;  //展示部分标签的流布局
        private TagFlowLayout flowLayoutAll;  //展示全部标签的流布局
        private LinearLayout moreLayout;  //点击查看更多的布局
        private TextView moreScrollText;  //全部多少用户评价
        private RecyclerView evaluationList;  //用户评论的列表
        private UserInfoTagAndComment tagAndComment;
        private CommentAdapter commentAdapter;
        private User lawyer;

        public EvaluationViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        /**
         * Looks up the two tag layouts and the comment list, sets the list's layout manager, and
         * makes the "more" link, the "more" text and the expand canvas clickable.
         */
        private void bindViews() {
            flowContainer = (RelativeLayout) itemView.findViewById(R.id.id_flowlayout_rl);
            flowCanvas = (ImageView) itemView.findViewById(R.id.id_flowlayout_canvas);
            flowLayoutAll = (TagFlowLayout) itemView.findViewById(R.id.id_flowlayout_all);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_tag_and_comment_ll);
            moreScrollText = (TextView) itemView.findViewById(R.id.more_scroll_tv);
            flowLayout = (TagFlowLayout) itemView.findViewById(R.id.id_flowlayout);
            evaluationList = (RecyclerView) itemView.findViewById(R.id.evaluation_recyclerview);

            LinearLayoutManager llm = new LinearLayoutManager(activity);
            evaluationList.setLayoutManager(llm);

            moreScrollText.setOnClickListener(this);
            moreLayout.setOnClickListener(this);
            flowCanvas.setOnClickListener(this);
        }

        /**
         * Stores the tags and comments and the lawyer. The lawyer's id is read later by the click
         * handlers.
         */
        private void bind(int position, UserInfo userInfo) {
            tagAndComment = userInfo.getUserInfoTagAndComment();
            lawyer = userInfo.getLawyer();

            renderTags();
        }

        /**
         * 给TextView设置两种颜色
         */
        private void setTagText(TextView textView, String text) {
            // The text is split at each "(". Only the first piece is used, so for "Tag(3)" the
            // range 0..3 is black and 3..6 is colorTextG2. Text with no "(" is all black, with an
            // empty grey span.
            String[] textList = text.split("\\(");

            SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources()
                    .getColor(R.color.black));
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(activity.getResources()
                    .getColor(R.color.colorTextG2));
            strBuilder.setSpan(foregroundColorSpan, 0, textList[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            strBuilder.setSpan(foregroundColorSpan2, textList[0].length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(strBuilder);
        }

        /**
         * 绑定标签和评论数据
         */
        private void renderTags() {
            // With no tags, the whole block including the comments is hidden, even if comments
            // exist.
            if (tagAndComment != null && tagAndComment.getLawTagList() != null && tagAndComment.getLawTagList().size() > 0) {
                moreLayout.setVisibility(View.VISIBLE);

                // Each tag becomes "name(count)". setTagText later colours the name and the count
                // differently.
                final List<String> tagList = new ArrayList<>();
                for (int i = 0; i < tagAndComment.getLawTagList().size(); i++) {
                    tagList.add(tagAndComment.getLawTagList().get(i).getTagName() + "(" + tagAndComment.getLawTagList()
                            .get(i).getTagCount() + ")");
                }

                // More than nine tags shows a collapsed layout holding the first eight (subList
                // 0..8 excludes index 8), while the full list is prepared but hidden. For example,
                // 12 tags shows 8 until the canvas is tapped. Nine or fewer are shown in full
                // directly.
                if (tagList.size() > 9) {
                    final LayoutInflater inflater = LayoutInflater.from(activity);
                    flowLayoutAll.setAdapter(new TagAdapter<String>(tagList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv2 = (TextView) inflater.inflate(R.layout.user_info_tag, flowLayoutAll, false);

                            setTagText(tv2, s);

                            return tv2;
                        }

                    });

                    final LayoutInflater inflater2 = LayoutInflater.from(activity);
                    // Only indices 0 through 7 are shown here. The full layout keeps every tag.
                    flowLayout.setAdapter(new TagAdapter<String>(tagList.subList(0,8)) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv2 = (TextView) inflater2.inflate(R.layout.user_info_tag, flowLayout, false);

                            setTagText(tv2, s);

                            return tv2;
                        }

                    });

                    flowContainer.setVisibility(View.VISIBLE);
                    flowLayoutAll.setVisibility(View.GONE);
                } else {
                    final LayoutInflater inflater = LayoutInflater.from(activity);
                    flowLayoutAll.setAdapter(new TagAdapter<String>(tagList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv2 = (TextView) inflater.inflate(R.layout.user_info_tag,
                                    flowLayoutAll, false);

                            setTagText(tv2, s);

                            return tv2;
                        }

                    });

                    // In this case the collapsed container is hidden, and the full layout alone
                    // shows every tag.
                    flowContainer.setVisibility(View.GONE);
                    flowLayoutAll.setVisibility(View.VISIBLE);
                }

                if (tagAndComment.getLawyerCommentList() != null && tagAndComment.getLawyerCommentList().size() > 0) {  //有该律师的客户评价
                    evaluationList.setVisibility(View.VISIBLE);
                    moreScrollText.setVisibility(View.VISIBLE);
                    // The link text uses the server total, not the size of the list. For example,
                    // 3 comments returned with a total of 40 shows "全部40条用户评价".
                    moreScrollText.setText("全部" + tagAndComment.getTotalCount() + "条用户评价");
                    //最多展示3条评价
                    List commentList;
                    // At most three comments are shown. For example, 5 returned comments show the
                    // first 3, and 2 show both.
                    if (tagAndComment.getLawyerCommentList().size() > 3) {
                        commentList = tagAndComment.getLawyerCommentList().subList(0, 3);
                    } else {
                        commentList = tagAndComment.getLawyerCommentList();
                    }

                    // As in the other rows, a new adapter is built on every bind. Only the first
                    // bind changes focus handling.
                    if (commentAdapter == null) {
                        commentAdapter = new CommentAdapter(activity, commentList, lawyer);
                        evaluationList.setFocusableInTouchMode(false);
                        evaluationList.requestFocus();
                        evaluationList.setAdapter(commentAdapter);
                    } else {
                        commentAdapter = new CommentAdapter(activity, commentList, lawyer);
                        evaluationList.setAdapter(commentAdapter);
                    }

                } else {  //无客户评价
                    evaluationList.setVisibility(View.GONE);
                    moreScrollText.setVisibility(View.GONE);
                }
            } else {  //没有标签
                moreLayout.setVisibility(View.GONE);
            }

            // Registered on every bind, whatever the tag data. A tap on any collapsed tag opens
            // the full evaluation page for this lawyer. Returning false reports the click as not
            // handled to TagFlowLayout.
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Intent intent = new Intent(activity, UserEvaluationActivity.class);
                    intent.putExtra("lawyerId", lawyer.getuId());
                    activity.startActivity(intent);
                    return false;
                }
            });
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                // The "more" layout and the "more" text both open the full evaluation page for
                // this lawyer.
                case R.id.more_tag_and_comment_ll:  //查看全部标签和评论
                case R.id.more_scroll_tv:
                    Intent intent = new Intent(activity, UserEvaluationActivity.class);
                    intent.putExtra("lawyerId", lawyer.getuId());
                    activity.startActivity(intent);
                    break;
                // Expands the tags in place: the collapsed container is hidden and the full layout
                // is shown. Nothing resets this until the next bind sets the visibility again.
                case R.id.id_flowlayout_canvas:
                    flowContainer.setVisibility(View.GONE);
                    flowLayoutAll.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Media row. It shows publisher info, a title marked up for paid media, counters, and the
     * consult button state. It registers its views with the shared video player and starts
     * playback from a saved position on tap.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View videoItemView;  //视频Item分割出来
        private TextView videoItemLine;  //视频Item分割线
        private TextView mediaTagText;  //媒体标签text
        private ImageView coverImage;  //媒体的预览图
        private TextView durationText;  //媒体的时长
        private ImageView startImage;  //媒体的预览图播放图标
        private TextView titleText;  //媒体标题
        private TextView timeAgoText;  //媒体发布时间
        private TextView watchTimesText;  //媒体播放次数
        private TextView commentText;  //媒体的评论数量
        private FrameLayout containerLayout;
        private LinearLayout lawyerMediaLayout;
        private RoundedImageView avatarImage;
        private ImageView userAvatarCheck;
        private TextView playerNameText;
        private TextView playerTagText;
        private RelativeLayout callLayout;
        private TextView callPriceText;
        private TextView practisingText;  //律师执业
        private TextView callLawyerText;  //打电话给律师
        private ImageView listItemBtn;  //播放按钮图标
        private Media media;
        private RelativeLayout mediaMsgLayout;  //媒体消息布局
        /**
         * Captured from the adapter when the holder is created, and used both at bind time and
         * when play is tapped.
         */
        private CenterDialogHelper videoPlayer;//视频资源player
        private LinearLayout mediaTagLayout;  //用来做媒体标签隐藏的
        private Context context;
        private TextView lawyerTagText;
        private ImageView upRoundImage;  //视频时长阴影部分
        /**
         * Plays the consulting animation only while the publisher's online state is 1.
         */
        private LottieAnimationView consultAnimation;  //声明LottieAnimationView变量

        /**
         * The views are bound before the player is stored. bindViews does not touch the player.
         */
        public MediaViewHolder(View itemView, CenterDialogHelper videoPlayer) {
            super(itemView);
            bindViews();
            this.videoPlayer = videoPlayer;
        }

        private void bindViews() {
            mediaMsgLayout = (RelativeLayout) itemView.findViewById(R.id.media_msg_rl);
            videoItemView = (View) itemView.findViewById(R.id.re_video_item);
            videoItemLine = (TextView) itemView.findViewById(R.id.re_video_item_line);
            durationText = (TextView) itemView.findViewById(R.id.duration_tv);
            startImage = (ImageView) itemView.findViewById(R.id.start_iv);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            timeAgoText = (TextView) itemView.findViewById(R.id.time_ago_tv);
            watchTimesText = (TextView) itemView.findViewById(R.id.watch_times_tv);
            commentText = (TextView) itemView.findViewById(R.id.comment_tv);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.avatar);
            userAvatarCheck = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            playerNameText = (TextView) itemView.findViewById(R.id.player_name);
            playerTagText = (TextView) itemView.findViewById(R.id.player_tag);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callPriceText = (TextView) itemView.findViewById(R.id.call_price);
            practisingText = (TextView) itemView.findViewById(R.id.lawyer_player_practising);
            lawyerMediaLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_media_ll);
            mediaTagLayout = (LinearLayout) itemView.findViewById(R.id.media_tag_ll);
            lawyerTagText = (TextView) itemView.findViewById(R.id.media_lawyer_tag);
            callLawyerText = (TextView) itemView.findViewById(R.id.call_lawyer);
            consultAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);

            containerLayout = (FrameLayout) itemView.findViewById(R.id.list_item_container);
            listItemBtn = (ImageView) itemView.findViewById(R.id.list_item_btn);

            mediaTagText = (TextView) itemView.findViewById(R.id.media_tag);
            upRoundImage = (ImageView) itemView.findViewById(R.id.upRoundImageView);
            // The cover is a view built in code, not taken from the layout. It is handed to the
            // video player and into the click map, which decides where it is shown.
            coverImage = new ImageView(activity);
        }

        @SuppressLint("RestrictedApi")
        public void bind(final int position, final Media media, UserInfo userInfo) {
            context = activity;
            this.media = media;
            // Net effect: only videoItemView follows isFirstMedia. The separator line is always
            // hidden, because it is set to GONE right after.
            videoItemView.setVisibility(userInfo.isFirstMedia() ? View.VISIBLE : View.GONE);
            videoItemLine.setVisibility(userInfo.isFirstMedia() ? View.VISIBLE : View.GONE);
            videoItemLine.setVisibility(View.GONE);

            // The parent tag label and the tag label each collapse when their name is empty.
            if (!TextUtils.isEmpty(media.getParentTagName())) {
                mediaTagText.setVisibility(View.VISIBLE);
                mediaTagText.setText(media.getParentTagName());
            } else {
                mediaTagText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(media.getTagName())) {
                lawyerTagText.setVisibility(View.VISIBLE);
                lawyerTagText.setText(media.getTagName());
            } else {
                lawyerTagText.setVisibility(View.GONE);
            }

            AppHelper.loadImageSized(activity, avatarImage, media.getPublisher().getAvatarThubmnail(),
                    media.getPublisher().getGender(), media.getPublisher().getVerifiedStatus());

            // The charge value is shown followed by "元 / 分钟", in the default colour until the
            // online-state switch below recolours it.
            callPriceText.setText(media.getPublisher().getCharge() + "元 / 分钟");
            playerNameText.setText(media.getPublisher().getRealName());
            practisingText.setText(media.getPublisher().getProfessionName());

            // Paid media (earnest money > 0) gets the suffix "...(付费-保密)", with the title in bold
            // and the suffix in grey. A 30-character title is cut to 25 characters, so indices
            // 0..25 are bold and 25 to the end is grey. A 10-character title keeps all 10
            // characters bold.
            if (!TextUtils.isEmpty(media.getAvTitle())) {
                if (media.getEarnestMoneyAmount() > 0) { // 收费
                    if (media.getAvTitle().length() > 25) { // 25字后显示省略号
                        String s = media.getAvTitle().substring(0, 25) + "...(付费-保密)";
                        SpannableStringBuilder style = new SpannableStringBuilder(s);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                        style.setSpan(colorSpan,
                                25, s.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(styleSpan,
                                0, 25,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        titleText.setText(style);
                    } else {
                        // Short titles are not cut, so both spans are split at the title length
                        // instead of at 25.
                        String s = media.getAvTitle() + "...(付费-保密)";

                        SpannableStringBuilder style = new SpannableStringBuilder(s);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                        style.setSpan(colorSpan, media.getAvTitle().length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(styleSpan, 0, media.getAvTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        titleText.setText(style);
                    }
                } else { // 免费
                    // Free media shows the plain title without spans.
                    titleText.setText(media.getAvTitle());
                }
            } else {
                // An empty title is cleared explicitly so a recycled row cannot show the previous
                // title.
                titleText.setText("");
            }
            // The cover is loaded, then registered with the player under the tag
            // "RecyclerView2List" for this position, along with the views it shows and hides
            // around playback.
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppHelper.loadContextImagePlain(context, coverImage, media.getCoverUrl());
            videoPlayer.addVideoPlayer(position, coverImage, "RecyclerView2List", containerLayout, listItemBtn,
                    mediaTagLayout, durationText, upRoundImage, lawyerMediaLayout, false);
            // The duration and the time-ago text come from DateUtils and use the media's raw
            // values.
            durationText.setText(DateUtils.formatDuration(media.getAvDuration()));
            timeAgoText.setText(DateUtils.formatTimeAgo(media.getCreated()));

            // The play count is hidden at 0. Otherwise, for example, 12 shows "12次播放".
            if (media.getPlayTotal() == 0) {
                watchTimesText.setVisibility(View.GONE);
            } else {
                watchTimesText.setText(media.getPlayTotal() + "次播放");
                watchTimesText.setVisibility(View.VISIBLE);
            }

            String tagString = "";
            // Comma-separated tags are joined with " | ". For example, "a,b,c" becomes "a | b |
            // c". An empty tag string shows "暂未选择专业" instead.
            String[] tagStrings = media.getPublisher().getLawyerTags().split(",");
            if (!TextUtils.isEmpty(media.getPublisher().getLawyerTags())) {
                for (int i = 0; i < tagStrings.length; i++) {
                    if (i == 0) {
                        tagString = tagStrings[i];
                    } else {
                        tagString += " | " + tagStrings[i];
                    }
                }
            } else {
                tagString = "暂未选择专业";
            }

            playerTagText.setText("专业:" + tagString);

            // The comment count is hidden at 0. Otherwise, for example, 4 shows "4条评论".
            if (media.getCommentTotal() == 0) {
                commentText.setVisibility(View.GONE);
            } else {
                commentText.setText(media.getCommentTotal() + "条评论");
                commentText.setVisibility(View.VISIBLE);
            }

            listItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // The list is rebound before this row's views are sent to the listener. The
                    // map keys are the names the listener reads, and they must stay in step with
                    // its code.
                    VdsAgent.onClick(this, view);
                    notifyDataSetChanged();
                    Map<Object, Object> map = new HashMap<Object, Object>();
                    map.put("imageView", coverImage);
                    map.put("list_item_container", containerLayout);
                    map.put("listItemBtn", listItemBtn);
                    map.put("media_tag_ll", mediaTagLayout);
                    map.put("lawyer_media_ll", lawyerMediaLayout);  //律师信息布局
                    map.put("durationTv", durationText);
                    map.put("upRoundImageView", upRoundImage);
                    map.put("media", media);  //媒体信息
                    map.put("position", position);  //所在索引

                    listener.onMediaClick(position, media, map);

                    // The player is told the position and tag before starting, so it plays into
                    // the views registered for this row at bind time.
                    videoPlayer.setPlayPositionAndTag(position, "RecyclerView2List");
                    // Reads saved resume positions from the static UserInfoActy.instance, which
                    // must be non-null here. For example, an entry 3 → 42000 makes row 3 start at
                    // 42000, and a row with no entry starts at 0.
                    Map<Integer, Integer> playPositions = UserInfoActy.instance.getPlayPositions();

                    if (playPositions != null) {
                        boolean canGetPlayTime = false;
                        // Checks for null first so that a missing position never reaches
                        // startPlay, where unboxing null would throw.
                        if (playPositions.get(position) != null) {
                            canGetPlayTime = true;
                        }
                        if (canGetPlayTime) {
                            videoPlayer.startPlay(media.getAvUrl(0), playPositions.get(position));
                        } else {
                            videoPlayer.startPlay(media.getAvUrl(0), 0);
                        }
                    } else {
                        videoPlayer.startPlay(media.getAvUrl(0), 0);
                    }
                }
            });

            // 0 is offline, 1 is consulting and 2 is online. Any other value changes nothing, so a
            // recycled row keeps whatever it showed before.
            switch (media.getPublisher().getOnlineState()) {
                case 0:  //离线
                    callLawyerText.setText(activity.getResources().getString(R.string.private_link));
                    callLayout.setBackgroundResource(R.drawable.call_bg_unline);
                    callPriceText.setTextColor(activity.getResources().getColor(R.color.call_unonline_tx));
                    // The animation is cancelled before it is hidden so that it does not keep
                    // running out of sight.
                    if (consultAnimation.isAnimating()){
                        consultAnimation.cancelAnimation();
                    }
                    consultAnimation.setVisibility(View.GONE);
                    break;
                case 1:  //咨询中
                    consultAnimation.setVisibility(View.VISIBLE);
                    // The Lottie composition loads from the "loading.json" asset and the callback
                    // starts playing it from progress 0. The view is made visible first and plays
                    // once loading finishes.
                    com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                            consultAnimation.setComposition(composition);
                            consultAnimation.setProgress(0f);
                            consultAnimation.playAnimation();
                        }
                    });
                    callLawyerText.setText(activity.getResources().getString(R.string.consul));
                    callLayout.setBackgroundResource(R.drawable.call_bg_consul);
                    callPriceText.setTextColor(activity.getResources().getColor(R.color.message_group_answer));
                    break;
                case 2:  //在线
                    callLawyerText.setText(activity.getResources().getString(R.string.private_link));
                    callLayout.setBackgroundResource(R.drawable.call_bg_online);
                    callPriceText.setTextColor(activity.getResources().getColor(R.color.center_blue));
                    if (consultAnimation.isAnimating()){
                        consultAnimation.cancelAnimation();
                    }
                    consultAnimation.setVisibility(View.GONE);
                    break;
            }
            // Playback is reset before any branch runs. A logged-out user goes to login, a checked
            // user gets a toast, and a different user gets the one-to-one dialog. Tapping your own
            // media shows "不能与自己发起直连".
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onPlayReset();
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else if(user.isChecked()) {
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    } else if (user.getuId() != media.getPublisher().getuId()){
                        OneToOneDialog dialog = new OneToOneDialog(activity, media.getPublisher());
                        dialog.show();
                    } else {
                        ToastUtils2.showToast(activity, "不能与自己发起直连");
                    }
                }
            });

            // The title and the info area both lead to openMediaDetail through this holder's
            // onClick.
            titleText.setOnClickListener(this);
            mediaMsgLayout.setOnClickListener(this);
        }

        /**
         * Duration and tag are made visible again, since playback may have hidden them, and
         * playback is reset. Detail opens only when ClickUtils does not block the request, with
         * request code 300 so the hosting activity receives the result.
         */
        public void openMediaDetail(String mediaId) {
            durationText.setVisibility(View.VISIBLE);
            mediaTagText.setVisibility(View.VISIBLE);

            listener.onPlayReset();
            if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", mediaId);
                activity.startActivityForResult(intent, 300);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Both targets open the detail page with the media id as a string, read from the media
            // stored at the last bind.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.title_tv:
                case R.id.media_msg_rl:
                    openMediaDetail(String.valueOf(media.getAvId()));
                    break;
            }
        }
    }

    /**
     * Implemented by the host. onPlayReset is called before leaving a row for the call flow or the
     * detail page, and onMediaClick is called on play with the row position, its media and the map
     * of its player-related views.
     */
    public interface MediaListener {
        void onPlayReset();
        void onMediaClick(int position, Media media, Map<Object, Object> map);
    }
}
