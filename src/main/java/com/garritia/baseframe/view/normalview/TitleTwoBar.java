/*
 * Title bar with a left image, a title, a right text label and an inner LinearLayout, inflated
 * into itself and exposed through public fields. Only the left image and the title have setters,
 * so the right text is changed through its field.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.R;

public class TitleTwoBar extends RelativeLayout {
	public ImageView left;
	public TextView titleTV;
	public TextView rightTitle;
	public LinearLayout action_bar_rl;

	public TitleTwoBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(
				R.layout.include_titlebar_two, this);
		left = (ImageView) findViewById(R.id.tb_left);
		titleTV = (TextView) findViewById(R.id.tb_tv);
		rightTitle = (TextView) findViewById(R.id.tb_right_text);
		// The cast needs action_bar_rl to be a LinearLayout in the layout, even though this bar is
		// a RelativeLayout.
		action_bar_rl = (LinearLayout) findViewById(R.id.action_bar_rl);
	}

	public void setLeftBtn(int leftBack) {
		left.setImageResource(leftBack);
	}

	public void setTitle(int id) {
		titleTV.setText(getResources().getString(id));
	}
	public void setTitle(String title) {
		titleTV.setText(title);
	}

}
