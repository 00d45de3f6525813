/*
 * Gift picker made of a ViewPager of grid pages and a dot indicator. buildPages splits the gift
 * list into pages of rows times columns, gives each page its own GiftAdapter kept in adapters, and
 * sets the indicator's dot count; setGifts and setGiftsGrid wrap those pages in GiftPagerAdapter.
 * A click stores selectedGift, and in send mode updateSelection also moves the highlight so only
 * one page shows a selection. sendGiftMode is handed to each adapter when it is created, so
 * setSendGiftMode must come before the pages are built to reach them.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.view.dialog.GiftAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物选择布局
 */
public class LiveGiftPagerView extends LinearLayout {

    /**
     * Read by buildPages to size each page; setGiftsGrid overwrites both.
     */
    public int rows = 2;
    public int columns = 4;
    private View bottomLine;

    private Context context;
    private ViewPager pager;
    private LiveGiftIndicatorView indicatorView;

    /**
     * Replaced on every buildPages call; updateSelection walks it.
     */
    private List<GiftAdapter> adapters;
    /**
     * Stays null until pages are built from a non-empty list. After that it starts as the first
     * gift.
     */
    private Gift selectedGift;
    private boolean sendGiftMode;
    private boolean visibleFlag = true;

    public LiveGiftPagerView(Context context) {
        this(context, null);
    }

    public LiveGiftPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_widget_gift, this);
        pager = (ViewPager) findViewById(R.id.pager_view);
        bottomLine = findViewById(R.id.line_bottom);
        indicatorView = (LiveGiftIndicatorView) findViewById(R.id.indicator_view);

        hideBottomLine();
    }

    /**
     * 更新选择
     */
    private void updateSelection(GiftAdapter giftAdapter, int pos) {
        // The clicked adapter gets the position and all others get -1, so exactly one grid shows a
        // selection. Each adapter is refreshed.
        for (GiftAdapter adapter : adapters) {
            if (adapter == giftAdapter)
                adapter.setSelectedPosition(pos);
            else
                adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 隐藏bottomLine
     */
    public void hideBottomLine() {
        if (bottomLine != null)
            bottomLine.setVisibility(View.GONE);
    }

    /**
     * Registers no page-change listener; a listener set by an earlier setGiftsGrid call stays on
     * the pager.
     */
    public void setGifts(List<Gift> gifts) {
        GiftPagerAdapter adapter = new GiftPagerAdapter(buildPages(gifts));
        pager.setAdapter(adapter);
    }

    /**
     * 设置礼物Gridview布局
     * @param gifts 礼物数组
     * @param rows 行
     * @param columns 列
     */
    public void setGiftsGrid(List<Gift> gifts, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;

        GiftPagerAdapter adapter = new GiftPagerAdapter(buildPages(gifts));
        pager.setAdapter(adapter);

        // Moves the indicator's highlighted dot when the user swipes to another page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 构建页
     * @param gifts 礼物数据
     */
    public List<View> buildPages(List<Gift> gifts) {
        // Example: 10 gifts in a 2x4 grid give totalCount 8; 10 % 8 is 2, so pageSize is 2, with
        // gifts 0-7 on page 0 and 8-9 on page 1. An empty list gives zero pages. rows times
        // columns must not be zero or the modulo throws.
        int totalCount = rows * columns;
        int giftSize = gifts.size();
        int pageSize = 0;

        if (giftSize % totalCount == 0) {
            pageSize = giftSize / totalCount;
        } else {
            pageSize = giftSize / totalCount + 1;
        }

        List<View> pages = new ArrayList<>();
        adapters = new ArrayList<>();

        for (int i = 0; i < pageSize; i++) {
            View view = View.inflate(context, R.layout.live_gift_gridview, null);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            gridView.setNumColumns(columns);

            // The subList range is copied into a new list for the adapter.
            List<Gift> current = new ArrayList<>();

            if (i != pageSize - 1) {
                current.addAll(gifts.subList(i * totalCount, (i + 1) * totalCount));
            } else {
                current.addAll(gifts.subList(i * totalCount, giftSize));
            }

            final GiftAdapter adapter = new GiftAdapter(context, current, sendGiftMode);
            adapters.add(adapter);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The selection is recorded in both modes, but the highlight moves only in
                    // send mode.
                    selectedGift = (Gift) adapter.getItem(position);
                    if (sendGiftMode) {
                        updateSelection(adapter, position);
                    }
                }
            });

            // The first page's adapter highlights the first gift, which becomes the initial
            // selection.
            if (i == 0) {
                adapter.setSelectedPosition(0);
                selectedGift = gifts.get(0);
            }

            pages.add(view);
        }
        // Rebuilds the dots, which also resets the highlight to the first one.
        indicatorView.setCount(pageSize);
        return pages;
    }

    public Gift getCurrentSelectedGift() {
        return selectedGift;
    }

    /**
     * Only true changes the pager height, to 95 dp; false leaves the height as it was.
     */
    public void setSendGiftMode(boolean sendGiftMode) {
        this.sendGiftMode = sendGiftMode;
        if (sendGiftMode) {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            int height = DimenUtils.dpToPx(context, 95.0F);
            layoutParams.height = height;
            pager.setLayoutParams(layoutParams);
        }
    }

    /**
     * All pages are built up front. instantiateItem adds the stored view and returns it as its own
     * key, which isViewFromObject matches by identity. destroyItem detaches the view but keeps it
     * in pages so it can be added again.
     */
    public class GiftPagerAdapter extends PagerAdapter {

        private List<View> pages;
        public GiftPagerAdapter(List<View> pages) {
            this.pages = pages;
        }
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view  == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pages.get(position));
            return pages.get(position);
        }
    }
}
