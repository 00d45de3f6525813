/*
 * Shows lawyer tags as items with an icon and a name, and reports each tap with the item's
 * position to an optional listener. The adapter itself is the single click listener for every item
 * view. bind stores each row's position in its view tag and onClick reads it back, so a tap yields
 * the position from that view's last bind.
 */
package com.garritia.dwqw.ui.adapter;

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
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * The empty default list is replaced by the constructor argument, which is kept as given.
     */
    private List<LawyerTag> tags=new ArrayList<>();
    private OnTagClickListener listener;

    public TagAdapter(Context context, List<LawyerTag> tags){
        this.context=context;
        this.tags=tags;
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
        LawyerTag tag = tags.get(position);
        TagViewHolder tagHolder = (TagViewHolder) holder;
        tagHolder.bind(position,tag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        // One listener instance serves all rows; it is set once when the view is created rather
        // than on each bind.
        view.setOnClickListener(this);
        return new TagViewHolder(view);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if(listener!=null){
            // Unboxes the Integer that bind put in the tag; taps are dropped when no listener is
            // set.
            listener.onTagClick(view, (int) view.getTag());
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder{

        private ImageView tagIcon;
        private TextView tagName;
        public TagViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            tagIcon=itemView.findViewById(R.id.tag_iv);
            tagName=itemView.findViewById(R.id.tag_tv);
        }

        private void bind(int position, LawyerTag tag) {
            AppHelper.loadContextImageCropped(context, tagIcon, tag.getTagImageWhichHttp());
            tagName.setText(tag.getTagName());
            // Rebinding a recycled view overwrites the tag, so the stored position always matches
            // the data shown.
            itemView.setTag(position);
        }
    }

    /**
     * 标签点击
     */
    public interface OnTagClickListener {
        /**
         * 标签点击事件
         */
        void onTagClick(View v,int position);
    }
}
