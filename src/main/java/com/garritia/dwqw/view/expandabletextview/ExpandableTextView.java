package com.garritia.dwqw.view.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.dwqw.R;

/**
 * Text shown at most three lines high, with a "展开"/"收起" toggle under it when it is longer. The
 * layout inflated into it holds the text (expandable_text) and the toggle (expand_collapse).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;

    private TextView textView;
    private TextView toggleView;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_expandable_text, this);
        textView = (TextView) findViewById(R.id.expandable_text);
        toggleView = (TextView) findViewById(R.id.expand_collapse);
        toggleView.setOnClickListener(this);
    }

    /**
     * Sets the text, collapsed. The toggle shows once the text is laid out and found to need more
     * than three lines.
     */
    public void setText(CharSequence text) {
        collapsed = true;
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > COLLAPSED_LINES) {
                    toggleView.setVisibility(VISIBLE);
                    applyState();
                }
            }
        });
    }

    private void applyState() {
        textView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        toggleView.setText(collapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        applyState();
    }
}
