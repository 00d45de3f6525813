package com.garritia.dwqw.ui.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.view.normalview.TitleMsgBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.ConsultPagerAdapter;
import com.garritia.dwqw.ui.fragment.AcceptedConsultFragment;

/**
 * 直连订单列表
 */
public class One2OneConsultActy extends InputValidationActivity {

    private TitleMsgBar titleMsgBar;

    private LinearLayout llFirstTab;
    private TextView tvFirstTab;
    private TextView msgCountNotification;
    private View firstTabLine;

    private LinearLayout llSecondTab;
    private TextView tvSecondTab;
    private TextView msgCountConsult;
    private View secondTabLine;


    private ViewPager viewPager;
    private ConsultPagerAdapter pagerAdapter;
    private int tabIndex = 0;

    private void initViews() {
        initTitleMsgBar(R.id.bar, R.drawable.back_icon, 0);
        titleMsgBar = (TitleMsgBar) findViewById(R.id.bar);
        llFirstTab = (LinearLayout) titleMsgBar.findViewById(R.id.ll_1);
        msgCountNotification = (TextView) titleMsgBar.findViewById(R.id.msg_count_notification);
        tvFirstTab = (TextView) titleMsgBar.findViewById(R.id.tv_1);
        firstTabLine = titleMsgBar.findViewById(R.id.view1);

        llSecondTab = (LinearLayout) titleMsgBar.findViewById(R.id.ll_2);
        msgCountConsult = (TextView) titleMsgBar.findViewById(R.id.msg_count_consult);
        tvSecondTab = (TextView) titleMsgBar.findViewById(R.id.tv_2);
        secondTabLine = titleMsgBar.findViewById(R.id.view2);
        //按认证状态切换tab显示
        if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
            // Status 2 shows only the first tab header and hides the second. Any other status
            // hides the first and leaves the second as the layout sets it.
            llFirstTab.setVisibility(View.VISIBLE);
            llSecondTab.setVisibility(View.GONE);
            tvFirstTab.setText("直连历史");
            tvSecondTab.setText("直连历史");
        } else {
            llFirstTab.setVisibility(View.GONE);
            tvSecondTab.setText("直连历史");
        }

        // Listeners are bound only after every header view above has been looked up, so none of
        // them is null here.
        bindListeners();
    }

    private void bindListeners() {
        llFirstTab.setOnClickListener(this);
        llSecondTab.setOnClickListener(this);


    }

    /**
     * 选中第一个tab
     */
    private void selectFirstTab() {
        tvFirstTab.setTextColor(getResources().getColor(R.color.black));
        tvSecondTab.setTextColor(getResources().getColor(R.color.black));
        tvFirstTab.setTextSize(16);
        tvSecondTab.setTextSize(15);
        firstTabLine.setBackgroundColor(getResources().getColor(R.color.black));

        firstTabLine.setVisibility(View.INVISIBLE);
        secondTabLine.setBackgroundColor(Color.parseColor("#00000000"));
        secondTabLine.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中第二个tab
     */
    private void selectSecondTab() {
        tvFirstTab.setTextColor(getResources().getColor(R.color.black));
        tvSecondTab.setTextColor(getResources().getColor(R.color.black));
        tvFirstTab.setTextSize(15);
        tvSecondTab.setTextSize(16);
        firstTabLine.setBackgroundColor(Color.parseColor("#000000"));
        secondTabLine.setBackgroundColor(getResources().getColor(R.color.black));
        firstTabLine.setVisibility(View.INVISIBLE);
        secondTabLine.setVisibility(View.VISIBLE);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
            // The adapter flag follows the same status 2 check as the tab headers in initViews, so
            // the pages and the headers stay in step.
            pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager(), this, true);
        } else {
            pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager(), this, false);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabIndex always mirrors the selected page. The runnable below reads tabIndex
                // when it runs, not the position argument.
                tabIndex = position;
                LogUtils.info("onPageSelected", "tabIndex==" + tabIndex);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabIndex == 0) {
                            selectFirstTab();
                        } else {
                            selectSecondTab();
                        }
                    }
                });
                if (pagerAdapter != null) {
                    if (pagerAdapter.getItem(position) == null) return;
                    // Only page 0 is refreshed on selection. getItem(0) must return an
                    // AcceptedConsultFragment, or the cast throws ClassCastException.
                    switch (position) {
                        case 0:
                            ((AcceptedConsultFragment) pagerAdapter.getItem(position)).refresh(false);

                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The intent data must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        if (getIntentData() != null) {
            tabIndex = Integer.valueOf(getIntentData());
        }

        // Only 1 opens the second page. 0 or any other number styles the first tab and leaves the
        // pager on its default page 0.
        if (tabIndex == 1) {
            selectSecondTab();
            viewPager.setCurrentItem(1);
        } else {
            selectFirstTab();
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.ll_1:
                selectFirstTab();
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_2:
                selectSecondTab();
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_my_question);
        // initViews must run first, because initViewPager calls selectFirstTab or selectSecondTab,
        // and those use the tab views that initViews finds.
        initViews();
        initViewPager();

    }


}
