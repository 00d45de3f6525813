/*
 * Supplies a view pager with fragment pages built once in the constructor: an answer page followed
 * by a question page when showAnswer is true, otherwise a single question page. Both the page
 * count and the lookup read that one list.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritia.dwqw.ui.fragment.MyAnswerFragment;
import com.garritia.dwqw.ui.fragment.MyQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm, Context context, boolean showAnswer) {
        super(fm);
        if (showAnswer) {
            fragments.add(new MyAnswerFragment());
            fragments.add(new MyQuestionFragment());
        } else {
            fragments.add(new MyQuestionFragment());
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the list built in the constructor, so with showAnswer false only
        // position 0 is valid.
        return fragments.get(position);
    }
}
