/*
 * Supplies a single-page fragment list to a view pager, with the constructor flags choosing which
 * relation fragment fills it. With showCollect set, a type of "user" gives MyFavouriteUserFragment
 * and any other type gives FansFragment. Without showCollect, the page is FocuseFragment. Only
 * MyFavouriteUserFragment reports a total count, which is forwarded to the listener passed to
 * setListener.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritia.dwqw.ui.fragment.FansFragment;
import com.garritia.dwqw.ui.fragment.FocuseFragment;
import com.garritia.dwqw.ui.fragment.MyFavouriteUserFragment;

import java.util.ArrayList;
import java.util.List;

public class RelationPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    OnCountChangeListener listener;

    public RelationPagerAdapter(FragmentManager fm, Context context, boolean showCollect, String type) {
        super(fm);
        if (showCollect) {
            // Calls equals on type itself, so type must not be null when showCollect is true.
            if (type.equals("user")) {
                fragments.add(new MyFavouriteUserFragment());
            } else {
                fragments.add(new FansFragment());
            }
        } else {
            fragments.add(new FocuseFragment());
        }

        // The callback reads the listener field when a count arrives, not at registration.
        // setListener can therefore come after construction, provided it comes before the first
        // count.
        if (fragments.get(0) instanceof MyFavouriteUserFragment) {
            ((MyFavouriteUserFragment) fragments.get(0)).setCountListener(new MyFavouriteUserFragment.TotalCountListener() {
                @Override
                public void onTotalCount(int count) {
                    listener.onTabSelected(count);
                }
            });
        }
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCountChangeListener {
        void onTabSelected(int count);
    }

    @Override
    public int getCount() {
        // Always 1, since the constructor adds exactly one fragment.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
