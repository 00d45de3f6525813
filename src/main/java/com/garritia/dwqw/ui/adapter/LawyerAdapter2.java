/*
 * Feeds a RecyclerView with LawyerDetail items and turns each item's type into one of three row
 * layouts: a banner, a champion card or a standard lawyer card. getItemViewType maps the item type
 * to a view type, and createItemViewHolder inflates the matching layout. bindItemViewHolder then
 * passes the item to that holder, which fills its views and wires clicks that open profiles, media
 * detail, login, a one-to-one dialog or an expert consult. Each standard lawyer row also runs its
 * own one-second Timer whose task posts to a Handler, so a billing counter advances and is drawn
 * as hh:mm:ss. The Activity given to the constructor is used for inflation, resources, image
 * loading, toasts and most activity launches.
 */
package com.garritia.dwqw.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerDetail;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.banner.BannerViewHolder;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The item list, the data count and the load-more flag come from BaseLoadMoreAdapter. This class
 * supplies the row types and how each one is bound.
 */
public class LawyerAdapter2 extends BaseLoadMoreAdapter<LawyerDetail, RecyclerView.ViewHolder> {

    /**
     * Host screen for inflating, resources, image loading, toasts and most startActivity calls.
     * The media-detail links use the row's own context instead.
     */
    private Activity activity;

