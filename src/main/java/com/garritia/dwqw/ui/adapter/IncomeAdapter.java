/*
 * Lists income and expenditure records in a load-more list, showing each record's signed amount,
 * reason and time.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.IncomeAndExpenditure;

public class IncomeAdapter extends BaseLoadMoreAdapter<IncomeAndExpenditure, RecyclerView.ViewHolder> {
    private Context context;

    public IncomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_income_and_expenditure, parent, false);
        return new IncomeViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IncomeViewHolder)holder).bindData(position, getItem(position));
    }

    private class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyText;
        private TextView timeText;
        private TextView reasonText;

        public IncomeViewHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            moneyText = (TextView) itemView.findViewById(R.id.money_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            reasonText = (TextView) itemView.findViewById(R.id.reason_tv);
        }

        private void bindData(int position, IncomeAndExpenditure item) {
            // The shown amount adds frozen money to available money. Example: money 30 and frozen
            // 20 with type 0 give "+", then formatPrice of 50.0, then 元.
            double totalMoney = item.getMoney() + item.getFrozen();
            // Type 0 gets a plus sign and type 1 a minus sign; any other type leaves the text as
            // it was on the recycled view.
            if (item.getMoneyType() == 0) {
                moneyText.setText("+" + StringUtils.formatPrice(totalMoney) + "元");
            } else if (item.getMoneyType() == 1) {
                moneyText.setText("-" + StringUtils.formatPrice(totalMoney) + "元");
            }
            reasonText.setText(item.getRecordName());


            // An updated time of 0 is treated as none, so the created time is shown; otherwise the
            // updated time is shown.
            if (item.getUpdated() == 0) {
                timeText.setText(DateUtils.formatDate(item.getCreated()));
            } else {
                timeText.setText(DateUtils.formatDate(item.getUpdated()));
            }
        }
    }
}
