package com.garritia.dwqw.view.swipemenu.a;

import android.view.View;

import com.garritia.dwqw.view.swipemenu.listener.OnItemViewClickListener;

/**
 * The row click contract under the name most callers import. It is also both listener types, so
 * one implementation can be handed to any adapter that takes either of them.
 */
public interface OnItemClickListener2 extends com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2,
        OnItemViewClickListener {
    @Override
    void onItemClick(View view, Object data, int position, Object extra);
}
