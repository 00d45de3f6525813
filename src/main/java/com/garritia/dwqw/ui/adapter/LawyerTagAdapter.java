/*
 * Shows lawyer tags from a LawyertagList as selectable items on colored backgrounds and reports
 * taps to one OnTagClickListener. Every row uses the adapter as its click listener; bind stores
 * the row's LawyerTag on the item view so onClick can pass it on. Selection is kept as the
 * isSelect flag on the LawyerTag objects, matched by tag name, and each change rebinds all rows
 * through notifyDataSetChanged.
 */
package com.garritia.dwqw.ui.adapter;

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

public class LawyerTagAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<LawyerTag> tags = new ArrayList<>();

    private Context context;

    private OnTagClickListener listener;

    public LawyerTagAdapter(Context context,LawyertagList lawyerTags){
        this.context=context;
        // The list from getLawyerTagList is kept as is, so flags changed here are seen through the
        // caller's LawyertagList too.
        this.tags=lawyerTags.getLawyerTagList();


    }

    //取消选中的标签
    public void deselect(LawyerTag cat){
        // All tags with an equal name are cleared, so duplicates by name never disagree.
        for(LawyerTag category:tags){
            if(category.getTagName().equals(cat.getTagName()))
                category.setIsSelect(false);
        }
        notifyDataSetChanged();
    }

    //设置选中
    public void setSelected(LawyerTag cat,boolean isSelect){
        // True adds the named tag to whatever is already selected; false makes it the only
        // selected tag. With X selected, setSelected(Y, true) selects X and Y, and setSelected(Y,
        // false) selects just Y.
        if(isSelect){
            for(LawyerTag category:tags){
                if(category.getTagName().equals(cat.getTagName()))
                    category.setIsSelect(true);
            }
        }else{
            for(LawyerTag category:tags){
                if(category.getTagName().equals(cat.getTagName()))
                    category.setIsSelect(true);
                else
                    category.setIsSelect(false);
            }
        }
        // A full refresh, since any number of rows may have changed state.
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LawyerTagViewHolder)holder).bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(listener!=null){
            // The tag comes from the clicked item view, set during bind; with no listener the tap
            // stops after VdsAgent.
            listener.onTagClick(v, (LawyerTag) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.filter_category_item,parent,false);
        // The adapter is the one click handler for all rows, so the row's identity must travel on
        // the view tag.
        view.setOnClickListener(this);
        return  new LawyerTagViewHolder(view);
    }

    public interface OnTagClickListener{
        void onTagClick(View view, LawyerTag cat);
    }

    private class LawyerTagViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public LawyerTagViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            nameView = (TextView) itemView.findViewById(R.id.category_tv);
        }

        private void bind(int position){
            nameView.setText(tags.get(position).getTagName());
            // Selected rows get consultation_choice_text_bg with white text, others
            // consultation_not_choice_text_bg with live_bottom_dialog_bg text; both branches set
            // both values so a reused view carries nothing over.
            if(tags.get(position).getIsSelect()){
                nameView.setBackgroundResource(R.color.consultation_choice_text_bg);
                nameView.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                nameView.setBackgroundResource(R.color.consultation_not_choice_text_bg);
                nameView.setTextColor(context.getResources().getColor(R.color.live_bottom_dialog_bg));
            }

            // Refreshed on each bind so a recycled view reports its current tag.
            itemView.setTag(tags.get(position));
        }
    }

}
