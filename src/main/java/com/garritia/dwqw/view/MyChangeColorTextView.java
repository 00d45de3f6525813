/*
 * Shows a string with every non-overlapping occurrence of a given substring coloured in one
 * foreground colour.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyChangeColorTextView extends TextView{

	public MyChangeColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The scan resumes just past each match, so "aaaa" with "aa" colours 0–2 and 2–4. An empty
	 * matched value finds nothing and shows the text uncoloured; both strings must be non-null.
	 */
	public void highlightText(String fullText, String matched, int color) {
		List<Integer> indexs = new ArrayList<Integer>();
		String text = null;
		int offset = 0;
		int index;
		
		text = fullText;
		int length = matched.length();
		do {
			index = length > 0 ? text.indexOf(matched) : -1;
			if (index != -1) {
				// indexOf works on the remaining tail, so adding offset turns the result back into
				// a position in fullText.
				index = offset + index;
				indexs.add(index);
				offset = index + length;
				text = fullText.substring(offset);
			}
		} while (index != -1);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
		for (Integer i : indexs) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			ssb.setSpan(fcs, i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		this.setText(ssb);

	}

}
