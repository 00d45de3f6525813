/*
 * Shows data items as swipeable pages with a row of indicator dots. Each page gets a fresh holder
 * from the creator, bound to its item. When looping, the adapter reports LOOP_COPIES copies of the
 * data and starts mid-range, and pager items map to data indices by modulo both ways. Page changes
 * repaint the dots, a self-reposting runnable advances pages while turning is on, and the inner
 * pager can ignore touches. setPages must supply the creator and list before pages are built.
 */
package com.garritia.baseframe.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.holder.Holder;
import com.garritia.baseframe.view.bannerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged banner: one page per data item, built by the holders the creator makes, with a row of
 * indicator dots at the bottom. It can loop (swiping past the last page comes back to the first)
 * and turn pages on its own.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Looping pages repeat the data this many times, starting in the middle.
     */
    private static final int LOOP_COPIES = 300;

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final BannerViewPager viewPager;
    private final LinearLayout pointLayout;
    private final List<ImageView> points = new ArrayList<>();
    private final BannerAdapter adapter = new BannerAdapter();
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private int[] pageIndicatorId;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private boolean turning = false;
    private long autoTurningTime;

    /**
     * Reposts itself after each step until stopTurning clears the flag; a pending run that finds
     * the flag off ends the chain. At the last pager item it jumps to item 0, so three non-looping
     * pages run 0, 1, 2, 0.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning) {
                if (adapter.getCount() > 1) {
                    int nextItem = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(nextItem < adapter.getCount() ? nextItem : 0);
                }
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        // The dot row sits centered at the bottom with a 10 dp margin on every side.
        int margin = dp(10);
        pointParams.setMargins(margin, margin, margin, margin);
        addView(pointLayout, pointParams);
    }

    private int dp(int value) {
        // Rounds the density-scaled value, so 10 dp on a 2.75 density screen becomes 28 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // The list is kept as given, not copied.
        this.datas = datas;
        adapter.notifyDataSetChanged();
        // Rebuilds the dots for the new list size when dot drawables were already given.
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        // Starts on data index 0, which when looping is the middle of the pager range.
        viewPager.setCurrentItem(toPagerItem(0), false);
        return this;
    }

    /**
     * @param pageType 0 when more pages follow the first one, so the dots are shown; otherwise
     *                 there is a single page and the dots are hidden
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas, int pageType) {
        setPages(holderCreator, datas);
        // pageType only toggles the dots; the pages are set the same way either way.
        pointLayout.setVisibility(pageType == 0 ? VISIBLE : GONE);
        return this;
    }

    /**
     * @param pageIndicatorId drawables of a dot: {not selected, selected}
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        pointLayout.removeAllViews();
        points.clear();
        int padding = dp(4);
        // One dot per data item, so calling this before setPages, while the list is empty, creates
        // none until setPages rebuilds them.
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(padding, 0, padding, 0);
            pointLayout.addView(point);
            points.add(point);
        }
        updatePoints();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) pointLayout.getLayoutParams();
        // A rule value of 0 removes that rule, so choosing one alignment clears the other.
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        pointLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Turns to the next page every autoTurningTime milliseconds.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removing the pending task first keeps repeated calls from running two chains at once.
        removeCallbacks(turnTask);
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    public void setCanLoop(boolean canLoop) {
        // The data index is read before the flag changes, because the page count and the mapping
        // both change with it.
        int current = getRealPosition(viewPager.getCurrentItem());
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(toPagerItem(current), false);
    }

    /**
     * Whether the user may swipe between pages.
     */
    public void SetCanScroll(boolean canScroll) {
        // Only touch handling reads this flag, so setCurrentItem and auto turning still move
        // pages.
        viewPager.canScroll = canScroll;
    }

    public void setcurrentitem(int index) {
        viewPager.setCurrentItem(toPagerItem(index), false);
    }

    public void setViewPagerHeight(int height) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /**
     * The row of indicator dots.
     */
    public ViewGroup getBottomPoint() {
        return pointLayout;
    }

    private boolean isLooping() {
        // A single item never loops, so it shows as one fixed page.
        return canLoop && datas.size() > 1;
    }

    private int getRealPosition(int pagerItem) {
        // An empty list gives 0 and so avoids a modulo by zero.
        return datas.isEmpty() ? 0 : pagerItem % datas.size();
    }

    private int toPagerItem(int index) {
        if (!isLooping()) {
            return index;
        }
        int middle = adapter.getCount() / 2;
        // With 3 items the adapter has 900 pages and the middle is 450, so index 2 becomes 450 - 0
        // + 2 = 452, and 452 % 3 maps back to 2.
        return middle - middle % datas.size() + index;
    }

    private void updatePoints() {
        if (pageIndicatorId == null) {
            return;
        }
        int current = getRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < points.size(); i++) {
            // Entry 1 of the drawable pair marks the current page, entry 0 all others.
            points.get(i).setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With 4 items that is 1200 pages when looping, and 4 otherwise.
            return isLooping() ? datas.size() * LOOP_COPIES : datas.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = getRealPosition(position);
            // Each call makes a new holder and view; no page view is reused.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            // The click reports the data index captured here, never the pager item.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt whenever the data or the looping changes
            return POSITION_NONE;
        }
    }

    private static class BannerViewPager extends ViewPager {

        private boolean canScroll = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With scrolling off both touch paths return false, so the pager neither intercepts
            // nor consumes swipes and the events pass on to the page or the parent.
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
