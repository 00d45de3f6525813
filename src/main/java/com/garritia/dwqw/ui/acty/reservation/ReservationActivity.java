/*
 * Shows the user's reservations as a swipeable ViewPager of list fragments under a row of tabs,
 * and keeps the tab highlight in step with the page. onCreate looks up the views, builds the
 * fragment list and adapter in initData, wires the tab clicks and paints the first highlight. The
 * selected index lives in currentPage, the only value updateTabColors reads; swipes write it
 * through the page-change listener and tab clicks write it in onClick. A fifth unpaid page and its
 * tab exist only for users whose isChecked() is false. The starting page comes from the launching
 * intent, and activity results are passed on to the page named by the result's "viewpager_type"
 * extra.
 */
package com.garritia.dwqw.ui.acty.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.fragment.reservation.FirstReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.FourReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.SecondReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.ThirdReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.ZeroReservationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited eventBus, initTitleBar and mSlideBackLayout, and is itself the click listener
 * for the five tab rows, handled in onClick.
 */
public class ReservationActivity extends InputValidationActivity{
    private ThirdReservationFragment thirdFragment;
    private FourReservationFragment fourthFragment;
    private ZeroReservationFragment zeroFragment;

    /**
     * 全部
     */
    private LinearLayout allLayout;
    private TextView allText;
    private TextView allLine;
    /**
     * 待评价
     */
    private LinearLayout evaluateLayout;
    private TextView evaluateText;
    private TextView evaluateLine;
    /**
     * 进行中
     */
    private LinearLayout processingLayout;
    private TextView processingText;
    private TextView processingLine;
    /**
     * 待接单
     */
    private LinearLayout acceptLayout;
    private TextView acceptText;
    private TextView acceptLine;
    /**
     * 待付款
     */
    private LinearLayout unpaidLayout;
    private TextView unpaidText;
    private TextView unpaidLine;

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;
    private FirstReservationFragment firstFragment;
    private SecondReservationFragment secondFragment;

    private User user;

    /**
     * Index of the selected page, from 0 to 4 in the numbering of the constants below;
     * updateTabColors reads nothing else to decide the highlight.
     */
    private int currentPage = 0;
    /**
     * These final fields have constant initializers, so Java treats them as constants and allows
     * them as case labels in the switches. They must match the order in which initData adds
     * fragments: first, second, third, fourth, then the optional zero fragment at 4.
     */
    private final int acceptIndex = 0;
    private final int processingIndex = 1;
    private final int evaluateIndex = 2;
    private final int allIndex = 3;
    private final int unpaidIndex = 4;

