/*
 * Lists the child tags of one parent tag as text items and opens the tag detail screen when an
 * item is tapped. The list and the parent come from the constructor and are not replaced later.
 * Each tap also saves the parent tag's name and id to the session through saveSecondaryMap.
 */
package com.garritia.dwqw.ui.tag;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Read directly for the count and for binding, so a change to this list shows only after the
     * adapter is notified.
     */
    private List<LawyerTag> tags;
    private LawyerTag parentTag;

    public ChildTagAdapter(Activity activity, List<LawyerTag> lawyerTags, LawyerTag parentTag) {
        this.tags = lawyerTags;
        this.parentTag = parentTag;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * The cast is unconditional because onCreateViewHolder only ever creates TagItemViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagItemViewHolder)holder).bind(position,tags.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_item, parent, false);
        return new TagItemViewHolder(view);
    }

    private class TagItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private LawyerTag tag;

        public TagItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tag_list_item_text);
            // The listener is attached once per holder and reads the tag field, which bind
            // updates, so a recycled holder opens the tag it currently shows.
            nameView.setOnClickListener(this);
        }

        public void bind(int position, LawyerTag lawyerTag) {
            tag = lawyerTag;
            // An empty or null name clears the text, so a recycled item does not keep the previous
            // tag's name.
            if(!TextUtils.isEmpty(tag.getTagName())){
                nameView.setText(tag.getTagName());
            }else{
                nameView.setText("");
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()){
                case R.id.tag_list_item_text:
                    Intent intent = new Intent(activity, MainTagDetailActy.class);
                    // "全部" opens the parent tag with from=2, and any other entry opens its own tag
                    // without a from extra. Like bind, this accepts a null tag name.
                    if("全部".equals(tag.getTagName())){
                        intent.putExtra("tag_name",parentTag.getTagName());
                        intent.putExtra("tag_id",parentTag.getTagId());
                        intent.putExtra("from",2);
                    }else{
                        intent.putExtra("tag_name",tag.getTagName());
                        intent.putExtra("tag_id",tag.getTagId());
                    }
                    activity.startActivity(intent);
                    // The saved map always holds the parent tag, whichever child was tapped.
                    Map<String,Object> map = new HashMap<>();
                    map.put("tag_name",parentTag.getTagName());
                    map.put("tag_id",parentTag.getTagId());
                    AppSessionManager.getInstance().saveSecondaryMap(activity,map);
                    break;
            }
        }
    }
}
