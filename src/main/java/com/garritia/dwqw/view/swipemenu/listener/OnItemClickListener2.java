package com.garritia.dwqw.view.swipemenu.listener;

import android.view.View;

/**
 * Click on a row or on one of its menu items: the view clicked, the row's data, its position and
 * anything else the row passes along. It is also a view click listener, so one implementation can be
 * handed to any adapter that takes either of them.
 */
public interface OnItemClickListener2 extends OnItemViewClickListener {
    @Override
    void onItemClick(View view, Object data, int position, Object extra);
}
