/*
 * Supplies recharge options to an AdapterView. getView reuses recycled rows by storing a
 * ViewOneHolder in the view's tag. Each row's background and text color follow the item's own
 * isSelect flag. The label shows the total amount, or a fixed string when the amount is 0.
 * setItems swaps in a new list and refreshes the view.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.RechargeListData;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Public, but replacing it through setItems also triggers the refresh; assigning it directly
     * does not.
     */
    public List<RechargeListData> items;
    private Context context;
    private int selectedPosition = -1;// 选中的位置
    private final int typeZero = 0, typeOne = 1;

    public RechargeAdapter(Context context, List<RechargeListData> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<RechargeListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are just positions, so they are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewOneHolder viewOneHolder;
        RechargeListData data = items.get(position);

        // A row is inflated and its views looked up only when no recycled view is given; otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pay_unit_adapter, parent, false);
            viewOneHolder = new ViewOneHolder();
            viewOneHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_sale);
            viewOneHolder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
            viewOneHolder.saleView = (TextView) convertView.findViewById(R.id.tv_sale);
            convertView.setTag(viewOneHolder);
        } else {
            viewOneHolder = (ViewOneHolder) convertView.getTag();
        }
        // The highlight comes from each item's isSelect flag. To change the selection, update the
        // flags and then call notifyDataSetChanged or setItems.
        if (data.isSelect()) {
            viewOneHolder.rootLayout.setBackgroundResource(R.drawable.pay_sale_select_yes);
            viewOneHolder.tagView.setTextColor(context.getResources().getColor(R.color.pay_sale_text));
        } else {
            viewOneHolder.rootLayout.setBackgroundResource(R.drawable.pay_sale_select_no);
            viewOneHolder.tagView.setTextColor(context.getResources().getColor(R.color.light_gray));
        }
        // A non-zero amount such as 50 shows "50元". A zero amount shows the pay_select_pay_4
        // string instead.
        if (data.getTotalAmount() != 0) {
            viewOneHolder.tagView.setText(data.getTotalAmount() + "元");
        } else {
            viewOneHolder.tagView.setText(context.getString(R.string.pay_select_pay_4));
        }

        return convertView;
    }

    /**
     * Holds a row's view references, found once per inflated row, so reused rows skip
     * findViewById.
     */
    public class ViewOneHolder {
        LinearLayout rootLayout;
        TextView tagView;
        TextView saleView;
    }
}
