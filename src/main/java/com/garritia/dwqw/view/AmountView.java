/*
 * Quantity picker: minus and plus buttons around a text field, all inflated from one layout, with
 * the current quantity kept in the amount field. Clicks change amount and rewrite the text, and
 * typing updates amount through the TextWatcher. Both paths report the value to the optional
 * listener. Button width, field width and text size come from the AmountView styled attributes.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;

/**
 * 数量加减控件
 */
public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private EditText editText;
    private ImageView decreaseButton, increaseButton;
    /**
     * Starts at 1. The minus button never lowers it below 1, while typed text can set any int.
     */
    private int amount = 1;
    private int goods_storage = 1;
    private OnAmountChangeListener amountChangeListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        editText = (EditText) findViewById(R.id.etAmount);
        decreaseButton = (ImageView) findViewById(R.id.btnDecrease);
        increaseButton = (ImageView) findViewById(R.id.btnIncrease);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        editText.addTextChangedListener(this);

        // 获取自定义属性的值
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.AmountView);
        // When the attribute is absent this returns WRAP_CONTENT unchanged, and the layout params
        // below read that as a wrap width.
        int btnWidth = typedArray
                .getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fallback of 80 is in pixels, not dp.
        int etWidth = typedArray.getDimensionPixelSize(1, 80);
        int etTextSize = typedArray.getDimensionPixelSize(2, 0);
        typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();
        // 设置属性值
        LayoutParams btnParams = new LayoutParams(btnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both buttons share one LayoutParams object.
        decreaseButton.setLayoutParams(btnParams);
        increaseButton.setLayoutParams(btnParams);
        editText.setLayoutParams(new LayoutParams(etWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // A text size of 0 means the attribute was absent, so the layout's size is kept. The size
        // is read in pixels, so it is set in pixels.
        if (etTextSize != 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnDecrease:
                // At 1 the text is left alone, but the listener below still fires with 1.
                if (amount > 1) {
                    amount--;
                    // setText runs afterTextChanged, which parses the new text and also notifies
                    // the listener, so a changed amount is reported twice per click.
                    editText.setText("" + amount);
                }
                break;

            case R.id.btnIncrease:
                    // The plus button has no upper bound here.
                    amount++;
                    editText.setText("" +amount);
                break;
        }
        editText.clearFocus();
        if (amountChangeListener != null) {
            amountChangeListener.onAmountChanged(this, amount);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.amountChangeListener = amountChangeListener;
    }

    /**
     * Typed text drives amount, so a later click starts from it: typing 7 and pressing plus gives
     * 8.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Empty text keeps the previous amount, and so does a number too long for an int.
        if (!s.toString().isEmpty()) {
            try {
                amount = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                return;
            }

            // Reached only after a successful parse, so the listener never sees a value that
            // failed to parse.
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChanged(this, amount);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }

    /**
     * Returns the raw field text, which can be empty or can differ from amount when it didn't
     * parse.
     */
    public String getTextNumber() {
        return editText.getText().toString();
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }
}
