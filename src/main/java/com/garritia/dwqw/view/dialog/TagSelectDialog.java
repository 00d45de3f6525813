/*
 * Shows the given tags in a three-column grid inside a bottom-animated dialog and reports a tapped
 * tag to the caller. A tap marks the tag as selected in the adapter and stores it. When a listener
 * is set, the tap also reports the tag and closes the dialog.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.ui.filter.TagAdapter;

public class TagSelectDialog extends Dialog {

    private View contentView;
    private Context context;
    private RecyclerView tagView;
    private LawyertagList tags;

    private TagAdapter adapter;

    private OnTagSelectListener listener;
    private LawyerTag selectedTag;

    public interface OnTagSelectListener{
        void onTagSelected(LawyerTag tag);
    }

    public TagSelectDialog(Context context, LawyertagList tags) {
        super(context, R.style.LoginDialog);
        this.context = context;
        this.tags = tags;
        getWindow().setWindowAnimations(R.style.dialog_out_in_bottom);
        contentView = View.inflate(getContext(), R.layout.base_tag_select_dialog, null);
        // Starts as an empty tag rather than null, so it is never null before the first tap.
        selectedTag = new LawyerTag();
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        tagView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        tagView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new TagAdapter(context, tags);
        tagView.setAdapter(adapter);
        adapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, LawyerTag tag) {
                adapter.updateSelection(tag, false);
                selectedTag = tag;
                // With no listener the selection is still shown and stored, but the dialog stays
                // open.
                if(listener != null) {
                    listener.onTagSelected(selectedTag);
                    dismiss();
                }
            }
        });
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adds nothing to the base show; the grid is already built in the constructor.
     */
    @Override
    public void show() {
        super.show();
    }
}
