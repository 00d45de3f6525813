/*
 * A load-more list adapter for a user's posts. Each row shows the post text, its creation time, a
 * delete button visible only on the signed-in user's own posts, and either one aspect-scaled image
 * or a three-column grid backed by PersonalShowPictureAdapter. The container width given at
 * construction sets the single image's side length and is also passed on to the grid adapter.
 * Delete taps are forwarded to the listener set by setClickListener, which must be set before any
 * delete button is tapped.
 */
package com.garritia.dwqw.ui.personalshow;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.personal.PersonalShow;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人主页动态Adapter
 */
public class PersonalShowAdapter extends BaseLoadMoreAdapter<PersonalShow, RecyclerView.ViewHolder> {
    private Activity activity;
    private float imageSide;
    private int containerWidth;
    private OnItemClickListener2 clickListener;

    public PersonalShowAdapter(Activity activity, int containerWidth) {
        this.activity = activity;
        this.containerWidth = containerWidth;
        // The side is the container width divided by 1.6 and then by 1.4, then truncated. For
        // example, 1080 / 1.6 = 675 and 675 / 1.4 = 482.14, stored as 482.0.
        imageSide = (int) (containerWidth / 1.6 / 1.4);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_user_info_style, parent, false);
        ShowViewHolder showViewHolder = new ShowViewHolder(view);
        return showViewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShowViewHolder showViewHolder = (ShowViewHolder) holder;
        showViewHolder.bindData(position, getItem(position));

    }

    private class ShowViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView deleteButton;
        private PersonalShowPictureAdapter pictureAdapter;
        private RecyclerView pictureList;

        public ShowViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            image = (ImageView) itemView.findViewById(R.id.user_info_item_style_img);
            title = (TextView) itemView.findViewById(R.id.user_info_item_style_title);
            time = (TextView) itemView.findViewById(R.id.user_info_item_style_time);
            deleteButton = (TextView) itemView.findViewById(R.id.user_info_item_style_delete);
            pictureList=(RecyclerView)itemView.findViewById(R.id.sytle_item_recyclerview);

        }

        /**
         * The height is fixed at imageSide and the width scales by the aspect ratio; the first two
         * branches compute the same thing. With a side of 482, an 800x400 image becomes 964x482, a
         * 400x800 image becomes 241x482, and a square image becomes 482x482.
         */
        private void resizeImage(float imageWidth, float imageHeight) {
            if (imageWidth > imageHeight) {
                image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageWidth / imageHeight
                        * imageSide), Math.round(imageSide)));
            } else if (imageWidth < imageHeight) {
                image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageWidth / imageHeight
                        * imageSide), Math.round(imageSide)));
            } else {
                image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageSide), Math.round(imageSide)));
            }
        }

        private void bindData(final int position, final PersonalShow showItem) {
            if (!TextUtils.isEmpty(showItem.getContent())) {
                title.setText(showItem.getContent());
            } else {
                title.setText("");
            }
            // A created value of zero or less shows no time.
            if (showItem.getCreated() > 0) {
                time.setText(DateUtils.formatCreatedTime(showItem.getCreated()));
            } else {
                time.setText("");
            }

            // The delete button appears only when a user is signed in and the post's uid matches
            // theirs.
            if (AppSessionManager.getInstance().getCurrentUser() != null) {
                if (showItem.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            // Every branch below sets the visibility of both the image and the grid, so a recycled
            // row never keeps the state of a previous post.
            if (showItem.getPicture() != null) {
                // Zero or one picture uses the single image view, and two or more use the grid.
                if (showItem.getPictureList() == null || showItem.getPictureList().size() <= 1) {
                    pictureList.setVisibility(View.GONE);
                    if (showItem.getPictureList() != null && showItem.getPictureList().size() > 0) {
                        if (!TextUtils.isEmpty(showItem.getPictureList().get(0).getUrl())) {
                            if (!TextUtils.isEmpty(showItem.getPictureList().get(0).getWidth())) {
                                // Only the width string is checked by matchesPattern, and the
                                // height is parsed alongside it, so both must be numeric. A
                                // missing or non-matching width falls back to fixed 500x365 pixel
                                // params.
                                if (CommonUtils.matchesPattern(showItem.getPictureList().get(0).getWidth())) {
                                    resizeImage(Float.parseFloat(showItem.getPictureList().get(0).getWidth()), Float.parseFloat(showItem.getPictureList().get(0).getHeight()));
                                } else {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(500, 365);
                                    image.setLayoutParams(layoutParams);
                                }
                            } else {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(500, 365);
                                image.setLayoutParams(layoutParams);
                            }
                            // Any URL that contains "http" anywhere is used as is; any other URL
                            // is prefixed with ApiEndpoints.fileUrl.
                            String url = showItem.getPictureList().get(0).getUrl().contains("http") ?
                                    showItem.getPictureList().get(0).getUrl() : ApiEndpoints.fileUrl + showItem.getPictureList().get(0).getUrl();
                            AppHelper.loadImagePlain(activity, image, url);
                            image.setVisibility(View.VISIBLE);
                            final String imageUrl = url;
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    List<String> strings = new ArrayList<String>();
                                    strings.add(imageUrl);
                                    // The pager opens with only this one URL, at index 0.
                                    CommonUtils.showPhotoPager(0, strings, activity, 0);
                                }
                            });
                        } else {
                            image.setVisibility(View.GONE);
                        }
                    } else {
                        image.setVisibility(View.GONE);
                    }
                } else {
                    image.setVisibility(View.GONE);
                    pictureList.setVisibility(View.VISIBLE);
                    // A new layout manager and a new adapter are attached on every bind, because
                    // the holder is reused across different posts.
                    GridLayoutManager manager = new GridLayoutManager(activity, 3);
                    pictureList.setLayoutManager(manager);
                    pictureAdapter = new PersonalShowPictureAdapter(activity, showItem,containerWidth);
                    pictureList.setFocusableInTouchMode(false);
                    pictureList.requestFocus();
                    pictureList.setAdapter(pictureAdapter);
                }
            }else{
                image.setVisibility(View.GONE);
                pictureList.setVisibility(View.GONE);
            }

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position and item captured at bind time are passed to the listener with
                    // an empty string.
                    clickListener.onItemClick(v, showItem, position, "");
                }
            });
        }
    }

    public void setClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

}
