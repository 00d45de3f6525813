/*
 * Backs an image grid on FeedBackActy. Each non-null ImageItem shows its picture with a delete
 * button, and a null item shows an empty placeholder cell. Deleting removes the entry from the
 * shared images list, may append a null placeholder, reports the new count to the activity and
 * redraws the grid.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.ImageItem;
import com.garritia.dwqw.ui.acty.FeedBackActy;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;

public class PicGridAdapter extends BaseAdapter {
	private FeedBackActy activity;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public and shared with the caller; a null entry marks the placeholder cell.
	 */
	public ArrayList<ImageItem> images;
	private int selectedPosition = -1;
    private final int ITEM_TYPE_IMAGE = 0;
    private final int ITEM_TYPE_ADD = 1;

	public PicGridAdapter(Context context, ArrayList<ImageItem> images) {
		// The context must be a FeedBackActy, because the cast throws otherwise and the delete
		// path calls its updateCountText.
		this.activity = (FeedBackActy)context;
        this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageItem item = images.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.griditem_pic, parent, false);
			holder = new ViewHolder();
			holder.image = (RoundedImageView) view.findViewById(R.id.imageView);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.imageview_delete);
			holder.defaultBg = (RoundedImageView) view.findViewById(R.id.imageview_default_bg);
			holder.defaultIcon = (RoundedImageView) view.findViewById(R.id.imageview_default);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A new listener is set on each getView, so it removes the position of the cell currently
		// shown.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				images.remove(position);

                // Put back the trailing empty slot (null item)
                if (images.size() == 2) {
                    // A null is appended only when two entries remain and the second is an image.
                    // Example: deleting a from [a, b, c] leaves [b, c], which then becomes [b, c,
                    // null].
                    if (images.get(1) != null) {
                        images.add(null);
                    }
                }

                // Passes size minus one, counting the list without its trailing null: [b, c, null]
                // reports 2.
                activity.updateCountText(images.size() - 1);
                notifyDataSetChanged();
			}
		});

		// A null entry hides the image and delete button and shows the placeholder background and
		// icon.
		if (item == null) {
            LogUtils.info("test", "null==");
            holder.image.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.defaultBg.setVisibility(View.VISIBLE);
            holder.defaultIcon.setVisibility(View.VISIBLE);
        } else {
            AppHelper.loadContextImage(context, holder.image, images.get(position).getImagePath());
            holder.image.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.defaultBg.setVisibility(View.GONE);
            holder.defaultIcon.setVisibility(View.GONE);
        }

		return view;
	}

    public class ViewHolder {
        public RoundedImageView image;
        public ImageView deleteIcon;
        public RoundedImageView defaultBg;
        public RoundedImageView defaultIcon;
    }
}
