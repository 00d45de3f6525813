/*
 * Hosts two swipeable pages under a two-tab title bar, the left labelled "我的用户" and the right with
 * the exclusive string, and keeps the tab styling, the pager position and currentTab in step.
 * Verification status 2 decides both whether the left tab is shown and which flag the pager
 * adapter receives. Tab clicks restyle the tabs and move the pager, and swipes reach
 * onPageSelected, which records the index and restyles. The starting tab can come from the Intent
 * data, where "1" opens the right page.
 */
package com.garritia.dwqw.ui.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.view.normalview.TitleMsgBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.FavouritePagerAdapter;

/**
 * 我的律师
 */
public class MyLawyerActy extends InputValidationActivity {

    private TitleMsgBar titleBar;
    private LinearLayout leftTab, rightTab;
    private TextView leftTabText, rightTabText;
    private TextView leftMsgCount, rightMsgCount;
    private View leftIndicator, rightIndicator;
    private ViewPager viewPager;

    private FavouritePagerAdapter pagerAdapter;

    /**
     * 0 for the left page and 1 for the right; set from swipes, clicks and the Intent data.
     */
    private int currentTab = 0;//当前选中的页签下标

    private void initTitleMsgBar2() {
        initTitleMsgBar(R.id.bar, R.drawable.back_icon, 0);
        titleBar = (TitleMsgBar) findViewById(R.id.bar);
        leftTab = (LinearLayout) titleBar.findViewById(R.id.ll_1);

        leftMsgCount = (TextView) titleBar.findViewById(R.id.msg_count_notification);
        leftTabText = (TextView) titleBar.findViewById(R.id.tv_1);
        leftIndicator = titleBar.findViewById(R.id.view1);

        rightTab = (LinearLayout) titleBar.findViewById(R.id.ll_2);

        rightMsgCount = (TextView) titleBar.findViewById(R.id.msg_count_consult);
        rightTabText = (TextView) titleBar.findViewById(R.id.tv_2);
        rightIndicator = titleBar.findViewById(R.id.view2);

        leftTabText.setText("我的用户");
        rightTabText.setText(getResources().getString(R.string.mine_exclusive));

        //没认证，不能点“我的用户”
        if(AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2){
            leftTab.setVisibility(View.VISIBLE);
        }else {
            leftTab.setVisibility(View.GONE);
        }

        bindTabClicks();
    }

    private void bindTabClicks() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    /**
     * The selected tab gets 16sp text and a visible black underline, and the other drops to 15sp
     * with a hidden, transparent one. Both labels stay black, so text size and underline are the
     * only visual cue.
     */
    private void selectLeftTab() {
        leftTabText.setTextColor(getResources().getColor(R.color.black));
        rightTabText.setTextColor(getResources().getColor(R.color.black));

        leftTabText.setTextSize(16);
        rightTabText.setTextSize(15);

        leftIndicator.setBackgroundColor(getResources().getColor(R.color.black));
        leftIndicator.setVisibility(View.VISIBLE);
        rightIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        rightIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of selectLeftTab. The colour of the left underline has no effect, since that
     * underline is made invisible.
     */
    private void selectRightTab() {
        leftTabText.setTextColor(getResources().getColor(R.color.black));
        rightTabText.setTextColor(getResources().getColor(R.color.black));

        leftTabText.setTextSize(15);
        rightTabText.setTextSize(16);

        leftIndicator.setBackgroundColor(Color.parseColor("#000000"));
        rightIndicator.setBackgroundColor(getResources().getColor(R.color.black));
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.setVisibility(View.VISIBLE);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Uses the same verification test as the left-tab visibility and passes the result to the
        // adapter as its boolean flag.
        if(AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2){
            pagerAdapter = new FavouritePagerAdapter(getSupportFragmentManager(), this, true);
        }else {
            pagerAdapter = new FavouritePagerAdapter(getSupportFragmentManager(), this, false);
        }

        viewPager.setAdapter(pagerAdapter);

        // Added before the Intent tab is applied, so setCurrentItem(1) below also goes through
        // onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes as well as clicks.
                currentTab = position;
                LogUtils.info("onPageSelected", "tabIndex==" + currentTab);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTab == 0)
                            selectLeftTab();
                        else
                            selectRightTab();
                    }
                });

                if (pagerAdapter == null || pagerAdapter.getItem(position) == null)
                    return;
                if (position == 0) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //从不同页面跳转到该页面

        if (getIntentData() != null) {
            // The Intent data is parsed as an integer, and a non-numeric string throws
            // NumberFormatException here. Any value other than 1 falls through to the left tab.
            currentTab = Integer.valueOf(getIntentData());
        }
        // The pager starts on page 0, so only the right tab needs an explicit jump.
        if (currentTab == 1) {
            selectRightTab();
            viewPager.setCurrentItem(1);
        } else {
            selectLeftTab();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            // The style is applied at once. When the page actually changes, onPageSelected applies
            // the same style again.
            case R.id.ll_1:
                selectLeftTab();
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_2:
                selectRightTab();
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same two-tab layout as MyQuestionActy.
        setContentView(R.layout.acty_my_question);

        // The tabs must exist before initViewPager, which styles them.
        initTitleMsgBar2();
        initViewPager();
    }
}
