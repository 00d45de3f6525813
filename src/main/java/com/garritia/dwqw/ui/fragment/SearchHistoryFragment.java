/*
 * Shows saved search terms as tags in a flow layout and routes the user on to results. History is
 * read through SearchHistory.loadHistory under the "search_history" key; tapping a tag or pressing
 * Enter in the activity's search_et saves the term. A tag tap asks SearchActy.showSearchFragment
 * to switch, while Enter replaces fragment_container with a lazily created SearchAllFragment. The
 * clear button wipes the stored history and empties the tags. initViews takes over the activity's
 * back image and search field listeners, so whichever fragment set them last handles those taps.
 */
package com.garritia.dwqw.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.fragment.BaseFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.utils.SearchHistory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击输入框之后跳转到搜索历史界面
 */
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Created once by getSearchAllFragment and reused for every Enter press.
     */
    private SearchAllFragment searchAllFragment;

    private LinearLayout historyLayout;
    private TextView historyTitle;
    private ImageView clearButton;
    private LinearLayout searchIcon;

    private TagFlowLayout flowLayout;
    /**
     * Passed to every SearchHistory.loadHistory call below.
     */
    private List<String> historyList = new ArrayList<>();
    private String historyText = "";

    /**
     * The terms the flow layout shows; the clear action empties the same list.
     */
    private List<String> tagList = new ArrayList<>();

    @Override
    protected void initViews(View view) {
        // tagList is a field that outlives the view, so it is emptied before refilling when the
        // view is built again.
        tagList.clear();
        historyLayout = (LinearLayout) getView().findViewById(R.id.search_history_ll);
        historyTitle = (TextView) getView().findViewById(R.id.search_history);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        clearButton = (ImageView) getView().findViewById(R.id.search_clear);
        searchIcon = (LinearLayout) getView().findViewById(R.id.search_img);
        flowLayout = (TagFlowLayout) getView().findViewById(R.id.flow_layout);
        // Joins the stored terms with commas into historyText, e.g. ["a", "b"] gives "a,b".
        for (int i = 0; i < SearchHistory.loadHistory(getActivity(), "search_history", historyList).size(); i++) {
            if (i == 0) {
                historyText = SearchHistory.loadHistory(getActivity(), "search_history", historyList).get(i);
            } else {
                historyText = historyText + "," + SearchHistory.loadHistory(getActivity(), "search_history", historyList).get(i);
            }
        }
        tagList.addAll(SearchHistory.loadHistory(getActivity(), "search_history", historyList));
        // A stored list holding one empty string counts as no history, so the flow layout gets no
        // tags.
        if (tagList.size() == 1 && TextUtils.isEmpty(tagList.get(0))) {
            tagList.clear();
        }

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        flowLayout.setAdapter(new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each term gets its own search_tag_tv view, inflated without attaching so the
                // flow layout adds it itself.
                TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv,
                        flowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        // 点击搜索历史
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ((EditText) getActivity().findViewById(
                        R.id.search_et)).setText(tagList.get(position));
                ((EditText) getActivity().findViewById(
                        R.id.search_et)).setSelection(tagList.get(position).length());
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before switching screens.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The tapped term is saved again through SearchHistory before the results screen
                // opens.
                SearchHistory.saveHistory(getActivity(), "search_history", tagList.get(position));

                ((SearchActy) getActivity()).showSearchFragment();

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        // 页面历史的判断显示和内容
        if (SearchHistory.loadHistory(getActivity(), "search_history", historyList) != null &&
                SearchHistory.loadHistory(getActivity(), "search_history", historyList).size() > 0) {
            if (!SearchHistory.loadHistory(getActivity(), "search_history",
                    historyList).get(0).equals("")) {
                historyTitle.setText("");
                historyLayout.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);

            }
        }

        getActivity().findViewById(R.id.left_image).setOnClickListener(this);

        // 按回车保存搜索词并进入搜索结果页
        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key down makes one Enter press trigger once, since the matching
                // key up is ignored.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The typed text is saved first; the results fragment then reads the same
                    // field for its query.
                    SearchHistory.saveHistory(getActivity(), "search_history",
                            ((EditText) getActivity().findViewById(R.id.search_et)).getText().toString());
                    getActivity().getSupportFragmentManager().beginTransaction().replace(
                            R.id.fragment_container, getSearchAllFragment()).commit();
                }
                // Returning false leaves the key event to the field's own handling as well.
                return false;
            }
        });

        bindClickListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_enter;
    }

    /**
     * 进入搜索结果页
     */
    public SearchAllFragment getSearchAllFragment() {
        // Lazily created, so repeated Enter presses put back the same results fragment.
        if (searchAllFragment == null) {
            searchAllFragment = new SearchAllFragment();
        }
        return searchAllFragment;
    }

    /**
     * 搜索历史界面点击事件
     */
    public void bindClickListeners() {

        // The search field gets this fragment as its listener, replacing the one SearchAllFragment
        // set; its taps here reach the default branch.
        clearButton.setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.search_clear:
                // Emptying tagList and setting a new adapter over it removes every tag from view,
                // and the stored history is cleared too.
                tagList.clear();
                SearchHistory.clearHistory(getActivity(), "search_history");
                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                flowLayout.setAdapter(new TagAdapter<String>(tagList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv,
                                flowLayout, false);
                        tv.setText(s);
                        return tv;
                    }
                });
                // The clear button hides once nothing remains to clear; the history layout itself
                // stays visible.
                historyTitle.setText("暂无相关搜索历史");
                clearButton.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

}
