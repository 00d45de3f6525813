/*
 * Bottom dialog that shows a LawyertagList as a three-column grid and returns one LawyerTag
 * through OnTagSelectedListener. Tapping a tag marks it in the adapter and, when a listener is
 * set, reports it and closes at once. The confirm button reports the last tapped tag after
 * checking that one was chosen and that a user is logged in. setOnTagSelectedListener should
 * therefore be called before the user can tap.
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
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.filter.CategoryListAdapter;

public class TagSelectDialog2 extends Dialog implements View.OnClickListener {

    private String keyword = "";

    private RecyclerView recyclerView;
    private CategoryListAdapter tagAdapter;

    private Context context;
    private TextView confirmButton;
    private TextView cancelButton;
    private View rootView;
    private LawyerTag selectedTag;

    private OnTagSelectedListener listener;
    /**
     * The list is handed to the adapter once in initViews; later changes to this field do not
     * reach the grid.
     */
    private LawyertagList tagList;

    public TagSelectDialog2(Context context, LawyertagList tagList) {
        super(context, R.style.LoginDialog);
        this.context = context;
        this.tagList = tagList;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        rootView = View.inflate(getContext(), R.layout.tag_select_dialog, null);
        // This starts as a new LawyerTag instead of null, so onClick can call getTagName before
        // any tag is tapped.
        selectedTag = new LawyerTag();
        setContentView(rootView);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        cancelButton = (TextView) rootView.findViewById(R.id.cancle_btn);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        tagAdapter = new CategoryListAdapter(context, tagList);
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnCategoryClickListener(new CategoryListAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, final LawyerTag tag) {
                // The tapped tag is highlighted in the grid first and then stored, so the confirm
                // button sees the latest choice.
                tagAdapter.updateSelection(tag, false);
                selectedTag = tag;

                // Without a listener the dialog stays open and the tag is only kept for the
                // confirm button.
                if(listener != null){
                    listener.onTagSelected(selectedTag);
                    TagSelectDialog2.this.dismiss();
                }
            }
        });
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.confirm_btn) {
            // The checks run in order: a tag with no name gives the first toast and no current
            // user gives the second. When both pass but no listener is set, nothing happens and
            // the dialog stays open.
            if (TextUtils.isEmpty(selectedTag.getTagName())) {
                ToastUtils2.showToast(context, "请选择标签", 300);
            } else if (AppSessionManager.getInstance().getCurrentUser() == null) {
                ToastUtils2.showToast(context, "您还没有登录");
            } else if (listener != null) {
                listener.onTagSelected(selectedTag);
                TagSelectDialog2.this.dismiss();
            }
        } else if (view.getId() == R.id.cancle_btn) {
            this.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener){
        this.listener = listener;
    }



    public interface OnTagSelectedListener{
        public void onTagSelected(LawyerTag tag);
    }

}
