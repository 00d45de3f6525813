/*
 * Shows LawyerTag names as selectable chips in a RecyclerView and passes taps to one
 * OnCategoryClickListener. The adapter works on the caller's own list, so updateSelection changes
 * isSelect on those shared objects and then redraws. bind reads isSelect to choose the chip
 * colors. onCreateViewHolder makes the adapter the click listener of each row, and bind stores
 * that row's LawyerTag as the view tag so onClick can hand the object back.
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

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener  {

    private Context context;
    private List<LawyerTag> categories=new ArrayList<>();
    private OnCategoryClickListener  clickListener;

    public CategoryAdapter(Context context, List<LawyerTag> tags){
        this.context = context;
        this.categories = tags;
    }
    /**
     * Matches by tag name, so every entry with that name changes, and each name in the list must
     * be non-null because equals is called on it. With isSelected true, matches are added and the
     * other flags stay as they were; with false, the matches become the only selected entries.
     * Example: names A,B,C with B selected: updateSelection(C,true) leaves B and C selected, while
     * updateSelection(C,false) leaves only C.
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
        // A full redraw is used because any number of rows may have changed flags.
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
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder tagViewHolder = (CategoryViewHolder) holder;
        tagViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            // The tapped tag comes from the view tag set in bind, not from a position, so it is
            // the entry most recently bound to this row view.
            clickListener.onCategoryClick(v, (LawyerTag) v.getTag());
        }
    }

    public interface OnCategoryClickListener{
        void onCategoryClick(View v,LawyerTag tag);
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            nameView=(TextView)itemView.findViewById(R.id.category_tv);
        }

       private void bind(int position){
          nameView.setText(categories.get(position).getTagName());

           // Both branches set the background and the text color because holders are reused and
           // would otherwise keep the look of the row they showed before.
           if(categories.get(position).getIsSelect()){
               nameView.setBackgroundResource(R.color.consultation_choice_text_bg);
               nameView.setTextColor(context.getResources().getColor(R.color.white));
           } else {
               nameView.setBackgroundResource(R.color.consultation_not_choice_text_bg);
               nameView.setTextColor(context.getResources().getColor(R.color.live_bottom_dialog_bg));
           }

          itemView.setTag(categories.get(position));
       }
    }
}
