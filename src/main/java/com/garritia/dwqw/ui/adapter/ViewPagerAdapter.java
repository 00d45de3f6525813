/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the page's view to the
 * container and returns that same view as the page key, so isViewFromObject compares by identity.
 * destroyItem takes the view out of the container again.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;
    private Context context;

    public ViewPagerAdapter(ArrayList<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position in the list instead of using the passed object; both are
        // the same view.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 inserts the view as the container's first child. A view that already has another
        // parent cannot be added.
        container.addView(views.get(position), 0);

        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