    public LawyerAdapter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 is the banner and 3 is the champion card. Every other value that
        // getItemViewType returns gets the standard lawyer card.
        if (viewType == 0) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_view, parent, false);
            // The banner holder also receives the Activity, and only the item's banner info is
            // passed to it on bind.
            holder = new BannerViewHolder(layoutView, activity);
        } else if (viewType == 3) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_champion, parent, false);
            holder = new ChampionViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_lawyer_list, parent, false);
            holder = new LawyerViewHolder(layoutView);
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not view type, so the final cast assumes that any holder
        // that is neither banner nor champion is a LawyerViewHolder.
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).updateBanners(position, getItem(position).getBannerInfo());
        } else if (holder instanceof ChampionViewHolder) {
            ((ChampionViewHolder) holder).bindData(position, getItem(position));
        } else {
            ((LawyerViewHolder) holder).bindData(position, getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When the load-more footer is shown, it sits at index getDataCount(), one past the last
        // item, and gets Integer.MIN_VALUE. Otherwise the item type picks the row: 0 stays 0, 3
        // stays 3, and any other value, for example 5, becomes 1, which createItemViewHolder
        // treats as the lawyer card.
        return position == this.getDataCount() && showLoadMore
                ? Integer.MIN_VALUE : getItems().get(position).getType() == 0 ? 0 : getItems().get(position).getType() == 3 ? 3 : 1;
    }

    private HashMap<Integer, Long> itemTimestamps = new HashMap<>();

    /**
     * Standard lawyer card: profile details, badges, practice and consult figures, a media strip,
     * and a call area whose state follows the lawyer's online state. It also owns the per-second
     * timer that advances billSeconds.
     */
    private class LawyerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout detailLayout;

        private RelativeLayout messageLayout;

        //律师头像
        private RoundedImageView avatar;
        //律师姓名
        private TextView playerName;
        //评分数值
        private TextView starNumber;
        //评分星级
        private RatingBar ratingBar;
        //职业标签
        private TextView lawyerTag;
        //擅长标签
        private TextView lawTag;
        //在线状态
        private ImageView onlineIcon;
        //通话价格
        private TextView callPrice;
        //呼叫律师
        private TextView callLawyer;

        /**
         * Holds the most recent hh:mm:ss string built by refreshElapsedTime.
         */
        private String elapsedText;

        private RelativeLayout callLayout;
        //精英标签
        private ImageView eliteLabel;
        //签名
        private TextView eliteField;

        private LinearLayout playerLayout;

        //律师音视频列表
        private RecyclerView mediaList;
        //接诊时间控件
        private TextView consultDuration;
        //接诊时间布局
        private LinearLayout timeLayout;

        //标签布局
        private LinearLayout tabLayout;

        //推荐图标
        private ImageView recommendIcon;
        //活跃图标
        private ImageView activeIcon;
        //新图标
        private ImageView newIcon;
        //热门图标
        private ImageView hotIcon;
        //执业的年限：
        private TextView practiceLabel;
        //执业时长控件
        private TextView practiceDuration;
        /**
         * Divider that is shown and hidden together with the consult-time block.
         */
        private TextView practiceLine;

        /**
         * Replaced by a new MediaAdapter on every bind.
         */
        private MediaAdapter mediaAdapter;
        private LinearLayout callLawyerLayout;
        private TextView location;
        private LinearLayout callPriceLayout;
        private LottieAnimationView callAnimation;
        /**
         * bindData, the attach listener and the Handler share timer, timerTask, detail and
         * billSeconds. timer is null whenever no timer runs for this holder.
         */
        private Timer timer;
        private CallTimerTask timerTask;
        /**
         * The row bound most recently. Each tick reads its online state to decide whether the
         * elapsed time is shown.
         */
        private LawyerDetail detail;
        /**
         * Seconds since the lawyer's bill start time. It is set on bind and goes up by one on each
         * timer tick.
         */
        private long billSeconds;

        private View deliverLine;

        public LawyerViewHolder(View view) {
            super(view);
            initViews();
            // The timer ticks only while the row is in a window: a row scrolled away, recycled or
            // closed with its screen stops it, and one shown again starts it anew.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The null check stops a bind that already started a timer from getting a
                    // second one when the view then attaches.
                    if (timer == null) {
                        timer = new Timer(true);
                        timerTask = new CallTimerTask();
                        timer.schedule(timerTask, 0, 1000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (timer != null) {
                        // Cancelling discards the scheduled task. Clearing the field lets the next
                        // attach or bind schedule a fresh Timer and CallTimerTask.
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }

        /**
         * Looks up each child view once per holder, so later binds only change content and
         * visibility.
         */
        private void initViews() {
            detailLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_detail_rl);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_message_rl);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            eliteLabel = (ImageView) itemView.findViewById(R.id.elite_label);
            playerLayout = (LinearLayout) itemView.findViewById(R.id.player_ll);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            lawyerTag = (TextView) itemView.findViewById(R.id.player_lawyer_tag);
            lawTag = (TextView) itemView.findViewById(R.id.player_lawyer_lawtag);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callLawyer = (TextView) itemView.findViewById(R.id.call_lawyer);
            callPrice = (TextView) itemView.findViewById(R.id.call_price);
            starNumber = (TextView) itemView.findViewById(R.id.star_number_tv);
            ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_iv);
            consultDuration = (TextView) itemView.findViewById(R.id.consult_during_tv);
            practiceLabel = (TextView) itemView.findViewById(R.id.practice_during);
            practiceDuration = (TextView) itemView.findViewById(R.id.practice_during_tv);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_item_time_ll);
            mediaList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            deliverLine = (View) itemView.findViewById(R.id.media_diliver_line);
            practiceLine = (TextView) itemView.findViewById(R.id.practice_during_line);

            tabLayout = (LinearLayout) itemView.findViewById(R.id.tab_ll);
            recommendIcon = (ImageView) itemView.findViewById(R.id.lawyer_is_recommend);
            activeIcon = (ImageView) itemView.findViewById(R.id.lawyer_is_active_iv);
            newIcon = (ImageView) itemView.findViewById(R.id.lawyer_is_new);
            activeIcon = (ImageView) itemView.findViewById(R.id.lawyer_is_active_iv);
            hotIcon = (ImageView) itemView.findViewById(R.id.lawyer_is_hot);
            location = (TextView) itemView.findViewById(R.id.main_location_tv);
            eliteField = (TextView) itemView.findViewById(R.id.elite_lawyer_field);
            callLawyerLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callPriceLayout = (LinearLayout) itemView.findViewById(R.id.call_price_ll);
            callAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);

            // Makes the media strip scroll horizontally.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mediaList.setLayoutManager(linearLayoutManager);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, final LawyerDetail detail) {
            // Stored so that the timer's Handler can read the current lawyer's online state on
            // each tick.
            this.detail = detail;
            final List<Media> audiovisualList = detail.getAudiovisualList();
            // A new adapter is made for each bind. The click listener captures this row's list, so
            // the clicked position indexes the same list the adapter shows.
            mediaAdapter = new MediaAdapter(activity, audiovisualList, 0);
            mediaList.setAdapter(mediaAdapter);
            mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position) {
                    // The media id is passed on as a string built from getAvId().
                    openMediaDetail(String.valueOf(audiovisualList.get(position).getAvId()));
                }
            });
            // The message area and the detail area both open the lawyer's profile through
            // openUserInfo.
            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    openUserInfo(detail.getLawyer());
                }
            });

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    openUserInfo(detail.getLawyer());
                }
            });
            callPriceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Who may start a call: a guest goes to LoginActy, and a user whose
                    // isChecked() is true gets the no_jumplawyer toast. A user with the lawyer's
                    // own uId is told they cannot connect with themselves, and anyone else gets a
                    // OneToOneDialog for the lawyer.
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        activity.startActivity(new Intent(activity, com.garritia.dwqw.ui.acty.LoginActy.class));
                    } else {
                        if (user.isChecked()) {
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else {
                            if (user.getuId() != detail.getLawyer().getuId()) {
                                new OneToOneDialog(activity, detail.getLawyer()).show();
                            } else {
                                ToastUtils2.showToast(activity, "不能与自己发起直连");
                            }
                        }
                    }
                }
            });
            // The divider above the media strip shows only when the list has entries. This card
            // calls size() directly, so it expects getAudiovisualList to be non-null, unlike the
            // champion card, which checks for null.
            if (audiovisualList.size() == 0) {
                deliverLine.setVisibility(View.GONE);
            } else {
                deliverLine.setVisibility(View.VISIBLE);
            }
            // Tags the avatar with the thumbnail value, then AppHelper.loadImageSized loads it
            // together with the lawyer's gender and verified status.
            avatar.setTag(detail.getLawyer().getAvatarThubmnail());
            AppHelper.loadImageSized(activity, avatar, detail.getLawyer().getAvatarThubmnail(),
                    detail.getLawyer().getGender(), detail.getLawyer().getVerifiedStatus());
            playerName.setText(detail.getLawyer().getRealName());
            // An empty or null signature hides the line, so a recycled row does not show the
            // previous lawyer's text.
            if (!TextUtils.isEmpty(detail.getLawyer().getSignature())) {
                eliteField.setText(detail.getLawyer().getSignature());
                eliteField.setVisibility(View.VISIBLE);
            } else {
                eliteField.setVisibility(View.GONE);
            }
            // A score of exactly 0.0 hides the number and draws no stars. Any other score, say
            // 4.5, fills the bar to 4.5 and prints "4.5".
            if (detail.getLawyer().getStar() == 0.0) {
                starNumber.setVisibility(View.GONE);
                ratingBar.setStar(0.0f);
            } else {
                ratingBar.setStar((float) detail.getLawyer().getStar());
                starNumber.setVisibility(View.VISIBLE);
                starNumber.setText(detail.getLawyer().getStar() + "");
            }
            lawyerTag.setText(detail.getLawyer().getProfessionName());
            // The profession tag takes its colours from the lawyer's hex strings. The last
            // argument is 1 for the background value and 0 for the font value.
            StringUtils.applyHexColor(detail.getLawyer().getBackgroundColor(), lawyerTag, 1);
            StringUtils.applyHexColor(detail.getLawyer().getFontColor(), lawyerTag, 0);
            // Comma-separated tags are shown with bars, so "a,b,c" becomes "a | b | c".
            lawTag.setText(detail.getLawyer().getTags().replace(",", " | "));
            // Status icon: state 0 uses main_unline, and state 2 uses main_online with
            // DeviceUtil.applyAlpha given 1 and 0.2. Any other state, including 1, uses
            // main_consult.
            if (detail.getLawyer().getOnlineState() == 0) {
                onlineIcon.setImageResource(R.drawable.main_unline);
            } else if (detail.getLawyer().getOnlineState() == 2) {
                onlineIcon.setImageResource(R.drawable.main_online);
                DeviceUtil.applyAlpha(onlineIcon, 1f, 0.2f);
            } else {
                onlineIcon.setImageResource(R.drawable.main_consult);
            }

            // Verified types 1 and 2 get different badge images, and any other type hides the
            // badge.
            if (detail.getLawyer().getVerifiedType() == 1) {
                eliteLabel.setVisibility(View.VISIBLE);
                eliteLabel.setImageResource(R.drawable.expert_bottom_circle);
            } else if (detail.getLawyer().getVerifiedType() == 2) {
                eliteLabel.setVisibility(View.VISIBLE);
                eliteLabel.setImageResource(R.drawable.talent_bottom_circle);
            } else {
                eliteLabel.setVisibility(View.GONE);
            }
            // When the user's current profession id equals the lawyer's, the numeric duration is
            // hidden and a highlighted seniority-years label is shown. Otherwise the row shows
            // practice years.
            if (DeviceUtil.getCurrentProfessionId() == detail.getLawyer().getProfessionId()) {
                practiceDuration.setVisibility(View.GONE);
                // getSeniorityYears is called twice with the same date. An empty result hides the
                // label.
                if (!TextUtils.isEmpty(DateUtils.getSeniorityYears(detail.getLawyer().getSeniorityDate()))) {
                    CommonUtils.setHighlightText(practiceLabel, DateUtils.getSeniorityYears(detail.getLawyer().getSeniorityDate()) + "年高考", activity);
                    practiceLabel.setVisibility(View.VISIBLE);
                } else {
                    practiceLabel.setVisibility(View.GONE);
                }
            } else {
                practiceLabel.setVisibility(View.VISIBLE);
                // Practice years: a positive seniority is shown as it is. For zero or less,
                // verified type 1 shows 1, and any other type hides the number and shows the
                // year_empty text.
                if (detail.getLawyer().getSeniority() > 0) {
                    practiceDuration.setVisibility(View.VISIBLE);
                    practiceDuration.setText(detail.getLawyer().getSeniority() + "");
                    practiceLabel.setText("执业年限  ");
                } else {
                    if (detail.getLawyer().getVerifiedType() == 1) {
                        practiceDuration.setVisibility(View.VISIBLE);
                        practiceDuration.setText(1 + "");
                        practiceLabel.setText("执业年限  ");
                    } else {
                        practiceDuration.setVisibility(View.GONE);
                        practiceLabel.setText(activity.getResources().getString(R.string.year_empty));
                    }
                }
            }

            // A consult duration of zero or less hides the time block and its divider. Values from
            // 1 to 59 display "1", and larger values display the whole-number quotient by 60, so
            // 125 shows "2" and 3599 shows "59".
            if (detail.getLawyer().getConsultDuration() > 0) {
                timeLayout.setVisibility(View.VISIBLE);
                practiceLine.setVisibility(View.VISIBLE);
                if (detail.getLawyer().getConsultDuration() < 60) {
                    consultDuration.setText("1");
                } else {
                    consultDuration.setText(String.valueOf(detail.getLawyer().getConsultDuration() / 60) + "");
                }
            } else {
                timeLayout.setVisibility(View.GONE);
                practiceLine.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.getLawyer().getLocation())) {
                location.setText(detail.getLawyer().getLocation());
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }

            // Each of the four flags shows its icon only when it equals 1.
            if (detail.getLawyer().getIsRecommended() == 1) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }
            if (detail.getLawyer().getIsActive() == 1) {
                activeIcon.setVisibility(View.VISIBLE);
            } else {
                activeIcon.setVisibility(View.GONE);
            }
            if (detail.getLawyer().getIsHot() == 1) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }
            if (detail.getLawyer().getIsNew() == 1) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            // The tab row and the message layout are hidden only when all four flags are exactly
            // 0. A flag with another value, such as 2, hides its own icon above but still keeps
            // the tab row visible.
            if (detail.getLawyer().getIsNew() == 0 && detail.getLawyer().getIsHot() == 0 && detail.getLawyer().getIsActive() == 0
                    && detail.getLawyer().getIsRecommended() == 0) {
                tabLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);
            }
            // The price text is the charge followed by the per-minute suffix. In online state 1,
            // each tick replaces it with the elapsed time.
            callPrice.setText(detail.getLawyer().getCharge() + "元 / 分钟");
            // Call area by online state: 1 hides the price, shows the call layout and plays the
            // loading animation. States 0 and 2 show the price on the call_bg_online_two
            // background and stop and hide the animation. Any other state leaves these views as
            // the previous bind set them.
            switch (detail.getLawyer().getOnlineState()) {
                case 1:
                    callLawyerLayout.setVisibility(View.VISIBLE);
                    callPrice.setVisibility(View.GONE);
                    callAnimation.setVisibility(View.VISIBLE);
                    // The composition is loaded from assets asynchronously on every bind in state
                    // 1. When it arrives, it is set, rewound to progress 0 and played.
                    LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            callAnimation.setComposition(composition);
                            callAnimation.setProgress(0f);
                            callAnimation.playAnimation();
                        }
                    });
                    break;
                case 0:
                    callPrice.setVisibility(View.VISIBLE);
                    callLawyerLayout.setVisibility(View.GONE);
                    callPrice.setBackgroundResource(R.drawable.call_bg_online_two);
                    // The animation is cancelled only if it is running, then hidden, so a recycled
                    // row that was in state 1 does not keep animating.
                    if (callAnimation.isAnimating()) {
                        callAnimation.cancelAnimation();
                    }
                    callAnimation.setVisibility(View.GONE);
                    break;
                case 2:
                    callPrice.setVisibility(View.VISIBLE);
                    callLawyerLayout.setVisibility(View.GONE);
                    callPrice.setBackgroundResource(R.drawable.call_bg_online_two);
                    if (callAnimation.isAnimating()) {
                        callAnimation.cancelAnimation();
                    }
                    callAnimation.setVisibility(View.GONE);
                    break;
            }
            // The timer is created on a bind when this holder has none running and is then reused
            // for every later row it shows. It uses a daemon thread, starts at once and ticks every
            // 1000 ms. Binding again only changes billSeconds and detail, which each tick reads.
            if (timer == null) {
                timer = new Timer(true);
                timerTask = new CallTimerTask();
                timer.schedule(timerTask, 0, 1000);
            }
            // The bill start time is compared with currentTimeMillis divided by 1000, so it is
            // read as seconds since the epoch. A start 90 seconds ago gives 90, and the next tick
            // raises it to 91. When the start time is zero or less, billSeconds keeps its previous
            // value.
            if (detail.getLawyer().getBillStartTime() > 0) {
                billSeconds = (System.currentTimeMillis() / 1000) - detail.getLawyer().getBillStartTime();
            }
        }

        //每秒由计时任务触发，刷新通话时长
        private Handler handler = new Handler(new Handler.Callback() {
            // The Handler was built with only a callback, so this runs on the looper of the thread
            // that created the holder. Message 1 is the only one acted on. Returning false lets
            // Handler's own handleMessage run afterwards, which does nothing by default.
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        billSeconds++;
                        refreshElapsedTime();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        private void refreshElapsedTime() {
            // Splits the counter into hours, minutes and seconds and pads any value below 10 with
            // a zero. For example, 3725 gives 1, 2 and 5, shown as "01:02:05". Hours have no cap,
            // so 360000 seconds shows "100:00:00".
            long hour = billSeconds / 3600;
            long min = (billSeconds % 3600) / 60;     //分钟
            long second = (billSeconds % 3600) % 60; //秒
            elapsedText = (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min) + ":" + (second < 10 ? "0" + second : "" + second);
            // Only online state 1 writes the elapsed time into callPrice. In other states the
            // price text stays.
            if (detail.getLawyer().getOnlineState() == 1) {
                callPrice.setText(elapsedText);
            }
        }

        /**
         * Opens UserInfoActy for the given user unless ClickUtils reports a recent click. isSelf
         * is true only when someone is logged in and their uId equals the user's, so a guest
         * always gets false. Both branches add FLAG_ACTIVITY_NEW_TASK.
         */
        public void openUserInfo(User user) {
            if (!ClickUtils.isRecentClick(activity)) {
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("userInfo", user);
                    intent.putExtra("isSelf", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("userInfo", user);
                    if (user.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                        intent.putExtra("isSelf", true);
                    } else {
                        intent.putExtra("isSelf", false);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * Opens MediaDetailActy with the id as the "string_data" extra, through the row's own
         * context, and is skipped after a recent click.
         */
        public void openMediaDetail(String id) {
            if (!ClickUtils.isRecentClick(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", id);
                itemView.getContext().startActivity(intent);
            }
        }

        /**
         * This runs on the Timer's own thread, not the main thread. It only posts message 1, so
         * the counter is advanced and the views are changed by the handler on the thread that
         * created this holder.
         */
        private class CallTimerTask extends TimerTask {
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Champion card: avatar, badge, a gender-coloured age, company, featured labels, tags, a media
     * strip and a consult button. Its click targets open the bound lawyer's profile or a consult.
     */
    private class ChampionViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private ImageView championLabel;
        private TextView name;
        private ImageView sexImage;
        private LinearLayout ageBackground;
        private TextView age;
        private TextView school;
        private TextView callText;
        private TextView tag;
        private AutoFlowLayout tagLayout;
        private LinearLayout container;
        private View starWidthLine;
        private View starLine;
        private RecyclerView mediaList;
        private MediaAdapter mediaAdapter;
        private LayoutInflater inflater;
        /**
         * The current year as text. It is computed once when the holder is built, not at each
         * bind.
         */
        private String currentYear;
        /**
         * Holds the age computed by the most recent bind.
         */
        private int ageValue;
        private View deliverLine;

        public ChampionViewHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabel = (ImageView) itemView.findViewById(R.id.champion_label);
            name = (TextView) itemView.findViewById(R.id.champion_lawyer_name);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageBackground = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            age = (TextView) itemView.findViewById(R.id.age_champion);
            school = (TextView) itemView.findViewById(R.id.school_champion);
            callText = (TextView) itemView.findViewById(R.id.call_text);
            tag = (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            tagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            container = (LinearLayout) itemView.findViewById(R.id.champion_ll);
            starWidthLine = (View) itemView.findViewById(R.id.line_star_width);
            starLine = (View) itemView.findViewById(R.id.line_star);
            deliverLine = (View) itemView.findViewById(R.id.media_diliver_line);

            mediaList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mediaList.setLayoutManager(linearLayoutManager);

            // The "yyyy" pattern formats today's date into the year string used to compute ages.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            // 格式化得到当前年份
            String dateStr = sdf.format(new Date());
            currentYear = dateStr;
            inflater = LayoutInflater.from(activity);
        }

        @SuppressLint("RestrictedApi")
        private void bindData(int position, final LawyerDetail detail) {
            // Every bind sets these two the same way: the wide star line is shown and the other is
            // hidden.
            starWidthLine.setVisibility(View.VISIBLE);
            starLine.setVisibility(View.GONE);
            // A null media list hides the strip. An empty one keeps the strip visible but hides
            // its divider.
            if (detail.getAudiovisualList() != null) {
                mediaList.setVisibility(View.VISIBLE);
                final List<Media> audiovisualList = detail.getAudiovisualList();
                mediaAdapter = new MediaAdapter(activity, audiovisualList, 0);
                mediaList.setAdapter(mediaAdapter);
                mediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openMediaDetail(String.valueOf(audiovisualList.get(position).getAvId()));
                    }
                });

                if (audiovisualList.size() == 0) {
                    deliverLine.setVisibility(View.GONE);
                } else {
                    deliverLine.setVisibility(View.VISIBLE);
                }
            } else {
                mediaList.setVisibility(View.GONE);
            }
            // With a null lawyer nothing below is bound, so a recycled holder keeps the previous
            // row's profile views and listeners.
            if (detail.getLawyer() != null) {
                final User lawyer = detail.getLawyer();
                avatar.setTag(lawyer.getAvatarThubmnail());
                AppHelper.loadImageSized(activity, avatar, lawyer.getAvatarThubmnail(), lawyer.getGender(), lawyer.getVerifiedStatus());
                if (!TextUtils.isEmpty(lawyer.getRealName())) {
                    name.setText(lawyer.getRealName());
                } else {
                    name.setText("");
                }
                // The loop always exits on its first pass. Verified types 1 and 2 pick different
                // badge images, and any other type hides the badge.
                while (true) {
                    if (lawyer.getVerifiedType() == 1) {
                        championLabel.setVisibility(View.VISIBLE);
                        championLabel.setImageResource(R.drawable.champion_bottom_circle);
                        break;
                    } else {
                        if (lawyer.getVerifiedType() == 2) {
                            championLabel.setVisibility(View.VISIBLE);
                            championLabel.setImageResource(R.drawable.fight_bottom_circle);
                            break;
                        } else {
                            championLabel.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                // Gender 2 uses the woman background and icon. Gender 1 and every other value use
                // the man versions, and the age colour below follows the same split.
                if (lawyer.getGender() == 1) {
                    ageBackground.setBackgroundResource(R.drawable.man_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                } else if (lawyer.getGender() == 2) {
                    ageBackground.setBackgroundResource(R.drawable.woman_bg);
                    sexImage.setImageResource(R.drawable.sex_wamon_img);
                } else {
                    ageBackground.setBackgroundResource(R.drawable.man_bg);
                    sexImage.setImageResource(R.drawable.sex_men_img);
                }
                if (!TextUtils.isEmpty(lawyer.getBirthday())) {
                    age.setVisibility(View.VISIBLE);
                    // The birthday string must parse as a whole number, or parseInt throws
                    // NumberFormatException. The age is the current year number minus it, so a
                    // value 30 below the current year shows "30".
                    ageValue = Integer.parseInt(currentYear) - Integer.parseInt(lawyer.getBirthday());
                    age.setText(ageValue + "");
                    if (lawyer.getGender() == 1) {
                        age.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    } else if (lawyer.getGender() == 2) {
                        age.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                    } else {
                        age.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                    }
                } else {
                    age.setVisibility(View.GONE);
                }
                // The company text goes into the school view and is hidden when empty.
                if (!TextUtils.isEmpty(lawyer.getCompany())) {
                    school.setText(lawyer.getCompany());
                    school.setVisibility(View.VISIBLE);
                } else {
                    school.setVisibility(View.GONE);
                }
                // With a bill order, orderId 0 shows contact_service_tip and any other id shows
                // private_link. With no bill order, callText keeps its earlier text.
                if (lawyer.getBillOrder() != null) {

                    if (lawyer.getBillOrder().getOrderId() == 0) {
                        callText.setText(activity.getResources().getString(R.string.contact_service_tip));
                    } else {
                        callText.setText(activity.getResources().getString(R.string.private_link));
                    }
                }
                // The featured-label flow is limited to one line before
                // AppHelper.fillSpecialtyTags fills it from the lawyer's featured label.
                tagLayout.setMaxLines(1);
                AppHelper.fillSpecialtyTags(activity, tagLayout, lawyer.getFeaturedLabel(), inflater, 0);
                // Splitting an empty string returns one empty element, so the isEmpty check, not
                // the length, is what selects the placeholder. Otherwise the parts are joined with
                // bars, so "a,b" becomes "a | b".
                String[] tagList = lawyer.getTags().split(",");
                String tagString = "";
                if (!TextUtils.isEmpty(lawyer.getTags()) && tagList.length > 0) {
                    for (int i = 0; i < tagList.length; i++) {
                        if (i == 0) {
                            tagString = tagList[i];
                        } else {
                            tagString = tagString + " | " + tagList[i];
                        }
                    }
                } else {
                    tagString = "暂未选择专业";
                }
                tag.setText(tagString);
                // This opens the lawyer profile with type 1, the uId narrowed to int, and the real
                // name. It logs the champion click (requestCode22) first. isSelf is true only for a logged-in
                // user with the same uId.
                tagLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRecentClick(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) lawyer.getuId());
                            intent.putExtra("nickname", lawyer.getRealName());
                            if (user == null) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (user.getuId() == lawyer.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }
                            activity.startActivity(intent);
                        }
                    }
                });
                // A click anywhere on the card does the same as a featured-label click: it logs
                // requestCode22 and opens the profile by lawyerId.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (!ClickUtils.isRecentClick(itemView.getContext())) {
                            ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                            Intent intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lawyerId", (int) lawyer.getuId());
                            intent.putExtra("nickname", lawyer.getRealName());
                            if (user == null) {
                                intent.putExtra("isSelf", false);
                            } else {
                                if (user.getuId() == lawyer.getuId()) {
                                    intent.putExtra("isSelf", true);
                                } else {
                                    intent.putExtra("isSelf", false);
                                }
                            }
                            activity.startActivity(intent);
                        }
                    }
                });

                callText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Consult button: a guest goes to LoginActy, and a user whose isChecked()
                        // is true gets no_jumplawyer. A user with the lawyer's uId is told they
                        // cannot book with themselves. Anyone else reaches
                        // ConsultHelper.openExpertConsult with both uIds, the value 5 and the
                        // lawyer's nickname rather than the real name.
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user == null) {
                            activity.startActivity(new Intent(activity, com.garritia.dwqw.ui.acty.LoginActy.class));
                        } else {
                            if (user.isChecked()) {
                                ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                if (user.getuId() != lawyer.getuId()) {
                                    ConsultHelper.openExpertConsult(user.getuId(), lawyer.getuId(), 5, activity, lawyer.getNickName());
                                } else {
                                    ToastUtils2.showToast(activity, "不能与自己发起预约");
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Works like the lawyer card's openMediaDetail: it skips recent clicks, uses the row's
         * context and passes the id as "string_data".
         */
        public void openMediaDetail(String id) {
            if (!ClickUtils.isRecentClick(itemView.getContext())) {
                Intent intent = new Intent(itemView.getContext(), MediaDetailActy.class);
                intent.putExtra("string_data", id);
                itemView.getContext().startActivity(intent);
            }
        }
    }
}
