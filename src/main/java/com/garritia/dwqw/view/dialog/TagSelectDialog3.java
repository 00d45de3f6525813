/*
 * Presents lawyer tags in a three-column grid and reports the chosen tag to a listener. Tapping a
 * tag marks it in the adapter; when a listener is set, the tap also reports the tag and dismisses
 * the dialog at once. The confirm button repeats that report after checking that a tag was picked
 * and a user is logged in. The cancel button only dismisses.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.filter.CategoryAdapter;

import java.util.List;

public class TagSelectDialog3 extends Dialog implements View.OnClickListener{

    private RecyclerView tagList;

    private LawyerTag selectedTag;

    private CategoryAdapter tagAdapter;

    private TextView confirmButton;
    private TextView cancelButton;

    private Context context;
    private List<LawyerTag> tags;
    private View contentView;

    private OnTagSelectedListener listener;

    public interface OnTagSelectedListener {
        void onTagSelected(LawyerTag tag);
    }

    public TagSelectDialog3(Context context, List<LawyerTag> tags) {
        super(context, R.style.LoginDialog);
        this.context = context;
        this.tags = tags;

        // The window animation and content view are set before initViews looks up the views inside
        // contentView.
        getWindow().setWindowAnimations(R.style.dialog_out_in_bottom);
        contentView = View.inflate(getContext(), R.layout.tag_select_dialog, null);
        // Starts as a new LawyerTag rather than null, so confirm can read its name before any tag
        // is tapped.
        selectedTag = new LawyerTag();
        setContentView(contentView);
        initViews();
        bindListeners();
    }

    private void initViews() {
        confirmButton = (TextView) contentView.findViewById(R.id.confirm_btn);
        cancelButton = (TextView) contentView.findViewById(R.id.cancle_btn);
        tagList = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        tagList.setLayoutManager(new GridLayoutManager(context, 3));
        tagAdapter = new CategoryAdapter(context, tags);
        tagList.setAdapter(tagAdapter);
        tagAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, LawyerTag tag) {
                tagAdapter.updateSelection(tag, false);
                selectedTag = tag;
                // Without a listener, the tap only records the tag; confirm later runs the same
                // checks but still reports nothing.
                if (null != listener) {
                    listener.onTagSelected(selectedTag);
                    dismiss();
                }
            }
        });
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.confirm_btn){
            // The checks run in order. A tag with an empty or null name shows a toast and stops,
            // then a missing logged-in user shows a toast and stops. Only after both does the tag
            // get reported and the dialog close.
            if (TextUtils.isEmpty(selectedTag.getTagName())) {
                ToastUtils2.showToast(context, "请选择标签", 300);
                return;
            } else if (AppSessionManager.getInstance().getCurrentUser() == null) {
                ToastUtils2.showToast(context, "您还没有登录");
                return;
            } else {
                if (null != listener) {
                    listener.onTagSelected(selectedTag);
                    dismiss();
                }
            }
        } else if (v.getId() == R.id.cancle_btn) {
            dismiss();
        }

    }

    @Override
    public void show() {
        super.show();
    }

}
