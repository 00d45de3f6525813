/*
 * Lists a user's posts, each with its text, a formatted creation time and its pictures. A post
 * with more than one picture gets a nested three-column grid backed by PersonalShowPictureAdapter.
 * A post with exactly one picture gets a single image, sized from its stored width and height,
 * that opens a photo pager when tapped. Tapping a post opens UserStyleActivity for the user, but
 * only when the separate lawyerStyles list holds more than two entries.
 */
package com.garritia.dwqw.ui.personalshow;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.util.DateUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.personal.PersonalShow;
import com.garritia.dwqw.ui.acty.userinfo2.UserStyleActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserStyleAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<PersonalShow> styles;
    private int imageSize;
    private User user;
    /**
     * Base edge length in pixels for single images, derived once from imageSize in the
     * constructor.
     */
    private float itemSize = 0;
    /**
     * Only its size is read, to decide whether tapping a post opens the full list screen.
     */
    private List<PersonalShow> lawyerStyles;

    public UserStyleAdapter(Activity activity, List<PersonalShow> styles, int size, User user, List<PersonalShow> lawyerStyles) {
        this.styles = new ArrayList<>();
        this.activity = activity;
        this.styles = styles;
        this.lawyerStyles = lawyerStyles;
        this.imageSize = size;
        this.user = user;
        // Example: imageSize 1020 gives 1020 / 1.7 = 600, then 600 / 1.5 = 400, so itemSize is
        // 400.
        itemSize = (int) (imageSize / 1.7 / 1.5);
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StyleViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(activity).inflate(R.layout.item_user_info_style, parent, false);
        StyleViewHolder viewHolder = new StyleViewHolder(viewItem);
        return viewHolder;
    }

    private class StyleViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView imageView;
        private TextView titleView;
        private TextView timeView;
        private TextView deleteView;
        private RecyclerView recyclerView;

        private PersonalShowPictureAdapter styleAdapter;


        public StyleViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            container = (LinearLayout) itemView.findViewById(R.id.user_info_item_style_ll);
            imageView = (ImageView) itemView.findViewById(R.id.user_info_item_style_img);
            titleView = (TextView) itemView.findViewById(R.id.user_info_item_style_title);
            timeView = (TextView) itemView.findViewById(R.id.user_info_item_style_time);
            deleteView = (TextView) itemView.findViewById(R.id.user_info_item_style_delete);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.sytle_item_recyclerview);

            // Posts with several pictures use three columns. The layout manager is set once per
            // holder because it does not depend on the bound post.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            recyclerView.setLayoutManager(layoutManager);
        }

        /**
         * Keeps the picture's aspect ratio with the height fixed at itemSize. With itemSize 400,
         * an 800x400 picture stays 800x400, a 300x600 picture becomes 200x400, and equal sides
         * give a 400x400 square.
         */
        private void setImageSize(float width, float height) {
            if (width > height) {
                float weightVaule = (float) (width / height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(itemSize * weightVaule), Math.round(itemSize));
                imageView.setLayoutParams(params);
            } else if (width < height) {
                float weightVaule = (float) (width / height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(itemSize * weightVaule), Math.round(itemSize));
                imageView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(itemSize), Math.round(itemSize));
                imageView.setLayoutParams(params);
            }
        }

        private void bind(final int position) {
            // The delete control is hidden for every post in this list.
            deleteView.setVisibility(View.GONE);
            PersonalShow style = styles.get(position);
            if (!TextUtils.isEmpty(style.getContent())) {
                titleView.setText(style.getContent());

            } else {
                titleView.setText("");
            }

            if (style.getCreated() > 0) {
                timeView.setText(DateUtils.formatTime(style.getCreated()));
            } else {
                timeView.setText("");
            }

            // Posts with no picture field hide both the single image and the nested grid.
            if (style.getPicture() != null) {
                // More than one picture switches to the nested grid. A fresh adapter is built for
                // this post on every bind.
                if (style.getPictureList() != null && style.getPictureList().size() > 1) {
                    imageView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    styleAdapter = new PersonalShowPictureAdapter(activity, style, imageSize);
                    recyclerView.setFocusableInTouchMode(false);
                    recyclerView.requestFocus();
                    recyclerView.setAdapter(styleAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    if (style.getPictureList() != null && style.getPictureList().size() > 0) {
                        if (!TextUtils.isEmpty(style.getPictureList().get(0).getUrl())) {

                            if (!TextUtils.isEmpty(style.getPictureList().get(0).getWidth())) {
                                // The width must pass CommonUtils.matchesPattern before width and
                                // height are parsed as floats. If it fails, or there is no width,
                                // a fixed 500x365 pixel box is used.
                                if (CommonUtils.matchesPattern(style.getPictureList().get(0).getWidth())) {
                                    setImageSize(Float.parseFloat(style.getPictureList().get(0).getWidth()),
                                            Float.parseFloat(style.getPictureList().get(0).getHeight()));
                                } else {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, 365);
                                    imageView.setLayoutParams(params);
                                }
                            } else {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, 365);
                                imageView.setLayoutParams(params);
                            }
                            final String imageUrl;
                            // URLs containing "http" are used as given. Anything else is treated
                            // as a path and prefixed with ApiEndpoints.fileUrl.
                            if (style.getPictureList().get(0).getUrl().contains("http")) {
                                imageUrl = style.getPictureList().get(0).getUrl();
                            } else {
                                imageUrl = ApiEndpoints.fileUrl + style.getPictureList().get(0).getUrl();
                            }
                            // The resolved URL is stored as the view's tag before the image is
                            // loaded.
                            imageView.setTag(imageUrl);
                            AppHelper.loadImageCroppedSized(activity, imageView, imageUrl, 0, 0);
                            imageView.setVisibility(View.VISIBLE);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The pager receives a one-element list holding just this
                                    // picture.
                                    List<String> images = new ArrayList<String>();
                                    images.add(imageUrl);
                                    CommonUtils.showPhotoPager(position, images, activity, 0);
                                }
                            });
                        } else {
                            // A single-picture post whose first URL is empty shows no image.
                            imageView.setVisibility(View.GONE);
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                imageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With fewer than three entries in lawyerStyles, the tap does nothing.
                    // Otherwise the user's uId is passed to UserStyleActivity under the "lawyerId"
                    // extra.
                    if (lawyerStyles.size() > 2) {
                        Intent intent = new Intent(activity, UserStyleActivity.class);
                        intent.putExtra("lawyerId", user.getuId());
                        activity.startActivity(intent);
                    }
                }
            });
        }

    }
}
