/*
 * Content screen that fetches tags from the server and turns them into swipeable tabs, one
 * ContentTabItemFragment per tag plus a leading "全部" tab that passes no tag filter. The same tags
 * also appear in a four-column grid that drops down under the tab strip. loadTags makes the
 * request and, on success, fills tabNames and lawyerTags, adds the tabs, calls setupTabs to build
 * the pager, and then creates the grid adapter. Tabs and grid are kept in step: choosing a tab
 * highlights the matching grid tag, and tapping a grid tag selects the tab at the same index and
 * closes the grid. Pull-to-refresh fetches tags again only while the pager has no adapter.
 */
package com.garritia.dwqw.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.ui.fragment.BaseFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter2;
import com.garritia.dwqw.ui.adapter.TitledFragmentPagerAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 内容页面
 */
public class ContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ImageView arrowImage;
    private View maskView;
    private LinearLayout listContainer;
    private LawyerTagAdapter2 tagAdapter;
    /**
     * tabNames, tabFragments and lawyerTags line up by index after a first load: entry 0 is "全部"
     * and entry i+1 is the i-th server tag, which lets a grid position map to a tab position.
     */
    ArrayList<String> tabNames = new ArrayList<>();
    List<Fragment> tabFragments = new ArrayList<>();
    private ArrayList<LawyerTag> lawyerTags = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content;
    }

    /**
     * Builds one fragment per tab name and gives each a "tagName" argument: "全部" becomes the empty
     * string, and every other tab passes its own name.
     */
    private void setupTabs() {
        for(int i = 0; i < tabNames.size(); i++){
            ContentTabItemFragment fragment = new ContentTabItemFragment();
            Bundle args = new Bundle();
            if(tabNames.get(i).equals("全部")) {
                args.putSerializable("tagName", "");
            }else {
                args.putSerializable("tagName", tabNames.get(i));
            }
            fragment.setArguments(args);
            tabFragments.add(fragment);
        }

        TitledFragmentPagerAdapter viewPagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), tabFragments, tabNames);
        // The pager adapter is attached only the first time; a later call still builds and appends
        // fragments but leaves the existing adapter in place.
        if(viewPager.getAdapter()==null) {
            viewPager.setAdapter(viewPagerAdapter);
        }
        // The tabs added in loadTags are followed here by linking the strip to the pager and
        // filling it from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matching is by name only: the new LawyerTag carries just the tab's text, and
                // selectTag receives that.
                LawyerTag lawyerTag = new LawyerTag();
                lawyerTag.setTagName(tab.getText().toString());
                tagAdapter.selectTag(lawyerTag);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }


    private void loadTags(){
        // tabNames is cleared before each request so the names are rebuilt from the response.
        tabNames.clear();
        HashMap<String,String> maps = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.audioTagUrl, maps, new ResponseCallback<AbsResponse<LawyertagList>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(),"获取内容页标签失败");
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null
                        && response.getData().getLawTagList() != null) {
                    // An empty tag list adds neither "全部" nor any names, so no tabs are created
                    // and the pager gets an adapter with no pages.
                    if(response.getData().getLawTagList().size() > 0){
                        LawyerTag lawyerTag = new LawyerTag();
                        lawyerTag.setTagName("全部");
                        lawyerTags.add(lawyerTag);
                        lawyerTags.addAll(response.getData().getLawTagList());

                        // Example: a response with tags A and B gives tabNames ["全部", A, B] and
                        // lawyerTags [全部, A, B], with 全部 marked selected.
                        tabNames.add(0,"全部");
                        for(int i = 0; i < response.getData().getLawTagList().size(); i++){
                            tabNames.add(response.getData().getLawTagList().get(i).getTagName());
                        }
                        lawyerTags.get(0).setIsSelect(true);
                    }

                    //加载tab
                    for(int i=0; i < tabNames.size(); i++){
                        tabLayout.addTab(tabLayout.newTab().setText(tabNames.get(i)));
                    }
                    // The tab listener installed by setupTabs uses tagAdapter, which is created on
                    // the lines just after this call.
                    setupTabs();

                    //加载标签佈局
                    tagAdapter = new LawyerTagAdapter2(getActivity(), lawyerTags);
                    recyclerView.setAdapter(tagAdapter);
                    tagAdapter.setOnTagClickListener(new LawyerTagAdapter2.OnTagClickListener() {
                        @Override
                        public void onTagClick(View view, LawyerTag lawyerTag) {
                            tagAdapter.selectTag(lawyerTag);
                            // Finds the tapped tag's index in lawyerTags and selects the tab at
                            // that same index, relying on the two lists being aligned; the grid is
                            // toggled closed on each match.
                            for(int i = 0; i < lawyerTags.size(); i++){
                                if(lawyerTags.get(i).getTagName().equals(lawyerTag.getTagName())){
                                    tabLayout.getTabAt(i).select();
                                    toggleTagList();
                                }
                            }
                        }
                    });
                } else {
                    ToastUtils2.showToast(getActivity(),"获取内容页标签失败");
                }
                // Reached on both the success and failure branches of a response, so the spinner
                // stops once it is handled.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The container's current visibility decides the direction; mask and container always change
     * together, and the arrow image swaps to show the new state.
     */
    private void toggleTagList(){
        if(listContainer.getVisibility() == View.VISIBLE){
            maskView.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.content_arrow_on);
        }else{
            maskView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.content_arrow_off);
        }
    }

    @Override
    protected void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        arrowImage = (ImageView) view.findViewById(R.id.arrow_iv);
        tabLayout.setBackgroundResource(R.color.white);
        arrowImage.setBackgroundResource(R.color.white);
        arrowImage.setOnClickListener(this);

        maskView = view.findViewById(R.id.view_mask_bg);
        maskView.setOnClickListener(this);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        // Grid and mask start hidden, so the first toggle opens them.
        maskView.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_widget);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);
        // This replaces the colors set by setColorSchemeResources above, so app_base is the color
        // in effect.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.app_base));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Four tags per row in the drop-down grid.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(manager);
        loadTags();
    }

    @Override
    public void onRefresh() {
        // Once the pager has an adapter, a pull only stops the spinner; tags are fetched again
        // only if no earlier load reached setupTabs.
        if(viewPager.getAdapter() != null){
            swipeRefresh.setRefreshing(false);
        }else{
            loadTags();
        }// 这里请求数据
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.arrow_iv:
                toggleTagList();
                break;
            case R.id.view_mask_bg:
                toggleTagList();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment is hidden, each tab fragment is told it is not visible; becoming
        // visible again does not restore the hint here.
        if(hidden){
            for(Fragment fragment: tabFragments){
                fragment.setUserVisibleHint(false);
            }
        }
    }
}
