/*
 * Binds elite-lawyer rows for the inherited base adapter: onBindViewHolder casts the holder and
 * hands it to bindViewHolder. bindViewHolder fetches the EliteInfo at the position and fills the
 * views in the row from it. Each bind sets text, icons and visibility on the recycled row again
 * and attaches fresh click listeners that capture that row's item. Clicks read the session user at
 * click time, so login changes take effect without a rebind. The price area leads to login, a
 * toast or a one-to-one call dialog, and the head area opens the profile screen.
 */
package com.garritia.dwqw.ui.elite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.EliteInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseLawyerAdapter;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.view.RoundTextView;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.util.List;

public class EliteLawyerAdapter extends BaseLawyerAdapter {

    /**
     * Width in pixels used to size the head block to one third of it; set once in the constructor.
     */
    private int screenWidth;
    /**
     * Kept apart from what the base class receives, for starting activities, loading images and
     * reading resources, including from the click listeners.
     */
    private final Activity activity;

    /**
     * Lawyers and displayType go to the base adapter; this class reads items back only through
     * getItem.
     */
    public EliteLawyerAdapter(Activity activity, List<EliteInfo> lawyers, int displayType, int screenWidth) {
        super(activity, lawyers, displayType);
        this.screenWidth = screenWidth;
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // getItem returns a plain item, so this cast assumes every list element is an EliteInfo.
        final EliteInfo item = (EliteInfo) getItem(position);

        RelativeLayout start_ll = (RelativeLayout)holder.getItemView().findViewById(R.id.small_head_ll);
        // Width is a third of screenWidth, with a 30 px right gap because setMargins takes pixels.
        // On a 1080 px screen each head block is 360 px wide plus 30 px of spacing. LinearLayout
        // params assume the block's parent is a LinearLayout.
        LinearLayout.LayoutParams start_params = new LinearLayout.LayoutParams(
                screenWidth/3,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        start_params.setMargins(0,0,30,0);
        start_ll.setLayoutParams(start_params);

        RoundedImageView avatarImage = (RoundedImageView)holder.getItemView().findViewById(R.id.avatar);
        // The tag records which thumbnail URL this recycled view was asked to show.
        avatarImage.setTag(item.getMainAvatarThubmnail());
        AppHelper.loadImageSized(activity, avatarImage, item.getMainAvatarThubmnail(), item.getGender(), item.getVerifiedStatus());

        TextView nameText = (TextView)holder.getItemView().findViewById(R.id.small_head_name);

        // A signature, when present, replaces the nickname, but only if a nickname exists; with an
        // empty nickname the label is cleared even when a signature is set. Either text is cut to
        // 6 characters plus an ellipsis, so an 8-character signature shows its first 6 characters
        // followed by "...".
        if (!TextUtils.isEmpty(item.getNickName())) {
            if(!TextUtils.isEmpty(item.getSignature())) {
                if (item.getSignature().length() > 6) {
                    nameText.setText(item.getSignature().substring(0, 6) + "...");
                } else {
                    nameText.setText(item.getSignature());
                }
            }else{
                if (item.getNickName().length() > 6) {
                    nameText.setText(item.getNickName().substring(0, 6) + "...");
                } else {
                    nameText.setText(item.getNickName());
                }
            }
        } else {
            nameText.setText("");
        }

        // Student profession shows the exam year instead of the years in practice
        if(DeviceUtil.getStudentProfessionId() == item.getProfessionId()){
            // If formatYear yields nothing, the label is cleared rather than showing the bare
            // prefix.
            if(!TextUtils.isEmpty(DateUtils.formatYear(item.getSeniorityDate()))) {
                holder.setText(R.id.small_head_year, "高考年份" + DateUtils.formatYear(item.getSeniorityDate()));
            } else {
                holder.setText(R.id.small_head_year, "");
            }
        }else{
            // A positive seniority is shown as that many years in practice, and a verifiedType of
            // 1 with no seniority is shown as one year. Anything else falls back to the year_empty
            // string.
            if (item.getSeniority() > 0) {
                holder.setText(R.id.small_head_year, "执业" + item.getSeniority() + "年");
            } else if (item.getVerifiedType() == 1) {
                holder.setText(R.id.small_head_year, "执业1年");
            } else {
                holder.setText(R.id.small_head_year, activity.getResources().getString(R.string.year_empty));
            }
        }

        TextView timeText = (TextView) holder.getItemView().findViewById(R.id.small_head_time);
        // The duration is divided by 60 and labelled in minutes, so it is treated as seconds.
        // Values from 1 to 59 show one minute and larger ones truncate, so 150 gives 2. INVISIBLE
        // rather than GONE keeps the row's spacing when there is no duration.
        if (item.getConsultDuration() > 0) {
            timeText.setVisibility(View.VISIBLE);
            if (item.getConsultDuration() < 60) {
                timeText.setText("直连1分钟");
            } else {
                timeText.setText("直连" + String.valueOf(item.getConsultDuration() / 60) + "分钟");
            }

        } else {
            timeText.setVisibility(View.INVISIBLE);
        }

        RoundTextView tagText = (RoundTextView) holder.getItemView().findViewById(R.id.small_land_practising);
        tagText.setText(item.getProfessionName());
        // Both colour strings must be valid for Color.parseColor, which throws
        // IllegalArgumentException otherwise; the background is drawn with a corner radius of 5.
        tagText.setTextColor(Color.parseColor(item.getFontColor()));
        tagText.setRoundBackground(Color.parseColor(item.getBackgroundColor()), 5);

        // Type 1 and every type other than 2 share the expert badge; only type 2 gets the other
        // drawable.
        if (item.getVerifiedType() == 1) {
            holder.setImageResource2(R.id.small_land_label, R.drawable.expert_circle);
        } else if (item.getVerifiedType() == 2) {
            holder.setImageResource2(R.id.small_land_label, R.drawable.tralent_circle);
        } else {
            holder.setImageResource2(R.id.small_land_label, R.drawable.expert_circle);
        }

        ImageView onlineIcon = (ImageView) holder.getItemView().findViewById(R.id.online_iv);
        // State 0 shows the offline icon, 2 shows the online icon with an alpha pulse from 1 to
        // 0.2, and every other value shows the consulting icon.
        if(item.getOnlineState() == 0){
            onlineIcon.setImageResource(R.drawable.main_unline);
        }else if(item.getOnlineState() == 2){
            onlineIcon.setImageResource(R.drawable.main_online);
            DeviceUtil.startAlphaAnimation(onlineIcon, 1f, 0.2f);
        }else{
            onlineIcon.setImageResource(R.drawable.main_consult);
        }

        // Concatenating with an empty string turns the star rating into text.
        holder.setText(R.id.small_land_score, "" + item.getStar());

        // A charge of zero or below is shown as 0 per minute.
        if (item.getCharge() > 0) {
            holder.setText(R.id.call_price, item.getCharge() + "元 / 分钟");
        } else {
            holder.setText(R.id.call_price, "0元 / 分钟");
        }

        final LottieAnimationView callAnimation = (LottieAnimationView) holder.getItemView().findViewById(R.id.call_lawyer_consul_animation);
        // States 0 and 2 show the price and stop and hide the call animation, so a recycled row
        // that was animating does not keep running. State 1 shows the call layout instead of the
        // price and loads loading.json from assets asynchronously. Once the composition arrives,
        // the animation starts from progress 0.
        switch (item.getOnlineState()) {
            case 0:
                holder.setVisible(R.id.call_lawyer_ll, false);
                holder.setVisible(R.id.call_price, true);
                if (callAnimation.isAnimating()) {
                    callAnimation.cancelAnimation();
                }
                callAnimation.setVisibility(View.GONE);
                break;

            case 1:
                callAnimation.setVisibility(View.VISIBLE);
                com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                        callAnimation.setComposition(composition);
                        callAnimation.setProgress(0);
                        callAnimation.playAnimation();
                    }
                });
                holder.setVisible(R.id.call_lawyer_ll, true);
                holder.setVisible(R.id.call_price, false);
                break;

