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
 * An icon button that shows its word on its face: the contentDescription the layout gives it, or, where the layout
 * gives none, the word of the face the code sets (R.array.icon_faces / R.array.icon_words, as on the title bars).
 * The word is drawn, so it takes no touch and hides with the view.
 */
public class WordImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean fixedWord;

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fixedWord = getContentDescription() != null;
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setShadowLayer(3, 0, 0, Color.BLACK);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (fixedWord) {
			return;
		}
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
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && getMeasuredWidth() < wordWidth) {
			setMeasuredDimension(resolveSize(wordWidth, widthMeasureSpec), getMeasuredHeight());
		}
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
