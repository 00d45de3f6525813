/*
 * Callback for a row click, with the view, item and position.
 */
package com.garritia.dwqw.ui.acty.ilive.adapter.base;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, Object obj, int position);
}
