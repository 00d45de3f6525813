package com.garritia.baseframe.view.bannerview.listener;

/**
 * A tap on a banner page, with the page's index in the data list.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
