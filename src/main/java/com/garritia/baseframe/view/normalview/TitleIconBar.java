/*
 * Title bar with an avatar image, a title text, a right image and a logo, inflated into itself and
 * exposed through public fields. Setters swap the side images by resource id or set the title from
 * a string or a string resource.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.R;

public class TitleIconBar extends RelativeLayout {
	public ImageView user_avatar;
	public TextView titleTV;
	public ImageView right;
	public ImageView tb_logo;

	public TitleIconBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_icon_titlebar, this);
		user_avatar = (ImageView) findViewById(R.id.user_avatar);
		right = (ImageView) findViewById(R.id.tb_right);
		titleTV = (TextView) findViewById(R.id.tb_tv);
		tb_logo = (ImageView) findViewById(R.id.tb_logo);

	}

	public void setLeftBtn(int id) {
		user_avatar.setImageResource(id);

	}
	public void setRightBtn(int id) {
		right.setImageResource(id);
	}
	/**
	 * Resolves the string resource id through this view's resources before setting the text.
	 */
	public void setTitle(int id) {
		titleTV.setText(getResources().getString(id));
	}
	public void setTitle(String title) {
		titleTV.setText(title);
	}

}
