/*
 * Pages through banner images with a ViewPager and marks the current page with a row of dots laid
 * over its bottom edge. setImageUris replaces the list, installs a fresh adapter and rebuilds one
 * dot per banner. The page-change listener recolours the dots on each selection. The adapter
 * builds an ImageView per page, loads the banner's cover URL into it through GlideImageLoader, and
 * forwards taps to the click listener.
 */
package com.garritia.dwqw.view.flashview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritia.baseframe.util.DimenUtils;
import com.garritia.baseframe.util.GlideImageLoader;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pictures that pages sideways, with a dot per picture at the bottom. A tap on a picture
 * reports its position and its Banner.
 */
public class FlashView extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    /**
     * Keeps the caller's own list when one is given; a null argument becomes an empty list, so
     * getCount never sees null.
     */
    private List<Banner> banners = new ArrayList<>();
    private OnFlashClickListener onPageClickListener;

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first and the dots second, so the dots draw on top of the pictures.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = DimenUtils.dpToPx(context, 6);
        addView(dotsLayout, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public void setImageUris(List<Banner> banners) {
        this.banners = banners == null ? new ArrayList<Banner>() : banners;
        // A new adapter on each call makes the pager drop the old pages and read getCount again.
        viewPager.setAdapter(new BannerAdapter());
        dotsLayout.removeAllViews();
        int size = DimenUtils.dpToPx(getContext(), 6);
        for (int i = 0; i < this.banners.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            dotsLayout.addView(dot, params);
        }
        // New dots start with no background, so this call colours them for the page now shown;
        // later selections are coloured by the page-change listener.
        updateDots(viewPager.getCurrentItem());
    }

    /**
     * Effect 2 shrinks and fades the pages as they slide away; any other value slides them plainly.
     */
    public void setEffect(int effect) {
        if (effect == 2) {
            // With distance clamped to 1, a page half off screen (position 0.5) gets scale 0.925
            // and alpha 0.75, and a page one or more places away gets scale 0.85 and alpha 0.5.
            // The true flag draws pages in reverse order.
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float distance = Math.min(Math.abs(position), 1f);
                    float scale = 1 - 0.15f * distance;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    page.setAlpha(1 - 0.5f * distance);
                }
            });
        } else {
            // A null transformer removes any earlier effect.
            viewPager.setPageTransformer(false, null);
        }
    }

    public void setViewPagerHeight(int height) {
        // Reuses the params given in the constructor's addView, so the width stays MATCH_PARENT.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    public void setOnPageClickListener(OnFlashClickListener listener) {
        this.onPageClickListener = listener;
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setBackgroundResource(
                    i == selected ? R.drawable.flash_dot_selected : R.drawable.flash_dot_unselected);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.loadImageWithFallback(container.getContext(), imageView, banners.get(position).getCoverUrl());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        // position is fixed when the page is built, so a tap reports the index the
                        // page was made for.
                        onPageClickListener.onClick(position, banners.get(position));
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
