/*
 * Horizontal card list that snaps one card to the middle and reports that card. A PagerSnapHelper
 * does the snapping. A scroll listener reapplies the card transformer on every scroll step. When
 * scrolling goes idle, it asks the snap helper for the middle view and tells the listeners if its
 * position differs from currentItem. onLayout also reapplies the transformer, and tells the
 * listeners once per adapter as soon as the card at currentItem has a view holder.
 */
package com.garritia.dwqw.view.cardgallery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView of cards that always comes to rest with one card in the middle. The item
 * transformer reshapes the cards as they move, and the listeners hear which card is in the middle
 * when an adapter's cards are first shown and whenever a scroll comes to rest on another one.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onItemChanged(T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private CardTransformer itemTransformer;
    /**
     * Adapter position taken to be in the middle; starts at 0 and is set by scrollToPosition or by
     * a scroll coming to rest.
     */
    private int currentItem;
    /**
     * Adapter the listeners were last told about in onLayout; starting null means the first
     * adapter laid out with a card at currentItem triggers a call.
     */
    private Adapter toldAdapter;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformer();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onScrollEnd();
                }
            }
        });
    }

    public void setOrientation(com.garritia.dwqw.view.cardgallery.Orientation orientation) {
        layoutManager.setOrientation(orientation.layoutOrientation);
    }

    public void setItemTransformer(CardTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformer();
        // Until the layout holds a view for currentItem, shown is null and the call waits for a
        // later layout.
        ViewHolder shown = findViewHolderForAdapterPosition(currentItem);
        if (shown != null && toldAdapter != getAdapter()) {
            toldAdapter = getAdapter();
            tell(shown, currentItem);
        }
    }

    private void onScrollEnd() {
        View middle = snapHelper.findSnapView(layoutManager);
        if (middle == null) {
            return;
        }
        int position = getChildAdapterPosition(middle);
        // NO_POSITION means the middle view has no known adapter position; an equal position means
        // the scroll came back to the card already reported.
        if (position != NO_POSITION && position != currentItem) {
            currentItem = position;
            tell(getChildViewHolder(middle), position);
        }
    }

    @SuppressWarnings("unchecked")
    private void tell(ViewHolder holder, int position) {
        for (OnItemChangedListener listener : itemChangedListeners) {
            listener.onItemChanged(holder, position);
        }
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Offset in card widths from the middle: with a 1080px view (centre 540) and an 800px
            // card centred at 1440, (1440 - 540) / 800 = 1.125. Zero-width cards are skipped
            // above, so this never divides by zero.
            itemTransformer.transformItem(child, (childCenter - center) / child.getWidth());
        }
    }
}
