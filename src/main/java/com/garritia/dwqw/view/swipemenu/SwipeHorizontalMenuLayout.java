/*
 * Lays its children out in one row. Child 0 is measured to the exact row width, the others by
 * their own layout width, and all are placed side by side at full row height. The menu is revealed
 * by scrolling this view's content, with scrollX kept between 0 and the summed width of the
 * visible children after the first. Touch handling tells a tap from a horizontal swipe. While
 * swiping, each move drags scrollX. On release the Scroller animates to fully open or fully
 * closed, advanced frame by frame through computeScroll.
 */
package com.garritia.dwqw.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row whose first child is the content, filling the row, and whose other children are menu
 * buttons laid out to the right of it, off screen. Swiping left slides the content away and shows
 * the menu; released past half the menu width it stays open, otherwise it closes.
 */
public class SwipeHorizontalMenuLayout extends ViewGroup {
    /**
     * Length in milliseconds of the open and close animations.
     */
    private static final int SCROLL_DURATION = 250;

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * downX and downY mark the gesture start for the slop and direction test. lastX is the
     * previous move's x, so dragging applies only the change since then.
     */
    private float downX, downY, lastX;
    /**
     * True from the moment a swipe is recognised until up or cancel.
     */
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the spec size whatever its mode, so it is as wide as its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content gets an EXACTLY spec of the full width. Menu children are measured from
            // their LayoutParams width, so a button set to 72 dp measures 72 dp.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            measureRowChild(child, childWidthSpec, heightMeasureSpec);
            // The row's height is its tallest visible child, resolved against the parent's spec
            // below.
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private void measureRowChild(View child, int widthSpec, int parentHeightSpec) {
        // When the parent fixes the height, every child gets exactly that height. Otherwise each
        // child's LayoutParams height is resolved against the parent spec.
        int heightSpec = MeasureSpec.getMode(parentHeightSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightSpec), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(parentHeightSpec, 0, child.getLayoutParams().height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit end to end from x 0 at full height. With a 1080 px row and two 200 px
            // buttons, the content spans 0–1080 and the buttons 1080–1280 and 1280–1480, giving a
            // menu width of 400.
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Total width of the menu buttons.
     */
    private int menuWidth() {
        // Starts at index 1 to skip the content. It uses measured widths, so the result is only
        // meaningful after a measure pass.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isMenuOpen() {
        // Any positive scroll counts as open, a partly dragged menu included.
        return getScrollX() > 0;
    }

    public void closeMenu() {
        // Aborting first stops a running animation from scrolling the row back open on its next
        // frame.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothOpenMenu() {
        smoothScrollTo(menuWidth());
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Animates from the current scroll by the remaining distance. postInvalidate leads to a
        // redraw, which calls computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs. Each frame applies its position
        // and asks for another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes over the gesture from the content only once it is a horizontal swipe. Taps and
        // vertical moves still reach the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The move must pass the slop and be more sideways than vertical. With a 16 px
                // slop, dx 30 and dy 10 is a swipe, while dx 30 and dy 40 is left to the list's
                // scrolling.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDragging(ev);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDragging(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) {
            // Stops the enclosing list from intercepting the rest of the gesture as a vertical
            // scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true after passing the down to View keeps this view receiving the rest
                // of the gesture, even where View would not have consumed it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    startDragging(ev);
                    // the press turns into a swipe, not a click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // A finger moving left gives a negative delta, which raises scrollX. The
                    // result is clamped to the range 0 to menuWidth, so from 380 a 30 px leftward
                    // move stops at 400 when the menu is 400 wide.
                    int x = getScrollX() - (int) (ev.getX() - lastX);
                    scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                    // Updating lastX makes each move apply only its own delta.
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The halfway rule: with a 400 px menu, release at 201 opens fully and release
                    // at 200 closes. Integer division makes the midpoint of an odd width round
                    // down.
                    if (getScrollX() > menuWidth() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
