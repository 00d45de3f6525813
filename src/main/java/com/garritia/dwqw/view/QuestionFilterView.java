/*
 * Filter bar for a question list with two tabs, category and sort, above a drop-down panel and a
 * dimming mask. Tapping a tab only reports its index through FilterClickListener; the panel opens
 * or closes only when selectTab or selectSubTab is called. Those calls fill the panel with a tag
 * grid, two-level type lists or the sort options, and then toggle it. Picking an item sets the tab
 * text, calls the matching category, type or sort listener, and closes the panel. The current user
 * is read once in init and decides the sort options.
 */
package com.garritia.dwqw.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.FilterCategoryData;
import com.garritia.dwqw.bean.FilterData;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.filter.CategoryListAdapter;
import com.garritia.dwqw.ui.filter.LawyerFilterAdapter;
import com.garritia.dwqw.ui.filter.LawyerRightAdapter;
import com.garritia.dwqw.ui.adapter.FilterCategoryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问题页面filter
 *
 */
public class QuestionFilterView extends LinearLayout implements View.OnClickListener, ItemClickListener {

    private Context context;
    /**
     * Public, so outside code can reach the tab row directly.
     */
    public LinearLayout headLayout;
    private View maskView;

    private TextView categoryText;
    private ImageView categoryArrow;
    private LinearLayout categoryLayout;

    private TextView sortText;
    private ImageView sortArrow;
    private LinearLayout sortLayout;

    private FilterClickListener filterListener;
    private CategoryClickListener categoryListener;
    private TypeClickListener typeListener;
    private SortClickListener sortListener;

    private LinearLayout contentListLayout;
    private RecyclerView leftList;
    private RecyclerView rightList;
    private FilterData filterData;
    /**
     * 0 after a category-tab tap, 1 after a sort-tab tap; -1 until either is tapped.
     */
    private int selectedIndex = -1;
    /**
     * Panel height captured at its first layout after showPanel, used as the slide distance for
     * both animations; 0 until the panel has been laid out.
     */
    private int contentHeight;
    /**
     * Open/closed state that selectTab and selectSubTab use to decide whether to show or dismiss.
     */
    private boolean panelVisible = false;
    /**
     * Children of the top-level type marked selected, found in showLawyerTypes; keeps its earlier
     * value if no entry is marked.
     */
    private List<LawyerTag> childTags;

    private LawyerFilterAdapter leftAdapter;
    private LawyerRightAdapter rightAdapter;

    /**
     * Name of the selected top-level type, shown in the category tab when its "全部" child is
     * picked.
     */
    private String selectedTagName = "";
    private CategoryListAdapter tagAdapter;
    private FilterCategoryAdapter categoryAdapter;
    private GridLayoutManager gridManager;
    private List<FilterCategoryData> categories;
    private User user;
    private RecyclerView tagRecycler;
    private LinearLayout sortView;

