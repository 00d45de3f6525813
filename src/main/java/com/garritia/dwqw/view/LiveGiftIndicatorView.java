/*
 * A row of page-indicator dots. setCount rebuilds one fixed-size cell per page with a centered
 * dot, and setSelectedIndex highlights one by swapping bitmaps. The two dot bitmaps are decoded in
 * init, recycled on detach, and decoded again on attach. On attach the saved selectedIndex is
 * reapplied so the ImageViews point at live bitmaps.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hyphenate.util.DensityUtil;
import com.garritia.dwqw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动指示器
 */
public class LiveGiftIndicatorView extends LinearLayout{

    private Context context;
    private List<ImageView> dotViews;

    /**
     * Given in dp and converted to pixels once in init. Each cell is dotSize square.
     */
    private int dotSize = 12;

    private Bitmap selectedDot;
    private Bitmap unselectedDot;

    private int selectedIndex;

    public LiveGiftIndicatorView(Context context) {
        this(context, null);
    }

    public LiveGiftIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveGiftIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        dotSize = DensityUtil.dip2px(context, dotSize);
        selectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_ic_dot_selected);
        unselectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_ic_dot_unselected);

        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Example: 3 pages give three cells with dot 0 selected. Zero pages leave an empty row and an
     * empty dotViews list. The selection always resets to 0.
     */
    public void setCount(int pages) {
        removeAllViews();
        dotViews = new ArrayList<>();
        selectedIndex = 0;
        for (int i = 0; i < pages; i++) {
            RelativeLayout rl = new RelativeLayout(context);
            LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(context);

            // Both branches add the dot the same way; only the bitmap differs.
            if (i == 0) {
                imageView.setImageBitmap(selectedDot);
                rl.addView(imageView, rlParams);
            } else {
                imageView.setImageBitmap(unselectedDot);
                rl.addView(imageView, rlParams);
            }
            addView(rl, layoutParams);
            dotViews.add(imageView);
        }
    }

    /**
     * Requires setCount to have run and position to be in 0..count-1, otherwise dotViews.get
     * throws. Every dot is reset first, so exactly one ends up selected.
     */
    public void setSelectedIndex(int position) {
        for (ImageView imageView : dotViews) {
            imageView.setImageBitmap(unselectedDot);
        }
        dotViews.get(position).setImageBitmap(selectedDot);
        selectedIndex = position;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (selectedDot == null || selectedDot.isRecycled())
            selectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_ic_dot_selected);
        if (unselectedDot == null || unselectedDot.isRecycled())
            unselectedDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_ic_dot_unselected);
        // Reassigning the bitmaps replaces the recycled ones still held by the ImageViews since
        // the last detach.
        if (dotViews != null && !dotViews.isEmpty())
            setSelectedIndex(selectedIndex);
    }

    /**
     * The bitmaps are recycled here; onAttachedToWindow decodes them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (selectedDot != null)
            selectedDot.recycle();
        if (unselectedDot != null)
            unselectedDot.recycle();
    }

}
