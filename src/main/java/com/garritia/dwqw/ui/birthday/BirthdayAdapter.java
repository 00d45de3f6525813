package com.garritia.dwqw.ui.birthday;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.BirthdayBean;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseLawyerAdapter;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;

import java.util.List;

/**
 * Adapter for birthday options, where matching content marks an option as selected.
 */
public class BirthdayAdapter extends BaseLawyerAdapter {

    private ItemClickListener itemClickListener;

    public BirthdayAdapter(Activity activity, List<BirthdayBean> mList, int type) {
        super(activity, mList,type);
    }

    /**
     * Selects every item whose content equals the given one and clears all the others, then
     * redraws every row. Each item's getContent() must not be null.
     */
    public void updateSelection(BirthdayBean birthday){
        for(int i = 0; i < getList().size(); i++){
            if(((BirthdayBean) getList().get(i)).getContent().equals(birthday.getContent())) {
                ((BirthdayBean) getList().get(i)).setSelect(true);
            }else{
                ((BirthdayBean) getList().get(i)).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        super.bindItem(holder, position);

        final BirthdayBean item = (BirthdayBean) getItem(position);
        // Both branches set the colors because rows are recycled.
        if (item.isSelect()){
            holder.setBackgroundColor(R.id.ll_sale,this.activity.getResources().getColor(R.color.post_qus_text));
            holder.setTextColorRes(R.id.tv_tag, R.color.white);
        }else{
            holder.setBackgroundColor(R.id.ll_sale,this.activity.getResources().getColor(R.color.consultation_not_choice_text_bg));
            holder.setTextColorRes(R.id.tv_tag, R.color.black);
        }
        holder.setText(R.id.tv_tag,item.getContent());

        // setItemClickListener must be called before any row is clicked. The listener receives the
        // bound item and its position.
        holder.setOnClickListener(R.id.ll_sale, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                itemClickListener.onItemClick(v, item, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes through bindItem, so every holder must be a BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }
}
