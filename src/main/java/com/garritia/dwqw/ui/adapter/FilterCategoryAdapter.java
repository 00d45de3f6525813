/*
 * Displays filter categories as text cells, each coloured by its own isSelect flag.
 * setSelectedPosition rewrites those flags across the whole list and refreshes it. A tap on a cell
 * only reports the category and position to the listener set through setListener, so the caller
 * decides whether to call setSelectedPosition.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.FilterCategoryData;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseLawyerAdapter;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;

import java.util.List;

public class FilterCategoryAdapter extends BaseLawyerAdapter {
    private List<FilterCategoryData> categories;
    private ItemClickListener listener;
    private int selectedIndex = -1;

    /**
     * The raw list is kept typed as FilterCategoryData, so every element must be one.
     */
    public FilterCategoryAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        categories = list;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);
        final FilterCategoryData category = (FilterCategoryData)getItem(position);
        // Null or empty names show as blank text.
        if (!TextUtils.isEmpty(category.getName())) {
            holder.setText(R.id.category_tv, category.getName());
        } else {
            holder.setText(R.id.category_tv, "");
        }

        // Unselected cells use the not-choice background, and selected ones use the choice
        // background with white text. The background takes a resolved colour value while the text
        // setter takes a colour resource id.
        if (!category.getIsSelect()) {
            holder.setBackgroundColor2(R.id.category_tv, context.getResources().getColor(R.color.consultation_not_choice_text_bg));
            holder.setTextColor2(R.id.category_tv, R.color.live_bottom_dialog_bg);
        } else {
            holder.setBackgroundColor2(R.id.category_tv, context.getResources().getColor(R.color.consultation_choice_text_bg));
            holder.setTextColor2(R.id.category_tv, R.color.white);
        }

        holder.setOnClickListener2(R.id.category_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before the first tap.
                listener.onItemClick(v, category, position);
            }
        });
    }

    /**
     * Marks only the entry at position as selected and clears the rest; -1 or a position past the
     * end clears every entry. Example: with three categories and position 1, the flags become
     * false, true, false.
     */
    public void setSelectedPosition(int position) {
        selectedIndex = position;
        for (int i = 0; i < categories.size(); i++) {
            if (position == i) {
                categories.get(i).setIsSelect(true);
            } else {
                categories.get(i).setIsSelect(false);
            }
        }
        // A full refresh is needed because both the old and the new selected rows change colour.
        FilterCategoryAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes RecyclerView binding into bindViewHolder so the text and selection colours are
        // applied.
        bindViewHolder((BaseViewHolder)holder, position);
    }
}
