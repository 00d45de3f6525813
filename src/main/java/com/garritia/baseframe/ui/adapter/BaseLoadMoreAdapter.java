package com.garritia.baseframe.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritia.baseframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with a load-more footer one past the last item.
 * The footer exists while showLoadMore is set; it shows a spinner while loading, otherwise the
 * "no more data" text. Subclasses create and bind the item rows.
 */
public abstract class BaseLoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer; subclasses that override getItemViewType return it for the footer
     * slot too.
     */
    public static final int TYPE_LOAD_MORE = Integer.MIN_VALUE;

    private final List<T> items = new ArrayList<>();

    protected boolean showLoadMore = false;

    private boolean loading = true;

    private boolean fullSpan = false;

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(VH holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_footer, parent, false);
            return new LoadMoreViewHolder(view);
        }
        return createItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).bind(loading);
        } else {
            bindItemViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (showLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getDataCount() && showLoadMore ? TYPE_LOAD_MORE : 0;
    }

    /**
     * In a staggered grid the footer, and every row when fullSpan is set, take the whole width.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams
                && (fullSpan || holder instanceof LoadMoreViewHolder)) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The adapter's own list: changes made through it show after a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public boolean isShowLoadMore() {
        return showLoadMore;
    }

    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setLoadState(boolean loading, boolean showLoadMore) {
        this.loading = loading;
        this.showLoadMore = showLoadMore;
        notifyDataSetChanged();
    }

    public boolean isFullSpan() {
        return fullSpan;
    }

    public void setFullSpan(boolean fullSpan) {
        this.fullSpan = fullSpan;
    }

    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView textView;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progress);
            textView = (TextView) itemView.findViewById(R.id.load_more_text);
        }

        void bind(boolean loading) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            textView.setText(loading ? R.string.load_more_loading : R.string.load_more_no_more);
        }
    }
}
