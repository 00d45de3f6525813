/*
 * Shows media covers in a RecyclerView, each with a play icon, and for type 0 also its tag name.
 * The adapter is the click listener for every row. bindData stores the row position as the row's
 * tag, and onClick reads it back to tell OnItemClickListener2 which item was tapped.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which is then used as given.
     */
    private List<Media> medias = new ArrayList<>();
    private int type;
    private OnItemClickListener2 listener;

    public MediaAdapter(Context context, List<Media> medias, int type) {
        this.context = context;
        this.medias = medias;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaViewHolder)holder).bindData(position, medias.get(position));
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Unboxes the Integer tag set in bindData; taps are ignored while no listener is set.
            listener.onItemClick(view, (int)view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_detail_media, parent, false);
        // Attached once per created row; because the position comes from the tag, a recycled row
        // reports the position it was last bound to.
        view.setOnClickListener(this);
        return new MediaViewHolder(view);
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftLayout;
        private RoundedImageView coverImage;
        private ImageView playIcon;
        private TextView tagText;

        public MediaViewHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_item);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.live_cover_left);
            playIcon = (ImageView) itemView.findViewById(R.id.media_play_iv);
            tagText = (TextView) itemView.findViewById(R.id.media_tag_tv);
        }

        private void bindData(int position, Media media) {
            AppHelper.loadContextImagePlain(itemView.getContext(), coverImage, media.getCoverUrl());
            // Set visible on every bind, so each cover shows a play icon.
            playIcon.setVisibility(View.VISIBLE);
            // The position is read back in onClick
            itemView.setTag(position);

            // type is fixed for the adapter: 0 shows the tag name, and any other value hides the
            // label and frees its space.
            if (type == 0) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(media.getTagName());
            } else {
                tagText.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}
