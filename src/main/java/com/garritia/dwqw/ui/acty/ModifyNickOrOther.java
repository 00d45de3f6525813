/*
 * Edits one text field of a personal profile and returns the new text to the caller. The intent
 * supplies a mode flag, the PersonalDetails whose content and name prefill the screen, and a
 * position that is sent back unchanged. onCreate sets the length limit and prefill for the mode,
 * checkInput enforces the same limits on save, and the save button finishes with RESULT_OK
 * carrying the text under "data". Touches outside the focused EditText hide the soft keyboard.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;

public class ModifyNickOrOther extends InputValidationActivity {
    private PersonalDetails personalDetails;
    private String title;
    /**
     * Copied unchanged from the incoming intent into the result under the same key.
     */
    private int position;
    private EditText mNickEdit;
    private TextView nameText;
    private int flag =0; //0代表是修改的昵称， 1代表的是修改个人标签，2代表修改个人描述

    private void initViews() {
        mNickEdit = (EditText) findViewById(R.id.et_nick);
        nameText = (TextView) findViewById(R.id.tv_name);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_modify_nick);
        flag  = getIntent().getIntExtra("flag",0);
        personalDetails = (PersonalDetails) getIntent().getSerializableExtra("personalDetails");
        position = getIntent().getIntExtra("position",0);
        title = personalDetails.getName();
        initViews();
        // Each mode caps input with a LengthFilter: 18 characters for mode 0, 5 for mode 1 and 100
        // for mode 2. Any other flag gets no filter and no prefill. When the content is empty, a
        // hint is set instead: modes 0 and 1 take it from the content itself, and mode 2 takes it
        // from the description.
        switch (flag){
            case 0:
                mNickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                if(!TextUtils.isEmpty(personalDetails.getContent())) {
                    mNickEdit.setText(personalDetails.getContent());
                    mNickEdit.setSelection(personalDetails.getContent().length());
                } else {
                    mNickEdit.setHint(personalDetails.getContent());
                }
                nameText.setText(title);
                break;
            case 1:
                mNickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
                if(!TextUtils.isEmpty(personalDetails.getContent())) {
                    // Example: a 7-character tag is prefilled as its first 5 characters, and the
                    // cursor is then placed after the shown text rather than after the original
                    // content.
                    if (personalDetails.getContent().length() > 5) {
                        mNickEdit.setText(personalDetails.getContent().substring(0, 5));
                    } else {
                        mNickEdit.setText(personalDetails.getContent());
                    }
                    mNickEdit.setSelection(mNickEdit.getText().length());
                } else {
                    mNickEdit.setHint(personalDetails.getContent());
                }
                nameText.setText(title);
                break;
            case 2:
                mNickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
                if(!TextUtils.isEmpty(personalDetails.getContent())) {
                    mNickEdit.setText(personalDetails.getContent());
                    mNickEdit.setSelection(personalDetails.getContent().length());
                } else {
                    mNickEdit.setHint(personalDetails.getDescription());
                }
                nameText.setText(title);
                break;
        }



        // The right title-bar slot shows the save text, and its click arrives in onClick as
        // tb_right_text.
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.save),title);
        mNickEdit.setFocusable(true);
    }

    /**
     * Checks the trimmed text for the current mode. Empty text shows a message and fails, and a
     * trimmed length above the mode's limit (18, 5 or 100) fails with that mode's message
     * resource. Example: in mode 1, "  ab " trims to "ab" and passes. A flag outside 0 to 2 always
     * passes.
     */
    private boolean checkInput() {
        switch (flag){
            case 0:
                if(TextUtils.isEmpty(mNickEdit.getText().toString().trim())){
                    ToastUtils2.showToast(ModifyNickOrOther.this,title+ "不能为空");
                    return false;
                }
                if (mNickEdit.getText().toString().trim().length() > 18) {
                    ToastUtils2.showToast(ModifyNickOrOther.this, R.string.msg_chat_user, 300);
                    return false;
                }
                break;
            case 1:
                if(TextUtils.isEmpty(mNickEdit.getText().toString().trim())){
                    ToastUtils2.showToast(ModifyNickOrOther.this,"个人标签不能为空");
                    return false;
                }
                if (mNickEdit.getText().toString().trim().length() > 5) {
                    ToastUtils2.showToast(ModifyNickOrOther.this, R.string.mood_cheerful, 300);
                    return false;
                }
                break;
            case 2:
                if(TextUtils.isEmpty(mNickEdit.getText().toString().trim())){
                    ToastUtils2.showToast(ModifyNickOrOther.this,title+"不能为空");
                    return false;
                }
                if (mNickEdit.getText().toString().trim().length() > 100) {
                    ToastUtils2.showToast(ModifyNickOrOther.this, R.string.pay_comfirm_now, 300);
                    return false;
                }
                break;
        }

        return true;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden when the focused view is an EditText and the
        // touch lands outside it. The event is then dispatched normally, so the tap still reaches
        // its target. Other actions go to the window first and fall back to onTouchEvent, the same
        // steps the default Activity dispatch takes for them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the event point lies outside its rectangle in
     * the window; the comparisons are strict, so the edges count as outside. Example: an EditText
     * at (40, 200) of size 300 by 50 spans x 40 to 340 and y 200 to 250, so a touch at (100, 220)
     * is inside and one at (100, 300) is outside. A null or non-EditText view gives false.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom);
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right_text:
                // Saving does nothing while no user is signed in.
                if(null == AppSessionManager.getInstance().getCurrentUser()) {
                    return;
                }
                boolean flag =checkInput();
                if(flag) {
                    Intent intent =new Intent();
                    // The raw text is returned, not the trimmed text that checkInput checked.
                    intent.putExtra("data",mNickEdit.getText().toString());
                    intent.putExtra("position",position);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
}
