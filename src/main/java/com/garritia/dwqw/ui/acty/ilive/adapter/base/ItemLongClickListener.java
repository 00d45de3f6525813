/*
 * Long-click callback for a row, given view, item and position; returns boolean.
 */
package com.garritia.dwqw.ui.acty.ilive.adapter.base;

import android.view.View;

public interface ItemLongClickListener {
    boolean onItemLongClick(View view,Object obj,int position);
}
