/*
 * Shows a paged list of relation users in a RecyclerView. It builds on a load-more base adapter
 * that supplies getItem, getDataCount and the showLoadMore flag. Each item's type picks one of
 * three row kinds: type 1 is a full user row with a badge and a tap-through to the profile screen,
 * type 2 is a banner, and any other type is a plain user row with its icons hidden.
 * getItemViewType maps item types to view-type codes, createItemViewHolder turns codes into
 * holders, and bindItemViewHolder dispatches on the holder's class.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.RelationUser;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.AppHelper;

public class FansListAdapter extends BaseLoadMoreAdapter<RelationUser, RecyclerView.ViewHolder> {

    /**
     * Inflates every row and is also used by RelationUserViewHolder to start the profile screen.
     */
    private Context context;

    public FansListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Codes 1 and 2 match item types 1 and 2. The fallback branch serves code 3, which
        // getItemViewType returns for every other item type.
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_relation, parent, false);
            viewHolder = new RelationUserViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_relation_user_banner, parent, false);
            viewHolder = new BannerViewHolder(v);
        } else {
            // Uses the same layout as type 1. NormalUserViewHolder differs only by hiding the
            // check badge and right icon and by setting no click handler.
            View v = LayoutInflater.from(context).inflate(R.layout.item_relation, parent, false);
            viewHolder = new NormalUserViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type. Any holder that is
        // neither user kind is cast to BannerViewHolder, so a new holder kind must be handled here
        // before that cast.
        if (holder instanceof RelationUserViewHolder) {
            ((RelationUserViewHolder) holder).bind(position);
        } else if (holder instanceof NormalUserViewHolder) {
            ((NormalUserViewHolder) holder).bind(position);
        } else {
            ((BannerViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When showLoadMore is set, the slot just past the last data item is the load-more row. It
        // gets Integer.MIN_VALUE, which cannot collide with the codes 1 to 3 below.
        if (position == getDataCount() && showLoadMore) {
            // 底部加载更多类型
            return Integer.MIN_VALUE;
        }

        // Item type 1 maps to 1 and type 2 maps to 2. Every other value, for example 0 or 5, maps
        // to 3.
        return getItem(position).getType() == 1 ? 1 :
                (getItem(position).getType() == 2 ? 2 : 3);
    }

    /**
     * Full user row. It shows the check badge and right icon and opens the bound user's profile
     * when the content area is tapped.
     */
    private class RelationUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;
        private RoundedImageView avatar;
        private ImageView rightIcon;
        private TextView nameText;
        /**
         * Holds the user from the most recent bind so the click handler opens the right profile
         * after the holder is recycled.
         */
        private User user;
        private ImageView checkIcon;

        public RelationUserViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatar = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            rightIcon = (ImageView) itemView.findViewById(R.id.tv_right);
        }

        public void bind(int pos) {
            user = getItem(pos).getUser();
            contentLayout.setOnClickListener(this);

            // Set on every bind so the row's icons never depend on the layout's defaults.
            rightIcon.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.VISIBLE);

            // The badge depends on two checks: whether the user's profession id equals the current
            // device profession id, and whether the verified type is 1. Same profession with type
            // 1 gives champion_head, and same profession otherwise gives fight_head. A different
            // profession with type 1 gives expert_head, and otherwise talent_head.
            if (DeviceUtil.getCurrentProfessionId() == user.getProfessionId()) {
                if (user.getVerifiedType() == 1) {
                    checkIcon.setImageResource(R.drawable.champion_head);
                } else {
                    checkIcon.setImageResource(R.drawable.fight_head);
                }
            } else {
                if (user.getVerifiedType() == 1) {
                    checkIcon.setImageResource(R.drawable.expert_head);
                } else {
                    checkIcon.setImageResource(R.drawable.talent_head);
                }
            }

            AppHelper.loadContextImageCroppedSized(context, avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameText.setText(user.getNickName());
            contentLayout.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Returns early when ClickUtils.isRequestBlocked says so, before any navigation.
            if (ClickUtils.isRequestBlocked(itemView.getContext())) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_content:
                    // Opens the profile of the user bound to this row, always with isSelf set to
                    // false.
                    Intent intent4 = new Intent(context, UserInfoActy.class);
                    intent4.putExtra("userInfo", user);
                    intent4.putExtra("isSelf", false);
                    context.startActivity(intent4);
                    break;
                default:
                    break;
            }
        }
    }

    private class NormalUserViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private LinearLayout contentLayout;
        private ImageView rightIcon;
        private TextView nameText;
        private User user;
        private ImageView checkIcon;

        public NormalUserViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatar = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            rightIcon = (ImageView) itemView.findViewById(R.id.tv_right);
        }

        public void bind(int pos) {
            // Plain user row. It shows the same avatar and nickname as the full row, but the badge
            // and right icon are hidden and no click listener is set.
            user = getItem(pos).getUser();

            rightIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.GONE);

            AppHelper.loadContextImageCroppedSized(context, avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameText.setText(user.getNickName());
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout moreUserLayout;
        private TextView tagText;

        public BannerViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            moreUserLayout = (LinearLayout) itemView.findViewById(R.id.more_user_ll);
            tagText = (TextView) itemView.findViewById(R.id.tag_tv);
        }

        private void bind(int pos) {
            // The banner ignores the position and always shows the same fixed label text.
            tagText.setText("普通用户");
        }
    }
}
