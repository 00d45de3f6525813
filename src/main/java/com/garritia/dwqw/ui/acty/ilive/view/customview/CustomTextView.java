/*
 * Sizes the text view's height from an estimated line count rather than from its laid-out lines.
 * The screen width is read once in the constructor. On each measure, the width left after the
 * parent's and own padding is subtracted is divided into the full text width to get the number of
 * lines. The view must be built from an Activity context and placed inside a LinearLayout.
 */
package com.garritia.dwqw.ui.acty.ilive.view.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends TextView {
         /**
          * Display width in pixels, captured at construction; the starting width for the line
          * estimate.
          */
         private float screenWidth=0;

         public CustomTextView(Context context) {
                  this(context, null, 0);
         }

         public CustomTextView(Context context, AttributeSet attrs) {
                  this(context, attrs, 0);

         }

         public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
                  super(context, attrs, defStyle);
                  // The cast requires an Activity context; any other context throws
                  // ClassCastException.
                  screenWidth=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

         }

         // Height of the text wrapped to the width left inside the parent's and own padding
         private float calculateTextHeight(String originalText) {
                  // The parent must be a LinearLayout, or this cast throws.
                  float left=((LinearLayout)this.getParent()).getPaddingLeft();
                  float right=((LinearLayout)this.getParent()).getPaddingRight();
                  float width=screenWidth-left-right;
                  float lra =width  - this.getPaddingLeft() - this.getPaddingRight();
                  float maxlc = getPaint().measureText(originalText);
                  // Rounds the text's pixel width over the usable width up, e.g. 900px of text
                  // over 400px gives ceil(2.25) = 3 lines; empty text gives 0.
                  int cur = (int) Math.ceil(maxlc /lra);
                  // Each line counts only ascent to descent, with no extra line spacing.
                  float height =(getPaint().getFontMetrics().descent-getPaint().getFontMetrics().ascent)*cur;
                  return height;
         }

         @Override
         protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                  super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                  // Only the height is replaced, and only once a layout exists; the width from
                  // super is kept.
                  if (getLayout() != null) {
                           String text = getText().toString();
                           float textHeight = calculateTextHeight(text);
                           int height = (int) Math.ceil(textHeight) + getCompoundPaddingTop() + getCompoundPaddingBottom();
                           setMeasuredDimension(getMeasuredWidth (), height);
                  }
         }
}
