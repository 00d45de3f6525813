/*
 * Lists lawyers in a RecyclerView, one card per User. Each card shows the avatar, real name, star
 * count, tags, per-minute charge, online state, consult time and location. Tapping the message
 * area opens the lawyer's profile through showUserInfo. Tapping the call area first checks login
 * and account state, then opens a one-to-one dialog. Click handling, toasts and resource lookups
 * all go through the activity field, while the context field is used only to inflate rows.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.util.ArrayList;

/**
 * 律师Adapter
 */
public class LawyerAdapter extends RecyclerView.Adapter {
    private Context context;
    private Activity activity;
    /**
     * Held by reference and must be non-null, because getItemCount reads its size directly.
     * Changes to it appear only after the adapter is notified.
     */
    private ArrayList<User> users;

    public LawyerAdapter(Context context, Activity activity, ArrayList<User> users) {
        this.activity = activity;
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row is a UserViewHolder, since onCreateViewHolder ignores viewType.
        UserViewHolder viewHolder = (UserViewHolder) holder;
        viewHolder.bind(position, users.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View user = LayoutInflater.from(context).inflate(R.layout.item_question_publish_ok, parent, false);
        RecyclerView.ViewHolder holder = new UserViewHolder(user);
        return holder;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout playerLayout;
        private RoundedImageView avatar;
        private RelativeLayout avatarLayout, messageLayout;
        private TextView nameText, starText, tagText, onlineText, practiceText, consultTipText, consultText, consultUnitText, locationText, priceText;
        private RelativeLayout callLayout, detailLayout;
        private TextView callText;
        private ImageView onlineIcon, checkIcon, starIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_detail_rl);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            playerLayout = (LinearLayout) itemView.findViewById(R.id.player_ll);
            nameText = (TextView) itemView.findViewById(R.id.player_name);
            starIcon = (ImageView) itemView.findViewById(R.id.star_number_iv);
            starText = (TextView) itemView.findViewById(R.id.star_number_tv);
            tagText = (TextView) itemView.findViewById(R.id.player_tag);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.call_rl);
            callText = (TextView) itemView.findViewById(R.id.call_lawyer);
            priceText = (TextView) itemView.findViewById(R.id.call_price);

            messageLayout = (RelativeLayout) itemView.findViewById(R.id.lawyer_message_rl);
            onlineIcon = (ImageView) itemView.findViewById(R.id.online_iv);
            onlineText = (TextView) itemView.findViewById(R.id.online_tv);
            practiceText = (TextView) itemView.findViewById(R.id.practice_during_tv);
            consultTipText = (TextView) itemView.findViewById(R.id.consult_during_tip);
            consultText = (TextView) itemView.findViewById(R.id.consult_during_tv);
            consultUnitText = (TextView) itemView.findViewById(R.id.consult_during_unit);
            locationText = (TextView) itemView.findViewById(R.id.location_tv);
        }

        /**
         * Replaces the listeners and rebinds every view on each call. The handlers capture this
         * call's lawyer, so a recycled card never acts on the previous lawyer.
         */
        private void bind(final int pos, final User lawyer) {
            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showUserInfo(lawyer);
                }
            });

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showUserInfo(lawyer);
                }
            });


            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Checks three cases in order. With no logged-in user it opens the login
                    // screen. A current user whose isChecked is true gets a toast and stops.
                    // Otherwise the dialog opens only when the uIds differ, and a user tapping
                    // their own card gets a toast instead.
                    User currentUser = AppSessionManager.getInstance().getCurrentUser();

                    if (currentUser == null) {
                        Intent intent = new Intent(activity, LoginActy.class);
                        activity.startActivity(intent);
                        return;
                    }

                    if (currentUser.isChecked()) {
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        return;
                    }

                    if (currentUser.getuId() != lawyer.getuId()) {
                        OneToOneDialog dialog = new OneToOneDialog(activity, lawyer);
                        dialog.show();
                    } else {
                        ToastUtils2.showToast(activity, "不能与自己发起直连");
                    }
                }
            });

            // Loads the thumbnail only when the avatar field is non-empty. Otherwise the default
            // male avatar drawable is shown.
            if (!TextUtils.isEmpty(lawyer.getAvatar())) {
                AppHelper.loadImageSized(activity, avatar, lawyer.getAvatarThubmnail(), lawyer.getGender(), lawyer.getVerifiedStatus());
            } else {
                avatar.setImageResource(R.drawable.avatar_user_male);
            }

            nameText.setText(lawyer.getRealName());


            // A star count of zero shows no number and a gray star. Any other count, for example
            // 4, shows "4" next to the filled star.
            if (lawyer.getStar() == 0) {
                starText.setText("");
                starIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.start_full_gray));
            } else {
                starText.setText(lawyer.getStar() + "");
                starIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.lawyer_star_full));
            }

            // Splits the tags on commas and prefixes each piece with two spaces, so "a,b" becomes
            // "  a  b". An empty tags string still splits into one empty piece, so it is the
            // isEmpty check that keeps the fallback text.
            String[] strings = lawyer.getTags().split(",");
            String string = "暂未选择专业";
            if (strings.length > 0 && !TextUtils.isEmpty(lawyer.getTags())) {
                string = "";
                for (int i = 0; i < strings.length; i++) {
                    string = string + "  " + strings[i];
                }
            }

            tagText.setText("专业:" + string);
            // Shows the charge as a price per minute.
            priceText.setText(lawyer.getCharge() + "元 / 分钟");

            // Online state 0 shows offline with gray price text, 2 shows online, and any other
            // value shows in-consultation. The last two share the blue price color and differ only
            // in text, icon and call background.
            if (lawyer.getOnlineState() == 0) {
                onlineText.setText("离线");
                callLayout.setBackgroundResource(R.drawable.call_bg_unline);
                onlineIcon.setImageResource(R.drawable.offline_cricle);
                priceText.setTextColor(activity.getResources().getColor(R.color.gray_text));
            } else if (lawyer.getOnlineState() == 2) {
                onlineText.setText("在线");
                callLayout.setBackgroundResource(R.drawable.call_bg_online);
                onlineIcon.setImageResource(R.drawable.online_cricle);
                priceText.setTextColor(activity.getResources().getColor(R.color.center_blue));
            } else {
                onlineText.setText("咨询中");
                onlineIcon.setImageResource(R.drawable.consult_cricle);
                callLayout.setBackgroundResource(R.drawable.call_bg_consul);
                priceText.setTextColor(activity.getResources().getColor(R.color.center_blue));
            }

            // Integer division by 60, so a duration of 150 shows as 2.
            consultText.setText(lawyer.getConsultDuration() / 60 + "");
            locationText.setText(lawyer.getLocation());
        }
    }

    /**
     * Opens the profile screen for the given user after the blocked-request check. isSelf is true
     * only when someone is logged in and their uId equals the user's uId. With no session it is
     * always false. Both branches add FLAG_ACTIVITY_NEW_TASK before starting the activity.
     */
    public void showUserInfo(User user) {
        if (ClickUtils.isRequestBlocked(activity)) {
            return;
        }

        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            Intent userInfoIntent = new Intent(activity, UserInfoActy.class);
            userInfoIntent.putExtra("userInfo", user);
            userInfoIntent.putExtra("isSelf", false);
            userInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(userInfoIntent);
        } else {
            Intent userInfoIntent = new Intent(activity, UserInfoActy.class);
            userInfoIntent.putExtra("userInfo", user);
            if (user.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                userInfoIntent.putExtra("isSelf", true);
            } else {
                userInfoIntent.putExtra("isSelf", false);
            }
            userInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(userInfoIntent);
        }


    }
}
