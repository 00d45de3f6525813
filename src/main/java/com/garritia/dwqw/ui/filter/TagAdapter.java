/*
 * Shows the tags of a LawyertagList as items with an image and a name, and sends taps to an
 * OnTagClickListener. The adapter keeps the list from getLawTagList. updateSelection edits the
 * isSelect flags of those entries and redraws, although bind here draws only the image and the
 * name. onCreateViewHolder attaches the adapter as every row's listener, and onClick returns the
 * LawyerTag that bind left as the view tag.
 */
package com.garritia.dwqw.ui.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<LawyerTag> tags=new ArrayList<>();
    private OnTagClickListener  clickListener;

    /**
     * list must be non-null because getLawTagList is called on it at once.
     */
    public TagAdapter(Context context, LawyertagList list){
        this.context = context;
        this.tags = list.getLawTagList();
    }

    /**
     * Compares by name, so names must be non-null and same-named tags change together. With
     * isSelected true, only matching tags are switched on; with false, every other tag is switched
     * off too. Example: tags A,B with A set: updateSelection(B,false) leaves only B set.
     */
    public void updateSelection(LawyerTag tag,boolean isSelected){
        if(isSelected){
            for (LawyerTag lawyerTag : tags){
                if(lawyerTag.getTagName().equals(tag.getTagName())){
                    lawyerTag.setIsSelect(true);
                }
            }
        }else{
            for (LawyerTag lawyerTag : tags){
                if(lawyerTag.getTagName().equals(tag.getTagName())){
                    lawyerTag.setIsSelect(true);
                }else{
                    lawyerTag.setIsSelect(false);
                }
            }
        }
        // All rows are rebound because the flags may have changed anywhere in the list.
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        view.setOnClickListener(this);
        return new TagViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        tagViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            // The cast holds because bind sets each row's tag to its LawyerTag.
            clickListener.onTagClick(v, (LawyerTag) v.getTag());
        }
    }

    public interface OnTagClickListener{
        void onTagClick(View v,LawyerTag tag);
    }

    private class TagViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;
        private TextView nameView;

        public TagViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            iconView=(ImageView)itemView.findViewById(R.id.tag_iv);
            nameView=(TextView)itemView.findViewById(R.id.tag_tv);
        }

       private void bind(int position){
           // The image address comes from getTagImageWhichHttp and is handed to AppHelper together
           // with the view to fill.
           AppHelper.loadContextImageCropped(context,iconView,tags.get(position).getTagImageWhichHttp());
          nameView.setText(tags.get(position).getTagName());
          // Set on each bind so a reused view reports the tag it shows now.
          itemView.setTag(tags.get(position));
       }
    }
}
