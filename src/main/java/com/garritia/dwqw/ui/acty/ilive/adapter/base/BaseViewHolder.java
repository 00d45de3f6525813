/*
 * Row holder that caches child views by id and offers setters for text, images, visibility,
 * colours and click listeners. Each setter finds its view through findView, which calls
 * findViewById once per id and reuses the result. Each setter then returns the holder so calls can
 * be chained.
 */
package com.garritia.dwqw.ui.acty.ilive.adapter.base;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	private SparseArray<View> views;
	private View itemView;
	private Context context;

	public BaseViewHolder(Context context, View view) {
		super(view);
		this.context=context;
		this.itemView=view;
		views = new SparseArray<View>();
	}

	public View getItemView(){
		return itemView;
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
	 * the result is assigned.
	 */
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
	public BaseViewHolder setImageResource2(int viewId,int resId){
		ImageView view=findView(viewId);
		view.setImageResource(resId);
		return this;
	}
	public BaseViewHolder setOnClickListener2(int viewId,View.OnClickListener listener){
		View  view=findView(viewId);
		view.setOnClickListener(listener);
		return this;
	}
	public BaseViewHolder setText(int viewId, String value) {
		TextView view = findView(viewId);
		// Null or empty text clears the view instead of leaving a recycled row's old text.
		if (!TextUtils.isEmpty(value)) {
			view.setText(value);
		} else {
			view.setText("");
		}
		return this;
	}
	public BaseViewHolder setVisible(int viewId,boolean isVisibel){
		View view = findView(viewId);
		// false gives GONE, so the view also stops taking layout space.
		view.setVisibility(isVisibel ? View.VISIBLE : View.GONE);
		return this;
	}
	public BaseViewHolder setBackgroundColor2(int viewId,@ColorInt int color){
		View view = findView(viewId);
		view.setBackgroundColor(color);
		return this;
	}
	/**
	 * Unlike setText, empty text hides the view instead of clearing it.
	 */
	public BaseViewHolder setTextOrHide(int viewId,String value){
		TextView view = findView(viewId);
		if (!TextUtils.isEmpty(value)) {
			view.setVisibility(View.VISIBLE);
			view.setText(value);
		}else {
			view.setVisibility(View.GONE);
		}
		return this;
	}
	public BaseViewHolder setBackgroundResource2(int viewId,int resId){
		View view=findView(viewId);
		view.setBackgroundResource(resId);
		return this;
	}
	public BaseViewHolder setTextColor2(int viewId,int resId){
		TextView view=findView(viewId);
		// Takes a colour resource id and resolves it through the context, unlike
		// setBackgroundColor2, which takes a colour value.
		view.setTextColor(context.getResources().getColor(resId));
		return this;
	}
}
