/*
 * Shows the user's notifications in a load-more RecyclerView with three row kinds, chosen by each
 * message's type: a notification from a sender, an empty-list placeholder, and a missed-call
 * summary. getItemViewType turns the message type into a view type, and createItemViewHolder
 * inflates the matching layout. bindItemViewHolder then dispatches on the holder's class. Tapping
 * a notification row opens its action URL, or a dialog for the missed-call paths. A long press
 * offers deletion: on server success the message is removed from the shared item list and every
 * row is redrawn.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.GlideImageLoader;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.NotificationMsg;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.DismissCallActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.dialog.UnconnectCallDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 通知适配器
 */
public class NotificationAdapter extends BaseLoadMoreAdapter<NotificationMsg, RecyclerView.ViewHolder> {


    /**
     * Holds the same object as activity; the Activity cast is kept separately because
     * UnconnectCallDialog needs it.
     */
    private Context context;
    private Activity activity;

    /**
     * Because of the cast, a context that is not an Activity fails here with ClassCastException
     * instead of later on a click.
     */
    public NotificationAdapter(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 1 inflates a notification row and 2 the empty placeholder. Any other value,
        // including 0, inflates the missed-call row.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            viewHolder = new NotificationViewHolder(view);
        } else if (viewType == 2) {//空消息视图
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            viewHolder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_dismiss_call, parent, false);
            viewHolder = new DismissCallViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not on its view type, so any holder that is neither a
        // notification nor an empty holder is bound as a missed-call row with its message.
        if(holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            NotificationMsg notification = getItem(position);
            notificationViewHolder.bind(position, notification);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.show2();
        }else {
            DismissCallViewHolder dismissCallViewHolder = (DismissCallViewHolder) holder;
            NotificationMsg notification = getItem(position);
            dismissCallViewHolder.bind(position, notification);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When showLoadMore is set, the slot just past the data gets Integer.MIN_VALUE, which
        // keeps it apart from the message types. This check must come first, because
        // getItems().get(position) would be out of range there. For example, with 5 messages and
        // showLoadMore true, position 5 returns MIN_VALUE.
        if(position == getDataCount() && showLoadMore) {
            return Integer.MIN_VALUE;
        } else if (getItems().get(position).getType() ==1 ) {
            return 1;
        } else if(getItems().get(position).getType() ==2) {
            return 2;
        } else {
            return 0;
        }
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RelativeLayout itemLayout;
        public RoundedImageView avatarImage;
        public ImageView avatarCheck;
        public TextView nameText;
        public TextView timeText;
        public TextView messageText;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.list_itease_layout);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.avatar);
            avatarCheck = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.time);
            messageText = (TextView) itemView.findViewById(R.id.message);
            // Registering the holder itself on itemView sends every tap to onClick, which looks up
            // the current adapter position rather than the one that was bound.
            itemView.setOnClickListener(this);
        }

        /**
         * An empty negativeText builds a single-button dialog; otherwise the dialog has two
         * buttons. Only the first button deletes, and the second only dismisses.
         */
        private void showDeleteDialog(String title, String positiveText, String negativeText, final NotificationMsg msg, final int position) {
            final CenterDialog notitleDialog;
            if(TextUtils.isEmpty(negativeText)) {
                notitleDialog = new CenterDialog(context, null, title, CenterDialog.MODE.SINGLE_OK);
                notitleDialog.setBtn1Text(positiveText);
            } else {
                notitleDialog = new CenterDialog(context, null, title);
                notitleDialog.setBtn1Text(positiveText);
                notitleDialog.setBtn2Text(negativeText);
            }
            notitleDialog.setClickListener(new CenterDialog.ClickListener() {
                @Override
                public void onBtn1Click() {
                    notitleDialog.dismiss();
                    // The dialog closes at once; the delete result arrives later through the
                    // request callback.
                    deleteNotification(msg, position);
                }

                @Override
                public void onBtn2Click() {
                    notitleDialog.dismiss();
                }
            });
            notitleDialog.show();
        }

        /**
         * 设置富文本内容
         */
        public SpannableStringBuilder buildContent(NotificationMsg notificationMsg) {
            // The colour ranges assume the content starts with the four-character prefix 您的咨询 and
            // ends with the eighteen-character suffix. For a 30-character message, characters 0 to
            // 4 and 12 to 30 get login_tag_select_no, and characters 4 to 12 get login_tag_select.
            String message = notificationMsg.getContent();
            SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
            SpannableString span = new SpannableString(message);
            span.setSpan(span, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置前景色
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_tag_select_no)),
                    0, "您的咨询".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The middle span ends at the message length minus 18, the length of the fixed suffix.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_tag_select)),
                    "您的咨询".length(), message.length() - "直播完毕，仍有疑问可点击咨询更多律师".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_tag_select_no)),
                    message.length() - "直播完毕，仍有疑问可点击咨询更多律师".length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageBuilder.append(span);
            return messageBuilder;
        }

        public void bind(int position, final NotificationMsg notification) {
            // A missing sender, or a sender with uId 0, is shown as the assistant with the app
            // icon and an avatar that cannot be clicked. Any other sender shows their nickname and
            // thumbnail with a clickable avatar.
            User sender = notification.getSender();
            if(sender == null || sender.getuId() == 0) {
                avatarImage.setClickable(false);
                nameText.setText("得问小助手");
                GlideImageLoader.loadAvatarResource(context, avatarImage, R.drawable.app_icon);
                avatarCheck.setVisibility(View.GONE);
            }else {
                avatarImage.setClickable(true);
                nameText.setText(sender.getNickName());
                String avatar = sender.getAvatarThubmnail();
                AppHelper.loadContextImageCroppedSized(context, avatarImage, avatar, sender.getGender(), sender.getVerifiedStatus());
                // Verified status 2 shows the check badge, and every other status hides it, which
                // also clears a badge left over from a recycled row.
                if (sender.getVerifiedStatus() == 2) {
                    avatarCheck.setVisibility(View.VISIBLE);
                } else {
                    avatarCheck.setVisibility(View.GONE);
                }
            }

            String url = notification.getActionUrl();
            // Only a non-empty action URL whose path is exactly /live-finished-to-consult gets the
            // coloured text; any other URL, or none, shows the plain content.
            if (!TextUtils.isEmpty(url) && Uri.parse(url).getPath().equals("/live-finished-to-consult")) {
                messageText.setText(buildContent(notification));
            } else {
                messageText.setText(notification.getContent());
            }

            timeText.setText(DateUtils.formatTime(notification.getCreated()));
            // The listener is set again on each bind because holders are recycled, so it always
            // captures the notification now in this row.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                   // The delete removes the notification bound to this row.
                   showDeleteDialog("确定要删除吗？", "确定", "取消", notification, position);
                    // Returning true marks the long press as consumed.
                    return true;
                }
            });
        }

        /**
         * uId and mId go both into the URL and the form body. On success the msg item is
         * removed and the whole list is redrawn. A non-success response changes nothing, and only
         * a request error shows a toast.
         */
        public void deleteNotification(final NotificationMsg msg, final int position) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            params.put("mId", String.valueOf(msg.getmId()));
            // String.format fills messagePairUrl with the current user id and then the message id,
            // in that order, so the template's placeholders must match that order.
            String url = String.format(ApiEndpoints.messagePairUrl, AppSessionManager.getInstance().getCurrentUserId(), msg.getmId());
            RequestHelper.deleteForm(url, params, new ResponseCallback<AbsResponse<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(context, "删除通知失败");
                }

                // Not an override; onResponse forwards to it. A null response, or one whose
                // isSuccess is false, leaves the list untouched.
                public void handleResponse(AbsResponse<String> response) {
                    if(response != null && response.isSuccess()) {
                        // Removal goes by object equality, not by index, so a position captured
                        // before earlier deletions cannot remove the wrong row.
                        // notifyDataSetChanged then rebinds every row, which refreshes the
                        // positions captured by the long-press listeners.
                        getItems().remove(msg);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onResponse(AbsResponse<String> o) {
                    handleResponse(o);
                }
            });
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The tap is dropped when ClickUtils reports the request as blocked for this context.
            if(ClickUtils.isRequestBlocked(itemView.getContext())) {
                return;
            }
            int position = getAdapterPosition();
            // NO_POSITION means the holder is not mapped to an adapter item at the moment, for
            // example while a removal is pending, so there is no index to pass to getItem.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            NotificationMsg currentNotification = getItem(position);
            // The path of the action URL picks the branch. /bill-unconnect opens the missed-call
            // dialog for the sender, and every other path goes through the checks below.
            Uri uri = Uri.parse(currentNotification.getActionUrl());

            if (uri.getPath().equals("/bill-unconnect")) {//未接电话
                String uId = uri.getQueryParameter("uId");
                UnconnectCallDialog unconnectCallDialog = new UnconnectCallDialog(context, activity, currentNotification.getSender());
                unconnectCallDialog.show();

            } else {
                // For a checked current user a toast is shown, and control still falls through to
                // handleUrl. Only for an unchecked user does the /bill-unconnect-callback path
                // open a one-to-one dialog and return before handleUrl.
                if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                    ToastUtils2.showToast(context, context.getResources().getString(R.string.no_jumplawyer));
                } else {
                    if (uri.getPath().equals("/bill-unconnect-callback")) {
                        OneToOneDialog oneToOneDialog = new OneToOneDialog((Activity)context, currentNotification.getSender());
                        oneToOneDialog.show();
                        return;
                    }
                }

                // Every path not handled above ends here, with the raw action URL and 0 passed to
                // the session manager.
                AppSessionManager.getInstance().handleUrl(context,
                        currentNotification.getActionUrl(), 0);
            }
        }
    }

    //空数据界面
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private FrameLayout emptyLayout;
        private ImageView emptyImage;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            emptyText = (TextView)itemView.findViewById(R.id.empty_result);
            emptyLayout = (FrameLayout) itemView.findViewById(R.id.empty_view);
            emptyImage = (ImageView)itemView.findViewById(R.id.iv_empty);
        }

        /**
         * Sets fixed text and a fixed image and forces the layout visible. It reads no message
         * data, so the row looks the same whatever message sits at its position.
         */
        private void show2() {
            emptyText.setText("您还没有消息");
            emptyImage.setImageResource(R.drawable.empty_iv_first);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未接电话
     */
    private class DismissCallViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout dismissLayout;
        private TextView dismissNumText;//未接电话数


        public DismissCallViewHolder(View view) {
            super(view);
            bindViews(view);

        }

        /**
         * An unread count above zero shows the number, for example 3 shows "3"; zero or less hides
         * the badge and clears any count from a recycled row. The click listener is set again on
         * each bind and always opens DismissCallActy.
         */
        private void bind(int position, final NotificationMsg notification) {
            if (notification.getUnReadCount() > 0) {
                dismissNumText.setVisibility(View.VISIBLE);
                dismissNumText.setText(notification.getUnReadCount() + "");
            } else {
                dismissNumText.setVisibility(View.GONE);
            }
            dismissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    context.startActivity(new Intent(context, DismissCallActy.class));
                }
            });
        }

        private void bindViews(View view) {
            // The view parameter is the same view passed to super, so these lookups go through
            // itemView.
            dismissLayout = (LinearLayout)itemView.findViewById(R.id.dismiss_call_ll);
            dismissNumText = (TextView)itemView.findViewById(R.id.dismiss_num);
        }
    }

}
