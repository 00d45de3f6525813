/*
 * Lists recommended lawyers passed in by the launching intent and offers a jump to the full lawyer
 * list for the question's tag. onCreate reads the lawyer bundle and tag extras before initViews,
 * because the adapter is built from recommendLawyerList. Both the more-lawyers button and the
 * title bar's back button post EventMessage 40 on EventBus and finish with RESULT_OK; the more
 * button first opens MainTagDetailActy with the tag data. After setup, a notice type is chosen
 * from the current user's verification status.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.RecommendLawyerList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.LawyerAdapter;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.FullyLinearLayoutManager;

import de.greenrobot.event.EventBus;

/**
 * 提问成功后的律师推荐
 */
public class QuestionPublishOKActy extends InputValidationActivity {
    private RecyclerView recyclerView;
    private LawyerAdapter lawyerAdapter;
    private RecommendLawyerList recommendLawyerList ;
    private LawyertagList tagData;
    private TextView moreLawyerButton;
    private String tagName;
    private int tagId;

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter takes its list from recommendLawyerList, so the extras must already have
        // been read in onCreate.
        lawyerAdapter = new LawyerAdapter(this,this,recommendLawyerList.getLawyerList());
        recyclerView.setAdapter(lawyerAdapter);
        moreLawyerButton = (TextView) findViewById(R.id.more_lawyer_btn);
    }

    private void setListeners() {
        // Clicks are routed to this activity's onClick, which dispatches by view id.
        moreLawyerButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_lawyer_btn:
                Intent intent = new Intent(QuestionPublishOKActy.this, MainTagDetailActy.class);
                intent.putExtra("string_data", tagData);
                // The tag named 其他 opens the detail screen with defaultStatus 1 and any other tag
                // with 2; tag data, name and id are forwarded unchanged.
                if (tagName.equals("其他")) {
                    intent.putExtra("defaultStatus", "1");

                } else {
                    intent.putExtra("defaultStatus", "2");
                }
                intent.putExtra("tag_name", tagName);
                intent.putExtra("tag_id",tagId);
                startActivity(intent);
                finishActivityWithOk();
                // The same event 40 is posted from both exits, here after the next screen has been
                // started.
                EventBus.getDefault().post(new EventMessage(40));
                break;
            case R.id.tb_left:
                EventBus.getDefault().post(new EventMessage(40));
                finishActivityWithOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_question_publish_ok);
        if (null != getIntent()) {
            // The lawyer list is nested in a Bundle under lawyer_list rather than passed as a
            // direct extra.
            Bundle bundle = getIntent().getBundleExtra("lawyer_list");
            if (null != bundle) {
                recommendLawyerList = (RecommendLawyerList) bundle.getSerializable("lawyerList");
            }
            tagData = (LawyertagList) getIntent().getSerializableExtra("string_data");
            tagName = getIntent().getStringExtra("tag_name");
            tagId = getIntent().getIntExtra("tag_id",0);
        }
        initViews();
        setListeners();

        //根据认证状态选择提示类型
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                CommonUtils.showNoticeIfNeeded(QuestionPublishOKActy.this, 0);
            } else {
                CommonUtils.showNoticeIfNeeded(QuestionPublishOKActy.this, 1);
            }
        }
    }
}
