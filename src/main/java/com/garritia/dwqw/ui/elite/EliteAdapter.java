/*
 * Binds each EliteInfo to a fixed-width card showing the avatar, a shortened nickname, signature,
 * verification badge, profession tags, media cover, resume and per-minute charge. Four click areas
 * are wired on every bind: the header and content both open UserInfoActy with identical extras,
 * and the media area opens MediaDetailActy. The call area checks login, status and identity before
 * opening a one-to-one dialog. data and the BaseViewHolder helpers come from BaseLawyerAdapter,
 * and onBindViewHolder forwards the RecyclerView callback to bindViewHolder.
 */
package com.garritia.dwqw.ui.elite;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.EliteInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseLawyerAdapter;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

import java.util.List;

/**
 * An endless horizontal carousel of EliteInfo cards. getItemCount reports Integer.MAX_VALUE, and
 * bindViewHolder maps each position back into the list.
 */
public class EliteAdapter extends BaseLawyerAdapter<EliteInfo>{
    /**
     * Screen width in pixels; each card is screenWidth / 1.6 wide.
     */
    private int screenWidth;
    private final Activity activity;

    public EliteAdapter(Activity activity, List<EliteInfo> lawyers, int type, int screenWidth) {
        super(activity,lawyers,type);
        this.screenWidth = screenWidth;
        this.activity = activity;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // data.size() is nonzero here because getItemCount reports 0 for an empty list. With 3
        // items, position 7 maps to index 1. info is final so the click listeners below capture
        // the item bound at this time.
        final EliteInfo info = data.get(position % data.size());

        LinearLayout itemLayout = (LinearLayout) holder.getItemView().findViewById(R.id.auto_land__ll);
        // Width is screenWidth / 1.6, truncated by intValue, so 1080 gives 675. The 30 px right
        // margin spaces neighbouring cards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new Double(screenWidth/1.6).intValue(), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0,30 , 0);
        itemLayout.setLayoutParams(params);

        RoundedImageView avatar = (RoundedImageView)holder.getItemView().findViewById(R.id.avatar);
        avatar.setTag(info.getMainAvatarThubmnail());
        //头像
        AppHelper.loadImageSized(activity, avatar, info.getMainAvatarThubmnail(), info.getGender(), info.getVerifiedStatus());

        // With a signature present, nicknames longer than 4 characters are cut to 4 plus "...".
        // Without one the limit is 6. A 7-character name becomes 4 + "..." in the first case and 6
        // + "..." in the second. An empty or null name clears the text.
        if (!TextUtils.isEmpty(info.getNickName())) {
            if (!TextUtils.isEmpty(info.getSignature())) {
                if (info.getNickName().length() > 4) {
                    holder.setText (R.id.auto_land_name, info.getNickName().substring(0, 4) + "...");
                } else {
                    holder.setText (R.id.auto_land_name, info.getNickName());
                }
            } else {
                if (info.getNickName().length() > 6) {
                    holder.setText (R.id.auto_land_name, info.getNickName().substring(0, 6) + "...");
                } else {
                    holder.setText (R.id.auto_land_name, info.getNickName());
                }
            }
        } else {
            holder.setText (R.id.auto_land_name, "");
        }

        holder.setText(R.id.auto_land_practising, info.getSignature());

        // When the device type equals the profession id, verified types 1 and 2 show the champion
        // and fight badges; otherwise they show the expert and talent badges. Any other type hides
        // the badge, and visibility is always set because cards are recycled.
        if (DeviceUtil.getDeviceType() == info.getProfessionId()) {
            if (info.getVerifiedType() == 1) {
                holder.setVisible(R.id.auto_land_label, true);
                holder.setImageResource2(R.id.auto_land_label, R.drawable.champion_head);
            } else if (info.getVerifiedType() == 2) {
                holder.setVisible(R.id.auto_land_label, true);
                holder.setImageResource2(R.id.auto_land_label, R.drawable.fight_head);
            } else {
                holder.setVisible(R.id.auto_land_label, false);
            }
        } else {
            if (info.getVerifiedType() == 1) {
                holder.setVisible(R.id.auto_land_label, true);
                holder.setImageResource2(R.id.auto_land_label, R.drawable.expert_head);
            } else if (info.getVerifiedType() == 2) {
                holder.setVisible(R.id.auto_land_label, true);
                holder.setImageResource2(R.id.auto_land_label, R.drawable.talent_head);
            } else {
                holder.setVisible(R.id.auto_land_label, false);
            }
        }
        TextView tagView = (TextView) holder.getItemView().findViewById(R.id.auto_land_tag);
        // The profession name plus ": " is passed along with the tag list to setTagText.
        AppHelper.setTagText(tagView, info.getProfessionName() + ": ", info.getLawyerTags());
        RoundedImageView mediaView = (RoundedImageView) holder.getItemView().findViewById(R.id.auto_land_media);
        // Without an av or cover URL, loadImage is still called, with an empty string.
        if (info.getAv() != null && info.getAv().getCoverUrl() != null) {
            AppHelper.loadImage(activity, (ImageView) mediaView, info.getAv().getCoverUrl());
        } else {
            AppHelper.loadImage(activity, (ImageView) mediaView, "");
        }
        holder.setText(R.id.auto_land_content, info.getResume());
        // Charge followed by the per-minute yuan unit.
        holder.setText(R.id.call_price, info.getCharge() + "元 / 分钟");

        // Header tap: the current user is read, and the tap stops if ClickUtils reports the
        // request blocked; otherwise it is tracked with requestCode22. UserInfoActy then opens
        // with type 1, the card's uId as lawyerId and its real name as nickname. isSelf is true
        // only when a logged-in user's uId equals the card's.
        holder.setOnClickListener2(R.id.auto_land_head_ll, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                User user = AppSessionManager.getInstance().getCurrentUser();
                if (ClickUtils.isRequestBlocked(activity)) return;
                ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("type", 1);
                intent.putExtra("lawyerId", info.getuId());
                intent.putExtra("nickname", info.getRealName());
                if (user == null) {
                    intent.putExtra("isSelf", false);
                } else {
                    if (user.getuId() == info.getuId()) {
                        intent.putExtra("isSelf", true);
                    } else {
                        intent.putExtra("isSelf", false);
                    }
                }

                activity.startActivity(intent);
            }
        });

        // The content tap runs the same steps and extras as the header tap, so both areas open the
        // same profile.
        holder.setOnClickListener2(R.id.auto_land_content, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                User user = AppSessionManager.getInstance().getCurrentUser();
                if (ClickUtils.isRequestBlocked(activity)) return;
                ClickEventTracker.trackClick(activity, AppConfig.requestCode22);
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("type", 1);
                intent.putExtra("lawyerId", info.getuId());
                intent.putExtra("nickname", info.getRealName());
                if (user == null) {
                    intent.putExtra("isSelf", false);
                } else {
                    if (user.getuId() == info.getuId()) {
                        intent.putExtra("isSelf", true);
                    } else {
                        intent.putExtra("isSelf", false);
                    }
                }

                activity.startActivity(intent);
            }
        });

        // The media tap acts only when av is present with a positive avId, which is sent as a
        // string under "string_data". The blocked-request check runs only after that test.
        holder.setOnClickListener2(R.id.auto_land_media_rl, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(info.getAv() != null
                        && info.getAv().getAvId()>0){
                    if (ClickUtils.isRequestBlocked(activity)) return;
                    Intent mediaIntent = new Intent(activity, MediaDetailActy.class);
                    mediaIntent.putExtra("string_data", info.getAv().getAvId()+"");
                    activity.startActivity(mediaIntent);
                }
            }
        });

        // 发起直连
        holder.setOnClickListener2(R.id.msg_call_ll, new View.OnClickListener() {
            // Call tap order: no user opens LoginActy, and a user for whom isChecked() is true
            // gets the no_jumplawyer toast. Tapping one's own card gets a toast saying a direct
            // connection with oneself is not allowed. Every other case opens OneToOneDialog with
            // the card's uId and 1.
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                User user = AppSessionManager.getInstance().getCurrentUser();
                if (user == null) {
                    activity.startActivity(new Intent(activity, LoginActy.class));
                } else {
                    if (user.isChecked()) {
                        ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                    } else {
                        if (user.getuId() != info.getuId()) {
                            OneToOneDialog dialog = new OneToOneDialog(activity, info.getuId(), 1);
                            dialog.show();
                        } else {
                            ToastUtils2.showToast(activity, "不能与自己发起直连");
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With this count the carousel can scroll in effect without end. bindViewHolder wraps every
        // position with a modulo, so an empty list reports no items.
        return data == null || data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards the platform callback to bindViewHolder, which expects BaseLawyerAdapter's
        // holder type.
        bindViewHolder((BaseViewHolder) holder, position);
    }
}
