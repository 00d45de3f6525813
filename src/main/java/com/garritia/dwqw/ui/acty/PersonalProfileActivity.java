/*
 * Lets the user edit the text content of a PersonalDetails object passed in the launching intent
 * and returns the edited text as the activity result. onCreate inflates the layout, initViews
 * reads the extras and finds the views, and setListeners prefills the text and wires the counter,
 * the Enter key and the submit button, so setListeners needs initViews to have run first. The
 * result carries the same position it was given, so the caller can tell which item was edited.
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.garritia.dwqw.ui.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;

/**
 * 个人简介
 * <p/>
 */
public class PersonalProfileActivity extends InputValidationActivity {
    private EditText contentEditText;
    private TextView textLengthView;
    private TextView submitButton;

    private int position;
    private String title;
    private PersonalDetails personalDetails;

    private void initViews() {
        // personalDetails must be present in the intent: its name becomes the title and its
        // content the starting text.
        personalDetails = (PersonalDetails) getIntent().getSerializableExtra("personalDetails");
        title = personalDetails.getName();
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, title);
        // position is only echoed back in the result; it defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position",0);
        contentEditText = (EditText) findViewById(R.id.content);
        textLengthView = (TextView) findViewById(R.id.text_length);
        submitButton = (TextView) findViewById(R.id.sub_btn);
    }

    private void setListeners() {
        // Prefill only when there is content; otherwise the field and counter keep their layout
        // defaults until the first edit.
        if (!TextUtils.isEmpty(personalDetails.getContent())) {
            contentEditText.setText(personalDetails.getContent());
            // The counter shows characters used against 500, for example 12/500 for a 12-character
            // text.
            textLengthView.setText(personalDetails.getContent().length() + "/500");
        }

        // The watcher is added after the prefill's setText, so it does not fire for the prefill,
        // which is why the counter was set by hand above.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                textLengthView.setText(s.length() + "/500");
            }
        });

        contentEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter is consumed on both key down and key up, so no newline is inserted; only
                // key up toggles the keyboard, so it toggles once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能

                    InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    return true;

                }

                return false;
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The text is returned exactly as typed, without trimming, under long_text;
                // setResult comes before finish so the caller receives it.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("long_text",contentEditText.getText().toString());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Returns true only when view is an EditText and the point lies strictly outside its window
     * bounds, so edge points count as outside; null or other views give false. Example: a view at
     * (10, 200) sized 300x80 spans x 10 to 310 and y 200 to 280, so a touch at y=290 is outside.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a gesture, and the
        // press still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window, falling back to onTouchEvent when the window
        // does not consume them.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.acty_personal_profile);
        initViews();
        setListeners();
    }
}
