/*
 * Shows a list of media covers, each with a play icon, and reports which item was clicked by its
 * position. The adapter itself is the one click listener for every item view. bind stores the row
 * position in the view's tag, and onClick reads that tag back and passes it to the
 * OnItemClickListener2 given to setListener. Clicks that arrive while no listener is set are
 * ignored.
 */
package com.garritia.dwqw.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Starts empty but is replaced by the constructor's list. The adapter keeps a reference to the
     * caller's list, so the caller's changes show once the adapter is notified.
     */
    private List<Media> mediaList = new ArrayList<>();

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Used only to get the inflater for item views.
     */
    private Context context;

    private OnItemClickListener2 listener;

    public MediaAdapter(Context context, List<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        mediaHolder.bind(position, mediaList.get(position));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            // Reads back the position that bind stored in this item view's tag, since the click
            // handler receives only the view.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_detail_media, parent, false);
        // Every item view shares this adapter as its click listener, so no listener object is
        // created per holder.
        itemView.setOnClickListener(this);
        MediaViewHolder mediaViewHolder = new MediaViewHolder(itemView);
        return mediaViewHolder;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int currentPosition);
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView cover;
        private ImageView playIcon;

        public MediaViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            cover = (RoundedImageView) itemView.findViewById(R.id.live_cover_left);
            playIcon = (ImageView) itemView.findViewById(R.id.media_play_iv);
        }

        private void bind(int position, Media media) {
            AppHelper.loadContextAvatarPlain(itemView.getContext(), cover, media.getCoverUrl());
            // Made visible on every bind because holders are reused, and no path in this adapter
            // hides the icon.
            playIcon.setVisibility(View.VISIBLE);
            // Stored for onClick, which has only the clicked view to work from.
            itemView.setTag(position);
        }
    }
}
