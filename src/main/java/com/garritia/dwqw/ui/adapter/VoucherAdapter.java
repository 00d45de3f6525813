/*
 * Binds card or voucher entries to RecyclerView rows, showing price, price style, content, tip,
 * usage text and a "× n" count. Type 1 cards show the price at size 30 with the style at 12; every
 * other type swaps the two sizes.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.card.CardInfo;

public class VoucherAdapter extends BaseLoadMoreAdapter<CardInfo, RecyclerView.ViewHolder> {

    private Context context;

    public VoucherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's layout_* attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vouchers, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to VoucherViewHolder, so only holders made by createItemViewHolder
        // may reach this method.
        VoucherViewHolder voucherViewHolder = (VoucherViewHolder) holder;
        voucherViewHolder.bindData(position, getItem(position));
    }

    private class VoucherViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private TextView price;
        private TextView priceStyle;
        private TextView cardContent;
        private TextView cardTip;
        private TextView use;
        private TextView cardNum;

        public VoucherViewHolder(View itemView) {
            super(itemView);

            initViews();
        }

        private void initViews() {
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            price = (TextView) itemView.findViewById(R.id.price);
            priceStyle = (TextView) itemView.findViewById(R.id.price_style);
            cardContent = (TextView) itemView.findViewById(R.id.card_content);
            cardTip = (TextView) itemView.findViewById(R.id.card_tip);
            use = (TextView) itemView.findViewById(R.id.use);
            cardNum = (TextView) itemView.findViewById(R.id.card_num);
        }

        private void bindData(int position, CardInfo data) {
            // setTextSize(float) is in sp; both branches set text and size on price and style, so
            // a recycled row never keeps the previous card's sizes.
            if (data.getType() == 1) {
                price.setText(data.getPrice());
                price.setTextSize(30);
                priceStyle.setText(data.getPriceStyle());
                priceStyle.setTextSize(12);
                cardNum.setText("× " + data.getNum());
            } else {
                price.setText(data.getPrice());
                price.setTextSize(12);
                priceStyle.setText(data.getPriceStyle());
                priceStyle.setTextSize(30);
                cardNum.setText("× " + data.getNum());
            }
            // These three fields are set the same way for every card type.
            cardContent.setText(data.getContent());
            cardTip.setText(data.getTip());
            use.setText(data.getUse());
        }
    }
}
