/*
 * Shows lawyer specialty tags as a single-select list. selectTag flags the tag whose name matches
 * and clears the rest, then rebinds, and each row's background and text colour follow that flag.
 * The adapter is the click listener for every row: bindTag stores the row's LawyerTag as the
 * view's tag, and onClick reads it back for OnTagClickListener. A click does not change the
 * selection by itself.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述: 擅长领域标签列表
 */
public class LawyerTagAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;

    /**
     * Replaced by the constructor with the caller's list, which is kept by reference, so changes
     * to that list show after the next rebind.
     */
    private List<LawyerTag> tags = new ArrayList<>();

    public LawyerTagAdapter2(Context context, List<LawyerTag> data) {
        this.context = context;
        tags = data;
    }


    /**
     * 选中领域标签
     */
    public void selectTag(LawyerTag lawyerTag) {
        // Matches by tag name, so every tag sharing that name is selected, and a name that matches
        // nothing clears all selections.
        for (LawyerTag temp : tags) {
            if (temp.getTagName().equals(lawyerTag.getTagName())) {
                temp.setIsSelect(true);
            }else {
                temp.setIsSelect(false);
            }
        }
        notifyDataSetChanged();
    }


    private OnTagClickListener clickListener;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        clickListener = onTagClickListener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        tagViewHolder.bindTag(position);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are ignored until a listener is set.
        if (clickListener != null) {
            clickListener.onTagClick(v, (LawyerTag) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_category_item, parent, false);
        // One listener for all rows; the clicked tag is identified by the view's tag rather than
        // by position.
        view.setOnClickListener(this);
        return new TagViewHolder(view);
    }

    public interface OnTagClickListener {
        void onTagClick(View v, LawyerTag tag);
    }

    /**
     * 功能简述: 内部类单点选择标签
     */
    private class TagViewHolder extends RecyclerView.ViewHolder{
        private TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            tagView = (TextView) itemView.findViewById(R.id.category_tv);
        }

        private void bindTag(int position) {
            tagView.setText(tags.get(position).getTagName());
            // Selected tags get publish_live_bg with white text; others get regisit_btn_bg with
            // main_page_text_blue.
            if (tags.get(position).getIsSelect()) {
                tagView.setBackgroundResource(R.drawable.publish_live_bg);
                tagView.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                tagView.setBackgroundResource(R.drawable.regisit_btn_bg);
                tagView.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
            }
            // Stored so onClick can recover this row's LawyerTag from the clicked view.
            itemView.setTag(tags.get(position));

        }
    }
}
