/*
 * Fills a right-hand list with plain strings, marking one row with a location icon and any row
 * equal to curCity with a check. Both markers are worked out in bind from the yo flag and curCity,
 * which are set only in the constructor. The row's string is stored as its view tag, and onClick
 * passes it to the OnStringClickListener.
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

import java.util.ArrayList;
import java.util.List;

public class StringFilterAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;
    private List<String> items =new ArrayList<>();
    private OnStringClickListener clickListener;
    /**
     * Flag that, when true, puts the location icon on row 1.
     */
    private boolean yo;
    /**
     * String compared to each item to choose the checked rows; it may be null.
     */
    private String curCity;

    public StringFilterAdapter(Context context, List<String> items, boolean yo, String curCity){
        this.context = context;
        this.items = items;
        this.yo=yo;
        this.curCity=curCity;
    }

    public void setOnStringClickListener(OnStringClickListener listener){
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
        return new StringViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringViewHolder filterViewHolder = (StringViewHolder) holder;
        filterViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            // The cast holds because bind sets each row's tag to its String item.
            clickListener.onStringClick(v, (String) v.getTag());
        }
    }

    public interface OnStringClickListener{
        void onStringClick(View v, String info);
    }

    private class StringViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout rootView;
        private TextView titleView;
        private ImageView iconView;


        public StringViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            rootView=(LinearLayout)itemView.findViewById(R.id.ll_root_view);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            iconView=(ImageView)itemView.findViewById(R.id.right_image);
        }

       private void bind(int position){
           titleView.setText(items.get(position));
           itemView.setTag(items.get(position));

           // Visibility is reset because holders are reused and the last bind may have hidden the
           // icon.
           iconView.setVisibility(View.VISIBLE);
           // when the flag is set, the second row carries the location icon
           if(yo&&items.size() > 1 && (position == 1)){
               iconView.setImageResource(R.drawable.location);
           } else if(items.get(position).equals(curCity)){
               iconView.setImageResource(R.drawable.check_on_city);
           } else {
               iconView.setVisibility(View.INVISIBLE);
           }
       }
    }
}
