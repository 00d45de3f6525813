/*
 * Builds a dialog from dialog_progress in the baseui_progress_dialog style, sets whether it can be
 * cancelled, and shows the given message.
 */
package com.garritia.baseframe.view.normalview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.R;

/**
 * 加载中对话框: 转圈加一行提示文字(无文字时只转圈)。
 */
public class ProgressDialog extends Dialog {

    private TextView messageText;

    public ProgressDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.baseui_progress_dialog);
        setContentView(R.layout.dialog_progress);
        messageText = (TextView) findViewById(R.id.progress_message);
        setCancelable(cancelable);
        showMessage(message);
    }

    /**
     * Can be called again while shown to change the text; null or empty hides the text view so it
     * takes no space.
     */
    public void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
