/*
 * Shows a list of PostUserInfo entries in two card styles chosen by each entry's type: type 1 gets
 * a lawyer card, and every other type gets a champion card. Both are filled from the entry's User.
 * getItemViewType maps the type to view type 1 or 2, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder picks the bind method by holder class. Lawyer cards hand their
 * taps, with the User and position, to the ItemClickListener given through setListener, so it must
 * be set before a card is tapped. Champion cards handle taps themselves, opening a profile screen
 * or starting a consult after checking the signed-in user from AppSessionManager.
 */
package com.garritia.dwqw.ui.issue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.question.PostUserInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.view.RatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PostQuestionAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * This is the same list object the caller passed, so the caller's later changes are what
     * getItemCount and the bind calls see; the adapter must be notified after such changes.
     */
    private ArrayList<PostUserInfo> postUserInfos;
    private ItemClickListener listener;

    public PostQuestionAdapter(Activity activity,ArrayList<PostUserInfo> postInfos){
        this.activity=activity;
        this.postUserInfos=postInfos;
    }

    public void setListener(ItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return postUserInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1, including 0 or unknown values, falls to view type 2 and so to the
        // champion card.
        return postUserInfos.get(position).getType()==1?1:2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the view type, selects the bind path; the two agree because
        // onCreateViewHolder creates a LawyerViewHolder only for view type 1.
        if(holder instanceof LawyerViewHolder){
            LawyerViewHolder lawyerViewHolder= (LawyerViewHolder) holder;
            lawyerViewHolder.bind(position,postUserInfos.get(position).getUser());
        }else {
            ChampionViewHolder championViewHolder= (ChampionViewHolder) holder;
            championViewHolder.bind(position,postUserInfos.get(position).getUser());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflation here uses the parent's context, while the champion holder's tag inflater is
        // built from the activity.
        if(viewType==1){
            View contentView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_question,parent,false);
            viewHolder=new LawyerViewHolder(contentView);
        }else {
            View contentView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_champion_question,parent,false);
            viewHolder=new ChampionViewHolder(contentView);
        }
        return viewHolder;
    }


    /**
     * Lawyer card: avatar, verification badge, online state, profession tag, rating, years of
     * practice, consult time, price button and location. bind re-registers both click listeners
     * each time so they capture the current User and position.
     */
    private class LawyerViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView avatar;
        private ImageView checkIcon;
        private TextView nameText;
        private ImageView onlineIcon;
        private TextView fieldText;
        private RatingBar ratingBar;
        private TextView starText;
        private TextView yearText;
        private TextView yearValueText;
        private LinearLayout timeLayout;
        private TextView lineView;
        private TextView callTimeText;
        private TextView introText;
        private TextView tagText;
        private TextView lawyerTagText;
        private TextView addressText;
        private LinearLayout lawyerLayout;
        private LinearLayout callLayout;
        private TextView callButtonText;
        private LinearLayout callLawyerLayout;
        private LottieAnimationView animationView;

        public LawyerViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            nameText= (TextView) itemView.findViewById(R.id.post_question_lawyer_name);
            avatar= (RoundedImageView) itemView.findViewById(R.id.avatar);
            checkIcon= (ImageView) itemView.findViewById(R.id.user_avatar_check);
            onlineIcon= (ImageView) itemView.findViewById(R.id.online_iv);
            fieldText= (TextView) itemView.findViewById(R.id.post_lawyer_field);
            ratingBar= (RatingBar) itemView.findViewById(R.id.star);
            starText= (TextView) itemView.findViewById(R.id.post_star);
            yearText= (TextView) itemView.findViewById(R.id.post_question_year);
            yearValueText= (TextView) itemView.findViewById(R.id.post_lawyer_year_tv);
            callTimeText= (TextView) itemView.findViewById(R.id.post_question_call_time);
            timeLayout= (LinearLayout) itemView.findViewById(R.id.post_lawyer_time_ll);
            lineView= (TextView) itemView.findViewById(R.id.post_lawyer_line);
            introText= (TextView) itemView.findViewById(R.id.post_lawyer_introduction);
            tagText= (TextView) itemView.findViewById(R.id.post_question_tag);
            lawyerTagText= (TextView) itemView.findViewById(R.id.post_question_lawyer_tag);
            addressText= (TextView) itemView.findViewById(R.id.post_question_address);
            lawyerLayout= (LinearLayout) itemView.findViewById(R.id.lawyer_rl);
            callLayout= (LinearLayout) itemView.findViewById(R.id.call_ll);
            animationView= (LottieAnimationView) itemView.findViewById(R.id.call_lawyer_consul_animation);
            callLawyerLayout= (LinearLayout) itemView.findViewById(R.id.call_lawyer_ll);
            callButtonText= (TextView) itemView.findViewById(R.id.call_text);
        }

        @SuppressLint("RestrictedApi")
        private void bind(final int postion, final User user){
            AppHelper.loadContextImageSized(activity,avatar,user.getAvatarThubmnail(),user.getGender(),user.getVerifiedStatus());
            if(!TextUtils.isEmpty(user.getNickName())){
                nameText.setText(user.getNickName());
            }else {
                nameText.setText("");
            }

            tagText.setText(user.getProfessionName());
            StringUtils.applyHexColor(user.getBackgroundColor(),tagText,1);
            StringUtils.applyHexColor(user.getFontColor(),tagText,0);
            // Comma-separated tags are shown with bar separators, e.g. "civil,labor" becomes
            // "civil | labor".
            lawyerTagText.setText(user.getTags().replace(",", " | "));

            if(!TextUtils.isEmpty(user.getResume())){
                introText.setVisibility(View.VISIBLE);
                introText.setText(user.getResume());
            }else {
                introText.setVisibility(View.GONE);
                introText.setText("");
            }

            // Online state picks the icon: 0 gives the offline icon, 2 gives the online icon with
            // an alpha animation from 1.0f to 0.2f, and any other value gives the consult icon.
            if(user.getOnlineState()==0){
                onlineIcon.setImageResource(R.drawable.main_unline);
            }else if(user.getOnlineState()==2){
                onlineIcon.setImageResource(R.drawable.main_online);
                DeviceUtil.startAlphaAnimation(onlineIcon, 1.0f, 0.2f);
            }else {
                onlineIcon.setImageResource(R.drawable.main_consult);
            }
            if(!TextUtils.isEmpty(user.getSignature())){
                fieldText.setVisibility(View.VISIBLE);
                fieldText.setText(user.getSignature());
            }else {
                fieldText.setVisibility(View.GONE);
            }
            // Made visible first so that branches below which only set text still show it after a
            // recycled holder had hidden it; only the student branch may hide it again.
            yearText.setVisibility(View.VISIBLE);
            // When the profession id matches the student profession id, the year of the seniority
            // date is shown highlighted and followed by 年高考. Otherwise years of practice come from
            // seniority, fall back to 1 for verified type 1, or use the year_empty string.
            if(DeviceUtil.getStudentProfessionId()==user.getProfessionId()){
                yearValueText.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(DateUtils.getYearString(user.getSeniorityDate()))){
                    CommonUtils.setHighlightText(yearText,DateUtils.getYearString(user.getSeniorityDate())+"年高考",activity);
                    yearText.setVisibility(View.VISIBLE);
                }else {
                    yearText.setVisibility(View.GONE);
                }
            }else if(user.getSeniority()>0){
                yearValueText.setVisibility(View.VISIBLE);
                yearValueText.setText(user.getSeniority()+"");
                yearText.setText("执业年限  ");
            }else if(user.getVerifiedType() == 1) {
                yearValueText.setVisibility(View.VISIBLE);
                // +1+"" turns the integer 1 into the text "1".
                yearValueText.setText(+1+"");
                yearText.setText("执业年限  ");
            }else {
                yearValueText.setVisibility(View.GONE);
                yearText.setText(activity.getResources().getString(R.string.year_empty));
            }

            // A duration under 60 is shown as 1, and longer ones use integer division by 60, e.g.
            // 150 gives 2 and 59 gives 1. Zero or a negative value hides both the time block and
            // its separator.
            if(user.getConsultDuration()>0){
                timeLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                if(user.getConsultDuration()<60){
                    callTimeText.setText(1+"");
                }else {
                    callTimeText.setText(user.getConsultDuration()/60+"");
                }
            }else {
                timeLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

            // The rating bar always gets the raw star value; the label shows that value only when
            // it is positive and otherwise the fixed text 0.0.
            ratingBar.setStar( (float) user.getStar());
            if(user.getStar()>0){
                starText.setText(user.getStar()+"");
            }else {
                starText.setText("0.0");
            }
            // The price text is set for every state, even when the button is hidden below, e.g. a
            // charge of 3 gives "3元 / 分钟".
            callButtonText.setText(user.getCharge()+"元 / 分钟");
            // States 0 and 2 show the price button, and state 1 swaps it for the animated calling
            // layout. Any other value changes neither view, so both keep what this holder's
            // previous binding set.
            switch (user.getOnlineState()) {
                case 2:
                    callButtonText.setBackgroundResource(R.drawable.call_bg_online_two);
                    callButtonText.setVisibility(View.VISIBLE);
                    callLawyerLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    callButtonText.setVisibility(View.GONE);
                    callLawyerLayout.setVisibility(View.VISIBLE);
                    // Loads loading.json from assets on every bind in this state; the animation is
                    // set and started from progress 0 only in the callback, once the composition
                    // has loaded.
                    com.airbnb.lottie.LottieComposition.Factory.fromAssetFileName(activity, "loading.json", new com.airbnb.lottie.OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                            animationView.setComposition(composition);
                            animationView.setProgress(0f);
                            animationView.playAnimation();
                        }
                    });
                    break;
                case 0:
                    callButtonText.setBackgroundResource(R.drawable.call_bg_online_two);
                    callButtonText.setVisibility(View.VISIBLE);
                    callLawyerLayout.setVisibility(View.GONE);
                    break;

            }
            // 判断用户认证类型，设置图标

            if(user.getVerifiedType()==1){
                // Any verified type other than 1 gets the talent badge.
                checkIcon.setImageResource(R.drawable.expert_bottom_circle);
            }else {
                checkIcon.setImageResource(R.drawable.talent_bottom_circle);
            }

            if(!TextUtils.isEmpty(user.getLocation())){
                addressText.setText(user.getLocation());
                addressText.setVisibility(View.VISIBLE);
            }else {
                addressText.setVisibility(View.GONE);
                addressText.setText(user.getLocation());
            }

            // The call area and the card body both report the same User and position; the listener
            // tells them apart by the view passed in.
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(v,user,postion);
                }
            });

            lawyerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(v,user,postion);
                }
            });
        }
    }

    /**
     * Champion card: real name, verification label, gender-styled age badge, company, call text,
     * featured labels and joined tags. Taps on the card body and on the call text are handled here
     * instead of through the adapter's listener.
     */
    private class ChampionViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView avatar;
        private ImageView championLabel;
        private TextView lawyerName;
        private ImageView sexImg;
        private LinearLayout ageBg;
        private TextView ageText;
        private TextView schoolText;
        private TextView callText;
        private TextView lawyerTag;
        private AutoFlowLayout tagLayout;
        private String currentYear;//当前年份
        private int ageValue;//年龄
        /**
         * Built from the activity once per holder and reused for every fillSpecialtyTags call.
         */
        private LayoutInflater inflater;
        private LinearLayout container;

        public ChampionViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            avatar= (RoundedImageView) itemView.findViewById(R.id.champion_avatar);
            championLabel= (ImageView) itemView.findViewById(R.id.champion_label);
            lawyerName= (TextView) itemView.findViewById(R.id.champion_lawyer_name);
            sexImg= (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageBg= (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageText= (TextView) itemView.findViewById(R.id.age_champion);
            schoolText= (TextView) itemView.findViewById(R.id.school_champion);
            callText= (TextView) itemView.findViewById(R.id.call_champion_text);
            lawyerTag= (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            tagLayout= (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            container= (LinearLayout) itemView.findViewById(R.id.champion_ll);
            // The current year is read once when the holder is created and reused on every bind as
            // the value the birthday is subtracted from.
            currentYear =new SimpleDateFormat("yyyy").format(new Date());
            inflater= LayoutInflater.from(activity);
        }

        @SuppressLint("RestrictedApi")
        private void bind(final int position,final User user){
            avatar.setTag(user.getAvatarThubmnail());
            AppHelper.loadImageCroppedSized(activity,avatar,user.getAvatarThubmnail(),user.getGender(),user.getVerifiedStatus());
            if(!TextUtils.isEmpty(user.getRealName())){
                lawyerName.setText(user.getRealName());
            }else {
                lawyerName.setText("");
            }
            // Verified type 1 gets the champion label, 2 gets the fight label, and any other value
            // hides the label.
            if (user.getVerifiedType() == 1) {
                championLabel.setVisibility(View.VISIBLE);
                championLabel.setImageResource(R.drawable.champion_bottom_circle);
            } else if (user.getVerifiedType() == 2) {
                championLabel.setVisibility(View.VISIBLE);
                championLabel.setImageResource(R.drawable.fight_bottom_circle);
            } else {
                championLabel.setVisibility(View.GONE);
            }

            //根据性别显示不同的ID背景
            if (user.getGender()==1){
                ageBg.setBackgroundResource(R.drawable.man_bg);
                sexImg.setImageResource(R.drawable.sex_men_img);
            }else if (user.getGender()==2){
                ageBg.setBackgroundResource(R.drawable.woman_bg);
                sexImg.setImageResource(R.drawable.sex_wamon_img);
            }else {
                // An unknown gender falls back to the male background and icon.
                ageBg.setBackgroundResource(R.drawable.man_bg);
                sexImg.setImageResource(R.drawable.sex_men_img);
            }

            //有出生年份时显示年龄，否则不显示
            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // Age is the current year minus the birthday parsed as a whole number, so the
                // birthday must be a bare year; any other text makes Integer.parseInt throw
                // NumberFormatException.
                ageValue =Integer.parseInt(currentYear)-Integer.parseInt(user.getBirthday());
                ageText.setText(ageValue + "");
                //年龄文字颜色根据性别来显示不同的颜色

                if (user.getGender()==1){
                    ageText.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                }else if (user.getGender()==2){
                    ageText.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                }else {
                    ageText.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                }
            }else {
                ageText.setVisibility(View.GONE);
            }

            //现公司显示，否则不显示
            if (!TextUtils.isEmpty(user.getCompany())) {
                schoolText.setText(user.getCompany());
                schoolText.setVisibility(View.VISIBLE);
            }else {
                schoolText.setVisibility(View.GONE);
            }

            // With no bill order, the call text keeps whatever the layout or this holder's
            // previous binding set. Order id 0 shows the contact-service tip, and any other id
            // shows the private-link text.
            if (user.getBillOrder()!=null){
                if (user.getBillOrder().getOrderId()==0){
                    callText.setText(activity.getResources().getString(R.string.contact_service_tip));
                }else {
                    callText.setText(activity.getResources().getString(R.string.private_link));
                }
            }

            //设置标签内容
            tagLayout.setMaxLines(1);
            AppHelper.fillSpecialtyTags(activity,tagLayout, user.getFeaturedLabel(), inflater, 0);

            String tag="";
            // String.split drops trailing empty strings. For example, "a,b" gives 2 parts and ""
            // gives 1 empty part. An empty value, or one made entirely of commas such as ",,",
            // reaches the fallback text.
            String[] tagArray= user.getTags().split(",");
            if(tagArray.length>0 && !TextUtils.isEmpty(user.getTags())){
                // Parts are joined with " | ", e.g. "a,b,c" becomes "a | b | c".
                for(int i=0;i<tagArray.length;i++){
                    if(i==0){
                        tag=tagArray[i];
                    }else {
                        tag=tag+" | "+tagArray[i];
                    }
                }
            }else {
                tag="暂未选择专业";
            }
            lawyerTag.setText(tag);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The signed-in user is read at tap time, not at bind time, so a login that
                    // happens after binding is taken into account.
                    User currentUser = AppSessionManager.getInstance().getCurrentUser();
                    // Nothing happens while ClickUtils reports requests as blocked for this
                    // context; otherwise the click is tracked with requestCode22 and the profile
                    // screen opens.
                    if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
                        ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                        Intent intent =new Intent(activity,UserInfoActy.class);
                        intent.putExtra("type",1);
                        // Extras: type 1, the user's id cast to int, the real name as nickname,
                        // and isSelf, which is true only when a signed-in user has the same uId.
                        intent.putExtra("lawyerId", (int)user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        if(currentUser == null) {
                            intent.putExtra("isSelf", false);
                        }else if(currentUser.getuId()==user.getuId()){//与当前用户uid相同则为true
                            intent.putExtra("isSelf", true);
                        }else {//与当前用户uid不同，为false
                            intent.putExtra("isSelf", false);
                        }
                        activity.startActivity(intent);
                    }

                }
            });

            callText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    User currentUser = AppSessionManager.getInstance().getCurrentUser();

                    // A signed-out user is sent to the login screen instead of a consult.
                    if (currentUser == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else {
                        // A current user for whom isChecked returns true gets the no_jumplawyer
                        // toast, and no consult is opened.
                        if (currentUser.isChecked()) {
                            ToastUtils2.showToast(activity,activity.getResources().getString(R.string.no_jumplawyer));
                            return;
                        }
                        // A consult starts only between two different uIds, passing 0 as the third
                        // argument and the card user's nickname; the same uId gets a refusal toast
                        // instead.
                        if(currentUser.getuId()!=user.getuId()) {
                            ConsultHelper.openExpertConsult(currentUser.getuId(),user.getuId(),0, activity,user.getNickName());
                        }else {
                            ToastUtils2.showToast(activity,"不能与自己发起预约");
                        }

                    }
                }
            });
        }
    }
}
