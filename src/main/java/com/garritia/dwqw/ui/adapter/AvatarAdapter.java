/*
 * Shows a list of user avatars in a RecyclerView, marks users whose verified status is 2, and
 * reports avatar taps to an optional listener. New users enter at the front through addUser, which
 * then collapses duplicates and trims the list before refreshing the whole view. setUsers and
 * removeUser replace or edit the same list and also refresh everything. Each row binds by position
 * against the current list, so the list must stay in step with the last notifyDataSetChanged.
 */
package com.garritia.dwqw.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter {
    private List<User> users;
    private OnAvatarClickListener listener;

    public AvatarAdapter() {
        this.users = new ArrayList<>();
    }

    /**
     * Rebuilds the list through a LinkedHashSet, which keeps the first occurrence of each user,
     * judged by User's equals and hashCode, in the original order. Because addUser inserts at
     * index 0, a re-added user keeps the front slot and its older copy is dropped: [B, A] plus A
     * gives [A, B, A], then [A, B]. The list is cleared and refilled in place, so a list handed to
     * setUsers is changed too.
     */
    public void deduplicate() {
        if (users != null) {
            LinkedHashSet<User> set = new LinkedHashSet<>();
            set.addAll(users);
            users.clear();
            users.addAll(set);

            // Drops only one element from the tail, so growing from 100 to 101 through addUser
            // falls back to 100.
            if (users.size() > 100) {
                users.remove(users.size() - 1);
            }
        }
    }
    public void addUser(User user) {
        users.add(0, user);
        deduplicate();
        notifyDataSetChanged();
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference as given, so later edits made here and by the caller act
     * on the same list.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * 删除用户
     */
    public void removeUser(User user) {
        users.remove(user);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AvatarViewHolder viewHolder = (AvatarViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the returned view itself.
        View view = View.inflate(parent.getContext(), R.layout.item_member_avatar, null);
        return new AvatarViewHolder(view);
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private View checkView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            checkView = itemView.findViewById(R.id.avatar_check);
        }

        /**
         * Reads the user at this position from the adapter's current list at bind time. The click
         * handler captures the same position, so it relies on the full rebind that every list
         * change in this adapter triggers.
         */
        public void bind(final int position) {
            String url = users.get(position).getAvatarThubmnail();
            AppHelper.loadContextImageCroppedSized(itemView.getContext(), avatar, url,users.get(position).getGender(),users.get(position).getVerifiedStatus());

            // Verified status 2 shows the check badge. Any other value hides it with GONE, so a
            // recycled row does not keep a stale badge.
            if (users.get(position).getVerifiedStatus() == 2) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the analytics agent before the app's own handling.
                    VdsAgent.onClick(this, v);
                    // With no listener set, avatar taps are ignored.
                    if (listener != null) {
                        listener.onAvatarClick(v, users.get(position));
                    }
                }
            });
        }
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(View v, User user);
    }
}
