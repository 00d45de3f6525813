/*
 * Shows a list of top-level tags in which each entry of type 1 becomes a header row with an image,
 * a name and a four-column grid of its child tags, and any other entry becomes an empty-state
 * placeholder. Header rows build a new ChildTagAdapter on each bind, so the grid follows the bound
 * tag's child list. Tapping a header opens the tag detail screen with from=2 and stores that tag
 * in the session.
 */
package com.garritia.dwqw.ui.tag;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.utils.AppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<LawyerTag> tags;

    public TagListAdapter(Activity activity, List<LawyerTag> lawyerTags) {
        this.tags = lawyerTags;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to view type 1 (header) and every other value maps to 2. For example, a tag
        // of type 0 or 3 is drawn as the placeholder.
        return tags.get(position).getType() == 1? 1:2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View types and holders pair one to one, so a holder that is not a header is always an
        // EmptyViewHolder.
        if(holder instanceof TagHeadViewHolder){
            ((TagHeadViewHolder)holder).bind(position,tags.get(position));
        } else {
            ((EmptyViewHolder)holder).showEmpty();//空白view
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_head_item, parent, false);
            return new TagHeadViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    private class TagHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View lineView;
        private LinearLayout headLayout;
        private ImageView headImage;
        private TextView headText;
        private RecyclerView childRecycler;
        private ChildTagAdapter childAdapter;
        private LawyerTag tag;

        public TagHeadViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.lawyer_line);
            headLayout = (LinearLayout) itemView.findViewById(R.id.tag_list_head_ll);
            headImage = (ImageView) itemView.findViewById(R.id.tag_list_head_img);
            headText = (TextView) itemView.findViewById(R.id.tag_list_head_text);
            childRecycler = (RecyclerView) itemView.findViewById(R.id.item_recyclerview_index);
            // The grid's layout manager is set once per holder, while its adapter is replaced on
            // every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
            childRecycler.setLayoutManager(gridLayoutManager);
            headLayout.setOnClickListener(this);
        }

        public void bind(int position, LawyerTag tages) {
            tag = tages;
            // The first tag hides the divider line above it, and the else branch brings the line
            // back on recycled rows.
            if(tag.isFirst()){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(tag.getTagName())){
                headText.setText(tag.getTagName());
            }else{
                headText.setText("");
            }
            AppHelper.loadContextImageFit(activity,headImage,tag.getTagImage());
            if(tag.getChildLawTag() != null){
                // This tag is passed as the parent, so the child adapter's "全部" item and its
                // session save refer to it.
                childAdapter = new ChildTagAdapter(activity,tag.getChildLawTag(),tag);
                childRecycler.setFocusableInTouchMode(false);
                childRecycler.requestFocus();
                childRecycler.setAdapter(childAdapter);
            }else{
                // Without child tags the grid's adapter is cleared, so a recycled row does not
                // show the previous tag's children.
                childAdapter = null;
                childRecycler.setAdapter(null);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()){
                case R.id.tag_list_head_ll:
                    // The extras and the saved map match what the child adapter sends for its "全部"
                    // item when this tag is its parent.
                    Intent intent = new Intent(activity, MainTagDetailActy.class);
                    intent.putExtra("tag_name",tag.getTagName());
                    intent.putExtra("tag_id",tag.getTagId());
                    intent.putExtra("from",2);
                    activity.startActivity(intent);
                    Map<String,Object> map = new HashMap<>();
                    map.put("tag_name",tag.getTagName());
                    map.put("tag_id",tag.getTagId());
                    AppSessionManager.getInstance().saveSecondaryMap(activity,map);
                    break;
            }
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout emptyView;
        private ImageView emptyIcon;
        private TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            emptyView = (FrameLayout) itemView.findViewById(R.id.empty_view);
            emptyIcon = (ImageView) itemView.findViewById(R.id.iv_empty);
            emptyText = (TextView) itemView.findViewById(R.id.empty_result);
        }

        /**
         * Called on every bind of a placeholder row, so visibility, text and icon are set each
         * time rather than once in initViews.
         */
        private void showEmpty() {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("暂无数据");
            emptyIcon.setImageResource(R.drawable.empty_iv_first);
        }
    }
}
