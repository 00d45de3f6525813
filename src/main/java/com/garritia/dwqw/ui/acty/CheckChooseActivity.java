/*
 * Shows a title-less screen where the user picks one tag from a server-fetched list laid out in a
 * three-column grid. The user then either opens CheckWebView with that tag's id and name in the
 * URL query, or cancels. onCreate reads the "from" extra, wires both buttons, refreshes the
 * current user and starts the tag request. The grid adapter is created only after a successful
 * response. The tag click handler stores tagId and tagName in fields that the OK button reads
 * later, and fromPage decides where cancel leads.
 */
package com.garritia.dwqw.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class CheckChooseActivity extends Activity {

    private RecyclerView tagRecyclerView;
    private GridLayoutManager layoutManager;
    private LawyertagList tagList;
    private LawyerTagAdapter tagAdapter;
    /**
     * Copied from the "from" extra in onCreate, defaulting to 0. The value 1 makes cancel open
     * MainActy, and the value is passed on to CheckWebView under its own "from" extra.
     */
    private int fromPage = 0;
    /**
     * Stays 0 until a tag is clicked, and the OK button treats 0 as no selection made.
     */
    private int tagId;
    private String tagName;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Looks views up by id, so it must run after setContentView, as onCreate does.
     */
    private void initViews() {
        tagRecyclerView = (RecyclerView) findViewById(R.id.dialog_recyclerview);
        okButton = (TextView) findViewById(R.id.ok);
        cancelButton = (TextView) findViewById(R.id.cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no tag clicked yet, only a toast is shown and the screen stays open.
                if (tagId == 0) {
                    ToastUtils2.showToast(CheckChooseActivity.this, "请选择领域");
                } else {
                    // 跳转网页H5认证
                    Intent intent = new Intent(CheckChooseActivity.this, CheckWebView.class);
                    // The query is built by plain concatenation. For example, tagId 5 and tagName
                    // "Civil" give certificationUrl() + "?tagId=5&tagName=Civil".
                    intent.putExtra("string_data", ApiEndpoints.certificationUrl() + "?tagId=" + tagId + "&tagName=" + tagName);
                    intent.putExtra("from", fromPage);
                    startActivity(intent);
                    // Closing here means pressing back in CheckWebView does not return to this
                    // chooser.
                    finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When launched with from == 1, cancel starts MainActy in a new task before
                // closing. Any other value just closes, returning to whatever started this screen.
                if (fromPage == 1) {
                    Intent intent = new Intent(CheckChooseActivity.this, MainActy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Called only from onResponse after tagList has been assigned, so the adapter is built with
     * the received list.
     */
    private void initTagList() {
        layoutManager = new GridLayoutManager(this, 3);
        tagRecyclerView.setLayoutManager(layoutManager);
        tagAdapter = new LawyerTagAdapter(this, tagList);
        tagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View v, LawyerTag tag) {
                // The last tag clicked wins, and its id and name overwrite any earlier choice. The
                // adapter is then told which tag to mark.
                tagId = tag.getTagId();
                tagName = tag.getTagName();
                tagAdapter.setSelected(tag, false);
            }
        });
    }

    /**
     * @Description 加载律师专业领域列表
     */
    public void loadTags() {
        // The dialog is shown before the request and dismissed in both callbacks, so it is closed
        // whether the request fails or returns.
        final ProgressDialog progressDialog = new ProgressDialog(this, null, true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The map stays empty, so the form post carries no fields.
        HashMap<String, String> paras = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawProfessionListUrl, paras, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                // On failure the grid keeps no adapter and nothing retries, so the user can only
                // cancel.
                ToastUtils2.showToast(CheckChooseActivity.this, "加载失败，请稍后重试");
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                progressDialog.dismiss();
                // The grid is built only when a complete tag list arrives. Until then the grid
                // has no adapter.
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawyerTagList() != null) {
                    tagList = response.getData();
                    initTagList();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_check_choose);
        fromPage = getIntent().getIntExtra("from", 0);
        initViews();
        AppSessionManager.getInstance().refreshCurrentUser();
        loadTags();
    }
}
