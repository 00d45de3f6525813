package com.garritia.dwqw.view.swipemenu.listener;

import android.view.View;

/**
 * Click on a row or on one of its menu items: the view clicked, the row's data, its position and
 * anything else the row passes along.
 */
public interface OnItemClickListener2 {
    void onItemClick(View view, Object data, int position, Object extra);
}
