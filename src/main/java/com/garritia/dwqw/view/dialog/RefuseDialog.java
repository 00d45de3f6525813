/*
 * Bottom-animated dialog that collects a written reason and reports it through a
 * VideoEventListener. The constructor inflates the layout, then binds views, wires clicks and
 * installs the text watcher; the later steps need the views bound first. The second button sends
 * the trimmed reason, together with the order given at construction, as event 0. The first button
 * calls onStart and hides the keyboard.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.video.VideoEventListener;

import java.util.HashMap;
import java.util.Map;

public class RefuseDialog extends Dialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    private EditText reasonInput;
    private VideoEventListener listener;
    private Activity activity;
    private BillOrderInfo order;
    private TextView lengthText;

    public RefuseDialog(Activity activity, BillOrderInfo order) {
        super(activity, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.dialog_lawyer_refuse);
        this.order = order;
        this.activity = activity;
        bindViews();
        setClickListeners();
        addTextWatcher();
    }

    private void bindViews() {
        reasonInput = (EditText) findViewById(R.id.content);
        lengthText = (TextView) findViewById(R.id.text_length);
        confirmButton = (Button) findViewById(R.id.button1);
        cancelButton = (Button) findViewById(R.id.button2);
    }

    private void addTextWatcher() {
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the untrimmed text, so 12 typed characters, spaces included,
                // show "12/50". It only reports the length and limits nothing here.
                lengthText.setText(s.length() + "/50");
            }
        });
    }

    private void setClickListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Must be called before either button is clicked, because onClick uses listener without a null
     * check.
     */
    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                listener.onStart();
                CommonUtils.hideKeyboard(activity);
                break;
            case R.id.button2:
                // Input made only of whitespace counts as empty: a toast is shown, no event is
                // sent and the dialog stays open.
                if(TextUtils.isEmpty(reasonInput.getText().toString().trim())) {
                    ToastUtils2.showToast(activity, "请填写拒绝理由");
                    return;
                }
                // The listener receives these two keys, "content" and "billOrderInfo", with event
                // code 0.
                Map<String, Object> map = new HashMap<>();
                map.put("content", reasonInput.getText().toString().trim());
                map.put("billOrderInfo", order);
                listener.onEvent(0, map);
                break;
        }
    }
}