    public QuestionFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The panel and mask start hidden; only showPanel makes them visible.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_question_filter, this);
        categoryText = (TextView) view.findViewById(R.id.tv_category);
        categoryArrow = (ImageView) view.findViewById(R.id.iv_category_arrow);
        sortText = (TextView) view.findViewById(R.id.tv_sort);
        sortArrow = (ImageView) view.findViewById(R.id.iv_sort_arrow);
        categoryLayout = (LinearLayout) view.findViewById(R.id.ll_category);
        sortLayout = (LinearLayout) view.findViewById(R.id.ll_sort);
        rightList = (RecyclerView) view.findViewById(R.id.lv_right);
        leftList = (RecyclerView) view.findViewById(R.id.lv_left);
        headLayout = (LinearLayout) view.findViewById(R.id.ll_head_layout);
        contentListLayout = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        maskView = view.findViewById(R.id.view_mask_bg);
        tagRecycler = (RecyclerView) view.findViewById(R.id.question_tag_recycler);
        sortView = (LinearLayout) view.findViewById(R.id.sort_view);

        maskView.setVisibility(GONE);
        contentListLayout.setVisibility(GONE);
    }

    private void bindListeners() {
        categoryLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        // Returning true consumes touches that reach the panel's own background, so they do not
        // pass to views behind it.
        contentListLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * For a user whose isChecked is true, the order is ids 0, 3, 2, 1 and only id 3 has its flag
     * true. For an unchecked user or no user, the order is 0, 1, 2, 3 and only id 1 has its flag
     * true.
     */
    private void initCategories() {
        categories = new ArrayList<>();
        FilterCategoryData lastData0 = new FilterCategoryData(0, "综合排序", false);
        FilterCategoryData lastData2 = new FilterCategoryData(2, "最新发布", false);
        // Stays true only for a checked user; both other branches clear it, which sets id 3's
        // flag.
        boolean checked = true;
        FilterCategoryData lastData1;
        if (user != null) {
            if (user.isChecked()) {
                lastData1 = new FilterCategoryData(1, "最新回复", false);
            } else {
                lastData1 = new FilterCategoryData(1, "最新回复", true);
                checked = false;
            }
        } else {
            lastData1 = new FilterCategoryData(1, "最新回复", true);
            checked = false;
        }
        FilterCategoryData lastData3 = new FilterCategoryData(3, "优先诚意金咨询", checked);
        categories.add(lastData0);

        if(user != null) {
            if(user.isChecked()) {
                categories.add(lastData3);
            }
        }

        if (user != null) {
            if (!user.isChecked()) {
                categories.add(lastData1);
                categories.add(lastData2);
                categories.add(lastData3);

            } else {
                categories.add(lastData2);
                categories.add(lastData1);
            }
        } else {
            categories.add(lastData1);
            categories.add(lastData2);
            categories.add(lastData3);
        }
        // The sort options are laid out in three columns.
        gridManager = new GridLayoutManager(context, 3);
        // The adapter and layout manager are attached only the first time; a later call just swaps
        // the list.
        if (categoryAdapter == null) {
            categoryAdapter = new FilterCategoryAdapter(context, categories, R.layout.filter_category_item);
            categoryAdapter.setListener(QuestionFilterView.this);
            tagRecycler.setLayoutManager(gridManager);
            tagRecycler.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setData(categories);
        }


    }

    /**
     * 分类
     */
    private void showLawyerTags() {
        // Needs setFilterData first. A new four-column adapter over the tag list is built on every
        // call, so the click handler below is registered again each time.
        categoryText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        categoryArrow.setImageResource(R.drawable.arrow_on);

        leftList.setVisibility(GONE);
        rightList.setVisibility(VISIBLE);
        sortView.setVisibility(GONE);


        rightList.setLayoutManager(new GridLayoutManager(context, 4));
        tagAdapter = new CategoryListAdapter(context, filterData.getLawyertagList());
        rightList.setAdapter(tagAdapter);


        tagAdapter.setOnCategoryClickListener(new CategoryListAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, LawyerTag bean) {
                // The selected tag's name replaces the category tab text before the listener is
                // told and the panel closes.
                tagAdapter.updateSelection(bean, false);
                QuestionFilterView.this.categoryText.setText(bean.getTagName());
                if (categoryListener != null) {
                    categoryListener.onCategorySelected(bean);
                }
                hidePanel();
            }
        });

    }

    /**
     * 类型
     */
    private void showLawyerTypes() {
        categoryText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        categoryArrow.setImageResource(R.drawable.arrow_on);

        leftList.setVisibility(VISIBLE);
        rightList.setVisibility(VISIBLE);
        tagRecycler.setVisibility(GONE);
        sortView.setVisibility(GONE);


        leftList.setLayoutManager(new LinearLayoutManager(context));
        rightList.setLayoutManager(new LinearLayoutManager(context));


        // The left list shows the top-level types and the right list shows the children of the one
        // marked selected. Both adapters are rebuilt on every call.
        leftAdapter = new LawyerFilterAdapter(context, filterData.getLawyertagList().getLawTagList());
        leftList.setAdapter(leftAdapter);

        // If several entries are marked selected, the last one wins; if none is, childTags and
        // selectedTagName keep their earlier values.
        for (int i = 0; i < filterData.getLawyertagList().getLawTagList().size(); i++) {
            if (filterData.getLawyertagList().getLawTagList().get(i).getIsSelect()) {
                selectedTagName = filterData.getLawyertagList().getLawTagList().get(i).getTagName();
                childTags = filterData.getLawyertagList().getLawTagList().get(i).getChildLawTag();
            }
        }

        // The current tab text and the selected parent's name are passed so the adapter can mark
        // the active child.
        rightAdapter = new LawyerRightAdapter(context, childTags, categoryText.getText().toString(), selectedTagName);
        rightList.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(new LawyerRightAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, LawyerTag bean) {
                // The "全部" child puts its parent's name in the tab instead of its own label, but
                // the child itself is still sent to the listener.
                if (bean.getTagName().equals("全部")) {
                    categoryText.setText(selectedTagName);
                } else {
                    QuestionFilterView.this.categoryText.setText(bean.getTagName());
                }

                if (typeListener != null) {
                    typeListener.onTypeSelected(bean);
                }
                hidePanel();
            }
        });

        leftAdapter.setOnFilterClickListener(new LawyerFilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(View view, Map<String, Object> map) {

                // The tapped top-level tag and its index arrive in the map under the keys "bean"
                // and "position".
                final LawyerTag bean = (LawyerTag) map.get("bean");
                int position = (int) map.get("position");
                leftAdapter.selectPosition(position);
                // The right list is rebuilt for the tapped parent, and its handler captures that
                // parent so a "全部" pick shows the parent's name.
                rightAdapter = new LawyerRightAdapter(context, bean.getChildLawTag(), categoryText.getText().toString(), bean.getTagName());
                rightList.setAdapter(rightAdapter);
                rightAdapter.setOnItemClickListener(new LawyerRightAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClick(View childView, LawyerTag child) {
                        if (child.getTagName().equals("全部")) {
                            categoryText.setText(bean.getTagName());
                        } else {
                            QuestionFilterView.this.categoryText.setText(child.getTagName());
                        }
                        if (typeListener != null) {
                            typeListener.onTypeSelected(child);
                        }
                        hidePanel();
                    }
                });
            }
        });
    }

    /**
     * 排序
     */
    private void showSortPanel() {
        // Shows the three-column sort grid built in initCategories and hides both type lists.
        sortText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        sortArrow.setImageResource(R.drawable.arrow_on);

        rightList.setVisibility(GONE);
        leftList.setVisibility(GONE);
        tagRecycler.setVisibility(VISIBLE);
        sortView.setVisibility(VISIBLE);

    }

    /**
     * The panel's height is unknown until it is laid out, so a one-shot layout listener reads it
     * and slides the panel from -height to 0 over 200 ms.
     */
    private void showPanel() {
        panelVisible = true;
        maskView.setVisibility(View.VISIBLE);
        contentListLayout.setVisibility(View.VISIBLE);

        //判断当前布局是否加载完成
        contentListLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the slide run once per showPanel rather than
                // on every later layout pass.
                contentListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentHeight = contentListLayout.getHeight();
                ObjectAnimator.ofFloat(contentListLayout, "translationY", -contentHeight, 0).setDuration(200).start();
            }
        });

    }

    /**
     * Both tab labels keep the same blue colour; only the arrows switch to the off image.
     */
    public void resetTabColors() {
        categoryText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        categoryArrow.setImageResource(R.drawable.arrow_off);
        sortText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        sortArrow.setImageResource(R.drawable.arrow_off);
    }


    /**
     * 选择tab
     */
    public void selectTab(int index) {
        resetTabColors();
        switch (index) {
            case 0:
                showLawyerTags();
                break;
            case 1:
                showSortPanel();
                break;
        }

        if (panelVisible) {
            dismissFilter();
        } else {
            showPanel();
        }
    }

    /**
     * 选择子tab
     */
    public void selectSubTab(int parentIndex, int childIndex) {
        resetTabColors();
        switch (parentIndex) {
            case 0:
                if (childIndex == 0) {
                    showLawyerTypes();
                } else {
                    showLawyerTags();
                }
                break;
            case 1:
                showSortPanel();
                break;
        }
        if (panelVisible) {
            dismissFilter();
        } else {
            showPanel();
        }
    }

    /**
     * The user must be read before initCategories, and the views must be found before the
     * listeners and the sort grid use them.
     */
    public void init(Context context) {
        this.context = context;
        user = AppSessionManager.getInstance().getCurrentUser();
        initViews();
        bindListeners();
        initCategories();

    }

    @Override
    public void onItemClick(View v, Object item, int position) {
        FilterCategoryData bean = (FilterCategoryData) item;
        switch (v.getId()) {
            case R.id.category_tv:
                // The sort tab label changes only when a sortListener is set, but the panel closes
                // either way.
                categoryAdapter.setSelectedPosition(position);
                if (sortListener != null) {
                    sortText.setText(bean.getName());
                    sortListener.onSortSelected(bean.getId());
                }
                hidePanel();
                break;
            default:
                break;
        }
    }


    public interface FilterClickListener {
        void onFilterSelected(int position);
    }

    public interface CategoryClickListener {
        void onCategorySelected(LawyerTag bean);
    }

    public interface TypeClickListener {
        void onTypeSelected(LawyerTag bean);
    }

    public interface SortClickListener {
        void onSortSelected(int sortId);
    }

    /**
     * Same effect as hidePanel, which already resets the tab colours.
     */
    public void dismissFilter() {
        resetTabColors();
        hidePanel();
    }

    /**
     * Clearing panelVisible makes the next selectTab or selectSubTab open the panel rather than
     * close it.
     */
    public void hidePanel() {
        panelVisible = false;
        resetTabColors();
        contentListLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        ObjectAnimator.ofFloat(contentListLayout, "translationY", 0, -contentHeight).setDuration(200).start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Tab taps only report the index; the panel's content and visibility are left to
            // whoever handles the callback.
            case R.id.ll_category: {
                selectedIndex = 0;
                if (filterListener != null) {
                    filterListener.onFilterSelected(selectedIndex);
                }
                break;
            }

            case R.id.ll_sort:
                selectedIndex = 1;
                if (filterListener != null) {
                    filterListener.onFilterSelected(selectedIndex);
                }
                break;
            // Tapping the dimmed area closes the panel.
            case R.id.view_mask_bg:
                hidePanel();
            default:
                break;
        }
    }

    /**
     * Stored as given and read when the tag or type panels are built; until then those panels
     * cannot be shown.
     */
    public void setFilterData(FilterData filterData) {
        this.filterData = filterData;
    }

    public void setOnFilterClickListener(FilterClickListener listener) {
        this.filterListener = listener;
    }

    public void setOnItemCategoryClickListener(QuestionFilterView.CategoryClickListener listener) {
        this.categoryListener = listener;
    }

    public void setOnItemSortClickListener(QuestionFilterView.SortClickListener listener) {
        this.sortListener = listener;
    }

    public void setOnItemTypeClickListener(QuestionFilterView.TypeClickListener listener) {
        this.typeListener = listener;
    }
}
