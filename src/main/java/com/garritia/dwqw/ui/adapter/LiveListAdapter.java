/*
 * Shows media previews in a RecyclerView and reports taps as positions to an optional
 * OnMediaItemClickListener. The adapter itself is the click listener for every row.
 * onCreateViewHolder attaches it once, bind stores the current position in the row's tag, and
 * onClick reads that tag back. Media without a cover URL get a default image, with the overlay and
 * play icon hidden.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The constructor replaces this empty list with its argument. That argument must not be null,
     * since getItemCount reads its size.
     */
    private List<Media> medias = new ArrayList<>();
    private Context context;
    private OnMediaItemClickListener listener;

    public LiveListAdapter(Context context, List<Media> liveLinkedList) {
        this.context = context;
        this.medias = liveLinkedList;
    }


    /**
     * May be set at any time or left null. While it is null, taps are ignored.
     */
    public void setListener(OnMediaItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
        mediaViewHolder.bind(position, medias.get(position));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            // The tag is the position stored by the most recent bind, so a row rebound to position
            // 7 reports 7. The cast assumes bind has run before any tap.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_media_preview, parent, false);
        // Attached once per created view. Rebinding only changes the tag, not the listener.
        view.setOnClickListener(this);
        RecyclerView.ViewHolder holder = new MediaViewHolder(view);
        return holder;
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private RoundedImageView leftCover, upImage;
        private ImageView playIcon;

        public MediaViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            container = (RelativeLayout) itemView.findViewById(R.id.left_item);
            leftCover = (RoundedImageView) itemView.findViewById(R.id.live_cover_left);
            upImage = (RoundedImageView) itemView.findViewById(R.id.upRoundImageView);
            playIcon = (ImageView) itemView.findViewById(R.id.media_play_iv);
        }

        private void bind(int position, Media media) {
            // Visibility is set in both branches because rows are recycled. A row that showed a
            // cover and play icon must hide them when rebound to media with no cover.
            if (TextUtils.isEmpty(media.getCoverUrl())) {
                leftCover.setImageResource(R.drawable.question_offical_none_media_default);
                upImage.setVisibility(View.INVISIBLE);
                playIcon.setVisibility(View.INVISIBLE);
            } else {
                AppHelper.loadContextImageCropped(itemView.getContext(), leftCover, media.getCoverUrl());
                upImage.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
            }
            itemView.setTag(position);
        }
    }

    public interface OnMediaItemClickListener {
        void onItemClick(View view, int position);
    }
}
