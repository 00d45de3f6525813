/*
 * Fills an AdapterView with gift entries, each showing an icon, a total count and a total price.
 * It uses the convertView pattern: a view is inflated only when none is offered for reuse, and its
 * child views are cached in a GiftViewHolder stored as the view's tag. Every call resets all shown
 * values, so reused views carry nothing over. A null entry in the list is drawn as a placeholder
 * image with a blank count and price.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.utils.AppHelper;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Gift> gifts;

    private int selectedPosition = -1;
    private final int firstViewType;
    private final int secondViewType;

    public GiftAdapter(Context context, List<Gift> gifts) {
        firstViewType = 0;
        secondViewType = 1;
        this.context = context;
        this.gifts = gifts;
        inflater = LayoutInflater.from(context);
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取数据
        Gift giftBean = gifts.get(position);
        GiftViewHolder viewHolder = null;
        //判断是否缓存
        if (convertView == null) {

            // Inflates against parent without attaching, then looks up each child once and stores
            // them in the tag for reuse.
            convertView = inflater.inflate(R.layout.include_gift_item, parent, false);
            viewHolder = new GiftViewHolder();
            viewHolder.layout = convertView.findViewById(R.id.ll_income_gift_image);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.my_income_gift_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.my_income_gift);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.my_income_gift_count);
            viewHolder.saleText = (TextView) convertView.findViewById(R.id.my_income_gift_sale);

            convertView.setTag(viewHolder);
        } else {
            // A reused view already carries the holder created at its first inflation.
            viewHolder = (GiftViewHolder) convertView.getTag();
        }

            // A null gift gets the local add_pic_more drawable instead of a remote icon.
            if (giftBean == null) {
                LogUtils.info("test","null==");
                AppHelper.loadResImage(context, viewHolder.icon, R.drawable.add_pic_more);
            } else {
                AppHelper.loadContextImageCropped(context, viewHolder.icon, gifts.get(position).getGiftIcon());

            }
            // These settings are applied on every call, not only at inflation, so they also hold
            // for reused views.
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.nameText.setVisibility(View.GONE);
            // Numbers become text through concatenation; a null gift leaves both fields empty.
            viewHolder.countText.setText(giftBean == null ? "" : giftBean.getTotalNum() + "");
            viewHolder.saleText.setText(giftBean == null ? "" : giftBean.getTotalPrice() + "");
            viewHolder.countText.setTextColor(Color.parseColor("#000000"));
            viewHolder.saleText.setTextColor(context.getResources().getColor(R.color.pay_sale_text));

        return convertView;
    }

    public class GiftViewHolder {
        public LinearLayout layout;
        public ImageView icon;
        public TextView nameText;
        public TextView countText;
        public TextView saleText;
    }
}
