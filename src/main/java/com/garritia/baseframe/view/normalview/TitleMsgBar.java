/*
 * Title bar inflated from the message layout into itself, with two side images and an edit field
 * exposed as public fields. Setters change the side images by drawable resource id.
 */
package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritia.baseframe.R;

public class TitleMsgBar extends LinearLayout{
	public ImageView left;
	public EditText edit;
	public ImageView right;
	public LinearLayout action_msg_bar;

	public TitleMsgBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this as root makes the layout's views children of this bar, so the
		// lookups below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.include_msg_titlebar, this);
		left = (ImageView) findViewById(R.id.tb_left);
		right = (ImageView) findViewById(R.id.tb_right);
		edit = (EditText) findViewById(R.id.tb_edit);
		action_msg_bar = (LinearLayout) findViewById(R.id.action_msg_bar);
	}

	public void setLeftBtn(int leftBack) {
		left.setImageResource(leftBack);
	}
	
	public void setRightBtn(int rightSend) {
		right.setImageResource(rightSend);
	}
	
}
