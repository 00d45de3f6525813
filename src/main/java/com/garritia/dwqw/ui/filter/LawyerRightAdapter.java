/*
 * Shows LawyerTag names as a right-hand list in which matching rows carry a check icon. The check
 * is computed in bind from two strings fixed at construction, selectedValue and fallbackValue, and
 * not from the tags' own isSelect flags. Clicks reach an OnItemClickListener2 with the LawyerTag
 * that bind stored as the row's view tag.
 */
package com.garritia.dwqw.ui.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;

import java.util.ArrayList;
import java.util.List;

public class LawyerRightAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<LawyerTag> items =new ArrayList<>();
    private OnItemClickListener2 clickListener;
    /**
     * Tag name whose row gets the check; it is set only in the constructor.
     */
    private String selectedValue;
    /**
     * When equal to selectedValue, this value forces the check onto row 0 whatever that row's name
     * is.
     */
    private String fallbackValue;

    /**
     * fallbackValue must be non-null because bind calls equals on it; a null selectedValue leaves
     * every icon hidden, as long as tag names are non-null.
     */
    public LawyerRightAdapter(Context context, List<LawyerTag> items,String selectedValue,String fallbackValue){
        this.context = context;
        this.items = items;
        this.selectedValue=selectedValue;
        this.fallbackValue=fallbackValue;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_right, parent, false);
        view.setOnClickListener(this);
        return new RightViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RightViewHolder rightViewHolder = (RightViewHolder) holder;
        rightViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            clickListener.onItemClick(v, (LawyerTag) v.getTag());
        }
    }

    public interface OnItemClickListener2{
        void onItemClick(View v,LawyerTag info);
    }

    private class RightViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout rootView;
        private TextView titleView;
        private ImageView iconView;


        public RightViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            rootView=(LinearLayout)itemView.findViewById(R.id.ll_root_view);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            iconView=(ImageView)itemView.findViewById(R.id.right_image);
        }

       private void bind(int position){
           titleView.setText(items.get(position).getTagName());
           itemView.setTag(items.get(position));


           // Made visible first because a recycled holder may still have the icon hidden from an
           // earlier row.
           iconView.setVisibility(View.VISIBLE);

           // the first row is checked when the selection equals the fallback value
           if(fallbackValue.equals(selectedValue) && position == 0){
               iconView.setImageResource(R.drawable.check_on_city);
           } else if(items.get(position).getTagName().equals(selectedValue)){
               iconView.setImageResource(R.drawable.check_on_city);
           } else {
               iconView.setVisibility(View.INVISIBLE);
           }

       }
    }
}
