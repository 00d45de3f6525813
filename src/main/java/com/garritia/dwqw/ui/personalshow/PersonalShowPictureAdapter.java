/*
 * A grid adapter for one post's pictures. The item count and each cell's image come from
 * getPictureList(), while a tap opens the photo pager over getStringPicture() at the tapped
 * position, so the two lists must correspond index for index. Every cell is a square sized from
 * the container width.
 */
package com.garritia.dwqw.ui.personalshow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.bean.ImageInfo;
import com.garritia.baseframe.util.ScreenUtil;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.personal.PersonalShow;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人主页动态的图片的适配器
 */

public class PersonalShowPictureAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private int containerWidth;
    /**
     * Both initial lists are replaced in the constructor by the post's own lists.
     * PersonalShowAdapter builds this adapter only when the picture list holds two or more
     * entries.
     */
    private List<ImageInfo> pictures = new ArrayList<>();
    private List<String> pictureUrls = new ArrayList<>();

    public PersonalShowPictureAdapter(Activity activity, PersonalShow showItem, int containerWidth) {
        this.activity = activity;
        this.pictures = showItem.getPictureList();
        this.pictureUrls = showItem.getStringPicture();
        this.containerWidth = containerWidth;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        pictureViewHolder.bindPicture(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_user_info_style_child, parent, false);
        PictureViewHolder pictureViewHolder = new PictureViewHolder(view);
        return pictureViewHolder;
    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public PictureViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            image = (ImageView) itemView.findViewById(R.id.item_user_info_style_child_img);
        }

        private void bindPicture(final int position) {
            // Three cells share the container width minus 70dp, and integer division floors the
            // result. For example, 1080 px with 70dp at density 3 (210 px) gives (1080 - 210) / 3
            // = 290 px.
            int widthPicture = (containerWidth - ScreenUtil.dpToPx(activity, 70.0F)) / 3;

            // As in the single-image row, a URL containing "http" is used as is, and any other URL
            // is prefixed with ApiEndpoints.fileUrl.
            String imageUrl = pictures.get(position).getUrl().contains("http") ?
                    pictures.get(position).getUrl() : ApiEndpoints.fileUrl + pictures.get(position).getUrl();
            image.setLayoutParams(new RelativeLayout.LayoutParams(widthPicture, widthPicture));
            CommonUtils.setMargins2(image, 10, 0, 0, 10);
            AppHelper.loadImagePlain(activity, image, imageUrl);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The adapter position is used as the pager index into pictureUrls, so that
                    // list must follow the same order as pictures.
                    CommonUtils.showPhotoPager(position, pictureUrls, activity, 0);
                }
            });
        }
    }
}
