/*
 * Backs a grid of emoji cells from a list of EmojiItem, in one of two modes fixed at construction:
 * type 0 shows still images in an ImageView, any other type shows animated images in a GifView.
 * getView inflates a cell once, caches its views in a ViewHolder tag, chooses the image source
 * from the item's drawable and raw ids, then sizes the cell through adjustItemLayout.
 * decodeResource turns raw resources into low-memory bitmaps for the still mode.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.view.face.EmojiItem;

import java.io.InputStream;
import java.util.List;

public class SmileyAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiItem> items;
    private LayoutInflater inflater;
    /**
     * 0 selects the ImageView layout; any other value selects the GifView layout, and it never
     * changes after construction.
     */
    private int smileyType = 0;

    /**
     * Cell size in dp for type 0; adjustItemLayout converts each value to pixels.
     */
    private int firstWidth = 45;
    private int firstHeight = 55;

    private int firstPadding = 4;
    private int firstMargin = 2;

    /**
     * Cell size in dp for the GIF mode, which gets no vertical margin.
     */
    private int otherWidth = 58;
    private int otherHeight = 65;

    private int otherPadding = 4;


    /**
     * Defaults to the still-image mode, type 0.
     */
    public SmileyAdapter(Context context, List<EmojiItem> items) {
        this(context, items, 0);
    }

    public SmileyAdapter(Context context, List<EmojiItem> items, int smileyType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.smileyType = smileyType;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap decodeResource(Context context, int resId) {
        // RGB_565 stores two bytes per pixel and drops alpha.
        return decodeResource(context, resId, Bitmap.Config.RGB_565);
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap decodeResource(Context context, int resId, Bitmap.Config _config) {
        // Returns null when the resource can't be opened or decoding fails, out of memory
        // included, so callers must accept a null bitmap.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = _config;
            // inPurgeable and inInputShareable let older Android releases reclaim the pixel
            // memory; newer releases ignore them.
            opt.inPurgeable = true;
            opt.inDither = true;
            opt.inInputShareable = true;
            InputStream is = context.getResources().openRawResource(resId);
            // The finally closes the stream even when decoding throws.
            try {
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            } finally {
                is.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Example: type 0 gives a 45 by 55 dp child with 2 dp top and bottom margins and 4 dp
     * container padding; any other type gives 58 by 65 dp and 4 dp padding, leaving the child's
     * margins as they were.
     */
    private void adjustItemLayout(RelativeLayout container, View child, int emojiType) {
        int width;
        int height;
        int itemPadding;
        int itemMargin;
        if (emojiType == 0) {
            width = firstWidth;
            height = firstHeight;
            itemPadding = firstPadding;
            itemMargin = firstMargin;
        } else {
            width = otherWidth;
            height = otherHeight;
            itemPadding = otherPadding;
            itemMargin = 0;
        }

        // The cast requires the child's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        params.width = DimenUtils.dpToPx(context, width);
        params.height = DimenUtils.dpToPx(context, height);
        if(emojiType == 0) {
            params.setMargins(0, DimenUtils.dpToPx(context, itemMargin), 0, DimenUtils.dpToPx(context, itemMargin));
        }
        child.setLayoutParams(params);
        int padding = DimenUtils.dpToPx(context, itemPadding);
        container.setPadding(padding, padding, padding, padding);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        EmojiItem item = items.get(position);

        // A recycled view already carries its holder as a tag, so view lookups happen only on
        // first inflation; because smileyType is fixed, the holder field for the current mode is
        // always filled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (smileyType == 0) {
                view = inflater.inflate(R.layout.im_smiley_item_2, null);
                viewHolder.faceImage = (ImageView) view.findViewById(R.id.item_iv_face);
            } else {
                view = inflater.inflate(R.layout.im_smiley_item_3, null);
                viewHolder.gifView = (GifView) view.findViewById(R.id.item_iv_face);
            }
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.item_iv_face_parent);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (smileyType == 0) {
            // Order matters: the delete image is checked first, a zero drawable then falls back to
            // a placeholder, items without a raw id use the drawable, and only the rest decode the
            // raw resource into a bitmap.
            if (item.getDrawableRes() == R.drawable.bg_face_delete) {
                int resId = item.getDrawableRes();
                viewHolder.faceImage.setImageResource(resId);

            } else if(item.getDrawableRes() == 0){
                viewHolder.faceImage.setImageResource(R.drawable.null_pic);

            } else if (item.getRawRes() == 0) {
                int resId = item.getDrawableRes();
                viewHolder.faceImage.setImageResource(resId);

            } else {
                int rawResId = item.getRawRes();
                Bitmap bm = decodeResource(context, rawResId);
                viewHolder.faceImage.setImageBitmap(bm);

            }

        } else {
            if (item.getDrawableRes() == 0) {
                viewHolder.gifView.setBackgroundDrawable(null);
            } else {
                // The GIF resource is found by the item's drawable name, looked up at runtime
                // among this package's drawables.
                int resId = context.getResources().getIdentifier(item.getDrawableName(), "drawable", context.getPackageName());
                // The background and GIF are reloaded only when isNeedUpdate returns true for this
                // id.
                if (viewHolder.gifView.isNeedUpdate(resId)) {
                    viewHolder.gifView.setBackgroundResource(0);
                    viewHolder.gifView.setGifImageType(GifView.GifImageType.COVER);
                    Drawable drawable = context.getResources().getDrawable(resId);
                    viewHolder.gifView.setBackgroundDrawable(drawable);
                    viewHolder.gifView.setGifImage(resId);
                }
            }
        }

        if (smileyType == 0) {
            adjustItemLayout(viewHolder.container, viewHolder.faceImage, smileyType);
        } else {
            adjustItemLayout(viewHolder.container, viewHolder.gifView, smileyType);
            // Passes the pixel width and height just set by adjustItemLayout to the GifView before
            // showing its cover.
            int width = viewHolder.gifView.getLayoutParams().width;
            int height = viewHolder.gifView.getLayoutParams().height;
            viewHolder.gifView.setShowDimension(width, height);
            viewHolder.gifView.showCover();
        }

        return view;
    }

    /**
     * Holds the cell's views; only the image view that matches smileyType is set.
     */
    class ViewHolder {
        private ImageView faceImage;
        private GifView gifView;
        private RelativeLayout container;
    }
}
