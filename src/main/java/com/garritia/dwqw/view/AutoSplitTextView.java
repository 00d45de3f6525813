/*
 * A TextView that rewraps its own text once it has an exact size. It inserts line breaks wherever
 * the measured characters would overflow the width inside the padding, and it replaces the text
 * before measuring. Wrapping is per character, not per word, and setAutoSplitEnabled switches it
 * off.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本框自动换行
 */
public class AutoSplitTextView extends TextView {
    private boolean autoSplitEnabled = true;//自动换行

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Builds the wrapped copy from the view's current text, paint and width; it does not set the
     * text.
     */
    private String wrapText(TextView textView) {

        String oldText = textView.getText().toString();
        Paint oldPaint = textView.getPaint();
        float newTextViewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();//文本框的宽度-左右边距

        String newText = oldText.replaceAll("\r", "");

        // split drops trailing empty strings, so a text ending in a newline loses that final break
        // here; the end-of-text check below keeps it.
        String[] strArray = newText.split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String oldLineText : strArray) {
            // A source line that already fits is copied whole.
            if (oldPaint.measureText(oldLineText) <= newTextViewWidth) {
                sbNewText.append(oldLineText);
            } else {
                float lineWidth = 0;
                for (int cnt = 0; cnt != oldLineText.length(); ++cnt) {
                    char ch = oldLineText.charAt(cnt);
                    float chWidth = oldPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // With a width of 100 and characters 30 wide, the first three fit (90). The
                    // fourth makes 120, so a break is added and the loop retries that character on
                    // the new line. The lineWidth == chWidth test lets a character wider than the
                    // view stand alone on a line, so the retry can't loop forever.
                    if (lineWidth <= newTextViewWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        lineWidth = 0;
                        sbNewText.append("\n");
                        --cnt;
                    }
                }
            }
            // Restores the break that split removed. The last one is dropped below unless the
            // source text ended with a newline.
            sbNewText.append("\n");
        }

        if (!oldText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps only when both dimensions are exact and the view already has a size, because
        // wrapText needs the current width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0) {
            if (autoSplitEnabled) {
                String newText = wrapText(this);
                if (!TextUtils.isEmpty(newText)) {
                    setText(newText);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        autoSplitEnabled = enabled;
    }
}
