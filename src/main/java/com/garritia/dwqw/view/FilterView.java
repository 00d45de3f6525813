/*
 * Builds a three-tab filter bar for category, sort and city. The tabs drop down one shared panel
 * over a dimming mask, and each choice is reported through four listener interfaces. A tab tap
 * only reports its index through FilterClickListener; the panel opens or closes when selectTab is
 * called with that index, which fills the shared lists for that tab and then toggles the panel.
 * Category rows come from setFilterData, province rows come from a JSON asset parsed at
 * construction, and a location client fills currentCity, which the city panel offers beside the
 * all-regions entry. Sort choices set sortIndex and the video switch sets sortType, and every sort
 * report sends both values together.
 */
package com.garritia.dwqw.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.SlideSwitch;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.CityListBean;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.ProvinceData;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.filter.CityAdapter;
import com.garritia.dwqw.ui.filter.LawyerFilterAdapter;
import com.garritia.dwqw.ui.filter.LawyerRightAdapter;
import com.garritia.dwqw.ui.filter.StringFilterAdapter;
import com.garritia.dwqw.utils.ClickEventTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Call setFilterData before the category tab is first shown, because showCategoryPanel iterates
 * filterData without a null check.
 */
public class FilterView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView categoryText, sortText, cityText,seniorityTv;
    private ImageView categoryArrow, sortArrow, cityArrow;
    private LinearLayout categoryLayout, sortLayout, cityLayout;
    private LinearLayout contentList;
    private View maskView;
    private RecyclerView leftList, rightList, cityRightList;
    public LinearLayout headLayout;
    private LinearLayout sortView;
    private TextView sortAllTv, sortCommentTv, sortTimeTv, sortMoneyUpTv, sortMoneyDownTv;
    //是否面板展开
    private boolean isPanelShown = false;
    private UserSettingItem_Setting hasVideoItem;
    /**
     * Last tapped tab: 0 category, 1 sort, 2 city. It is -1 until a tab is tapped.
     */
    private int selectedIndex = -1;

    private FilterClickListener filterClickListener;
    private CategoryItemListener categoryListener;
    private SortChangeListener sortListener;
    private CityChangeListener cityListener;

    private LawyerFilterAdapter categoryAdapter;
    private LawyerRightAdapter subCategoryAdapter;
    private CityAdapter cityAdapter;
    private StringFilterAdapter cityDistrictAdapter;

    /**
     * Name of the last row in filterData flagged as selected; the tab shows it when that row's
     * "全部" child is picked.
     */
    private String selectedCategoryName = "";
    private List<LawyerTag> filterData;
    /**
     * Children of that flagged row. If no row is flagged, it keeps its previous value, which is
     * null at first.
     */
    private List<LawyerTag> subFilterData;
    /**
     * Insertion order fixes the sort indexes 0 to 5 used by highlightSortTab and reported to
     * SortChangeListener.
     */
    private ArrayList<TextView> sortTextViews;
    /**
     * Set to 1 while the video switch is open and 0 when it is closed; it is sent with every sort
     * report.
     */
    private int sortType = 0;
    /**
     * Index into sortTextViews of the highlighted option. It starts at 0, the first option added.
     */
    private int sortIndex = 0;

    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Written only by LocationReceiver on a GPS or network fix.
     */
    private double latitude, longitude;
    /**
     * Empty until a fix supplies a city. The city panel lists it only when it is non-empty.
     */
    private String currentCity = "";

    /**
     * Replaced by the parsed asset list in initViews.
     */
    List<CityListBean> cityList = new ArrayList<>();

    /**
     * Both constructors route through init, so every instance inflates its views and starts
     * location at creation.
     */
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Gives the view at index the selected background and white text, and resets all others. An
     * index outside 0 to 5 still becomes sortIndex but highlights nothing.
     */
    private void highlightSortTab(int index) {
        sortIndex = index;
        for (int i = 0; i < sortTextViews.size(); i++) {
            if (index == i) {
                sortTextViews.get(i).setBackgroundResource(R.drawable.publish_live_bg);
                sortTextViews.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                sortTextViews.get(i).setBackgroundResource(R.color.consultation_not_choice_text_bg);
                sortTextViews.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Needs context already set, because the slide listener and readCityJson read it.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_layout, this);
        categoryText = view.findViewById(R.id.tv_category);
        categoryArrow = view.findViewById(R.id.iv_category_arrow);
        sortText = view.findViewById(R.id.tv_sort);
        sortArrow = view.findViewById(R.id.iv_sort_arrow);
        cityText = view.findViewById(R.id.tv_city);
        cityArrow = view.findViewById(R.id.iv_city_arrow);
        categoryLayout = view.findViewById(R.id.ll_category);
        sortLayout = view.findViewById(R.id.ll_sort);
        cityLayout = view.findViewById(R.id.ll_city);
        leftList = view.findViewById(R.id.lv_left);
        rightList = view.findViewById(R.id.lv_right);
        cityRightList = view.findViewById(R.id.lv_city_right);
        headLayout = view.findViewById(R.id.ll_head_layout);
        contentList = view.findViewById(R.id.ll_content_list_view);
        maskView = view.findViewById(R.id.view_mask_bg);
        sortView = view.findViewById(R.id.sort_view);
        sortAllTv = view.findViewById(R.id.sort_by_all_tv);
        sortCommentTv = view.findViewById(R.id.sort_by_comment_tv);
        sortTimeTv = view.findViewById(R.id.sort_by_time_tv);
        sortMoneyUpTv = view.findViewById(R.id.sort_by_money_up_tv);
        sortMoneyDownTv = view.findViewById(R.id.sort_by_money_down_tv);
        seniorityTv = view.findViewById(R.id.sort_by_seniority_tv);
        // The layout must hold a UserSettingItem_Setting with this id, or the cast throws.
        hasVideoItem = (UserSettingItem_Setting) view.findViewById(R.id.sort_by_has_video);
        sortTextViews = new ArrayList<>();
        sortTextViews.add(sortAllTv);
        sortTextViews.add(sortCommentTv);
        sortTextViews.add(sortTimeTv);
        sortTextViews.add(sortMoneyUpTv);
        sortTextViews.add(sortMoneyDownTv);
        sortTextViews.add(seniorityTv);

        hasVideoItem.getRipple_container().setRippleColor(R.color.white);
        hasVideoItem.getSlide_switch().setState(false);
        // Toggling the switch changes only sortType, reports it with the current sortIndex, and
        // closes the panel.
        hasVideoItem.getSlide_switch().setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ClickEventTracker.trackClick(context, 51);
                sortType = 1;
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
            }

            @Override
            public void close() {
                sortType = 0;
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
            }
        });

        // The panel and mask start hidden until showContentPanel runs.
        maskView.setVisibility(GONE);
        contentList.setVisibility(GONE);

        String cityString = readCityJson();

        // Parses the whole asset as one ProvinceData object at construction, so every later city
        // panel reuses this list.
        cityList = new com.google.gson.Gson().fromJson(cityString, ProvinceData.class).getCityList();
    }

    /**
     * Tab taps, mask taps and sort-option taps all go to onClick, which branches on the view id.
     */
    private void bindListeners() {
        categoryLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        // Consumes every touch on the panel, so a touch in its empty areas does not fall through
        // to views behind it, such as the mask that would close it.
        contentList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sortAllTv.setOnClickListener(this);
        sortCommentTv.setOnClickListener(this);
        sortTimeTv.setOnClickListener(this);
        sortMoneyUpTv.setOnClickListener(this);
        sortMoneyDownTv.setOnClickListener(this);
        seniorityTv.setOnClickListener(this);
    }

    /**
     * Only creates and configures the client; init starts it right after this returns.
     */
    private void initLocation() {
        locationClient = new LocationClient(context);
        //声明LocationClient类
        locationClient.registerLocationListener(locationListener);
        //注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式：高精度

        option.setIsNeedAddress(true);
        // High-accuracy mode with GPS turned off, with addresses requested so that fixes carry a
        // city name.
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Rebuilds both category adapters each time the tab opens, so the lists always reflect the
     * current contents of filterData.
     */
    private void showCategoryPanel() {
        categoryText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        categoryArrow.setImageResource(R.drawable.arrow_on);
        leftList.setVisibility(VISIBLE);
        cityRightList.setVisibility(VISIBLE);
        rightList.setVisibility(GONE);
        sortView.setVisibility(GONE);
        // The left and right lists are shared with the city panel, so their layout managers and
        // adapters are replaced on every open.
        leftList.setLayoutManager(new LinearLayoutManager(context));
        cityRightList.setLayoutManager(new LinearLayoutManager(context));

        categoryAdapter = new LawyerFilterAdapter(context, filterData);
        leftList.setAdapter(categoryAdapter);

        // Scans the whole list, so if several rows are flagged the last one wins. For example,
        // with rows 1 and 3 flagged, row 3's name and children are used.
        for (int i = 0; i < filterData.size(); i++) {
            if (filterData.get(i).getIsSelect()) {
                selectedCategoryName = filterData.get(i).getTagName();
                subFilterData = filterData.get(i).getChildLawTag();
            }
        }

        // The tab's current label is passed in along with the parent name that the adapter
        // receives.
        subCategoryAdapter = new LawyerRightAdapter(context, subFilterData, categoryText.getText().toString(), selectedCategoryName);
        cityRightList.setAdapter(subCategoryAdapter);
        subCategoryAdapter.setOnItemClickListener(new LawyerRightAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, LawyerTag bean) {
                // Picking the "全部" child shows the parent category name on the tab; any other
                // child shows its own name. The listener gets the child bean in both cases.
                if (bean.getTagName().equals("全部")) {
                    categoryText.setText(selectedCategoryName);
                }else {
                    categoryText.setText(bean.getTagName());
                }
                if (categoryListener != null){
                    categoryListener.onCategorySelected(bean);
                }
                hidePanel();
            }
        });
        // Tapping a parent row rebuilds the right list from that parent's children.
        // selectedCategoryName is not updated here, so the inner listener names the tab from
        // parentTag instead.
        categoryAdapter.setOnFilterClickListener(new LawyerFilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(View view, Map<String, Object> map) {
                // The adapter passes the row in a map under the keys "bean" and "position"; both
                // casts depend on those keys holding a LawyerTag and an Integer.
                LawyerTag parentTag = (LawyerTag)map.get("bean");
                int position = (int)map.get("position");
                categoryAdapter.selectPosition(position);
                subCategoryAdapter = new LawyerRightAdapter(context,parentTag.getChildLawTag(),
                        categoryText.getText().toString(), parentTag.getTagName());
                cityRightList.setAdapter(subCategoryAdapter);
                subCategoryAdapter.setOnItemClickListener(new LawyerRightAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClick(View view, LawyerTag bean) {
                        if (bean.getTagName().equals("全部")) {
                            categoryText.setText(parentTag.getTagName());
                        }else {
                            categoryText.setText(bean.getTagName());
                        }
                        if (categoryListener != null){
                            categoryListener.onCategorySelected(bean);
                        }
                        hidePanel();
                    }
                });
            }
        });
    }

    /**
     * Only swaps which views are visible. The sort options keep their highlight and switch state
     * between openings.
     */
    private void showSortPanel() {
        sortText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        sortArrow.setImageResource(R.drawable.arrow_on);
        leftList.setVisibility(GONE);
        rightList.setVisibility(GONE);
        cityRightList.setVisibility(GONE);
        sortView.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the province list and the right-hand city list each time the tab opens, using the
     * currentCity known at that moment.
     */
    private void showCityPanel() {
        cityText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        cityArrow.setImageResource(R.drawable.arrow_on);
        leftList.setVisibility(VISIBLE);
        cityRightList.setVisibility(VISIBLE);
        rightList.setVisibility(GONE);
        sortView.setVisibility(GONE);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        cityRightList.setLayoutManager(new LinearLayoutManager(context));
        cityAdapter = new CityAdapter(context, cityList);
        leftList.setAdapter(cityAdapter);

        // Preselects the first province, so cityList must hold at least one entry or get(0)
        // throws.
        cityAdapter.updateProvinceSelection(cityList.get(0));
        // The opening right-hand list is "全部地区", followed by the located city if one is known. For
        // example, before any fix it holds one entry, and after a fix it holds two.
        List<String> defaultRegionList = new ArrayList<>();
        defaultRegionList.add("全部地区");
        if (!TextUtils.isEmpty(currentCity)) {
            defaultRegionList.add(currentCity);
        }
        cityDistrictAdapter = new StringFilterAdapter(context, defaultRegionList, true,cityText.getText().toString());
        cityRightList.setAdapter(cityDistrictAdapter);
        cityDistrictAdapter.setOnStringClickListener(new StringFilterAdapter.OnStringClickListener() {
            @Override
            public void onStringClick(View view, String city) {
                cityText.setText(city);
                if (cityListener != null){
                    cityListener.onCitySelected(city);
                }
                hidePanel();
            }
        });
        // Tapping a province highlights it and swaps in a new right-hand adapter. A selected city
        // sets the tab text, is reported, and closes the panel.
        cityAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(View view, Map<String, Object> map) {
                CityListBean bean = (CityListBean) map.get("bean");
                cityAdapter.updateProvinceSelection(bean);
                // The province named "默认地区" gets the same all-regions and located-city list as the
                // first opening; other provinces list their own cities.
                if (bean.getProvince().equals("默认地区")) {
                    List<String> defaultRegionList = new ArrayList<>();
                    defaultRegionList.add("全部地区");
                    if (!TextUtils.isEmpty(currentCity)) {
                        defaultRegionList.add(currentCity);
                    }
                    cityDistrictAdapter = new StringFilterAdapter(context, defaultRegionList, true,cityText.getText().toString());
                } else {
                    cityDistrictAdapter = new StringFilterAdapter(context, bean.getCity(), false,cityText.getText().toString());
                }
                cityRightList.setAdapter(cityDistrictAdapter);
                cityDistrictAdapter.setOnStringClickListener(new StringFilterAdapter.OnStringClickListener() {
                    @Override
                    public void onStringClick(View view, String city) {
                        cityText.setText(city);
                        if (cityListener != null){
                            cityListener.onCitySelected(city);
                        }
                        hidePanel();
                    }
                });
            }
        });
    }

    /**
     * Marks the panel as shown and makes it visible, then waits for layout so that its height is
     * known before animating.
     */
    private void showContentPanel() {
        isPanelShown = true;
        maskView.setVisibility(VISIBLE);
        contentList.setVisibility(VISIBLE);
        contentList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the slide-in runs once per opening even though
                // later layouts fire the observer again.
                contentList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentHeight = contentList.getHeight();
                // Slides the panel down from one full height above its place. For example, a
                // height of 400 animates translationY from -400 to 0 over 200 ms.
                ObjectAnimator.ofFloat(contentList, "translationY", -contentHeight, 0).
                        setDuration(200).
                        start();
            }
        });
    }

    /**
     * Measured height of the panel at its last opening; hidePanel uses it for the slide-out and
     * sees 0 if the panel never opened.
     */
    private int contentHeight;

    /**
     * Puts every arrow back to the off image, sets the sort label to the dark color and the
     * category and city labels to blue.
     */
    public void resetTabColors() {
        categoryText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        categoryArrow.setImageResource(R.drawable.arrow_off);
        sortText.setTextColor(context.getResources().getColor(R.color.font_black_2));
        sortArrow.setImageResource(R.drawable.arrow_off);
        cityText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        cityArrow.setImageResource(R.drawable.arrow_off);
    }

    /**
     * Fills the panel for position 0, 1 or 2, then toggles it: an open panel closes and a closed
     * one opens. Any other position only toggles.
     */
    public void selectTab(int position) {
        resetTabColors();
        switch (position) {
            case 0:
                showCategoryPanel();
                break;
            case 1:
                showSortPanel();
                break;
            case 2:
                showCityPanel();
                break;
        }
        // Because of this check, choosing another tab while the panel is open closes it rather
        // than switching the content.
        if (isPanelShown) {
            reset();
        } else {
            showContentPanel();
        }
    }

    /**
     * Order matters: context must be set before initViews, and initLocation must create the client
     * before start is called.
     */
    public void init(Context context) {
        this.context = context;
        initViews();
        bindListeners();
        initLocation();
        locationClient.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a client that is stopped, so the first attach after init does not register
        // the listener a second time.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        }
    }

    /**
     * Returns the tabs to their off look and closes the panel.
     */
    public void reset() {
        resetTabColors();
        hidePanel();
    }

    /**
     * Clears the shown flag first, so the next selectTab opens the panel again. It then hides the
     * panel and mask and runs the reverse slide using the stored contentHeight.
     */
    public void hidePanel() {
        isPanelShown = false;
        resetTabColors();
        contentList.setVisibility(GONE);
        maskView.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(contentList, "translationY", 0, -contentHeight).
                setDuration(200).
                start();
    }

    public boolean isPanelShown() {
        return isPanelShown;
    }

    /**
     * Reads the asset "city.txt" as UTF-8 and joins its lines into one string. On an IOException
     * it returns the string "fail" in place of the file text.
     */
    public String readCityJson() {
        String result;
        try {
            AssetManager assetManager = context.getAssets();
            InputStreamReader reader = new InputStreamReader(assetManager.open("city.txt"), "UTF-8");
            BufferedReader bf = new BufferedReader(reader);
            result = "";
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, which leaves the JSON intact because line
                // breaks between tokens are not significant.
                result = result + line;
                System.out.println("linetext1" + result);
            }
            reader.close();
            System.out.println("linetext" + result);
            return result;
        } catch (IOException e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
            result = "fail";
        }
        return result;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the VdsAgent instrumentation before the view-specific handling.
        VdsAgent.onClick(this, v);
        AppSessionManager.getInstance().getCurrentUser();
        switch (v.getId()) {
            // The three tab taps only record the index and notify filterClickListener; opening the
            // panel is left to whoever calls selectTab.
            case R.id.ll_category:
                selectedIndex = 0;
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick(selectedIndex);
                }
                break;
            case R.id.ll_city:
                selectedIndex = 2;
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick(selectedIndex);
                }
                break;
            case R.id.ll_sort:
                selectedIndex = 1;
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick(selectedIndex);
                }
                break;
            // Tapping the dimmed area outside the panel closes it without reporting any choice.
            case R.id.view_mask_bg:
                hidePanel();
                break;
            // Each sort option highlights its index in sortTextViews, reports that index with the
            // current sortType, and closes the panel. The ids map in order to 0 through 5.
            case R.id.sort_by_all_tv:
                ClickEventTracker.trackClick(context, 46);
                highlightSortTab(0);
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
                break;
            case R.id.sort_by_comment_tv:
                ClickEventTracker.trackClick(context, 47);
                highlightSortTab(1);
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
                break;
            case R.id.sort_by_time_tv:
                ClickEventTracker.trackClick(context, 48);
                highlightSortTab(2);
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
                break;
            case R.id.sort_by_money_up_tv:
                highlightSortTab(3);
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
                break;
            case R.id.sort_by_money_down_tv:
                ClickEventTracker.trackClick(context, 49);
                highlightSortTab(4);
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
                break;
            case R.id.sort_by_seniority_tv:
                ClickEventTracker.trackClick(context, 50);
                highlightSortTab(5);
                if (sortListener != null){
                    sortListener.onSortSelected(sortIndex, sortType);
                }
                hidePanel();
                break;
        }
    }

    /**
     * Only the reference is stored; showCategoryPanel reads the list, including its selected
     * flags, each time the tab opens.
     */
    public void setFilterData(List<LawyerTag> filterData) {
        this.filterData = filterData;
    }

    public void setOnFilterClickListener(FilterClickListener listener) {
        this.filterClickListener = listener;
    }

    public void setOnItemCategoryClickListener(CategoryItemListener listener) {
        this.categoryListener = listener;
    }

    public void setOnItemCityClickListener(CityChangeListener listener) {
        this.cityListener = listener;
    }

    public void setOnItemSortClickListener(SortChangeListener listener) {
        this.sortListener = listener;
    }

    /**
     * Receives 0 for category, 1 for sort or 2 for city, the same values selectTab accepts.
     */
    public interface FilterClickListener {
        void onFilterClick(int position);
    }

    public interface CategoryItemListener{
        void onCategorySelected(LawyerTag bean);
    }

    public interface CityChangeListener{
        void onCitySelected(String city);
    }

    public interface SortChangeListener{
        /**
         * sortIndex is the highlighted option from 0 to 5; sortType is 1 with the video switch on
         * and 0 with it off.
         */
        void onSortSelected(int sortIndex, int sortType);
    }

    /**
     * Receives fixes from the location client for as long as it is registered between attach and
     * detach.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network fix types update the stored values; any other type leaves the
            // last city and coordinates in place, so an empty currentCity stays empty.
            VdsAgent.onReceiveLocation(this, location);
            /**
             * 获取当前经纬度，获取城市名及定位类型。
             */
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                currentCity = location.getCity();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                currentCity = location.getCity();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        /**
         * Hotspot connection messages are ignored.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

}
