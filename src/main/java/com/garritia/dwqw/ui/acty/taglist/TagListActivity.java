/*
 * Shows the full tag catalogue in a vertical list. onCreate builds the presenter and the list,
 * then asks the presenter to load, and the presenter calls back showTags or showError through the
 * TagListView interface. showTags wraps each received tag in a new list item and appends it to the
 * list the adapter was given. When nothing comes back, it appends one placeholder item instead.
 */
package com.garritia.dwqw.ui.acty.taglist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.tag.TagListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends InputValidationActivity implements TagListView {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The list handed to the adapter. Only showTags changes it, and only by appending, so every
     * call adds rows and leaves earlier ones in place.
     */
    private List<LawyerTag> tags = new ArrayList<>();
    private TagListAdapter adapter;

    private TagListPresenter presenter;

    private void initViews() {
        presenter = new TagListPresenter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }


    private void initTitleAndLoad() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.all_categories);
        presenter.loadTags();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        adapter = new TagListAdapter(this, tags);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
    }

    @Override
    public void showTags(List<LawyerTag> lawyerTags) {
        // Copied rows get type 1, and only the first of them is flagged as first. A null or empty
        // result yields a single type 2 row instead.
        if (lawyerTags != null && lawyerTags.size() > 0) {
            for (int j = 0; j < lawyerTags.size(); j++) {
                LawyerTag lawyerTag = new LawyerTag();
                lawyerTag.setType(1);
                lawyerTag.setTagImage(lawyerTags.get(j).getTagImage());
                lawyerTag.setTagId(lawyerTags.get(j).getTagId());
                lawyerTag.setTagName(lawyerTags.get(j).getTagName());
                lawyerTag.setChildLawTag(lawyerTags.get(j).getChildLawTag());
                if (j == 0) {
                    lawyerTag.setFirst(true);
                }
                tags.add(lawyerTag);
            }
        } else {
            // Placeholder item shown when no tags are returned
            LawyerTag lawyerTag = new LawyerTag();
            lawyerTag.setType(2);
            tags.add(lawyerTag);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        // Order matters here. initViews creates the presenter and finds the list, and
        // setupRecyclerView needs that list. Loading comes last so the adapter exists when
        // showTags calls notifyDataSetChanged.
        initViews();
        setupRecyclerView();
        initTitleAndLoad();
        setupListeners();
    }


}
