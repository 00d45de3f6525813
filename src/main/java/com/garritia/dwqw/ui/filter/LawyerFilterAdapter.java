/*
 * Shows LawyerTag names as a single-choice column in a RecyclerView. selectPosition keeps at most
 * one isSelect flag set and redraws, and bind paints the selected row white and the rest with the
 * page background. Row clicks are sent to an OnFilterClickListener with a map made in bind that
 * carries the LawyerTag under "bean" and the row index under "position".
 */
package com.garritia.dwqw.ui.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LawyerFilterAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<LawyerTag> tags=new ArrayList<>();
    private OnFilterClickListener clickListener;

    public LawyerFilterAdapter(Context context, List<LawyerTag> tags){
        this.context = context;
        this.tags = tags;
    }

    /**
     * Walks the whole list so the result is exclusive. Example: with three tags, selectPosition(1)
     * gives flags false,true,false. A position outside 0..size-1, such as -1, matches no index and
     * clears every flag.
     */
    public void selectPosition(int position){
        for (int i = 0; i < tags.size() ; i++) {
            if(i != position){
                tags.get(i).setIsSelect(false);
            } else {
                tags.get(i).setIsSelect(true);
            }
        }
        // Redraws all rows because the previously selected row, wherever it was, has just been
        // cleared.
        notifyDataSetChanged();
    }

    public void setOnFilterClickListener(OnFilterClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_left, parent, false);
        view.setOnClickListener(this);
        return new FilterViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        filterViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            // The map cast relies on bind having stored a Map<String,Object> tag on every row view
            // before it can be clicked.
            clickListener.onFilterClick(v, (Map<String, Object>) v.getTag());
        }
    }

    public interface OnFilterClickListener{
        void onFilterClick(View v,Map<String, Object> info);
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout rootView;
        private TextView titleView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            rootView=(LinearLayout)itemView.findViewById(R.id.ll_root_view);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
        }

       private void bind(int position){
           titleView.setText(tags.get(position).getTagName());
           // Each branch sets a color so reused holders lose the highlight of the row they last
           // showed.
           if(tags.get(position).getIsSelect()){
               rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
           } else {
               rootView.setBackgroundColor(context.getResources().getColor(R.color.page_back_bg));
           }
           // position is captured when bound, so the listener gets the index this view had at its
           // last bind.
           Map<String, Object> info=new HashMap<String, Object>();
           info.put("bean", tags.get(position));
           info.put("position", position);
          itemView.setTag(info);
       }
    }
}
