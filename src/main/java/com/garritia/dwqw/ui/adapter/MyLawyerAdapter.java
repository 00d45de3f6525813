/*
 * Binds a load-more list of Favorite records by their lawyer, showing avatar, nickname, profession
 * tag, direct-connection counts and a badge chosen by verification type. Whether the lawyer's
 * profession id matches DeviceUtil.getCurrentProfession() drives most of the row. On a match, the
 * call icon leads to an expert consult and the private-message button is hidden; otherwise the
 * message button shows and the call icon opens a one-to-one dialog. Each view holder caches its
 * Favorite and lawyer at bind time, so its three click targets act on that row; messaging and
 * calling require a logged-in user and send anyone else to login.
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
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Favorite;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.view.dialog.OneToOneDialog;

public class MyLawyerAdapter extends BaseLoadMoreAdapter<Favorite, RecyclerView.ViewHolder> {
    private Context context;

    private Activity activity;

    public MyLawyerAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the layout params apply while RecyclerView
        // attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_lawyer, parent, false);
        return new MyLawyerViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Favorite favorite = getItem(position);
        MyLawyerViewHolder myLawyerHolder = (MyLawyerViewHolder) holder;
        myLawyerHolder.bind(position,favorite);
    }

    private class MyLawyerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout infoLayout;

        private RelativeLayout avatarLayout;
        private RoundedImageView avatar;
        private ImageView checkIcon;

        private TextView nameText;
        private TextView callTimesText;
        private TextView acceptedTimesText;
        private TextView priMsgText;
        private ImageView callIcon;
        /**
         * Set on every bind from favorite.getLawyer(); it is null until the first bind, which the
         * message handler checks.
         */
        private User lawyer;
        private Favorite favorite;
        private View callLine;
        private TextView professionText;
        private ImageView priMsgLine;

        public MyLawyerViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            infoLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_info_ll);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);

            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);

            nameText = (TextView) itemView.findViewById(R.id.name);
            callTimesText = (TextView) itemView.findViewById(R.id.call_times);
            acceptedTimesText = (TextView) itemView.findViewById(R.id.accepted_times);
            // In this layout the pri_msg_iv id belongs to a TextView, read here as priMsgText.
            priMsgText = (TextView) itemView.findViewById(R.id.pri_msg_iv);
            callIcon = (ImageView) itemView.findViewById(R.id.call_iv);
            callLine=itemView.findViewById(R.id.call_and_accepted_line);
            professionText=itemView.findViewById(R.id.name_tag);
            priMsgLine=itemView.findViewById(R.id.pri_msg_iv_line);
            // Three views share this holder as their click listener, and onClick tells them apart
            // by id.
            priMsgText.setOnClickListener(this);
            callIcon.setOnClickListener(this);
            infoLayout.setOnClickListener(this);
        }

        private void bind(int position,Favorite favorite) {
            this.favorite = favorite;
            this.lawyer = favorite.getLawyer();

            AppHelper.loadContextImageCroppedSized(context, avatar, favorite.getLawyer().getAvatarThubmnail(),favorite.getLawyer().getGender(), favorite.getLawyer().getVerifiedStatus());
            nameText.setText(favorite.getLawyer().getNickName());

            // An empty or null profession name hides the tag entirely.
            if (!TextUtils.isEmpty(favorite.getLawyer().getProfessionName())) {
                professionText.setVisibility(View.VISIBLE);
                professionText.setText(favorite.getLawyer().getProfessionName());
            } else {
                professionText.setVisibility(View.GONE);
            }

            // Zero connections hides the accepted count and its separator and shows a placeholder.
            // Otherwise both counts show; for example, 3 connections with 2 successes show 直连3次
            // and 接通2次. Both branches set visibility because holders are recycled.
            if(favorite.getDirectConnectedNum()==0){
                callLine.setVisibility(View.GONE);
                acceptedTimesText.setVisibility(View.GONE);
                callTimesText.setText("暂未发起过直连");
            }else{
                callLine.setVisibility(View.VISIBLE);
                acceptedTimesText.setVisibility(View.VISIBLE);
                callTimesText.setText("直连"+favorite.getDirectConnectedNum()+"次");
                acceptedTimesText.setText("接通"+favorite.getConnectSuccessNum()+"次");
            }

            // On a matching profession, the call icon depends on the bill order. A bill order with
            // orderId 0 shows the service image; any other order id, or no bill order at all,
            // shows the plain call image.
            if (DeviceUtil.getCurrentProfession() == favorite.getLawyer().getProfessionId()) {//与当前移动端专业一致，可视频咨询
                if (favorite.getLawyer().getBillOrder() != null) {
                    if (favorite.getLawyer().getBillOrder().getOrderId() == 0) {
                        callIcon.setImageResource(R.drawable.my_lawyer_service_img);
                    } else {
                        callIcon.setImageResource(R.drawable.my_lawyer_call);
                    }
                } else {
                    callIcon.setImageResource(R.drawable.my_lawyer_call);
                }
                // verifiedType 1 picks the champion badge and any other value the fight badge. The
                // non-matching branch below picks between the expert and talent badges instead.
                if (favorite.getLawyer().getVerifiedType() == 1) {
                    checkIcon.setImageResource(R.drawable.champion_head);
                } else {
                    checkIcon.setImageResource(R.drawable.fight_head);
                }
                // INVISIBLE keeps the button's slot, so the row layout does not shift between
                // matching and non-matching lawyers.
                priMsgText.setVisibility(View.INVISIBLE);
                priMsgLine.setVisibility(View.INVISIBLE);
            } else {//专业不一致
                if (favorite.getLawyer().getVerifiedType() == 1) {
                    checkIcon.setImageResource(R.drawable.expert_head);
                } else {
                    checkIcon.setImageResource(R.drawable.talent_head);
                }
                callIcon.setImageResource(R.drawable.my_lawyer_call);
                priMsgText.setVisibility(View.VISIBLE);
                priMsgLine.setVisibility(View.VISIBLE);

            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.pri_msg_iv:
                    // The logged-in user is fetched once here and reused as the sender below.
                    User user = AppSessionManager.getInstance().getCurrentUser();
                    if (user == null) {
                        Intent it = new Intent(context, LoginActy.class);
                        context.startActivity(it);
                    } else {
                        if (lawyer != null) {
                            // An appointment value of 1 opens the reservation dialog with the
                            // lawyer passed as an extra. Any other value opens chat directly, with
                            // the current user as sender, the lawyer as receiver, ids sent as
                            // strings and from set to 1.
                            if (lawyer.getAppointment() == 1) {
                                Intent intent = new Intent(context, ReservationDialogActivity.class);
                                intent.putExtra("user", lawyer);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, MessageChatActivity.class);
                                intent.putExtra("otherID", lawyer.getuId() + "");
                                intent.putExtra("senderUid", user.getuId() + "");
                                intent.putExtra("receiverUid", lawyer.getuId() + "");
                                intent.putExtra("from",1);
                                context.startActivity(intent);
                            }
                        }
                    }
                    break;

                case R.id.lawyer_info_ll:
                    // Both branches build the same intent, so the profile opens whether or not
                    // someone is logged in.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent2 = new Intent(context, UserInfoActy.class);
                        intent2.putExtra("userInfo", favorite.getLawyer());
                        intent2.putExtra("isSelf", false);
                        context.startActivity(intent2);
                    } else {
                        Intent intent = new Intent(context, UserInfoActy.class);
                        intent.putExtra("userInfo", favorite.getLawyer());
                        intent.putExtra("isSelf", false);
                        context.startActivity(intent);
                    }
                    break;

                case R.id.call_iv:
                    // Leaves the switch right after starting login, so nothing below reads the
                    // null session user.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent loginIntent = new Intent(context, LoginActy.class);
                        context.startActivity(loginIntent);
                        break;
                    }
                    //认证用户不能连线律师
                    if(AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                        // A checked current user gets only a toast from the no_jumplawyer string,
                        // and no call starts.
                        ToastUtils2.showToast(context, context.getResources().getString(R.string.no_jumplawyer));
                    } else {
                        //与当前专业一致，可视频咨询
                        if (DeviceUtil.getCurrentProfession() == favorite.getLawyer().getProfessionId()) {
                            // Passes the caller's and the lawyer's uIds, the fixed value 5, the
                            // host activity and the lawyer's nickname. ConsultHelper receives the
                            // activity here, not the context.
                            ConsultHelper.openExpertConsult(AppSessionManager.getInstance().getCurrentUser().getuId(), favorite.getLawyer().getuId(), 5, activity, favorite.getLawyer().getNickName());
                        } else {
                            // The dialog gets the lawyer cached at the last bind of this row.
                            OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, lawyer);
                            oneToOneDialog.show();
                        }
                    }
                    break;
            }
        }
    }
}