    /**
     * Shared by the adapter, which reads it on every call; it holds four fragments, or five when
     * the unpaid page is added.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starting page read from the launching intent's "from" extra; the default of 0 opens the
     * first tab.
     */
    private int fromType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_reservation);

        // The user is read once here, and initData calls user.isChecked() without a null check, so
        // a signed-in user must exist when this screen opens.
        user = AppSessionManager.getInstance().getCurrentUser();
        findViews();
        initData();
        bindClickListeners();
        // Paints the highlight once the pager is set up. This covers a start on page 0, where
        // setCurrentItem(0) does not change the page and so fires no selection callback to
        // repaint.
        updateTabColors();
        mSlideBackLayout.lock(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with eventBus.register in initData.
        eventBus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Otherwise the result goes to the page whose index is
        // in "viewpager_type" (0 if absent). That index must be below fragments.size(), so 4 only
        // works when the unpaid page exists.
        if(data != null){
            int type = data.getIntExtra("viewpager_type",0);
            pagerAdapter.getItem(type).onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Only the five tab rows get this activity as listener; onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        unpaidLayout.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        processingLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
    }

    private void findViews() {
        unpaidLayout = (LinearLayout) findViewById(R.id.unpaid_ll);
        unpaidText = (TextView) findViewById(R.id.unpaid_tv);
        unpaidLine = (TextView) findViewById(R.id.unpaid_line);
        acceptLayout = (LinearLayout) findViewById(R.id.accept_ll);
        acceptText = (TextView) findViewById(R.id.accept_tv);
        acceptLine = (TextView) findViewById(R.id.accept_line);
        processingLayout = (LinearLayout) findViewById(R.id.processing_ll);
        processingText = (TextView) findViewById(R.id.processing_tv);
        processingLine = (TextView) findViewById(R.id.processing_line);
        evaluateLayout = (LinearLayout) findViewById(R.id.evaluate_ll);
        evaluateText = (TextView) findViewById(R.id.evaluate_tv);
        evaluateLine = (TextView) findViewById(R.id.evaluate_line);
        allLayout = (LinearLayout) findViewById(R.id.all_ll);
        allText = (TextView) findViewById(R.id.all_tv);
        allLine = (TextView) findViewById(R.id.all_line);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }


    private void initData() {
        eventBus.register(this);
        initTitleBar(R.id.bar,R.drawable.back_icon,"",getResources().getString(R.string.call_bill_reservation_tip));
        Intent intent=getIntent();
        fromType=intent.getIntExtra("from",0);

        // With a checked current user the third tab shows the settlement string; with an unchecked
        // user or no user it shows the evaluate string.
        if(AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().isChecked()){
            evaluateText.setText(getResources().getString(R.string.reservation_settlement_tip));
        }else{
            evaluateText.setText(getResources().getString(R.string.reservation_evaluate_tip));
        }


        // The adding order fixes the page indices: first at 0 (accept), second at 1 (processing),
        // third at 2 (evaluate), fourth at 3 (all).
        firstFragment = new FirstReservationFragment();
        secondFragment = new SecondReservationFragment();
        thirdFragment = new ThirdReservationFragment();
        fourthFragment = new FourReservationFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);
        // Only unchecked users get the unpaid tab and a fifth page at index 4. For checked users
        // the tab is hidden and index 4 does not exist in the adapter.
        if(!user.isChecked()){
            unpaidLayout.setVisibility(View.VISIBLE);
            zeroFragment = new ZeroReservationFragment();
            fragments.add(zeroFragment);
        }else{
            unpaidLayout.setVisibility(View.GONE);
        }
        // Page count follows the shared list, so it is 4 or 5 depending on the branch above.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //滑动Viewpager页面监听
                currentPage = viewPager.getCurrentItem();
                // currentPage has just been set from the pager. Each case stores the same index
                // again and repaints, so a swipe to page 2, for example, highlights the evaluate
                // tab.
                switch (currentPage) {
                    case acceptIndex:
                        currentPage = 0;
                        updateTabColors();
                        break;
                    case processingIndex:
                        currentPage = 1;
                        updateTabColors();
                        break;
                    case evaluateIndex:
                        currentPage = 2;
                        updateTabColors();
                        break;
                    case allIndex:
                        currentPage = 3;
                        updateTabColors();
                        break;
                    case unpaidIndex:
                        currentPage = 4;
                        updateTabColors();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the page from "from". A value other than the current page fires onPageSelected
        // at once, which updates currentPage and the highlight.
        viewPager.setCurrentItem(fromType);

    }

    /**
     * Highlights exactly one tab. The tab matching currentPage gets center_blue text and a visible
     * underline, and the other four get reservation_fag_text and a hidden underline. A currentPage
     * outside 0 to 4 changes nothing. The unpaid tab's views are recoloured even while that tab is
     * hidden.
     */
    private void updateTabColors() {
        switch (currentPage) {
            case acceptIndex:
                acceptText.setTextColor(getResources().getColor(R.color.center_blue));
                processingText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                evaluateText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                allText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                unpaidText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                acceptLine.setVisibility(View.VISIBLE);
                processingLine.setVisibility(View.GONE);
                evaluateLine.setVisibility(View.GONE);
                allLine.setVisibility(View.GONE);
                unpaidLine.setVisibility(View.GONE);
                break;
            case processingIndex:
                acceptText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                processingText.setTextColor(getResources().getColor(R.color.center_blue));
                evaluateText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                allText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                unpaidText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                acceptLine.setVisibility(View.GONE);
                processingLine.setVisibility(View.VISIBLE);
                evaluateLine.setVisibility(View.GONE);
                allLine.setVisibility(View.GONE);
                unpaidLine.setVisibility(View.GONE);
                break;
            case evaluateIndex:
                acceptText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                processingText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                evaluateText.setTextColor(getResources().getColor(R.color.center_blue));
                allText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                unpaidText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                acceptLine.setVisibility(View.GONE);
                processingLine.setVisibility(View.GONE);
                evaluateLine.setVisibility(View.VISIBLE);
                allLine.setVisibility(View.GONE);
                unpaidLine.setVisibility(View.GONE);
                break;
            case allIndex:
                acceptText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                processingText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                evaluateText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                allText.setTextColor(getResources().getColor(R.color.center_blue));
                unpaidText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                acceptLine.setVisibility(View.GONE);
                processingLine.setVisibility(View.GONE);
                evaluateLine.setVisibility(View.GONE);
                allLine.setVisibility(View.VISIBLE);
                unpaidLine.setVisibility(View.GONE);
                break;
            case unpaidIndex:
                acceptText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                processingText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                evaluateText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                allText.setTextColor(getResources().getColor(R.color.reservation_fag_text));
                unpaidText.setTextColor(getResources().getColor(R.color.center_blue));
                acceptLine.setVisibility(View.GONE);
                processingLine.setVisibility(View.GONE);
                evaluateLine.setVisibility(View.GONE);
                allLine.setVisibility(View.GONE);
                unpaidLine.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tb_left:
                finish();
                break;
            case R.id.unpaid_ll:
                // For each tab, setCurrentItem runs onPageSelected when the page actually changes,
                // which sets currentPage and repaints before the updateTabColors call here. The
                // assignment afterwards leaves currentPage at the clicked tab's index in either
                // case.
                viewPager.setCurrentItem(unpaidIndex);
                updateTabColors();
                currentPage = 4;
                break;
            case R.id.accept_ll:
                viewPager.setCurrentItem(acceptIndex);
                updateTabColors();
                currentPage = 0;
                break;
            case R.id.processing_ll:
                viewPager.setCurrentItem(processingIndex);
                updateTabColors();
                currentPage = 1;
                break;
            case R.id.evaluate_ll:
                viewPager.setCurrentItem(evaluateIndex);
                updateTabColors();
                currentPage = 2;
                break;
            case R.id.all_ll:
                viewPager.setCurrentItem(allIndex);
                updateTabColors();
                currentPage = 3;
                break;
        }
    }

    public void onEvent(EventMessage event) {
        ReservationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
