package com.garritia.baseframe.view.normalview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.garritia.baseframe.R;

/**
 * An icon button that shows its word on its face: the contentDescription the layout gives it, or the word of the
 * face the code sets where R.array.icon_faces / R.array.icon_words name it (the title bars' icons, faces that change
 * what the button does). A face the code sets that they do not name (a picture) shows the layout's word again; a
 * background the code sets brings its word where they name it.
 * The word is drawn, so it takes no touch and hides with the view; a view not given its size grows to fit it.
 */
public class WordImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The layout's word; null while the constructor runs (ImageView sets the layout's src from there). */
	private CharSequence layoutWord;
	private boolean built;

	public WordImageView(Context context) {
		this(context, null);
	}

	public WordImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WordImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setShadowLayer(3, 0, 0, Color.BLACK);
		layoutWord = getContentDescription();
		built = true;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		showFace(resId, layoutWord);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (built) {
			showFace(0, layoutWord);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (built) {
			showFace(resId, getContentDescription());
		}
	}

	/** Shows the word icon_words gives the face, or the other word where icon_faces does not name it. */
	private void showFace(int resId, CharSequence otherwise) {
		CharSequence word = otherwise;
		if (resId != 0) {
			TypedArray faces = getResources().obtainTypedArray(R.array.icon_faces);
			String[] words = getResources().getStringArray(R.array.icon_words);
			for (int i = 0; i < faces.length(); i++) {
				if (faces.getResourceId(i, 0) == resId) {
					word = words[i];
				}
			}
			faces.recycle();
		}
		setContentDescription(word);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (word().isEmpty()) {
			return;
		}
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
