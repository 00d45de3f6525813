/*
 * Renders the tags of a LawyertagList as selectable chips and reports taps to an
 * OnCategoryClickListener. The adapter keeps the list returned by getLawTagList as its data.
 * updateSelection writes isSelect flags into those entries and redraws, and bind turns each flag
 * into colors. onCreateViewHolder makes the adapter the listener of every row, and onClick
 * recovers the tapped LawyerTag from the view tag that bind stored.
 */
package com.garritia.dwqw.ui.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter implements View.OnClickListener  {

    private Context context;
    private List<LawyerTag> categories=new ArrayList<>();
    private OnCategoryClickListener  clickListener;

    /**
     * tags must be non-null since getLawTagList is called on it at once; that list's size is what
     * getItemCount reports.
     */
    public CategoryListAdapter(Context context, LawyertagList tags){
        this.context = context;
        this.categories = tags.getLawTagList();
    }

    /**
     * Entries are compared by name with equals, so names must be non-null and duplicates change
     * together. true only turns matches on and leaves other flags alone; false clears every
     * non-matching entry and turns matches on. Example: tags X,Y with X selected:
     * updateSelection(Y,true) gives X and Y selected, while updateSelection(Y,false) gives only Y.
     */
    public void updateSelection(LawyerTag tag,boolean isSelected){
        if(isSelected){
            for (LawyerTag lawyerTag : categories){
                if(lawyerTag.getTagName().equals(tag.getTagName())){
                    lawyerTag.setIsSelect(true);
                }
            }
        }else{
            for (LawyerTag lawyerTag : categories){
                if(lawyerTag.getTagName().equals(tag.getTagName())){
                    lawyerTag.setIsSelect(true);
                }else{
                    lawyerTag.setIsSelect(false);
                }
            }
        }
        // Redraws every row, since the loop may have changed flags anywhere in the list.
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_category_item, parent, false);
        view.setOnClickListener(this);
        return new CategoryListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryListViewHolder tagViewHolder = (CategoryListViewHolder) holder;
        tagViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            // The cast holds because bind stores a LawyerTag as the tag of these row views.
            clickListener.onCategoryClick(v, (LawyerTag) v.getTag());
        }
    }

    public interface OnCategoryClickListener{
        void onCategoryClick(View v, LawyerTag tag);
    }

    private class CategoryListViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            nameView=(TextView)itemView.findViewById(R.id.category_tv);
        }

       private void bind(int position){
          nameView.setText(categories.get(position).getTagName());

           // Colors are set in both branches so that a recycled holder drops the colors of its
           // previous row.
           if(categories.get(position).getIsSelect()){
               nameView.setBackgroundResource(R.color.consultation_choice_text_bg);
               nameView.setTextColor(context.getResources().getColor(R.color.white));
           } else {
               nameView.setBackgroundResource(R.color.consultation_not_choice_text_bg);
               nameView.setTextColor(context.getResources().getColor(R.color.live_bottom_dialog_bg));
           }

          // The tag is refreshed on each bind so a click reports the entry this view shows now.
          itemView.setTag(categories.get(position));
       }
    }
}
