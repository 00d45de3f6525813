package com.garritia.dwqw.view.swipemenu.listener;

import android.view.View;

/**
 * Click on a view inside a row, with the row's data, its position and anything else the row
 * passes along.
 */
public interface OnItemViewClickListener {
    void onItemClick(View view, Object data, int position, Object extra);
}
