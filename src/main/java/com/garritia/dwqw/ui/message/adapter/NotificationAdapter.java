/*
 * Shows a list of system notifications in a RecyclerView, each row with a fixed system avatar and
 * title. A row shows its timestamp only when it is the first row or comes more than 300 time units
 * after the row above it. Messages whose action URL path is "/live-finished-to-consult" get their
 * text coloured in three ranges. Tapping a row passes its action URL to
 * AppSessionManager.handleUrl, except when the row has no URL or asks for real-name verification
 * from a user who is already checked.
 */
package com.garritia.dwqw.ui.message.adapter;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.NotificationMsg;
import com.garritia.dwqw.config.AppSessionManager;

import java.util.List;

/**
 * 消息窗口
 */

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and also read by the holders. bind looks at the previous entry and onClick
     * looks up the tapped one.
     */
    private List<NotificationMsg> messages;
    private Context context;

    public NotificationAdapter(Context context, List<NotificationMsg> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_windows, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        notificationViewHolder.bind(position, messages.get(position));
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single constant view type is enough.
        return 1;
    }


    private class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout avatarLayout;
        ImageView systemAvatar;
        RoundedImageView avatar;
        LinearLayout timeLayout;
        TextView timeText;
        TextView titleText;
        TextView contentText;


        public NotificationViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.avatar_rl);
            systemAvatar = (ImageView) itemView.findViewById(R.id.avatar_system);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_time_ll);
            timeText = (TextView) itemView.findViewById(R.id.chat_time);
            titleText = (TextView) itemView.findViewById(R.id.sys_item_name);
            contentText = (TextView) itemView.findViewById(R.id.msg_windows_content);
            itemView.setOnClickListener(this);
        }

       /**
        * Colours the prefix and the suffix with one colour and the middle with another, based only
        * on the lengths of two fixed literals. The prefix is 4 characters and the suffix is 18.
        * For content of 30 characters, the ranges are [0,4), [4,12) and [12,30).
        */
       public SpannableStringBuilder buildContentSpan(NotificationMsg message) {

            String content = message.getContent();

            SpannableStringBuilder style = new SpannableStringBuilder();

            SpannableString tv1 = new SpannableString(content);

            tv1.setSpan(tv1, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_tag_select_no)), 0, "您的咨询".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_tag_select)), "您的咨询".length(), content.length() - "直播完毕，仍有疑问可点击咨询更多律师".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_tag_select_no)), content.length() - "直播完毕，仍有疑问可点击咨询更多律师".length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(tv1);

            return style;

        }

        public void bind(int position, NotificationMsg notificationMsg) {

            String time;
            // The first row always shows its time, because it has no earlier message to compare
            // with.
            if (position == 0) {
                //第一条消息显示时间
                time = DateUtils.formatDateTime(notificationMsg.getCreated());
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(time);
            } else {
                NotificationMsg preMsg = messages.get(position - 1);
                // The gap must be strictly above 300. For example, created values 1000 and 1301
                // show the time, while 1000 and 1300 hide it.
                if (notificationMsg.getCreated() - preMsg.getCreated() > 300L) {
                    //和上一条消息相差五分钟以上显示时间
                    time = DateUtils.formatDateTime(notificationMsg.getCreated());
                    timeLayout.setVisibility(View.VISIBLE);
                    timeText.setText(time);
                } else {
                    timeLayout.setVisibility(View.GONE);
                }
            }

            // Every row is styled as a system message with the same avatar and title. It is set on
            // each bind because holders are reused.
            avatarLayout.setVisibility(View.VISIBLE);
            systemAvatar.setVisibility(View.GONE);
            titleText.setText("系统消息");
            avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.system_list_avatar));
            String actionUrl = notificationMsg.getActionUrl();
            // Only the exact path gets coloured text, and any query part of the URL does not
            // affect the match. Every other message, including one with no URL, shows plain
            // content.
            if (!TextUtils.isEmpty(actionUrl) && Uri.parse(actionUrl).getPath().equals("/live-finished-to-consult")) {
                contentText.setText(buildContentSpan(notificationMsg));
            } else {
                contentText.setText(notificationMsg.getContent());
            }
        }


        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Returns without doing anything when ClickUtils.isRecentClick reports true for this
            // context.
            if (ClickUtils.isRecentClick(itemView.getContext())) {
                return;
            }

            int pos = getAdapterPosition();
            // NO_POSITION means the holder has no current adapter position, for example while it
            // is being removed. In that case there is no message to look up.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            NotificationMsg message = messages.get(pos);

            // 没有跳转地址的消息不处理点击
            if (message.getActionUrl() == null) {
                return;
            }

            // A real-name verification link is not followed when the logged-in user is already
            // checked. A toast is shown instead.
            if (message.getActionUrl().contains("real-name-auth?status=2") && AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                ToastUtils2.showToast(context, "您已经认证过了");
                return;
            }

            // Every other URL is passed to the session manager with the fixed argument 1.
            AppSessionManager.getInstance().handleUrl(context, message.getActionUrl(), 1);

        }
    }

}
