/*
 * Lets the user write text for an issue and post it to the issue-comment endpoint, as a supplement
 * or as a reply depending on the title extra. initViews reads title and issueId from the intent,
 * sets the matching title bar, and wires the character count and the confirm button. onClick maps
 * title 补充 to comment type 3 and 回复 to type 2, and any other title sends nothing. submitComment
 * shows a progress dialog, checks login and non-blank text, then posts a JSON body; the dialog is
 * dismissed on every exit path, and only success finishes the screen with RESULT_OK.
 */
package com.garritia.dwqw.ui.acty;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.TextComment;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题补充/回复
 */
public class QuestionReply extends InputValidationActivity {
    //所有界面控件
    private EditText contentEditText;
    private TextView inputCountView;
    private TextView confirmButton;

    //传过来的数据
    private int issueId;
    /**
     * title is both the mode selector and the prefix of the result toasts, so 补充 gives 补充成功 or
     * 补充失败.
     */
    private String title = "";
    /**
     * Cached at setup, but submitComment reads the session again, so a login made after this
     * screen opened is still seen.
     */
    private User currentUser;

    private void initViews() {
        if (null != getIntent()) {
            title = getIntent().getStringExtra("title");
            issueId = getIntent().getIntExtra("issueId", 0);
        }
        //判断补充or回复
        if (title.equals("补充")) {
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, "提问补充");
        } else if(title.equals("回复")) {
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, "提问回复");
        }

        currentUser = AppSessionManager.getInstance().getCurrentUser();

        contentEditText = (EditText) findViewById(R.id.question_reply_et);
        inputCountView = (TextView) findViewById(R.id.input_text_nums);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows only the raw length, with no limit, for example 8 for eight
                // characters.
                inputCountView.setText(String.valueOf(s.length()));
            }
        });
        confirmButton.setOnClickListener(this);
    }

    /**
     * 提交回复
     */
    private void submitComment(int commentType){
        // The dialog is shown before validation, so each early return below must dismiss it.
        showInteractingProgressDialog("加载中");
        // Leading and trailing whitespace is trimmed, and only the trimmed text is checked and
        // sent.
        String str = contentEditText.getText().toString().trim();

        // Without a session user the login screen opens and nothing is sent.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            startActivity(LoginActy.class);
            dismissInteractingProgressDialog();
            return;
        }

        // Input that is empty after trimming only shows a prompt.
        if (StringUtils.isBlank(str)) {
            Toast toast = Toast.makeText(this, "说点什么吧！~", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            dismissInteractingProgressDialog();
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // created is the client's current time in epoch milliseconds; commentType is converted to
        // a string, for example "3".
        params.put("created", System.currentTimeMillis());
        params.put("content", str);
        params.put("issueId", issueId);
        params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
        params.put("commentType", String.valueOf(commentType));
        String jsonParams = JsonUtils.toJson(params);
        // The whole map is serialized to JSON and sent as the request body rather than as form
        // fields.
        RequestHelper.postBody(ApiEndpoints.issueCommentUrl, jsonParams,  new ResponseCallback<AbsResponse<TextComment>>() {

            @Override
            public void onError(Request request, Exception e) {
                // The dialog is closed first on both the error and the response path.
                dismissInteractingProgressDialog();
                Toast toast = Toast.makeText(QuestionReply.this, title + "失败", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }

            public void handleResponse(AbsResponse<TextComment> response) {
                dismissInteractingProgressDialog();
                // Success needs a non-null response flagged successful with non-null data;
                // otherwise the failure toast appears and the screen stays open so the user can
                // retry.
                if (null != response && response.isSuccess() && null != response.getData()) {
                    Toast toast = Toast.makeText(QuestionReply.this, title + "成功", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    finishActivityWithOk();
                } else {
                    Toast toast = Toast.makeText(QuestionReply.this, title + "失败", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }

            @Override
            public void onResponse(AbsResponse<TextComment> o) {
                handleResponse(o);
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                // An empty title sends nothing, because the comment type is derived from the
                // title.
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals("补充")) {
                        submitComment(3);
                    } else if(title.equals("回复")) {
                        submitComment(2);
                    }
                }
                break;
            case R.id.tb_left:
                // Back from the title bar also finishes with RESULT_OK, even when nothing was
                // posted.
                finishActivityWithOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_question_reply);
        // initViews needs the layout inflated first, since it finds and wires the views.
        initViews();
    }
}
