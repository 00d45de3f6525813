/*
 * RecyclerView adapter for a list of amount options, each shown as a number with a divider line.
 * Binding writes the integer as text and hides the divider when there is only one option. Taps on
 * the number are reported through ItemClickListener with the value and its position.
 */
package com.garritia.dwqw.ui.acty.ilive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseLawyerAdapter;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;

import java.util.List;

/**
 * 金额选项适配器
 */
public class OptionListAdapter extends BaseLawyerAdapter{

    private ItemClickListener clickListener;

    /**
     * Same list as the base class's data at construction. Binding reads this field, while
     * getItemCount reads data, which setData can replace.
     */
    private List<Integer> items;
    public OptionListAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);
        holder.setText(R.id.money_onice_num,""+items.get(position));

        // For example, with the single option [100] the divider is hidden, and with two or more
        // options every row shows it.
        if(items.size() == 1){
            holder.setVisible(R.id.money_onice_line,false);
        }else {
            holder.setVisible(R.id.money_onice_line,true);
        }
        // clickListener is not checked for null, so setOnItemClickListener must be called before
        // any option is tapped; the callback gets the option's value and its bound position.
        holder.setOnClickListener2(R.id.money_onice_num, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将每一条的数据返回
                clickListener.onItemClick(v,items.get(position),position);
            }
        });
    }
}