            case 2:
                holder.setVisible(R.id.call_lawyer_ll, false);
                holder.setVisible(R.id.call_price, true);
                if (callAnimation.isAnimating()) {
                    callAnimation.cancelAnimation();
                }
                callAnimation.setVisibility(View.GONE);
                break;
        }

        // Checks run in order. With no session user, login opens. A user with isChecked set gets
        // the no_jumplawyer toast. Any other user opens a one-to-one dialog for this lawyer with
        // mode 1, unless it is the lawyer's own row, which gets a toast saying they cannot connect
        // to themselves.
        holder.setOnClickListener2(R.id.call_price_ll, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before any app logic runs.
                VdsAgent.onClick(this, v);
                User currentUser = AppSessionManager.getInstance().getCurrentUser();
                if (currentUser == null) {
                    activity.startActivity(new Intent(activity, LoginActy.class));
                } else if (currentUser.isChecked()) {
                    ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                } else if (currentUser.getuId() != item.getuId()) {
                    OneToOneDialog call = new OneToOneDialog(activity, item.getuId(), 1);
                    call.show();
                } else {
                    ToastUtils2.showToast(activity, "不能与自己发起直连");
                }
            }
        });

        holder.setOnClickListener2(R.id.small_head_ll, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                User currentUser = AppSessionManager.getInstance().getCurrentUser();
                // ClickUtils.isRequestBlocked gates the whole navigation, so when it returns true
                // the click is neither tracked nor acted on.
                if(!ClickUtils.isRequestBlocked(activity)) {
                    ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lawyerId", item.getuId());
                    // The nickname extra carries the real name, not the text shown in the row.
                    intent.putExtra("nickname", item.getRealName());

                    // isSelf is true only when a logged-in user's id matches the lawyer's id; a
                    // logged-out viewer always gets false.
                    if(currentUser == null) {
                        intent.putExtra("isSelf", false);
                    }else{
                        if(currentUser.getuId() == item.getuId()){
                            intent.putExtra("isSelf", true);
                        }else{
                            intent.putExtra("isSelf", false);
                        }
                    }

                    activity.startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast means the base adapter must create BaseViewHolder instances; any other holder
        // type throws ClassCastException here.
        bindViewHolder((BaseViewHolder) holder, position);
    }
}
