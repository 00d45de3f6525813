/*
 * Lists birthday choices as tappable tags, drawing selected items with a highlighted background
 * and white text. updateSelection sets the selection flags and redraws the whole list. Taps go to
 * the listener given through setItemClickListener, together with the item and its position.
 */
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

public class BirthdayAdapter extends BaseLawyerAdapter {

    private ItemClickListener itemClickListener;

    public BirthdayAdapter(Activity activity, List<BirthdayBean> mList, int type) {
        super(activity, mList,type);
    }

    /**
     * Marks as selected every item whose content equals the given one and clears all others, so
     * items with the same content are all selected. Each stored item's content must be non-null
     * because equals is called on it.
     */
    public void updateSelection(BirthdayBean birthday){
        for(int i = 0; i < getData().size(); i++){
            if(((BirthdayBean) getData().get(i)).getContent().equals(birthday.getContent())) {
                ((BirthdayBean) getData().get(i)).setSelect(true);
            }else{
                ((BirthdayBean) getData().get(i)).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Must be set before any item is tapped, because the click handler calls this listener without
     * a null check.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        // The base binding runs first, and then the colors, text and click handler below are
        // applied on top of it.
        super.bindViewHolder(holder, position);

        final BirthdayBean item = (BirthdayBean) getItem(position);
        if (item.isSelect()){
            holder.setBackgroundColor2(R.id.ll_sale,this.context.getResources().getColor(R.color.post_qus_text));
            holder.setTextColor2(R.id.tv_tag, R.color.white);
        }else{
            holder.setBackgroundColor2(R.id.ll_sale,this.context.getResources().getColor(R.color.consultation_not_choice_text_bg));
            holder.setTextColor2(R.id.tv_tag, R.color.black);
        }
        holder.setText(R.id.tv_tag,item.getContent());

        holder.setOnClickListener2(R.id.ll_sale, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The position captured at bind time is passed on, not the holder's current
                // position.
                itemClickListener.onItemClick(v, item, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes through bindViewHolder, so every holder must be a BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }
}
