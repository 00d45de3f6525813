/*
 * Binds conversation rows for a load-more list of MessageModel items. Each row shows an avatar
 * loaded from the thumbnail, a nickname, the content as the title, the time, a preview of the last
 * message and an unread badge. BaseLoadMoreAdapter calls createItemViewHolder and
 * bindItemViewHolder for data rows, and getItemId gives each row its group id. Taps on the delete
 * button or on the swipe row go to the ItemClickListener with the row position and an extras map.
 * That map holds the swipe menu under "sml" and the model under "messageNewInfo". The listener
 * field is read when a tap happens, so it may be set after rows are bound.
 */
package com.garritia.dwqw.ui.message.adapter;

import android.app.Activity;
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
import com.garritia.baseframe.util.DateUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.swipemenu.SwipeHorizontalMenuLayout;

import java.util.HashMap;
import java.util.Map;

public class MessageAdapter3 extends BaseLoadMoreAdapter<MessageModel, RecyclerView.ViewHolder> {

    private ItemClickListener listener;

    private Activity activity;

    /**
     * Scratch text for the badge, shared by all holders and overwritten on every bind, so it
     * carries nothing from one row to the next.
     */
    private String unreadText = "";

    public MessageAdapter3(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemRecord = LayoutInflater.from(activity).inflate(R.layout.item_message_new, parent, false);
        return new MessageViewHolder(itemRecord);
    }

    /** The list sets stable ids: a row is known by its conversation, the load-more footer has none. */
    @Override
    public long getItemId(int position) {
        // getItems().size() counts data rows only. With 20 items, positions 0 to 19 return group
        // ids and position 20, the footer, returns NO_ID.
        return position < getItems().size() ? getItem(position).getGroupId() : RecyclerView.NO_ID;
    }

    /**
     * The cast is unchecked because createItemViewHolder only ever returns MessageViewHolder.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((MessageViewHolder) viewHolder).bind(position, getItem(position));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {

        private SwipeHorizontalMenuLayout swipeMenu;

        private ImageView avatar;

        private TextView unreadNumber;

        private TextView name;

        private TextView time;

        private TextView messageNew;

        private TextView messageTextNew;

        private LinearLayout exclusiveLayout;
        private TextView nickname;

        private ImageView deleteButton;

        public MessageViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            swipeMenu = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            unreadNumber = (TextView) itemView.findViewById(R.id.unread_msg_number);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            messageNew = (TextView) itemView.findViewById(R.id.message_new);
            messageTextNew = (TextView) itemView.findViewById(R.id.message_tv_new);
            deleteButton = (ImageView) itemView.findViewById(R.id.btDelete);
            exclusiveLayout = (LinearLayout) itemView.findViewById(R.id.exclusive);
            nickname = (TextView) itemView.findViewById(R.id.free_nickname);
        }

        /**
         * Every view is written on each branch of each check. Holders are reused, so a branch that
         * skipped a view would leave the previous row's value showing.
         */
        private void bind(final int position, MessageModel messageModel){

            // TextUtils.isEmpty treats null like an empty string, so a missing nickname hides the
            // view and clears its text.
            if (!TextUtils.isEmpty(messageModel.getNickName())){
                nickname.setText("  "+messageModel.getNickName());
                nickname.setVisibility(View.VISIBLE);
            }else {
                nickname.setVisibility(View.GONE);
                nickname.setText("");
            }

            // The tag holds this row's thumbnail value, set before the load call so it already
            // matches the row when the image request starts.
            avatar.setTag(messageModel.getAvatarThubmnail());

            AppHelper.loadImageCroppedSized(activity, avatar, messageModel.getAvatarThubmnail(), messageModel.getGender(), messageModel.getVerifiedStatus());

            // Neither the exclusive option nor the amount view is ever shown in this adapter; both
            // are hidden on every bind.
            exclusiveLayout.setVisibility(View.GONE);

            // A zero or negative count hides the badge. A count of 150 shows "99+" and a count of
            // 42 shows "42".
            if (messageModel.getUnReadNum() > 0) {
                if (messageModel.getUnReadNum() > 99) {
                    unreadText = "99+";
                } else {
                    unreadText = String.valueOf(messageModel.getUnReadNum());
                }
                unreadNumber.setVisibility(View.VISIBLE);

                unreadNumber.setText(unreadText);
            } else {
                unreadText = "";
                unreadNumber.setVisibility(View.GONE);
            }

            // Content that is null or empty clears the title instead of leaving the recycled row's
            // text.
            if (!TextUtils.isEmpty(messageModel.getContent())) {
                name.setText("  "+messageModel.getContent());
            } else {
                name.setText("");
            }
            time.setText(DateUtils.formatTime(messageModel.getUpdated()));

            if (!TextUtils.isEmpty(messageModel.getLatestMessage())) {
                messageNew.setText("  " + messageModel.getLatestMessage());
            } else {
                messageNew.setText("");
            }

            messageTextNew.setVisibility(View.GONE);

            // A new map is made on each bind and captured by both handlers. A tap therefore
            // reports the swipe menu and the model of the row as it was last bound, together with
            // the position from that bind.
            final Map<String, Object> extras = new HashMap<>();

            extras.put("sml", swipeMenu);
            extras.put("messageNewInfo", messageModel);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Delete taps and row taps reach the same callback; the listener tells them
                    // apart by the view passed in.
                    listener.onItemClick(view, extras, position);
                }
            });

            swipeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    listener.onItemClick(view, extras, position);
                }
            });
        }
    }
}
