/*
 * A fragment pager that holds exactly one page. The page is AcceptedConsultFragment when
 * isAccepted is true and MyAskedConsultFragment otherwise, so getCount returns 1.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritia.dwqw.ui.fragment.AcceptedConsultFragment;
import com.garritia.dwqw.ui.fragment.MyAskedConsultFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public ConsultPagerAdapter(FragmentManager fm, Context context, boolean isAccepted) {
        super(fm);
        if (isAccepted) {
            fragments.add(new AcceptedConsultFragment());
        } else {
            fragments.add(new MyAskedConsultFragment());
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 exists; any other position throws IndexOutOfBoundsException from the
        // list.
        return fragments.get(position);
    }
}
