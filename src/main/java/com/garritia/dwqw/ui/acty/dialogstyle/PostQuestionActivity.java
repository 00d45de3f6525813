/*
 * Shows the question-posted dialog. It reads the recommended lawyers from a Bundle nested in the
 * intent and the tag data from a separate extra, then fills the tip text and a vertical list from
 * them. The tag data is kept in a field so the "more lawyers" button can hand it on to
 * MainTagDetailActy. Either button closes the dialog.
 */
package com.garritia.dwqw.ui.acty.dialogstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.RecommendLawyerList;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.ui.adapter.LawyerAdapter;

/**
 * 提问发布成功弹窗:显示推荐律师;"更多律师"打开律师列表。
 * extra "lawyer_list" 为 Bundle{lawyerList: RecommendLawyerList},"string_data" 为 LawyertagList
 */
public class PostQuestionActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and forwarded in onClick under the same "string_data" key; it is null when
     * the extra is missing.
     */
    private LawyertagList tagData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acty_post_question);

        // If the Bundle or its list is missing, the tip keeps the layout's text and the list gets
        // no adapter, so it shows nothing.
        RecommendLawyerList recommendLawyerList = null;
        Bundle bundle = getIntent().getBundleExtra("lawyer_list");
        if (bundle != null) {
            recommendLawyerList = (RecommendLawyerList) bundle.getSerializable("lawyerList");
        }
        tagData = (LawyertagList) getIntent().getSerializableExtra("string_data");

        TextView tipText = (TextView) findViewById(R.id.post_question_tip);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (recommendLawyerList != null) {
            tipText.setText(recommendLawyerList.getTipMessage());
            if (recommendLawyerList.getLawyerList() != null) {
                recyclerView.setAdapter(new LawyerAdapter(this, this, recommendLawyerList.getLawyerList()));
            }
        }
        findViewById(R.id.more_lawyer_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_lawyer_btn) {
            Intent intent = new Intent(this, MainTagDetailActy.class);
            intent.putExtra("string_data", tagData);
            startActivity(intent);
        }
        // Both buttons close the dialog; for "more lawyers" the list screen is started first.
        finish();
    }
}
