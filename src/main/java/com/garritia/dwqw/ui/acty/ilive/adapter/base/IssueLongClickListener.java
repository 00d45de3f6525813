/*
 * Callback for clicks on a row's child view, with item and position.
 */
package com.garritia.dwqw.ui.acty.ilive.adapter.base;

import android.view.View;

public interface IssueLongClickListener {
	void onItemChildClick(View view,Object obj,int position);

}
