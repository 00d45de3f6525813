/*
 * Binds a load-more list of Favorite records, each showing the favorited user's avatar, check
 * mark, nickname and direct-connection counts. Row data comes from the base adapter's getItem.
 * Each view holder caches the Favorite and its User at bind time, so its click handler acts on
 * that row. Tapping the private-message icon sends a logged-out viewer to login and otherwise
 * opens a chat with the row's user.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Favorite;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.utils.AppHelper;

public class FavoriteAdapter extends BaseLoadMoreAdapter<Favorite, RecyclerView.ViewHolder> {
    private Context context;

    private Activity activity;

    public FavoriteAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lawyer_users, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Favorite favorite = getItem(position);
        FavoriteViewHolder meHolder = (FavoriteViewHolder) holder;
        meHolder.bind(position,favorite);
    }

    private class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout infoLayout;

        private RelativeLayout avatarLayout;
        private RoundedImageView avatar;
        private ImageView checkIcon;

        private TextView nameText;
        private TextView callTimesText;
        private TextView acceptedTimesText;
        private ImageView priMsgIcon;
        /**
         * user and favorite are set on every bind. Before the first bind user is null, which the
         * click handler checks.
         */
        private User user;
        private Favorite favorite;
        private View callLine;

        public FavoriteViewHolder(View itemView) {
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
            priMsgIcon = (ImageView) itemView.findViewById(R.id.pri_msg_iv);
            callLine=itemView.findViewById(R.id.call_and_accepted_line);
            // The holder itself handles clicks for both registered views and tells them apart by
            // view id.
            priMsgIcon.setOnClickListener(this);
            infoLayout.setOnClickListener(this);
        }

        private void bind(int position,Favorite favorite) {
            this.favorite = favorite;
            this.user = favorite.getUser();

            // INVISIBLE rather than GONE keeps the badge's space, so avatars line up whether or
            // not the user is checked.
            if (favorite.getUser().isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            AppHelper.loadContextImageCroppedSized(context, avatar, favorite.getUser().getAvatarThubmnail(),favorite.getUser().getGender(), favorite.getUser().getVerifiedStatus());
            nameText.setText(favorite.getUser().getNickName());
            // With no direct connections, the accepted count and its separator are hidden and the
            // call text shows a placeholder. Otherwise both counts show; for example,
            // directConnectedNum 3 and connectSuccessNum 2 give 直连3次 and 接通2次. Both branches set
            // visibility because a recycled holder may carry the other state.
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
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.pri_msg_iv:
                    // No current session user means no one is logged in, so the tap leads to login
                    // instead of chat.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent it = new Intent(context, LoginActy.class);
                        context.startActivity(it);
                    } else {
                        if (user != null) {
                            Intent intent = new Intent(context, MessageChatActivity.class);
                            // Ids become strings by concatenation. otherID and senderUid both
                            // carry the row user's id, receiverUid carries the logged-in user's
                            // id, and from is set to 1.
                            intent.putExtra("otherID", user.getuId() + "");
                            intent.putExtra("senderUid", user.getuId() + "");
                            intent.putExtra("receiverUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                            intent.putExtra("from", 1);
                            context.startActivity(intent);
                        }
                    }
            }
        }
    }
}
