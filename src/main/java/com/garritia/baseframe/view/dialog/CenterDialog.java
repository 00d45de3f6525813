/*
 * Builds a centred message dialog in its five-argument constructor, which the other four
 * constructors reach with NORMAL mode or centred message text as defaults. Both buttons report to
 * this object's onClick. It either dismisses the dialog (when no listener is set) or forwards to
 * onBtn1Click or onBtn2Click and leaves closing to the listener. Button texts, the title view and
 * the listener can still be changed after construction.
 */
package com.garritia.baseframe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.R;

/**
 * 居中提示框: 标题(为 null 时隐藏)、内容, 以及一个(SINGLE_OK)或两个按钮。
 * 按钮点击交给 ClickListener, 由它决定是否关闭; 未设置监听时点击按钮只关闭对话框。
 */
public class CenterDialog extends Dialog implements View.OnClickListener {

    public enum MODE {
        SINGLE_OK, NORMAL
    }

    private TextView titleText;
    private TextView msgText;
    private Button btn1;
    private Button btn2;
    private ClickListener clickListener;

    public CenterDialog(Context context, String title, String msg) {
        this(context, title, msg, MODE.NORMAL);
    }

    public CenterDialog(Context context, String title, String msg, boolean cancelable) {
        this(context, title, msg, MODE.NORMAL);
        // With false, neither the back key nor a tap outside closes the dialog, and only a call to
        // dismiss() does, for example from a button when no listener is set.
        setCancelable(cancelable);
    }

    /**
     * msgGravity: 内容文字的对齐方式(Gravity 常量)。
     */
    public CenterDialog(Context context, String title, String msg, int msgGravity) {
        this(context, title, msg, MODE.NORMAL, msgGravity);
    }

    public CenterDialog(Context context, String title, String msg, MODE mode) {
        this(context, title, msg, mode, Gravity.CENTER);
    }

    public CenterDialog(Context context, String title, String msg, MODE mode, int msgGravity) {
        super(context, R.style.baseui_center_dialog);
        setContentView(R.layout.dialog_center);
        titleText = (TextView) findViewById(R.id.center_dialog_title);
        msgText = (TextView) findViewById(R.id.center_dialog_msg);
        btn1 = (Button) findViewById(R.id.center_dialog_btn1);
        btn2 = (Button) findViewById(R.id.center_dialog_btn2);

        // A null title hides the title view and frees its space in the layout.
        if (title == null) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        msgText.setText(msg);
        msgText.setGravity(msgGravity);
        // In SINGLE_OK mode btn1 becomes the OK button and btn2 is hidden, so only onBtn1Click can
        // fire; NORMAL keeps both buttons with the layout's own texts.
        if (mode == MODE.SINGLE_OK) {
            btn1.setText(R.string.center_dialog_ok);
            btn2.setVisibility(View.GONE);
        }
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TextView getTitleText() {
        return titleText;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Without a listener any button just closes the dialog; with one, nothing closes it unless
        // the listener calls dismiss().
        if (clickListener == null) {
            dismiss();
        } else if (v == btn1) {
            clickListener.onBtn1Click();
        } else if (v == btn2) {
            clickListener.onBtn2Click();
        }
    }

    public interface ClickListener {
        void onBtn1Click();

        void onBtn2Click();
    }
}
