/*
 * Backs a gift grid. Each cell shows the gift icon and name plus either its owned count or its
 * price, with optional border lines and, in price mode, a check mark on the selected gift. The
 * adapter keeps its own copy of the gift list, which getCount, getItem and getView read; setGifts
 * replaces that copy and refreshes the views. Cell views are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.garritia.dwqw.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends ArrayAdapter<Gift> {

    /**
     * True for the price tab: cells show price text and may show the check mark. False shows the
     * count and allows bottom borders.
     */
    private boolean priceMode;

    //设置gift边框
    private boolean showBorders = false;

    public GiftAdapter(Context context, List<Gift> gifts, boolean isFirstTab) {
        super(context, R.layout.live_gift_item, gifts);
        priceMode = isFirstTab;
        // The field initializer has already run after super, so the copy is empty here. getCount
        // and getItem both read this copy.
        this.gifts.addAll(gifts);
    }

    /**
     * Index of the checked gift in price mode; setting it does not refresh the cells, so the
     * change appears when cells are next bound.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    List<Gift> gifts = new ArrayList<>();
    /**
     * Clears and refills the local copy, not the list handed to ArrayAdapter, then notifies so the
     * grid rebinds.
     */
    public void setGifts(List<Gift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Gift getItem(int position) {
        return gifts.get(position);
    }

    public class ViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public TextView countText;
        public ImageView checkedIcon;

        public View leftLine;
        public View topLine;
        public View rightLine;
        public View bottomLine;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new cell is inflated only when there is no recycled view; otherwise the holder saved
        // in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.live_gift_item, null);
            holder = new ViewHolder();

            holder.leftLine = convertView.findViewById(R.id.line_left);
            holder.topLine = convertView.findViewById(R.id.line_top);
            holder.rightLine = convertView.findViewById(R.id.line_right);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);

            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.live_gift_checked);
            holder.iconView = (ImageView) convertView.findViewById(R.id.live_gift_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.live_gift_name);
            holder.countText = (TextView) convertView.findViewById(R.id.live_gift_count);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gift gift = getItem(position);

        AppHelper.loadContextImageCropped(getContext(), holder.iconView, gift.getGiftIcon());
        holder.nameText.setText(getItem(position).getGiftName());

        // 线默认是消失的
        holder.leftLine.setVisibility(View.GONE);
        holder.topLine.setVisibility(View.GONE);
        holder.rightLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.GONE);
        // All four lines are reset first because recycled cells keep their old visibility. With
        // borders on and four gifts in count mode, position 0 gets a right line, 1 gets none, 2
        // gets right and top, and 3 gets top; 2 and 3 also get bottom lines, since 4-2 and 4-3 are
        // at most 2.
        if (showBorders) {

            if (position % 2 == 0) {
                holder.rightLine.setVisibility(View.VISIBLE);
            }

            if (position >= 2) {
                holder.topLine.setVisibility(View.VISIBLE);
            }

            if (!priceMode && gifts != null && gifts.size() > 0 && gifts.size() - position <= 2) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

        }

        if (!priceMode) {
            holder.countText.setText(getContext().getString(R.string.live_gift_count, gift.getNum()));
        } else {

            // A price of 0 shows the free text instead of a number.
            if (gift.getGiftPrice() == 0) {
                holder.countText.setText(getContext().getString(R.string.live_gift_free));
            } else {
                holder.countText.setText(getContext().getString(R.string.live_gift_price, String.valueOf(gift.getGiftPrice())));
            }
            holder.countText.setVisibility(View.VISIBLE);
        }

        // The check mark shows only in price mode and only at selectedPosition; every other cell
        // hides it, so recycled views do not keep it.
        if (!priceMode || position != selectedPosition) {
            holder.checkedIcon.setVisibility(View.GONE);
        } else {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
