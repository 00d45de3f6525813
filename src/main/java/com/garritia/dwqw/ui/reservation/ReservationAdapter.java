/*
 * Renders each ReservationInfo in a load-more list as a row with the other party's avatar, name,
 * verification badge and profession tag, plus the bill order's state and a deadline or completion
 * time that depends on that state. The row's styling and times are picked by comparing the order's
 * current-state text against string resources, and the session user's checked flag chooses between
 * alternative completion times and which way a chat runs. A tap on the state label passes evaluate
 * and unpaid rows to the listener given through setSwipeMenuListener. A tap on the row opens
 * either the unpaid-order screen or a chat screen. The session user is re-read on every bind and
 * kept in one field that all rows share.
 */
package com.garritia.dwqw.ui.reservation;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.bean.reservation.ReservationInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

public class ReservationAdapter extends BaseLoadMoreAdapter<ReservationInfo, RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read string, colour and drawable resources, and start activities, so
     * it must be non-null before the first row is created.
     */
    private Activity activity;
    // 菜单点击监听
    private OnItemClickListener2 swipeMenuListener;
    /**
     * Overwritten from the session on every bind, so a click on any row uses the session user as
     * read by the most recent bind of any row, not by that row's own bind.
     */
    private User currentUser;
    
    public ReservationAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(activity).inflate(R.layout.item_reservation,parent, false);
        return new ReservationAdapter.ReservationViewHolder(itemLayout);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows made by createItemViewHolder are bound here, and any other holder type the
        // base adapter supplies is left untouched.
        if (holder instanceof ReservationViewHolder) {
            ((ReservationViewHolder)holder).bind(position,getItem(position));
        }
    }

    /**
     * Holds one row's views plus the user and bill order from its latest bind, so a recycled
     * holder always acts on the row it currently shows.
     */
    private class ReservationViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;
        private ImageView verifiedIcon;
        private TextView nameView;
        private TextView timeView;
        private TextView styleView;
        private TextView tagView;
        private LinearLayout itemLayout;
        private TextView endTimeView;
        private User user;
        private BillOrderInfo billOrder;
        private int latestBillId;
        
        public ReservationViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            itemLayout = (LinearLayout) itemView.findViewById(R.id.reservation_ll);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.reservation_name);
            tagView = (TextView) itemView.findViewById(R.id.reservation_tag);
            endTimeView = (TextView) itemView.findViewById(R.id.reservation_end_time);
            timeView = (TextView) itemView.findViewById(R.id.reservation_time);
            styleView = (TextView) itemView.findViewById(R.id.reservation_style);
        }

        /**
         * Needs a reservation whose user, bill order and current-state text are non-null, or a
         * NullPointerException is thrown here or on a later click. Each view gets a value or
         * visibility on every branch, so a recycled holder never keeps the previous row's content.
         */
        private void bind(final int position, final ReservationInfo reservation) {
            /** 获取用户 */
            user = reservation.getUser();
            currentUser = AppSessionManager.getInstance().getCurrentUser();
            billOrder = reservation.getBillOrder();
            latestBillId = reservation.getLatestBillId();
            avatarView.setTag(user.getAvatarThubmnail());
            AppHelper.loadImageSized(activity, avatarView, user.getAvatarThubmnail(), user.getGender(),user.getVerifiedStatus());
            // Verified status 2 shows the real name and any other status shows the nickname, each
            // with two leading spaces. An empty or null value clears the text instead of leaving a
            // recycled row's name in place.
            if(user.getVerifiedStatus() == 2){
                if(!TextUtils.isEmpty(user.getRealName())){
                    nameView.setText("  " + user.getRealName());
                }else{
                    nameView.setText("");
                }
            }else{
                if(!TextUtils.isEmpty(user.getNickName())){
                    nameView.setText("  " + user.getNickName());
                }else{
                    nameView.setText("");
                }
            }

            // Both branches use the same mapping: verified type 1 shows the expert badge, 2 shows
            // the talent badge and any other value hides it, so the badge does not depend on
            // whether the professions match.
            if (DeviceUtil.getCurrentProfessionId() == user.getProfessionId()) {
                //行业相同
                if(user.getVerifiedType() == 1){
                    verifiedIcon.setVisibility(View.VISIBLE);
                    verifiedIcon.setImageResource(R.drawable.expert_msg);
                }else if(user.getVerifiedType() == 2){
                    verifiedIcon.setVisibility(View.VISIBLE);
                    verifiedIcon.setImageResource(R.drawable.talent_msg);
                }else{
                    verifiedIcon.setVisibility(View.GONE);
                }
            }else {
                //行业不同
                if(user.getVerifiedType() == 1){
                    verifiedIcon.setVisibility(View.VISIBLE);
                    verifiedIcon.setImageResource(R.drawable.expert_msg);
                }else if(user.getVerifiedType() == 2){
                    verifiedIcon.setVisibility(View.VISIBLE);
                    verifiedIcon.setImageResource(R.drawable.talent_msg);
                }else{
                    verifiedIcon.setVisibility(View.GONE);
                }
            }
            // With a profession name the tag is shown and coloured from the user's background and
            // font hex colours. Without one it is hidden and cleared.
            if (!TextUtils.isEmpty(user.getProfessionName())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(user.getProfessionName());
                StringUtils.applyHexColor(user.getBackgroundColor(), tagView, 1);
                StringUtils.applyHexColor(user.getFontColor(), tagView, 0);
            } else {
                tagView.setVisibility(View.GONE);
                tagView.setText("");
            }
            // The state text doubles as the label, and the chain below compares it with string
            // resources, so a state that matches none of them falls into the last branch.
            styleView.setText(billOrder.getCurrentState());
            // Accepting: the deadline is the appointment wait time, and the minute balance is
            // shown as booked minutes.
            if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_accept_tip))){
                styleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_empty_bg));
                styleView.setTextColor(activity.getResources().getColor(R.color.message_group_answer));
                endTimeView.setText("接受截止期:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getAppointmentWaitTime()));
                timeView.setText("预约:" + billOrder.getMinuteBalance() + "分钟");
                timeView.setVisibility(View.VISIBLE);
            }else if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_processing_tip))){
                // Processing: the deadline is the order's effective end time, and the balance is
                // shown as usable minutes.
                styleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_empty_bg));
                styleView.setTextColor(activity.getResources().getColor(R.color.center_blue));
                endTimeView.setText("订单有效期:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getEffectiveEndTime()));
                timeView.setText("可用:" + billOrder.getMinuteBalance() + "分钟");
                timeView.setVisibility(View.VISIBLE);
            }else if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_unpaid_tip))){
                // Unpaid: the label gets the button background, the deadline is the payment
                // deadline, and the minutes line is set INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                styleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_btn_two_bg));
                styleView.setTextColor(activity.getResources().getColor(R.color.reservation_text_line));
                endTimeView.setText("付款截止期:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getAppointmentPayTime()));
                timeView.setText("可用:" + billOrder.getMinuteBalance() + "分钟");
                timeView.setVisibility(View.INVISIBLE);
            }else{
                // Every other state is styled as a finished order. The minutes line is hidden, and
                // the end line shows a completion time whose source depends on the state and the
                // session user.
                styleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_empty_bg));
                styleView.setTextColor(activity.getResources().getColor(R.color.reservation_end_bg));
                timeView.setVisibility(View.INVISIBLE);
                // Cancelled or failed orders show the creation time whatever the session user.
                if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_cancellation_tip))
                        || billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_failure_tip))){
                    endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getCreated()));
                }else{
                    // For a checked session user, the settlement state shows the settlement time,
                    // the settled state shows the actual settlement time, and any other state
                    // shows the finish time. The session user must be non-null here.
                    if(currentUser.isChecked()){
                        if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_settlement_tip))){
                            endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getSettlementTime()));
                        }else if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_Settled_tip))){
                            endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getActualSettlementTime()));
                        }else{
                            endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getFinishTime()));
                        }
                    }else{
                        // For other session users, the evaluate state also restyles the label as a
                        // button, which matches the states that the label click passes on. Status
                        // 5 shows the finish time and any other status shows the effective end
                        // time.
                        if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_evaluate_tip))){
                            styleView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.reservation_btn_two_bg));
                            styleView.setTextColor(activity.getResources().getColor(R.color.reservation_text_line));
                            if(billOrder.getStatus() == 5){
                                endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getFinishTime()));
                            }else{
                                endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getEffectiveEndTime()));
                            }
                        }else {
                            // The completed state uses the same status 5 rule without restyling,
                            // and any other state falls back to the effective end time. For
                            // example, a completed order with status 3 shows its effective end
                            // time.
                            if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_completed_tip))){
                                if(billOrder.getStatus() == 5){
                                    endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getFinishTime()));
                                }else{
                                    endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getEffectiveEndTime()));
                                }
                            }else{
                                endTimeView.setText("订单完成:" + com.garritia.baseframe.util.DateUtils.formatTime(billOrder.getEffectiveEndTime()));
                            }
                        }
                    }
                }
            }
            // Each bind attaches a new listener that replaces the old one. It captures this bind's
            // reservation and position but reads billOrder from the holder field when clicked.
            styleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only the evaluate and unpaid states reach the listener, with an empty string
                    // as the last argument, and other states ignore the tap. setSwipeMenuListener
                    // must have been called before such a tap, because the listener is not
                    // null-checked.
                    if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_evaluate_tip))){
                        swipeMenuListener.onItemClick(v,reservation,position,"");
                    }else if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_unpaid_tip))){
                        swipeMenuListener.onItemClick(v,reservation,position,"");
                    }
                }
            });


            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent;
                    if(billOrder.getCurrentState().equals(activity.getResources().getString(R.string.reservation_unpaid_tip))){
                        intent = new Intent(activity,UnPaidActy.class);
                        // Passes the whole bill order and the row user's id as the expert id.
                        intent.putExtra("billOrderInfo",reservation.getBillOrder());
                        intent.putExtra("expertId",reservation.getUser().getuId());
                    }else{
                        intent = new Intent(activity,MessageChatActivity.class);
                        // The checked flag sets the direction: a checked session user receives
                        // from the row user, and otherwise the session user is the sender. Ids go
                        // as strings while from and issueId go as ints, and the reservation's
                        // group must be non-null.
                        if(currentUser.isChecked()){
                            intent.putExtra("senderUid",user.getuId()+"");
                            intent.putExtra("receiverUid",currentUser.getuId()+"");
                        }else{
                            intent.putExtra("senderUid",currentUser.getuId()+"");
                            intent.putExtra("receiverUid",user.getuId()+"");
                        }
                        intent.putExtra("from", 3);
                        intent.putExtra("groupId",reservation.getGroup().getGroupId()+"");
                        intent.putExtra("issueId", 0);
                    }
                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Must be set before a user taps the state label of an evaluate or unpaid row.
     */
    public void setSwipeMenuListener(OnItemClickListener2 swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }
}
