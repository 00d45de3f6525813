/*
 * Supplies the fragments for a favourites pager. When isLawyer is true there are two pages,
 * favourite users at position 0 and favourite lawyers at position 1; otherwise there is only the
 * lawyer page. The fragments are created once in the constructor and served by index.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritia.dwqw.ui.fragment.MyFarouriteLawyerFragment;
import com.garritia.dwqw.ui.fragment.MyFavouriteUserFragment;

import java.util.ArrayList;
import java.util.List;

public class FavouritePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public FavouritePagerAdapter(FragmentManager fm, Context context, boolean isLawyer) {
        super(fm);
        if (isLawyer) {
            Fragment userFragment = new MyFavouriteUserFragment();
            fragments.add(userFragment);
            Fragment lawyerFragment = new MyFarouriteLawyerFragment();
            fragments.add(lawyerFragment);
        } else {
            Fragment lawyerFragment = new MyFarouriteLawyerFragment();
            fragments.add(lawyerFragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor; FragmentPagerAdapter calls this only when
        // it holds no fragment for the position yet.
        return fragments.get(position);
    }
}
