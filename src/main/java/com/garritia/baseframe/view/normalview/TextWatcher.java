/*
 * Leaves beforeTextChanged and onTextChanged empty so a subclass writes only afterTextChanged,
 * which stays abstract.
 */
package com.garritia.baseframe.view.normalview;

import android.text.Editable;

/**
 * android.text.TextWatcher 的适配器, 只需实现 afterTextChanged。
 */
public abstract class TextWatcher implements android.text.TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
