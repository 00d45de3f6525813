/*
 * Generic RecyclerView adapter base that inflates one layout id for every row into a
 * BaseViewHolder. Per-row binding is left to subclasses through the bindViewHolder hook.
 */
package com.garritia.dwqw.ui.acty.ilive.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class BaseLawyerAdapter<T> extends RecyclerView.Adapter {

	protected List<T> data;
	protected Context context;
	int layoutId;

	public BaseLawyerAdapter(Context context,
			List<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		bindViewHolder((BaseViewHolder) holder, i);
	}

	public void bindViewHolder(BaseViewHolder holder, int position) {

	}
	
	public BaseViewHolder createBaseViewHolder(ViewGroup parent,int viewType){
		BaseViewHolder baseViewHolder = new BaseViewHolder(context,
				LayoutInflater.from(context).inflate(layoutId, parent, false));
		// Holders are also bound at creation, with viewType passed as the position. With the
		// default view type 0, each new holder is first bound with item 0 before onBindViewHolder
		// binds its real position.
		bindViewHolder(baseViewHolder,viewType);
		return baseViewHolder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		return createBaseViewHolder(parent, viewType);
	}

	public T getItem(int position) {
		// Out-of-range positions return null; for example, with 3 items both -1 and 3 give null.
		if (position < 0 || position > getItemCount() - 1) {
			return null;
		}
		return data.get(position);
	}
	
	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		// Only swaps the reference and makes no notify call, so callers refresh the list
		// themselves.
		this.data = data;
	}
	
}
