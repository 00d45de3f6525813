/*
 * Lists law tags from a LawyertagList as selectable chips and reports taps to one listener. The
 * adapter itself is the click listener of every row: bind stores each row's LawyerTag as the item
 * view's tag, and onClick reads it back and hands it to OnTagClickListener. Selection lives in the
 * isSelect flag of the LawyerTag objects, matched by tag name; deselect and setSelected change
 * those flags and then redraw every row.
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

public class LawTagAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<LawyerTag> tags = new ArrayList<>();

    private Context context;

    private OnTagClickListener listener;

    public LawTagAdapter(Context context,LawyertagList lawyerTags){
        this.context=context;
        // The list from getLawTagList is kept as is, so selection flags set here also change the
        // caller's LawyerTag objects.
        this.tags=lawyerTags.getLawTagList();
    }

    //取消选中的标签
    public void deselect(LawyerTag cat){
        // Every tag whose name equals cat's is cleared, not only the first, so tags sharing a name
        // always change together.
        for(LawyerTag category:tags){
            if(category.getTagName().equals(cat.getTagName()))
                category.setIsSelect(false);
        }
        notifyDataSetChanged();
    }

    //设置选中
    public void setSelected(LawyerTag cat,boolean isSelect){
        // True adds the named tag to the current selection; false still selects the named tag but
        // clears every other one. For example, with A and B selected, setSelected(C, true) leaves
        // A, B and C selected, while setSelected(C, false) leaves only C.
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
        ((TagViewHolder)holder).bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no listener set, a tap goes no further than the VdsAgent call.
        if(listener!=null){
            listener.onTagClick(v, (LawyerTag) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.filter_category_item,parent,false);
        // One listener serves every row, which is why the row's tag must sit on the item view
        // rather than be captured per holder.
        view.setOnClickListener(this);
        return  new TagViewHolder(view);
    }

    public interface OnTagClickListener{
        void onTagClick(View view, LawyerTag cat);
    }

    private class TagViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public TagViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            nameView = (TextView) itemView.findViewById(R.id.category_tv);
        }

        private void bind(int position){
            nameView.setText(tags.get(position).getTagName());
            if(tags.get(position).getIsSelect()){
                // Both branches set background and text color, so a recycled view never keeps the
                // other state's look.
                nameView.setBackgroundResource(R.drawable.publish_live_bg);
                nameView.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                nameView.setBackgroundResource(R.drawable.bg_deselect_question_money);
                nameView.setTextColor(context.getResources().getColor(R.color.colorTextG2));
            }

            // Set on every bind, so a recycled view reports the tag it currently shows when
            // clicked.
            itemView.setTag(tags.get(position));
        }
    }
}
