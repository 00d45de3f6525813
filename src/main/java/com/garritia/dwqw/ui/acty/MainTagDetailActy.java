/*
 * Shows a paged list of lawyers for one tag, with a banner row on top and a filter bar for
 * category, sort order and city. Every refresh starts with the banner request. loadBanners clears
 * the shared lawyerDetails list, adds a type 0 banner entry when banners come back, and then calls
 * loadLawyers(true), which appends the lawyers and passes the whole list to refreshData. Loading
 * more calls loadLawyers(false), which clears the list, advances pageNumber and passes only the
 * new page to appendData. The filter listeners overwrite tagId, tagName, orderBy, isLiveRep and
 * location and then start a new refresh, so each request reads those fields when it is sent.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.view.highlight.HighLight;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.BannerInfo;
import com.garritia.dwqw.bean.LawyerDetail;
import com.garritia.dwqw.bean.LawyerInfo;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.adapter.LawyerAdapter2;
import com.garritia.dwqw.view.FilterView;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTagDetailActy extends BaseListActivity<LawyerDetail> {
    private LawyerAdapter2 adapter4;
    private RecyclerView recyclerView2;
    private LawyertagList lawyerTagList;
    private boolean needRefresh;
    private LinearLayout secondCodeLayout;
    private ImageView toppingImage;
    private ImageView emptyImage;
    private User user;
    /**
     * Index of the filter tab last tapped. It stays -1 until a tab is tapped, and it is passed to
     * selectTab once tags are available.
     */
    private int selectedFilterIndex = -1;
    /**
     * tagId and tagName start from the intent extras and are replaced when a category is picked.
     * loadLawyers sends tagId as parentTagId when tagName is the all tag, and as childTagId
     * otherwise.
     */
    private int tagId = 0;
    private int firstVisiblePosition;
    private String tagName;
    /**
     * Both are sent as strings in every lawyer request, and the sort listener overwrites both from
     * the picked sort and availability flag.
     */
    private String isLiveRep = "0";
    private String orderBy = "0";
    /**
     * While empty, no location parameter is sent.
     */
    private String location = "";
    private LinearLayout filterContainer;
    public HighLight highLight = null;
    private int lawyerType = 0; // 为1时列表项类型设为3，否则为1
    private int fromSource; // 列表来源标识，为2时按“全部”标签查询

    private FilterView filterView;


    @Override
    protected int getLayoutId() {
        return R.layout.acty_main_tag_detail;
    }

    @Override
    protected void initData() {
        filterView = (FilterView) findViewById(R.id.filter_view);
        filterContainer = filterView.headLayout;
        TextView mCategoryView = (TextView) filterView.findViewById(R.id.tv_category);

        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra("from", 0);
            lawyerType = getIntent().getIntExtra("type", 0);
            tagName = getIntent().getStringExtra("tag_name");
            tagId = getIntent().getIntExtra("tag_id", 0);
            // lawyerTagList is created before the tag request because the callback only stores the
            // fetched tags when this field is non-null.
            lawyerTagList = new LawyertagList();
            loadLawyerTags(true);
        }

        needRefresh = true;
        user = AppSessionManager.getInstance().getCurrentUser();
        initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.search_icon, R.string.expert_one);

        secondCodeLayout = (LinearLayout) findViewById(R.id.second_code_ll);
        toppingImage = (ImageView) findViewById(R.id.toppingImg);
        toppingImage.setOnClickListener(this);
        emptyImage = (ImageView) findViewById(R.id.empty_image);

        // The guide highlight is only built while the application reports the first-show tip flag
        // for this list.
        if (BaseApplication.getInstance2().isLawyerListFirstShowTip()) {
            highLight = new HighLight(this).anchor(getWindow().getDecorView());
        }

        // A null or empty tag name leaves the category label blank.
        if (!TextUtils.isEmpty(tagName)) {
            mCategoryView.setText(tagName);
        } else {
            mCategoryView.setText("");
        }

        // A tab tap only records its index. showFilter decides whether permissions or a tag fetch
        // must come before the tab opens.
        filterView.setOnFilterClickListener(new FilterView.FilterClickListener() {
            @Override public void onFilterClick(int position) {
                selectedFilterIndex = position;
                showFilter();
            }
        });


        filterView.setOnItemCategoryClickListener(new FilterView.CategoryItemListener() {
            // Picking a category switches the query to that tag and reloads from page 1 through
            // the banner request.
            @Override public void onCategorySelected(LawyerTag tag) {
                tagName = tag.getTagName();
                tagId = tag.getTagId();
                needRefresh = false;
                requestRefresh();
            }
        });
        filterView.setOnItemSortClickListener(new FilterView.SortChangeListener() {
            @Override public void onSortSelected(int sort, int availableFlag) {
                orderBy = sort + "";
                isLiveRep = availableFlag + "";
                requestRefresh();
            }
        });
        filterView.setOnItemCityClickListener(new FilterView.CityChangeListener() {
            // The all-regions label clears location so that no location parameter is sent; any
            // other city is sent as given.
            @Override public void onCitySelected(String city) {
                location = "";
                if (!city.equals("全部地区")) {
                    location = city;
                }
                requestRefresh();
            }
        });

        filterView.setFocusable(true);
        filterView.setFocusableInTouchMode(true);
        filterView.requestFocus();
        filterView.requestFocusFromTouch();

        recyclerView2 = getRecyclerView();
        // This same layout manager instance is captured by the scroll listener below to read the
        // first visible position.
        final FastScrollManger layoutManager = new FastScrollManger(this);
        adapter4 = new LawyerAdapter2(this);
        setAdapter(adapter4);
        recyclerView2.setLayoutManager(layoutManager);

        if (BaseApplication.getInstance2().isLawyerListFirstShowTip()) {
            filterContainer.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                        }
                    });
        }

        // The initial load goes through the banner request, like every refresh.
        requestRefresh();

        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                assert recyclerView != null;
                // The back-to-top button is only toggled once the adapter holds more than 12
                // items; with 12 or fewer, its visibility stays as it was. Example: with 30 items,
                // first visible position 13 shows it and position 12 hides it.
                if (adapter4.getItems().size() > 12) {
                    if (firstVisiblePosition > 12) {
                        //显示btn_topping
                        toppingImage.setVisibility(View.VISIBLE);
                    } else {
                        //隐藏btn_topping
                        toppingImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }




    /**
     * Working buffer shared by the banner and lawyer requests. After a refresh it holds the banner
     * entry plus page 1; after a load-more it holds only the newest page.
     */
    List<LawyerDetail> lawyerDetails = new ArrayList<>();
    private int pageNumber = 1;
    /**
     * The server returns this value with each page, and it is sent back on the next request. It is
     * reset to 0 together with pageNumber on refresh.
     */
    private long pageTime = 0L;

    /**
     * With refresh true, the method resets to page 1 but does not clear lawyerDetails, because
     * loadBanners has already cleared it and may have added the banner entry; calling it with true
     * from anywhere else would keep old items. With false, it clears the buffer and moves to the
     * next page. On failure, a load-more steps pageNumber back, so if page 2 fails, the next
     * attempt asks for page 2 again.
     */
    private void loadLawyers(final boolean refresh) {
        if (refresh) {
            pageNumber = 1;
            pageTime = 0;
        } else {
            lawyerDetails.clear();
            pageNumber++;
        }

        Map<String, String> map = new HashMap<>();
        map.put("isLiveRep", isLiveRep);
        map.put("orderBy", orderBy);
        if (!TextUtils.isEmpty(location) && !location.equals("全部地区")) {
            map.put("location", location);
        }
        map.put("pageNum", pageNumber + "");
        map.put("pageTime", pageTime + "");
        if (fromSource == 2) { // 来源为2时按“全部”标签查询，并重置来源标识
            tagName = "全部";
            fromSource = 0;
        }
        if ("全部".equals(tagName)) { // 名称为全部时按父标签id查询，否则按子标签id查询
            map.put("parentTagId", tagId + "");
        } else {
            map.put("childTagId", tagId + "");
        }

        // The user id is read from the session on each call, unlike loadBanners, which uses the
        // user cached in initData. It is left out when nobody is signed in.
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            map.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        }
        RequestHelper.postForm(ApiEndpoints.lawyerListUrl, map,
                new ResponseCallback<AbsResponse<LawyerInfo>>() {
                    public void handleResponse(AbsResponse<LawyerInfo> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            pageTime = response.getData().getPageTime();
                            if (response.getData().getLawyerList() != null && response.getData()
                                    .getLawyerList()
                                    .size() > 0) {
                                for (int i = 0; i < response.getData().getLawyerList().size(); i++) {
                                    LawyerDetail detail = response.getData().getLawyerList().get(i);
                                    if (lawyerType == 1) detail.setType(3);
                                    else detail.setType(1);
                                    lawyerDetails.add(detail);
                                }
                            }
                            // On a refresh, the hint layout is shown in two cases: when the list
                            // is empty (with the empty image set), or when it holds only the type
                            // 0 banner entry, meaning no lawyers came back. Otherwise it is
                            // hidden.
                            if (refresh) {
                                if (lawyerDetails.size() == 0) {
                                    emptyImage.setImageResource(R.drawable.second_fragment_code);
                                    secondCodeLayout.setVisibility(View.VISIBLE);
                                } else if (lawyerDetails.size() == 1
                                        && lawyerDetails.get(0).getType() == 0) {
                                    secondCodeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    secondCodeLayout.setVisibility(View.GONE);
                                }
                                refreshData(lawyerDetails);
                            } else {
                                appendData(lawyerDetails);
                            }
                        } else {
                            if (!refresh) pageNumber--;
                            onLoadError();
                        }
                    }

                    @Override public void onError(Request request, Exception e) {
                        if (!refresh) pageNumber--;
                        onLoadError();
                    }

                    @Override public void onResponse(AbsResponse<LawyerInfo> response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * 获取律师标签列表
     */
    private void loadLawyerTags(final boolean fresh) {
        // needAll is always sent as 1. With fresh false (a tab was tapped before tags were
        // available), the tapped tab is opened once the list arrives; with fresh true, the data is
        // only passed to the filter view. A failed or empty response leaves lawyerTagList and the
        // filter view unchanged, while a network error goes to onLoadError.
        Map<String, String> map = new HashMap<>();
        map.put("needAll", "1");

        RequestHelper.postForm(ApiEndpoints.lawTagShowAllListUrl, map,
                new ResponseCallback<AbsResponse<LawyertagList>>() {
                    public void handleResponse(AbsResponse<LawyertagList> response) {
                        if (response != null
                                && response.isSuccess()
                                && response.getData() != null
                                && response.getData().getLawTagList() != null
                                && response.getData().getLawTagList().size() > 0) {

                            List<LawyerTag> tagList = response.getData().getLawTagList();
                            if (lawyerTagList != null) {
                                lawyerTagList.setLawTagList(tagList);
                                // The tag whose id matches the stored "tag_id" is marked as
                                // selected before the data is handed to the filter view (none when no tag is stored).
                                Map<String, Object> secondaryMap = AppSessionManager.getInstance().getSecondaryMap(MainTagDetailActy.this);
                                // Every tag in the list whose id equals this value is marked, not
                                // just the first match.
                                int LawyerTagId = secondaryMap == null ? 0 : (int) secondaryMap.get("tag_id");

                                for (int i=0;i<lawyerTagList.getLawTagList().size();i++){
                                    if (LawyerTagId==lawyerTagList.getLawTagList().get(i).getTagId()){
                                        lawyerTagList.getLawTagList().get(i).setIsSelect(true);
                                    }
                                }
                                filterView.setFilterData(lawyerTagList.getLawTagList());


                                if(!fresh){
                                    filterView.selectTab(selectedFilterIndex);
                                }

                            }
                        }
                    }

                    @Override public void onError(Request request, Exception e) {
                        onLoadError();
                    }

                    @Override public void onResponse(AbsResponse<LawyertagList> response) {
                        handleResponse(response);
                    }
                });
    }

    /**
     * 请求律师列表的Banner条
     */
    private void loadBanners() {
        // Clearing here is what empties the buffer for a refresh. The paging parameters are fixed
        // at page 1 and pageTime 0, and uId is sent as an empty string for a signed-out user. An
        // empty banner list still continues to the lawyer request, just without a banner entry. An
        // unsuccessful response stops the refresh with onLoadError, and the lawyers are not
        // requested.
        lawyerDetails.clear();
        Map<String, String> map = new HashMap<>();
        map.put("position", "2");
        map.put("pageNum", "1");
        map.put("pageTime", "0");
        if (user == null) {
            map.put("uId", "");
        } else {
            map.put("uId", "" + user.getuId());
        }

        RequestHelper.postForm(ApiEndpoints.bannerListUrl, map,
                new ResponseCallback<AbsResponse<BannerInfo>>() {
                    public void handleResponse(AbsResponse<BannerInfo> response) {
                        if (response != null && response.isSuccess() && response.getData() != null
                                && response.getData().getBannerList() != null) {
                            if (response.getData().getBannerList().size() > 0) {
                                LawyerDetail detail = new LawyerDetail();
                                detail.setBannerInfo(response.getData());
                                detail.setType(0);
                                lawyerDetails.add(detail);
                            }

                            loadLawyers(true);
                        } else {
                            onLoadError();
                        }
                    }

                    @Override public void onError(Request request, Exception e) {
                        // A network failure also closes the progress dialog, which the
                        // unsuccessful-response path does not do.
                        onLoadError();
                        dismissInteractingProgressDialog();
                    }

                    @Override public void onResponse(AbsResponse<BannerInfo> response) {
                        handleResponse(response);
                    }
                });
    }

    @Override
    public void loadMoreData() {
        loadLawyers(false);
    }

    @Override protected void requestRefresh() {
        loadBanners();
    }

    public void showFilter() {
        // From API 23, the tap first requests storage and location permissions under request code
        // 102, and permissionCallback then runs the same tag check as the branch below. Below 23,
        // the tab opens at once when tags are loaded; otherwise the tags are fetched and
        // loadLawyerTags opens it.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback).rationale(new RationaleListener() {
                @Override public void showRequestPermissionRationale(int requestCode,
                        Rationale rationale) {
                    AndPermission.rationaleDialog(MainTagDetailActy.this, rationale).show();
                }
            }).start();

        } else {
            if (lawyerTagList != null && lawyerTagList.getLawTagList() != null) {
                if (lawyerTagList.getLawTagList().size() > 0) {
                    filterView.selectTab(selectedFilterIndex);
                } else {
                    loadLawyerTags(false);
                }
            } else {
                loadLawyerTags(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel instead of leaving the screen.
        if (!filterView.isPanelShown()) {
            super.onBackPressed();
        } else {
            filterView.reset();
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case 102: {
                    if (lawyerTagList != null && lawyerTagList.getLawTagList() != null) {
                        if (lawyerTagList.getLawTagList().size() > 0) {
                            filterView.selectTab(selectedFilterIndex);
                        } else {
                            loadLawyerTags(false);
                        }
                    } else {
                        loadLawyerTags(false);
                    }
                    break;
                }
            }
        }

        // A denial shows a toast. If a denied permission was set to never ask again, the settings
        // dialog is also shown with request code 300.
        @Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 102: {
                    Toast.makeText(MainTagDetailActy.this, "请求定位权限失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(MainTagDetailActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MainTagDetailActy.this, 300).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right:
                startActivity(new Intent(MainTagDetailActy.this, SearchActy.class));
                break;
            case R.id.toppingImg:
                // Scrolls to the first item and hides the button at once; the scroll listener
                // shows it again once the list is past item 12.
                recyclerView2.smoothScrollToPosition(0);
                toppingImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fromSource = 0; // 重置来源标识
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
