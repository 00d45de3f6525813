package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.garritia.baseframe.R;

/**
 * An icon button that shows its word on its face: the contentDescription the layout gives it, or the word of the
 * face the code sets where R.array.icon_faces / R.array.icon_words name it (the title bars' icons, faces that change
 * what the button does).
 * The word is drawn, so it takes no touch and hides with the view; a view not given its size grows to fit it.
 */
public class WordImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setShadowLayer(3, 0, 0, Color.BLACK);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		TypedArray faces = getResources().obtainTypedArray(R.array.icon_faces);
		String[] words = getResources().getStringArray(R.array.icon_words);
		for (int i = 0; i < faces.length(); i++) {
			if (faces.getResourceId(i, 0) == resId) {
				setContentDescription(words[i]);
			}
		}
		faces.recycle();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wordWidth = (int) paint.measureText(word()) + getPaddingLeft() + getPaddingRight();
		int wordHeight = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(Math.max(getMeasuredWidth(), resolveSize(wordWidth, widthMeasureSpec)),
				Math.max(getMeasuredHeight(), resolveSize(wordHeight, heightMeasureSpec)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(word(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}

	private String word() {
		return getContentDescription() == null ? "" : getContentDescription().toString();
	}
}
