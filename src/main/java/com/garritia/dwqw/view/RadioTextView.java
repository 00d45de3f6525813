/*
 * Draws one line of text over a filled rounded rectangle. Text, size, colours and corner radius
 * come from the RaidoTextView attributes at construction. onMeasure sizes the view to the text
 * bounds plus padding unless the size is exact. onDraw fills the whole measured area and draws the
 * text at the left padding, centred vertically. The setters only assign fields.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garritia.dwqw.R;

/**
 * 圆角text控件
 *
 */

public class RadioTextView extends View {
	private Paint paint;
	/**
	 * Shown when the textContent attribute is absent.
	 */
	private String text = "问法律";
	private int backgroundColor;
	private int textColor;
	/**
	 * Read as a plain integer and used as both the x and y corner radius in pixels.
	 */
	private int cornerRadius;
	/**
	 * Stays 0 when the textSize attribute is absent, because the loop below visits only attributes
	 * that are set.
	 */
	private int textSize;
	private Rect textBounds;

	public RadioTextView(Context context) {
		this(context, null);
	}

	public RadioTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		//获取自定义属性  textColor  textSize
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RaidoTextView, defStyleAttr, 0);
		// getIndexCount counts only the attributes actually present, so absent ones keep their
		// field defaults.
		int indexCount = array.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			int index = array.getIndex(i);
			switch (index) {
				case R.styleable.RaidoTextView_textSize:
					textSize = array.getDimensionPixelSize(index, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
					break;
				case R.styleable.RaidoTextView_textColor:
					textColor = array.getColor(index, Color.BLACK);
					break;
				case R.styleable.RaidoTextView_backgroundColor:
					backgroundColor = array.getColor(index, Color.WHITE);
					break;
				case R.styleable.RaidoTextView_textContent:
					// An empty textContent falls back to the text "1".
					if(!TextUtils.isEmpty(array.getString(index))){
						text = array.getString(index);
					} else {
						text = "1";
					}
					break;
				case R.styleable.RaidoTextView_cornerRadius:
					cornerRadius = array.getInteger(index, 0);
					break;
			}
		}
		//释放资源
		array.recycle();

		//获得绘制文本的宽和高
		paint = new Paint();
		//在设定字体大小之后才能执行测量
		paint.setTextSize(textSize);
		// Bounds are taken once here so textBounds is filled before the first measure; onMeasure
		// takes them again each pass.
		textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// A separate paint is used for the background so it does not change the text paint's
		// colour.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, paint);
		//绘制文本
		this.paint.setColor(textColor);
		Paint.FontMetricsInt fontMetricsInt = this.paint.getFontMetricsInt();
		// Centres the font's top-to-bottom box in the view. For example, height 40, top -28 and
		// bottom 8 give (40 - 8 - 28) / 2 + 28 = 30, so the glyphs span 2 to 38.
		int baseLine = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
		canvas.drawText(text, getPaddingLeft(), baseLine, this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);


		// When not EXACTLY, the size wraps the text plus padding and, under AT_MOST, is capped at the spec size.
		// Left and right padding of 10 each with text 50 wide gives 70.
		if (widthMode != MeasureSpec.EXACTLY) {
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), textBounds);
			float textWidth = textBounds.width();
			int desired = (int) (getPaddingLeft() + textWidth + getPaddingRight());
			widthSize = widthMode == MeasureSpec.AT_MOST && desired > widthSize ? widthSize : desired;
		}

		// Same rule as the width, using the text bounds' height plus top and bottom padding.
		if (heightMode != MeasureSpec.EXACTLY) {
			paint.setTextSize(textSize);
			paint.getTextBounds(text, 0, text.length(), textBounds);
			float textHeight = textBounds.height();
			int desired = (int) (getPaddingTop() + textHeight + getPaddingBottom());
			heightSize = heightMode == MeasureSpec.AT_MOST && desired > heightSize ? heightSize : desired;
		}
		//保存测量宽度和测量高度 否则会出现measureDimension 不合法 异常
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * 设置带背景颜色
	 */
	public void setBackgroundForText(int bgColor) {
		// These setters change only the stored values.
		this.backgroundColor = bgColor;
	}

	/**
	 * 设置显示的文本
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 设置文本的显示颜色
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置文本大小
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
