/*
 * Hosts two pages under a two-tab title bar whose styling follows the pager: "我的回答" on the left
 * and "我的提问" on the right. Verification status 2 decides both whether the answers tab is shown and
 * which flag the pager adapter receives. Tab clicks restyle the tabs and move the pager. Swipes go
 * through onPageSelected, which records currentTab, restyles the tabs and reloads the answers page
 * whenever page 0 is selected. The screen always opens with the left tab styled.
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
import com.garritia.dwqw.ui.adapter.MyPagerAdapter;
import com.garritia.dwqw.ui.fragment.MyAnswerFragment;

/**
 * 我的问题
 */

public class MyQuestionActy extends InputValidationActivity {

    private TitleMsgBar titleBar;
    private LinearLayout leftTab, rightTab;
    private TextView leftTabText, rightTabText;
    private TextView leftMsgCount, rightMsgCount;
    private View leftIndicator, rightIndicator;
    private ViewPager viewPager;

    private MyPagerAdapter pagerAdapter;

    private int currentTab = 0;//0:我的回答   1：我的提问

    private void initTitleMsgBar3() {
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

        leftTabText.setText("我的回答");
        rightTabText.setText("我的提问");

        //没认证，不能点“我的回答”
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
     * Both labels are white. The selected tab is 16sp with a visible white underline, and the
     * other is 15sp with an invisible, transparent underline.
     */
    private void selectLeftTab() {
        leftTabText.setTextColor(getResources().getColor(R.color.white));
        rightTabText.setTextColor(getResources().getColor(R.color.white));

        leftTabText.setTextSize(16);
        rightTabText.setTextSize(15);

        leftIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        leftIndicator.setVisibility(View.VISIBLE);
        rightIndicator.setBackgroundColor(Color.parseColor("#00000000"));
        rightIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of selectLeftTab for the questions tab; the left underline's colour has no effect
     * once it is invisible.
     */
    private void selectRightTab() {
        leftTabText.setTextColor(getResources().getColor(R.color.white));
        rightTabText.setTextColor(getResources().getColor(R.color.white));

        leftTabText.setTextSize(15);
        rightTabText.setTextSize(16);

        leftIndicator.setBackgroundColor(Color.parseColor("#000000"));
        rightIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        leftIndicator.setVisibility(View.INVISIBLE);
        rightIndicator.setVisibility(View.VISIBLE);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Uses the same status test as the left-tab visibility.
        if(AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2){
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, true);
        }else {
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, false);
        }

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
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

                // Guards the cast below against a missing adapter or page.
                if (pagerAdapter == null || pagerAdapter.getItem(position) == null)
                    return;
                // The page at index 0 must be a MyAnswerFragment, or the cast throws
                // ClassCastException. Example: swiping back from the questions page calls
                // refreshList(false) on the answers page.
                if (position == 0) {
                    // 重新加载数据
                    ((MyAnswerFragment) pagerAdapter.getItem(position)).refreshList(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts with the left tab styled, matching the pager's initial page 0.
        selectLeftTab();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            // Restyles at once. When the page changes, onPageSelected restyles again and, for page
            // 0, reloads the answers.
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

        // Same layout as MyLawyerActy; only the labels, colours and adapter differ.
        setContentView(R.layout.acty_my_question);

        initTitleMsgBar3();
        initViewPager();
    }
}
