/*
 * Shows cover template images in a RecyclerView, one image view per entry. The framework calls
 * onCreateViewHolder and onBindViewHolder, and they forward to createItemViewHolder and bindItem.
 * bindItem loads each entry's cover URL through AppHelper into the holder's image view.
 */
package com.garritia.dwqw.ui.adapter.cover;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.covertemplate.CoverTemplateList;
import com.garritia.dwqw.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class CoverTemplateAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CoverTemplateList> coverTemplates = new ArrayList<>();

    public CoverTemplateAdapter(List<CoverTemplateList> coverTemplates, Activity activity) {
        // Keeps the caller's list by reference and replaces the empty list from the field
        // initializer. getItemCount and bindItem read whatever this list holds when they run.
        this.coverTemplates = coverTemplates;
        this.activity = activity;

    }

    public CoverTemplateViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_publish_head_img, parent, false);
        final CoverTemplateViewHolder viewHolder = new CoverTemplateViewHolder(view);
        return viewHolder;
    }

    public void bindItem(CoverTemplateViewHolder holder, int position) {
        // The position comes straight from the framework, so it is always below getItemCount for
        // the same list.
        CoverTemplateList coverTemplateList = coverTemplates.get(position);
        AppHelper.loadImagePlain(activity, holder.coverImage, coverTemplateList.getCoverUrl());
    }

    public class CoverTemplateViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;

        public CoverTemplateViewHolder(View view) {
            super(view);
            // Finds the image view once per holder, so each rebind only loads a new image.
            coverImage = (ImageView) view.findViewById(R.id.pub_head_item_bg);
        }

    }

    @Override
    public int getItemCount() {
        return coverTemplates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns CoverTemplateViewHolder
        // instances.
        bindItem((CoverTemplateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
