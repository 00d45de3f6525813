/*
 * Multi-line text box with a counter below it that shows used length against a maximum. XML
 * attributes set the limit, the counting rule, the hint, the initial text and the height. After
 * each edit a TextWatcher deletes characters just before the cursor until the text fits, shows a
 * toast and refreshes the counter. The container's selected state follows the input's focus.
 * Parents are asked not to intercept touches on the view.
 */
package com.garritia.dwqw.ui.acty.ilive.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;

public class MultiEditInputView extends LinearLayout {
    private Context context;
    LinearLayout multiLayout;
    private EditText editText;
    private TextView countView;
    //是否统计字数, true:统计字数   false:统计字符
    private boolean countChars;
    private String hint;
    private String content;
    private int maxLength;
    private float height;

    public MultiEditInputView(Context context) {
        this(context, null);
    }

    public MultiEditInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEditInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Attributes are read by indexes 0 to 4 of the styleable, so that order must hold: max
        // length, counting mode, hint, content, height.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiEditInputView);
        // Defaults are 240 for the limit, true for the counting mode and 140 pixels for the
        // height. A missing hint or content stays null.
        maxLength = typedArray.getInteger(0, 240);
        countChars = typedArray.getBoolean(1, true);
        hint = typedArray.getString(2);
        content = typedArray.getString(3);
        height = typedArray.getDimension(4, 140);
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_multi_edit_input, this);

        multiLayout = (LinearLayout) view.findViewById(R.id.id_ll_multi);

        editText = (EditText) view.findViewById(R.id.id_et_input);

        countView = (TextView) view.findViewById(R.id.id_tv_input);

        // The watcher is attached before setText, so the initial content also passes through the
        // limit check.
        editText.addTextChangedListener(textWatcher);
        editText.setHint(hint);
        editText.setText(content);
        editText.setHeight((int)height);
        countView.requestFocus();
        updateCount();
        // Puts the cursor after any initial text.
        editText.setSelection(editText.length());
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    multiLayout.setSelected(true);
                } else {
                    multiLayout.setSelected(false);
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor range is saved first, so trimming removes the characters just before the
            // cursor, which are the ones most recently typed.
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // Detached while deleting, because each delete would otherwise call afterTextChanged
            // again.
            editText.removeTextChangedListener(textWatcher);
            if (countChars) {
                // 中文\英文\数字都作为1个字符计算
                while (countCharacters(s.toString()) > maxLength) {
                    // With the cursor at the start, trimming falls back to the end of the text.
                    if (selectionStart <= 0) {
                        selectionStart = s.length();
                        selectionEnd = s.length();
                    }
                    // With maxLength 5, text "abcdef" and the cursor at 6, one pass deletes from 5
                    // to 6. That leaves "abcde" with the cursor at 5, and the loop stops.
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    // Called once per deleted character, so a paste far over the limit triggers
                    // many toasts.
                    ToastUtils2.showToastDirect(context, "您已输入最大限制字符数");
                }
            } else {
                // 纯英文,数字为一个字符,其他为两个字符计算
                while (countBytes(s.toString()) > maxLength) {
                    if (selectionStart <= 0) {
                        selectionStart = s.length();
                        selectionEnd = s.length();
                    }
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    ToastUtils2.showToastDirect(context, "您已输入最大限制字符数");
                }
            }
            // Leaves the cursor where the deletions ended.
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(textWatcher);
            updateCount();
        }
    };

    /**
     * 纯英文,数字为一个字符,其他为两个字符计算
     */
    private long countBytes(CharSequence c) {
        // ASCII codes 1 to 126 count as half, and every other char counts as one; the total is
        // then rounded. Two letters plus one Chinese character give 0.5 + 0.5 + 1 = 2. Three
        // letters give 1.5, which Math.round makes 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {  //判断是否为ASCII字符
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 中文\英文\数字都作为1个字符计算
     */
    private int countCharacters(CharSequence c) {
        // Equals c.length(): each UTF-16 unit counts one, so a character outside the Basic
        // Multilingual Plane counts two.
        int len = 0;
        for (int i = 0; i < c.length(); i++) {
            len++;

        }
        return len;
    }

    /**
     * Shows "count/max", such as "12/240", using the same rule the watcher applies.
     */
    private void updateCount() {
        if (countChars) {
            // 中文\英文\数字都作为1个字符计算
            int count = countCharacters(editText.getText().toString());
            countView.setText(count + "/" + maxLength);
        } else {
            // 纯英文,数字为一个字符,其他为两个字符计算
            long countBytes = countBytes(editText.getText().toString());
            countView.setText(countBytes + "/" + maxLength);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept any touch here, so a scrolling container does not take
        // drags meant for the text.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the live text when the input exists, turning null into an empty string. Otherwise it
     * returns the stored content.
     */
    public String getContentText() {
        if (editText != null) {
            content = editText.getText() == null ? "" : editText.getText().toString();
        }
        return content;
    }

    /**
     * Same pattern as getContentText, applied to the hint.
     */
    public String getHintText() {
        if (editText != null) {
            hint = editText.getHint() == null ? "" : editText.getHint().toString();
        }
        return hint;
    }

    /**
     * Setting the text runs through the watcher, so over-limit text is trimmed and the counter is
     * refreshed.
     */
    public void setContentText(String content) {
        this.content = content;
        if (editText != null) {
            editText.setText(this.content);
        }
    }

    public void setHintText(String hint) {
        this.hint = hint;
        editText.setHint(hint);
    }
}
