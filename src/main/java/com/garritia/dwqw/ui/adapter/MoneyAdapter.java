/*
 * Shows a list of question-payment amounts as selectable tags in an adapter-backed list view. Each
 * MoneyOfQuestion supplies its label, with 0 and -1 treated as special amounts, and its selected
 * flag picks the background and text colors. setMoneys swaps in a new list and redraws.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.MoneyOfQuestion;

import java.util.ArrayList;

public class MoneyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor and setMoneys replace this initial empty list. Whatever list is held must be
     * non-null, because getCount and getItem read it directly.
     */
    private ArrayList<MoneyOfQuestion> moneys = new ArrayList<>();

    public void setMoneys(ArrayList<MoneyOfQuestion> moneys) {
        this.moneys = moneys;
        notifyDataSetChanged();
    }

    public MoneyAdapter(Context context, ArrayList<MoneyOfQuestion> moneys) {
        this.context = context;
        this.moneys = moneys;
        // Created once here and reused for every row inflation in getView.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return moneys.size();
    }

    @Override
    public Object getItem(int position) {
        return moneys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_question_money, parent, false);
            holder = new MoneyViewHolder();
            holder.saleLayout = (RelativeLayout) convertView.findViewById(R.id.ll_sale);
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_tag);

            convertView.setTag(holder);
        } else {
            holder = (MoneyViewHolder) convertView.getTag();
        }

        MoneyOfQuestion moneyOfQuestion = moneys.get(position);

        // An amount of 0 shows the free-consultation label and -1 shows the other-amount label.
        // Any other value shows the number followed by the yuan sign, so 50 becomes "50元".
        if (moneyOfQuestion.getMoney() == 0) {
            holder.tagText.setText("免费咨询");
        } else if (moneyOfQuestion.getMoney() == -1) {
            holder.tagText.setText("其他金额");
        } else {
            holder.tagText.setText(moneyOfQuestion.getMoney() + "元");
        }

        // Background and text color are set in both branches, so a recycled row never keeps the
        // previous entry's selection look.
        if (moneyOfQuestion.isSelect()) {
            holder.saleLayout.setBackgroundResource(R.color.consultation_choice_text_bg);
            holder.tagText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.saleLayout.setBackgroundResource(R.color.consultation_not_choice_text_bg);
            holder.tagText.setTextColor(context.getResources().getColor(R.color.live_bottom_dialog_bg));
        }


        return convertView;
    }

    private class MoneyViewHolder {
        private RelativeLayout saleLayout;
        private TextView tagText;
    }
}
