/*
 * Screen that shows two tabbed relationship lists in a ViewPager for a user, configured from
 * comma-separated intent data in the form type,userId,count,count. Tab headers, indicators and
 * pager pages are kept in step: a tab tap sets the indicator and page, and a page swipe sets the
 * indicator. The adapter reports count changes that overwrite the first tab's number. It registers
 * on the event bus and closes itself on event types 6 and 24.
 */
package com.garritia.dwqw.ui.acty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.RelationPagerAdapter;

/**
 * 关系列表
 */
public class RelationShipActy extends InputValidationActivity {

    private String relationType = "focus";
    private String userId,focusCount,fansCount;
    private int tabIndex = 0;

    private ViewPager viewPager;
    public TextView focusCountView,fansCountView;
    private View focusTab,fansTab,focusIndicator,fansIndicator;
    private boolean focusSelected;
    private  LinearLayout tabBar,focusLayout,fansLayout;
    private String title;
    private RelationPagerAdapter pagerAdapter;


    private void initFromIntent() {
        // Registration happens before the early returns, so the unconditional unregister in
        // onDestroy always has a matching register.
        eventBus.register(this);

        String params = getIntentData();
        if (TextUtils.isEmpty(params)) {
            finishActivity();
            return;
        }

        String[] values = params.split(",");
        // At least four values are required and any extra values are ignored; for example
        // "fans,123,5,8" gives type "fans", userId "123" and counts "5" and "8".
        if (values.length > 3) {
            relationType = values[0];
            userId = values[1];
            focusCount = values[2];
            fansCount = values[3];

        } else {
            finishActivity();
            return;
        }

        // When verified status is 2, the title depends on the type ("user" gives the uses string,
        // anything else the fans string); otherwise a fixed title is used.
        if(AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus()==2)
        {
            if(relationType.equals("user"))
                title = getString(R.string.uses);
            else
                title = getString(R.string.fans);
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, title);
        }else
        {
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, "关注");
        }

        tabBar = (LinearLayout)findViewById(R.id.tab_bar);
        focusLayout = (LinearLayout)findViewById(R.id.ll_focus);
        fansLayout = (LinearLayout)findViewById(R.id.ll_fans);
        // The tab bar is hidden, but the tab views below are still wired up and kept in step with
        // the pager.
        tabBar.setVisibility(View.GONE);
        focusTab = findViewById(R.id.focus);
        fansTab = findViewById(R.id.fans);

        focusIndicator = findViewById(R.id.view_focus);
        fansIndicator = findViewById(R.id.view_fans);

        focusCountView =  (TextView)focusTab.findViewById(R.id.num);
        fansCountView = (TextView) fansTab.findViewById(R.id.num);

        ((TextView)focusTab.findViewById(R.id.des)).setText(getString(R.string.uses));
        ((TextView)fansTab.findViewById(R.id.des)).setText(getString(R.string.fans));

        focusTab.findViewById(R.id.line).setVisibility(View.GONE);
        fansTab.findViewById(R.id.line).setVisibility(View.GONE);

        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        focusCountView.setText(focusCount);
        fansCountView.setText(fansCount);

        bindTabClicks();

    }

    /**
     * The field remembers the selected side; the unselected indicator becomes INVISIBLE rather
     * than GONE so the layout keeps its size.
     */
    private void selectTab(boolean focusSelected)
    {
        this.focusSelected = focusSelected;
        if(focusSelected)
        {
            focusIndicator.setBackgroundColor(getResources().getColor(R.color.center_blue));
            focusIndicator.setVisibility(View.VISIBLE);
            fansIndicator.setVisibility(View.INVISIBLE);

        }else
        {
            fansIndicator.setBackgroundColor(getResources().getColor(R.color.center_blue));
            fansIndicator.setVisibility(View.VISIBLE);
            focusIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void bindTabClicks() {

        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
    }


    private void initViewPager() {
         viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Verified status 2 is passed to the adapter as a boolean, along with the relation type.
        if(AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus()==2) {
            pagerAdapter = new RelationPagerAdapter(getSupportFragmentManager(),this,true,relationType);
        }else
        {
            pagerAdapter = new RelationPagerAdapter(getSupportFragmentManager(),this,false,relationType);
        }
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int tabPosition) {
                // A swipe updates both the stored index and the indicator, so the tabs stay in
                // step with pages changed by hand.
                tabIndex = tabPosition;
                LogUtils.info("onPageSelected", "tabIndex==" + tabIndex);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (tabIndex == 0) {
                            selectTab(true);
                        } else {
                            selectTab(false);
                        }
                    }
                });
                    if(pagerAdapter!=null && pagerAdapter.getItem(tabPosition)!=null) {

                        if(tabPosition==0) {

                        }
                    }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only "fans" opens on the second page; "focus" and any other type stay on page 0 with the
        // first indicator shown.
        if (relationType.equals("focus")) {
            selectTab(true);
        } else if (relationType.equals("fans")) {
            selectTab(false);
            viewPager.setCurrentItem(1);
        }else
        {
            selectTab(true);
        }

        pagerAdapter.setListener( new RelationPagerAdapter.OnCountChangeListener() {
            @Override
            public void onTabSelected(int count) {
                // Every count the adapter reports replaces the first tab's number.
                focusCountView.setText(""+count);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_relation_ship);
        initFromIntent();
        // A null tab bar means initFromIntent returned early on bad intent data, so the pager
        // set-up, which depends on those fields, is skipped.
        if (tabBar == null) {
            return;
        }
        initViewPager();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.ll_focus:
                // The indicator is set first; if the page changes, onPageSelected sets the same
                // indicator again.
                selectTab(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_fans:
                selectTab(false);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 收到类型为 6 或 24 的事件时关闭页面
     */
    public void onEvent(final EventMessage eventMessage) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Both event types close the screen on the UI thread; any other type is ignored.
                if (eventMessage.getType() == 6) {
                    finishActivity();
                } else if (eventMessage.getType() == 24) {
                    finishActivity();
                }
            }
        });

    }

}
