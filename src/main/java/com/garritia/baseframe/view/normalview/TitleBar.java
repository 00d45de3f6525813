/*
 * Inflates include_titlebar into itself and exposes its two icons, title text and inner bar as
 * public fields for callers to set up directly.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.R;

/**
 * 标题栏: 左右两个图标按钮, 中间标题。
 */
public class TitleBar extends RelativeLayout {
	public ImageView left;
	public TextView titleTV;
	public ImageView right;
	public RelativeLayout action_bar_rl;

	/**
	 * This is the one constructor, so the bar can be built from a layout but not created in code.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(R.layout.include_titlebar, this);
		left = (ImageView) findViewById(R.id.tb_left);
		titleTV = (TextView) findViewById(R.id.tb_tv);
		right = (ImageView) findViewById(R.id.tb_right);
		action_bar_rl = (RelativeLayout) findViewById(R.id.action_bar_rl);
	}

	/**
	 * Resolves the string id first; an unknown id throws Resources.NotFoundException.
	 */
	public void setTitle(int id) {
		titleTV.setText(getResources().getString(id));
	}

	public void setTitle(String title) {
		titleTV.setText(title);
	}

}
