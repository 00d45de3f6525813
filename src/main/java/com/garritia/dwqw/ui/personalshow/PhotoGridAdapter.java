/*
 * Displays up to six photo paths in a grid of square cells, and adds one trailing "add" cell while
 * fewer than six are present. Cell size comes from the screen width passed in. Taps on a photo or
 * on its delete icon go to the listener given through setOptionListener, so that listener must be
 * set before any cell is tapped.
 */
package com.garritia.dwqw.ui.personalshow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garritia.baseframe.util.ScreenUtil;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private int screenWidth;
    /**
     * Holds a reference to the caller's list and reads it on every count and bind, so the caller
     * must notify the adapter after changing it.
     */
    private List<String> photos;
    private OnItemClickListener2 optionListener;

    public PhotoGridAdapter(Activity activity, List<String> photos, int screenWidth) {
        this.photos = new ArrayList<>();
        this.activity = activity;
        this.photos = photos;
        this.screenWidth = screenWidth;
    }

    public void setOptionListener(OnItemClickListener2 listener) {
        this.optionListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 4 photos give 5 cells, the last being the add cell. Six or more photos give
        // exactly the photo count, with no add cell.
        return photos.size() < 6 ? photos.size() + 1 : photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PhotoViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(activity).inflate(R.layout.activity_add_style_item, parent, false);
        PhotoViewHolder viewHolder = new PhotoViewHolder(viewItem);
        return viewHolder;
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView photoView;
        private ImageView deleteView;
        private RelativeLayout photoContainer;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            photoContainer = (RelativeLayout) itemView.findViewById(R.id.photo_view_ll);
            photoView = (RoundedImageView) itemView.findViewById(R.id.photo_view);
            deleteView = (ImageView) itemView.findViewById(R.id.delect_view);
        }

        private void bind(final int position) {
            // Three square cells share the width left after the 60dp margin. For example, with a
            // 1080 screen width and 180 returned for 60dp, each cell is (1080 - 180) / 3 = 300 px.
            int imageWidth = (screenWidth - ScreenUtil.dpToPx(activity, 60.0F)) / 3;
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            photoContainer.setLayoutParams(linearParams);

            // Positions past the last photo form the add cell, which shows the placeholder image
            // and hides the delete icon.
            if (photos.size() > 0 && position < photos.size()) {
                deleteView.setVisibility(View.VISIBLE);
                AppHelper.loadContextAvatar(activity, photoView, photos.get(position));
            } else {
                deleteView.setVisibility(View.GONE);
                photoView.setImageResource(R.drawable.add_style_img);
            }
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete icon sends the photo path at this position. It can only be tapped
                    // on photo cells, because the add cell hides it.
                    optionListener.onItemClick(deleteView,photos.get(position), position, null);
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A photo tap sends an empty string, so the receiver tells photo taps from
                    // add-cell taps by comparing the position with the list size.
                    optionListener.onItemClick(photoView, "", position, null);
                }
            });
        }
    }
}
