/*
 * Shows a paged list of AdNotice items, one row each, built from ad_all_notice_layout.
 * BaseLoadMoreAdapter calls createItemViewHolder and bindItemViewHolder, and each AdNoticeHolder
 * fills its views from the notice bound to it. Each row gets two click handlers. Tapping the row
 * opens AdNoticeDetailActy with the notice's prevue id. Tapping the avatar opens UserInfoActy for
 * the sender. The holder stores the notice it was last bound to, so the row click and
 * updateOrderedState use that notice.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.AdNoticeDetailActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.TagViewFactory;
import com.garritia.dwqw.view.RoundAngleImageView;

public class AdNoticeAdapter extends BaseLoadMoreAdapter<AdNotice, RecyclerView.ViewHolder> {


    /**
     * The Activity inflates the rows, creates the tag views and starts UserInfoActy from the
     * avatar click.
     */
    private Activity activity;

    public AdNoticeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_all_notice_layout, parent, false);
        return new AdNoticeHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only AdNoticeHolder rows are filled here; any other holder the base adapter passes in is
        // left untouched.
        if (holder instanceof AdNoticeHolder) {
            ((AdNoticeHolder) holder).bind(position, getItems().get(position));
        }
    }

    private class AdNoticeHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private RoundAngleImageView avatarView;
        private TextView focusView;
        private TextView nameView;
        private TextView titleView;
        private TextView timeView;
        private FlowLayout specialtyLayout;

        /**
         * Set by bind and replaced each time the holder is reused. updateOrderedState and the row
         * click listener (through AdNoticeHolder.this.notice) read it, so neither may run before
         * the first bind.
         */
        private AdNotice notice;



        /**
         * Empty or null tag text makes the layout INVISIBLE, so it still takes up space. Otherwise
         * the text is split on commas and one tag view is made per piece, passing the piece's
         * index: "a,b" gives two tags with indexes 0 and 1. The else branch handles text made only
         * of commas, such as ",". Its split returns an empty array because trailing empty strings
         * are dropped, so the whole text becomes a single tag with index 0.
         */
        private void addTags(String tagNames) {
            if (TextUtils.isEmpty(tagNames)) {
                specialtyLayout.setVisibility(View.INVISIBLE);
            } else {
                specialtyLayout.setVisibility(View.VISIBLE);
                // Holders are reused, so the previous row's tags must be cleared before new ones
                // are added.
                specialtyLayout.removeAllViews();
                String[] specialties = tagNames.split(",");
                if (specialties.length > 0) {
                    for (int i = 0; i < specialties.length; i++) {
                        specialtyLayout.addView(TagViewFactory.createTag(activity, specialties[i], i));
                    }
                } else {
                    specialtyLayout.addView(TagViewFactory.createTag(activity, tagNames, 0));
                }
            }
        }

        public AdNoticeHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            rootView = (LinearLayout) itemView.findViewById(R.id.ll_item);
            avatarView = (RoundAngleImageView) itemView.findViewById(R.id.avatar);
            focusView = (TextView) itemView.findViewById(R.id.foucs);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
            specialtyLayout = (FlowLayout) itemView.findViewById(R.id.fl_specialty);
        }

        /**
         * Sets the selected state of focusView from notice.isOrdered(). bind calls it first, and
         * it needs notice to be set already.
         */
        public void updateOrderedState() {
            if (notice.isOrdered()) {
                focusView.setSelected(true);
            } else {
                focusView.setSelected(false);
            }
        }

        public void bind(int position, final AdNotice notice) {
            this.notice = notice;
            updateOrderedState();
            // The avatar comes from the first available source: the cover image, then the sender's
            // thumbnail, then the default male avatar drawable. The fallback and the lines below
            // assume getSender() is not null.
            if (!TextUtils.isEmpty(this.notice.getCover())) {
                AppHelper.loadContextImageCropped(itemView.getContext(), avatarView, this.notice.getCover());
            } else {
                if (!TextUtils.isEmpty(this.notice.getSender().getAvatarThubmnail())) {
                    AppHelper.loadContextImageCropped(itemView.getContext(), avatarView, this.notice.getSender().getAvatarThubmnail());
                } else {
                    avatarView.setImageResource(R.drawable.avatar_user_male);
                }
            }


            nameView.setText(this.notice.getSender().getNickName());
            titleView.setText(this.notice.getTitle());
            timeView.setText(DateUtils.formatDateTime(this.notice.getLiveTime()));
            addTags(this.notice.getTagName());
            // The view shows the prevue count with the suffix 人预约 appended, for example 12 becomes
            // "12人预约".
            focusView.setText(this.notice.getPrevueNumber() + "人预约");
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(itemView.getContext(), AdNoticeDetailActy.class);
                    // The prevue id is turned into a string by concatenating it with "" and passed
                    // under the key "string_data".
                    intent.putExtra("string_data", "" + AdNoticeHolder.this.notice.getPrevueId());
                    itemView.getContext().startActivity(intent);
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // With no logged-in user, isSelf is false. With a logged-in user, isSelf is
                    // true only when the sender's uId matches the current user's. This listener
                    // captures the bind parameter notice rather than the field, but the two hold
                    // the same object at bind time.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", notice.getSender());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("userInfo", notice.getSender());
                        if (notice.getSender().getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                            intent.putExtra("isSelf", true);
                        } else {
                            intent.putExtra("isSelf", false);
                        }
                        activity.startActivity(intent);
                    }

                }
            });


        }
    }
}
