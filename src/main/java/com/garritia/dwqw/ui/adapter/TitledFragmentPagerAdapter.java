/*
 * Serves fragments to a pager from one list and page titles from a parallel list at the same
 * index, using FragmentStatePagerAdapter's saving and removing of off-screen fragments.
 */
package com.garritia.dwqw.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager fragmentManager,
                                      List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Page count comes from fragments alone, so titles needs at least as many entries.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
