/*
 * Shows an inviter's contributors and contribution value on two pager pages under two tap-able
 * headers. On start it posts the current user id to the distributor detail endpoint and passes the
 * result to both fragments; it fetches again when request 8082 returns OK. currentTab is shared by
 * the click handler, the page listener and updateTabStyle, which colors the selected header and
 * shows its underline. When launched with "from" = 1, back and the left title button open
 * MineActivity instead of returning a result. The activity listens on eventBus from initViews
 * until onDestroy.
 */
package com.garritia.dwqw.ui.acty.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.dealer.DealerBaseInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.garritia.dwqw.ui.acty.verification.VerificationActy;
import com.garritia.dwqw.ui.fragment.invite.FirstInviteFragment;
import com.garritia.dwqw.ui.fragment.invite.SecondInviteFragment;
import com.garritia.dwqw.view.NoScrollViewPager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInviteActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{
    private LinearLayout contactLayout;
    private TextView contactText;
    private TextView contactLine;
    private LinearLayout amountLayout;
    private TextView amountText;
    private TextView amountLine;
    private NoScrollViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Selected page index, 0 or 1, matching contactTab and amountTab; updateTabStyle reads it.
     */
    private int currentTab = 0;
    private final int contactTab = 0;
    private final int amountTab = 1;
    /**
     * Data from the last successful response; null until one arrives, then passed on to
     * VerificationActy.
     */
    private DealerBaseInfo dealerInfo;
    /**
     * List order sets the page index: the first fragment is page 0 and the second is page 1.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FirstInviteFragment firstFragment;
    private SecondInviteFragment secondFragment;
    /**
     * The "from" launch extra, defaulting to 0; 1 makes back navigation open MineActivity.
     */
    private int fromType = 0;

    /**
     * 绑定Click 监听器
     */
    private void bindClickListeners() {
        contactLayout.setOnClickListener(this);
        amountLayout.setOnClickListener(this);
    }

    private void findViews() {
        fromType = getIntent().getIntExtra("from",0);
        contactLayout = (LinearLayout)findViewById(R.id.contact_ll);
        contactText = (TextView) findViewById(R.id.contact_tv);
        contactLine = (TextView)findViewById(R.id.contact_line);
        amountLayout = (LinearLayout) findViewById(R.id.amount_ll);
        amountText = (TextView) findViewById(R.id.amount_tv);
        amountLine = (TextView) findViewById(R.id.amount_line);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
    }

    private void initViews(){
        // The request starts before the fragments below are created, and its callback dereferences
        // firstFragment and secondFragment, so that callback must run after initViews has
        // finished.
        loadDealerInfo();

        // Unregistered in onDestroy; while registered, onEvent receives EventMessage posts.
        eventBus.register(this);
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.name_check), getResources().getString(R.string.my_invite));

        contactText.setText("我的贡献者");
        amountText.setText("我的贡献值");

        firstFragment = new FirstInviteFragment();
        secondFragment = new SecondInviteFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // Returns the same two fragment instances from the list, so the fragments the callback
        // updates are the ones shown.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item, not the position argument; positions other than
                // 0 and 1 are ignored.
                currentTab = viewPager.getCurrentItem();
                switch (currentTab) {
                    case contactTab:
                        currentTab = contactTab;
                        updateTabStyle();
                        break;
                    case amountTab:
                        currentTab = amountTab;
                        updateTabStyle();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The selected header turns center_blue with its underline visible, and the other turns
     * online_tip with its underline gone.
     */
    private void updateTabStyle() {
        switch (currentTab) {
            case contactTab:
                contactText.setTextColor(getResources().getColor(R.color.center_blue));
                amountText.setTextColor(getResources().getColor(R.color.online_tip));
                contactLine.setVisibility(View.VISIBLE);
                amountLine.setVisibility(View.GONE);
                break;
            case amountTab:
                contactText.setTextColor(getResources().getColor(R.color.online_tip));
                amountText.setTextColor(getResources().getColor(R.color.center_blue));
                contactLine.setVisibility(View.GONE);
                amountLine.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void loadDealerInfo(){
        Map<String, String> params = new HashMap<>();
        // The current user id is sent as a string form field.
        params.put("uId", AppSessionManager.getInstance().getCurrentUserId()+"");

        RequestHelper.postForm(ApiEndpoints.distributorDetailUrl, params, new ResponseCallback<AbsResponse<DealerBaseInfo>>() {

            @Override
            public void onResponse(AbsResponse<DealerBaseInfo> response) {
                // Null, failed or data-less responses are dropped silently, and dealerInfo keeps
                // any earlier value.
                if (response ==null || !response.isSuccess() || response.getData() ==null){
                    return;
                }

                dealerInfo = response.getData();


                // The first fragment is updated only when the nested FxUser is present; the second
                // always gets the whole info.
                if (dealerInfo.getFxUser()!=null){
                    firstFragment.showDealerInfo(dealerInfo.getFxUser());
                }
                secondFragment.showDealerBaseInfo(dealerInfo);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network errors show the exception message in a toast.
                ToastUtils2.showToast(MyInviteActivity.this,e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 8082 reloads the dealer info into both fragments.
        if(requestCode == 8082 && resultCode == RESULT_OK){
            loadDealerInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before either branch below.
        super.onBackPressed();
        if (fromType ==1){
            startActivity(new Intent(MyInviteActivity.this, MineActivity.class));
            finish();
        }else {
            finishActivityWithOk();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tb_left:
                if (fromType ==1){
                    startActivity(new Intent(MyInviteActivity.this, MineActivity.class));
                    finish();
                }else {
                    finishActivityWithOk();
                }
                break;
            case R.id.tb_right_text:
                // The FxUser is attached as the "dealerInfo" extra only when it has loaded;
                // otherwise VerificationActy starts without it.
                Intent intent = new Intent(MyInviteActivity.this,VerificationActy.class);
                if (dealerInfo != null && dealerInfo.getFxUser() !=null){
                    intent.putExtra("dealerInfo",dealerInfo.getFxUser());
                }
                startActivity(intent);
                break;
            case R.id.contact_ll:
                // Here updateTabStyle reads currentTab before the assignment that follows it.
                viewPager.setCurrentItem(0);
                updateTabStyle();
                currentTab = contactTab;
                break;
            case R.id.amount_ll:
                viewPager.setCurrentItem(1);
                updateTabStyle();
                currentTab = amountTab;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_my_invite);

        findViews();
        initViews();
        bindClickListeners();

        mSlideBackLayout.lock(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Required by the eventBus registration; the posted runnable currently has an empty body.
     */
    public void onEvent(EventMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * A selected tab moves the pager to the same position; unselect and reselect do nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
