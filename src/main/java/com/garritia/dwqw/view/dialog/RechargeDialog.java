/*
 * Presents a bottom-animated dialog for entering a payment amount, then passes the trimmed text to
 * a send listener or reports a close. The constructor inflates the layout, builds the hint from
 * the given placeholder and caps input at nine characters. show clears any earlier text, and both
 * exits hide the soft keyboard before dismissing. showKeyboard is a separate call, so the caller
 * decides when to raise the keyboard.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 充值界面弹出框
 *
 */
public class RechargeDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private Context context;
    private EditText amountInput;
    private ActionProcessButton sendButton;
    private View closeView;

    private String placeholder = "";

    private OnSendListener onSendListener;
    private OnCloseListener onCloseListener;

    /**
     * 发送金额监听事件
     */
    public interface OnSendListener {
        public void onSend(String txt);
    }

    public static interface OnCloseListener {
        public void onClose();
    }

    /**
     * 打开充值的弹出框
     */
    public RechargeDialog(Context context,String placeholder) {
        super(context, R.style.LoginDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        contentView = View.inflate(getContext(), R.layout.pay_dialog, null);
        setContentView(contentView);
        setupInput(placeholder);
        bindClickListeners();
    }

    private void setupInput(String placeholder) {
        amountInput = (EditText) contentView.findViewById(R.id.edit_text);
        sendButton = (ActionProcessButton) contentView.findViewById(R.id.btn_send);
        closeView = contentView.findViewById(R.id.close);

        // For a placeholder X the hint reads 输入X金额. It is sized to 15 density-independent pixels
        // across its full length, so it keeps that size whatever the input's text size.
        SpannableString ss = new SpannableString("输入" + placeholder + "金额");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        amountInput.setHint(new SpannedString(ss));

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that takes the text past nine characters removes its last character and
                // shows a warning; for example, typing a tenth digit after 123456789 leaves
                // 123456789. The deletion fires this callback again, but the length is then nine,
                // so it stops.
                if (editable.toString().length() > 9){
                    editable.delete(editable.toString().length() -1,editable.toString().length());
                    ToastUtils2.showToastDirect(context,"悬赏金额不能大于9位");
                }
            }
        });
    }

    private void bindClickListeners() {
        sendButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * 延迟300毫秒后弹出软键盘
     */
    public void showKeyboard() {
        // The task runs on the Timer's own thread and cancels the timer after its single run, so
        // that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) amountInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(amountInput, 0);
                timer.cancel();
            }
        }, 300);

    }

    /**
     * 设置关闭事件监听
     */
    public void setOnCloseListener(OnCloseListener l) {
        this.onCloseListener = l;
    }

    public void setOnSendListener(OnSendListener l) {
        this.onSendListener = l;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(v.getId() == R.id.btn_send) {
            // Only empty text and zero amounts are rejected here; any other text is passed to the
            // listener as typed.
            String text = amountInput.getText().toString().trim();
            if(TextUtils.isEmpty(text)) {
                ToastUtils2.showToast(context,"请输入您想要充值的金额",300);
                return;
            }
            // Rejects text made only of zeros with an optional decimal point, such as 0, 000, 0.,
            // 0.00 or .0. A value like 0.01 or 00.5 passes.
            if (text.trim().matches("0+(\\.0*)?|\\.0+")){
                ToastUtils2.showToast(context,"输入金额不能为0",300);
                return;
            }
            hideKeyboard();
            // Without a send listener the keyboard is hidden but the dialog stays open.
            if(onSendListener != null) {
                onSendListener.onSend(text);
                dismiss();
            }
        }else if (v.getId() == R.id.close){
            // The close listener runs before the keyboard is hidden and the dialog dismissed. The
            // dialog closes even when no listener is set.
            if (onCloseListener != null){
                onCloseListener.onClose();
            }
            hideKeyboard();
            dismiss();
        }
    }


    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This hides the keyboard for the input's window whether or not it is currently showing.
        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
    }

    @Override
    public void show() {
        super.show();

        // Clearing the text on every show means a reopened dialog never carries over the previous
        // amount.
        if (null != amountInput){
            amountInput.setText("");
        }
    }
}
