/*
 * RecyclerView whose init() adds an item touch listener; nothing happens until it is called, and
 * calling it twice adds two listeners. On each ACTION_DOWN the listener walks every attached row
 * except the one under the finger. It closes, with animation, every open SwipeHorizontalMenuLayout
 * found within those rows. It never intercepts, so the touch still goes on to the rows as usual.
 */
package com.garritia.dwqw.view.swipemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView of SwipeHorizontalMenuLayout rows. After init(), touching the list closes a row menu
 * left open anywhere except in the row touched, so one menu at most stays open.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // findChildViewUnder returns null when the touch lands between rows or below
                    // the last one. No row then equals it, and every row's menu is closed.
                    View touched = rv.findChildViewUnder(e.getX(), e.getY());
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View child = rv.getChildAt(i);
                        if (child != touched) {
                            closeMenus(child);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Depth-first search. A menu layout is closed if open and not searched further, other view
     * groups are searched through their children, and plain views are skipped.
     */
    private static void closeMenus(View view) {
        if (view instanceof SwipeHorizontalMenuLayout) {
            SwipeHorizontalMenuLayout menuLayout = (SwipeHorizontalMenuLayout) view;
            if (menuLayout.isMenuOpen()) {
                menuLayout.smoothCloseMenu();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                closeMenus(group.getChildAt(i));
            }
        }
    }
}
