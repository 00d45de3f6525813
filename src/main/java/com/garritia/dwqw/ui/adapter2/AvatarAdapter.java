/*
 * Shows a row of dealer avatars in a RecyclerView, one rounded image per DealerInfo, where an
 * entry flagged as last shows a bundled "more" drawable instead of a loaded thumbnail. Every item
 * view made in onCreateViewHolder gets this adapter as its click listener. onClick reads the
 * clicked view's tag as an Integer and passes it as a position to the OnItemClickListener2, if one
 * is held.
 */
package com.garritia.dwqw.ui.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.dealer.DealerInfo;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The constructor stores the caller's list by reference, so getItemCount and onBindViewHolder
     * read that same list. DealerListAdapter passes either a fresh copy ending in a marker entry
     * or the row's own list.
     */
    private List<DealerInfo> dealers = new ArrayList<>();
    private OnItemClickListener2 itemClickListener;
    private Activity activity;

    public AvatarAdapter(Activity activity, List<DealerInfo> dealers) {
        this.activity = activity;
        this.dealers = dealers;
    }

    @Override
    public int getItemCount() {
        return dealers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AvatarHolder.
        AvatarHolder avaContactHolder = (AvatarHolder) holder;
        avaContactHolder.bind(position, dealers.get(position));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The tracking call runs before the listener check, so a click is recorded even when no
        // listener is held.
        VdsAgent.onClick(this, v);
        if (itemClickListener != null) {
            // The position comes from the clicked view's tag, not from the holder's adapter
            // position.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View avatarItemV = LayoutInflater.from(activity).inflate(R.layout.item_contact_invite_child, parent, false);
        avatarItemV.setOnClickListener(this);
        return new AvatarHolder(avatarItemV);
    }

    private class AvatarHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;

        public AvatarHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
        }

        private void bind(int pos, DealerInfo dealerInfo) {
            // A normal entry loads its thumbnail. The marker entry loads the "more" drawable
            // resource; its tag is the drawable encoded to base64.
            if (!dealerInfo.isLast()) {
                avatarView.setTag(dealerInfo.getAvatarThubmnail());
                // The two trailing 1 arguments fill the slots where EliteAdapter passes gender and
                // verification status.
                AppHelper.loadImageSized(activity, avatarView, dealerInfo.getAvatarThubmnail(),1,1);
            } else {
                String base64Icon = CommonUtils.drawableToBase64(activity.getResources().getDrawable(R.drawable.invite_friend_more));
                avatarView.setTag(base64Icon);
                AppHelper.loadResImage(activity, avatarView, R.drawable.invite_friend_more);
            }
        }
    }

    /**
     * Receives the clicked view and the Integer read from its tag.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}
