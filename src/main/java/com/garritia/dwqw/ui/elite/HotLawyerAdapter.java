/*
 * Shows lawyers as square tiles sized to a third of the screen, reading directly from the list
 * passed to the constructor. onCreateViewHolder inflates item_home_hot_lawyer, and the view holder
 * looks up its child views once, so each later bind only sets values on cached references. bind
 * sets name, badge, tag, status icon, seniority, duration and price again on every call because
 * holders are recycled. It then attaches click listeners on the price and content areas. Those
 * clicks hand the view, the item and the bound position to the ItemClickListener supplied through
 * setListener.
 */
package com.garritia.dwqw.ui.elite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.EliteInfo;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class HotLawyerAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list, which is kept by reference. getItemCount and
     * onBindViewHolder read it directly, so edits to that list show up only after the adapter is
     * notified.
     */
    private List<EliteInfo> lawyers = new ArrayList<EliteInfo>();
    private int displayType;
    private ItemClickListener listener;
    /**
     * Screen width in pixels from the constructor; bind derives every tile size from it.
     */
    private int screenWidth;
    private Activity activity;

    public HotLawyerAdapter(Activity activity, List<EliteInfo> lawyers, int width, int displayType) {
        this.screenWidth = width;
        this.displayType = displayType;
        this.activity = activity;
        this.lawyers = lawyers;
    }

    /**
     * Must be called before any tile is tapped, because both click handlers call the listener
     * without a null check.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return lawyers.size();
    }

    /**
     * Every holder comes from onCreateViewHolder below, so the cast to HotLawyerViewHolder holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HotLawyerViewHolder) holder).bind(position, lawyers.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the view itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_hot_lawyer, parent, false);
        HotLawyerViewHolder viewHolder = new HotLawyerViewHolder(view);
        return viewHolder;
    }


    /**
     * A non-static inner class, so bind can read the adapter's screenWidth, activity and listener.
     */
    private class HotLawyerViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private ImageView onlineIcon;
        private ImageView hotLabel;

        private TextView nameText;
        private TextView yearText;
        private TextView timeText;
        private TextView scoreText;
        private TextView priceText;

        private RoundTextView tagText;

        private LinearLayout timeLayout;
        private LinearLayout contentLayout;
        private LinearLayout callLayout;
        private LinearLayout priceLayout;

        private RelativeLayout baseLayout;
        private RelativeLayout itemLayout;

        private LottieAnimationView callAnimation;

        private TextView yearLabel;

        /**
         * Views are resolved once per holder here rather than on each bind.
         */
        public HotLawyerViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.hot_lawyer_item_rl_base);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.hot_lawyer_item_rl);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.hot_lawyer_item_ll);
            avatarImage = (ImageView) itemView.findViewById(R.id.hot_lawyer_item_img);
            scoreText = (TextView) itemView.findViewById(R.id.hot_lawyer_item_score);

            yearLabel = (TextView) itemView.findViewById(R.id.hot_lawyer_year);
            yearText = (TextView) itemView.findViewById(R.id.hot_lawyer_year_tv);

            timeLayout = (LinearLayout) itemView.findViewById(R.id.hot_lawyer_item_time_ll);
            nameText = (TextView) itemView.findViewById(R.id.hot_lawyer_item_text);
            timeText = (TextView) itemView.findViewById(R.id.hot_lawyer_item_time);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_iv);
            tagText = (RoundTextView) itemView.findViewById(R.id.hot_lawyer_item_tag);
            priceText = (TextView) itemView.findViewById(R.id.call_price);
            hotLabel = (ImageView) itemView.findViewById(R.id.hot_label);


            callLayout = (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callAnimation = (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.call_price_ll);
        }

        @SuppressLint("RestrictedApi")
        private void bind(final int position, final EliteInfo info) {
            // The outer tile is a square of screenWidth / 3 - 33 px, and the inner frame and
            // avatar are squares of screenWidth / 3 - 40 px. On a 1080 px screen the tile is 327
            // px with a 320 px image, leaving a 7 px margin. The param classes assume the parents
            // are a LinearLayout and RelativeLayouts respectively.
            baseLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3 - 33, screenWidth / 3 - 33));

            itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3 - 40, screenWidth / 3 - 40));
            avatarImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3 - 40, screenWidth / 3 - 40));

            AppHelper.loadContextImageSized((Context) activity, avatarImage, info.getMainAvatarThubmnail(), info.getGender(), info.getVerifiedStatus());

            // The nickname only decides whether a name appears. The text shown is the real name,
            // cut to 3 characters plus an ellipsis, so a 4-character name shows its first 3
            // followed by "...". A null real name with a nickname present passes null to setText,
            // which TextView shows as empty.
            if (!TextUtils.isEmpty(info.getNickName())) {
                if (info.getRealName() != null && info.getRealName().length() > 3) {
                    nameText.setText(info.getRealName().substring(0, 3) + "...");
                } else {
                    nameText.setText(info.getRealName());
                }
            } else {
                nameText.setText("");
            }

            // The badge is shown only for verifiedType 1 or 2 and is removed from layout
            // otherwise.
            if (info.getVerifiedType() == 1) {
                hotLabel.setVisibility(View.VISIBLE);
                hotLabel.setImageResource(R.drawable.expert_bottom_circle);
            } else if (info.getVerifiedType() == 2) {
                hotLabel.setVisibility(View.VISIBLE);
                hotLabel.setImageResource(R.drawable.talent_bottom_circle);
            } else {
                hotLabel.setVisibility(View.GONE);
            }

            scoreText.setText(String.valueOf(info.getStar()));

            // Colours are parsed only when a profession name exists, so an empty name skips
            // parseColor. A non-empty name needs both colour strings to be valid, or parseColor
            // throws.
            if (!TextUtils.isEmpty(info.getProfessionName())) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(info.getProfessionName());
                tagText.setTextColor(Color.parseColor(info.getFontColor()));
                tagText.setRoundBackground(Color.parseColor(info.getBackgroundColor()), 5);
            } else {
                tagText.setVisibility(View.GONE);
            }

            // The icon follows the state: 0 shows offline, 2 shows online with an alpha pulse from
            // 1 to 0.2, and any other value shows consulting.
            if (info.getOnlineState() == 0) {
                onlineIcon.setImageResource(R.drawable.main_unline);
            } else if (info.getOnlineState() == 2) {
                onlineIcon.setImageResource(R.drawable.main_online);
                DeviceUtil.startAlphaAnimation(onlineIcon, 1f, 0.2f);
            } else {
                onlineIcon.setImageResource(R.drawable.main_consult);
            }

            // Student profession shows the exam year instead of the years in practice
            if(DeviceUtil.getStudentProfessionId() == info.getProfessionId()){
                // Label and number sit in separate views here, so each branch sets the label and
                // shows or hides only the number.
                yearLabel.setText("高考年份  ");
                if(!TextUtils.isEmpty(DateUtils.formatYear(info.getSeniorityDate()))){
                    yearText.setText(DateUtils.formatYear(info.getSeniorityDate()));
                    yearText.setVisibility(View.VISIBLE);
                }else{
                    yearText.setVisibility(View.GONE);
                }
            }else{
                // A positive seniority shows the count, and verifiedType 1 without seniority shows
                // 1. Otherwise the number is hidden and the label itself carries the year_empty
                // text.
                if (info.getSeniority() > 0) {
                    yearText.setVisibility(View.VISIBLE);
                    yearText.setText(info.getSeniority() + "");
                    yearLabel.setText("执业年限  ");
                } else if (info.getVerifiedType() == 1) {
                    yearText.setVisibility(View.VISIBLE);
                    yearText.setText("1");
                    yearLabel.setText("执业年限  ");
                } else {
                    yearText.setVisibility(View.GONE);
                    yearLabel.setText(activity.getResources().getString(R.string.year_empty));
                }
            }

            // The duration is divided by 60, so 150 shows 2 and anything from 1 to 59 shows 1.
            // With no duration the block goes INVISIBLE and still takes its space.
            if (info.getConsultDuration() > 0) {
                timeLayout.setVisibility(View.VISIBLE);
                if (info.getConsultDuration() < 60) {
                    timeText.setText("1");
                } else {
                    timeText.setText(String.valueOf(info.getConsultDuration() / 60) + "");
                }
            } else {
                timeLayout.setVisibility(View.INVISIBLE);
            }

            // States 0 and 2 show the price text with the raw charge and cancel any animation
            // still running from an earlier bind. State 1 hides the price, shows the call layout
            // and loads loading.json asynchronously, playing it from progress 0 once loaded.
            switch (info.getOnlineState()) {
                case 0:
                    callLayout.setVisibility(View.GONE);
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(info.getCharge() + "元 / 分钟");
                    priceText.setBackgroundResource(R.drawable.call_bg_online_two);

                    if (callAnimation.isAnimating()) {
                        callAnimation.cancelAnimation();
                    }
                    break;

                case 1:
                    callLayout.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.GONE);
                    priceText.setBackgroundResource(R.drawable.call_bg_online_two);
                    com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                            callAnimation.setComposition(composition);
                            callAnimation.setProgress(0);
                            callAnimation.playAnimation();
                        }
                    });
                    break;

                case 2:
                    callLayout.setVisibility(View.GONE);
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(info.getCharge() + "元 / 分钟");
                    priceText.setBackgroundResource(R.drawable.call_bg_online_two);

                    if (callAnimation.isAnimating()) {
                        callAnimation.cancelAnimation();
                    }
                    break;
            }

            // The position passed on is the one captured at bind time, so after inserts or
            // removals without a rebind the listener receives that older index.
            priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(v, info, position);
                }
            });

            // The content area forwards the same arguments as the price area, so the listener can
            // tell the two apart only by the view passed in.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(v, info, position);
                }
            });
        }
    }
}
