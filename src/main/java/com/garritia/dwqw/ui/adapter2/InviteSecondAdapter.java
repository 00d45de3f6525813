/*
 * Lists invite earnings rows, each with a formatted date and a total amount, and shows a header
 * only above the first row. BaseLoadMoreAdapter provides the paging footer, getItem and
 * getDataCount. The view type scheme is the same as in DealerListAdapter.
 */
package com.garritia.dwqw.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.invite.Invite;

public class InviteSecondAdapter extends BaseLoadMoreAdapter<Invite, RecyclerView.ViewHolder> {
    /**
     * Used only as the inflater context.
     */
    private Context context;

    public InviteSecondAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InviteSecondHolder(LayoutInflater.from(context).inflate(R.layout.item_contact_invite_second, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteSecondHolder itemHolder = (InviteSecondHolder) holder;
        itemHolder.bind(position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns Integer.MIN_VALUE for the load-more footer at index getDataCount() while
        // showLoadMore is true, and 1 for every data row.
        return position == getDataCount() && showLoadMore ? Integer.MIN_VALUE : 1;
    }

    private class InviteSecondHolder extends RecyclerView.ViewHolder {

        private TextView timeText, priceText;
        private LinearLayout headLayout;

        public InviteSecondHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            timeText = (TextView) itemView.findViewById(R.id.invite_first_time);
            priceText = (TextView) itemView.findViewById(R.id.invite_first_price);
            headLayout = (LinearLayout) itemView.findViewById(R.id.invite_list_head);
        }


        public void bind(int position, final Invite invite) {
            // totalDate is parsed with parseDate and then formatted with style 1.
            timeText.setText(DateUtils.formatDate(DateUtils.parseDate(invite.getTotalDate()), 1));
            // An amount that is exactly zero shows a plain "0" and skips formatFloat. Any other
            // amount goes through formatFloat.
            if (invite.getTotalAmount() == 0) {
                priceText.setText("0");
            } else {
                priceText.setText(StringUtils.formatFloat(invite.getTotalAmount()));
            }
            // The header shows on position 0 only. GONE is set explicitly on other rows because a
            // recycled holder may come from position 0.
            if (position == 0) {
                headLayout.setVisibility(View.VISIBLE);
            } else {
                headLayout.setVisibility(View.GONE);
            }
        }
    }
}
