/*
 * Shows a paged, pull-to-refresh list of dealers fetched from the distributor-list endpoint, plus
 * three invite counters that are filled in from outside through showDealerInfo. initViews attaches
 * a DealerListAdapter to the base class's RecyclerView and starts the first load. requestRefresh
 * and requestLoadMore both go through loadData. loadData keeps the paging cursor (pageTime,
 * pageNum) in fields shared across calls and passes each page to the base class's refresh or
 * load-more completion.
 */
package com.garritia.dwqw.ui.fragment.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.dealer.DealerBaseInfo;
import com.garritia.dwqw.bean.dealer.DealerInfo;
import com.garritia.dwqw.bean.dealer.DealerListInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter2.DealerListAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstInviteFragment extends RefreshAndLoadMoreFragment<DealerListInfo> {


    private RecyclerView recyclerView;

    private DealerListAdapter adapter;
    private LinearLayout noMsgLayout;
    private TextView allPeopleNum;
    private TextView myPeopleNum;
    private TextView otherPeopleNum;
    private List<DealerListInfo> dealerList;

    /**
     * Paging cursor from the server: 0 on a fresh load, then replaced by each successful
     * response's pageTime, so the next page request sends that value back.
     */
    private long pageTime = 0;
    /**
     * One-based page index, reset to 1 on refresh and incremented before each load-more request,
     * so the first load-more asks for page 2.
     */
    private int pageNum = 1;
    private User user;

    @Override
    protected void initViews(View inflaterView) {
        user = AppSessionManager.getInstance().getCurrentUser();
        findViews(inflaterView);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new DealerListAdapter(getActivity());
        adapter.setLoading(true);
        // The adapter is registered with the base class through setAdapter and is also attached to
        // the RecyclerView directly.
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Requests the first page as soon as the views exist, without waiting for a pull gesture.
        loadData(true);
    }


    private void findViews(View view) {
        noMsgLayout = (LinearLayout) view.findViewById(R.id.invite_no_msg);
        allPeopleNum = (TextView) view.findViewById(R.id.all_invite_people_num);
        myPeopleNum = (TextView) view.findViewById(R.id.my_invite_people_num);
        otherPeopleNum = (TextView) view.findViewById(R.id.other_invite_people_num);
    }


    /**
     * isFirst true restarts paging for a refresh, and false asks for the next page; the form sends
     * the current user id as lastUid and a fixed page size of 5.
     */
    private void loadData(final boolean isFirst) {
        if (isFirst) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("lastUid", AppSessionManager.getInstance().getCurrentUserId() + "");
        map.put("pageTime", pageTime + "");
        map.put("pageNum", pageNum + "");
        map.put("pageSize", "5");
        RequestHelper.postForm(ApiEndpoints.distributorListByTimeUrl, map, new ResponseCallback<AbsResponse<DealerBaseInfo>>() {
            @Override
            public void onResponse(AbsResponse<DealerBaseInfo> response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            // The cursor is stored before the list is passed on, so the next
                            // load-more request uses this response's value.
                            pageTime = response.getData().getPageTime();
                            dealerList = response.getData().getFxUserShowList();
                            // The empty-state layout is only toggled for a first page; an empty
                            // later page leaves it as it was.
                            if (isFirst) {
                                if (dealerList != null && dealerList.size() > 0) {
                                    noMsgLayout.setVisibility(View.GONE);
                                } else {
                                    noMsgLayout.setVisibility(View.VISIBLE);
                                }
                                onRefreshComplete(dealerList);
                            } else {
                                onLoadMoreComplete(dealerList);
                            }
                            return;
                        }
                    }
                }
                // Reached for a null response, an unsuccessful one or one without data, which
                // gives the same outcome as a transport error.
                onLoadError();
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_first;
    }

    @Override
    protected void requestLoadMore() {
        loadData(false);
    }

    @Override
    protected void requestRefresh() {
        loadData(true);
    }


    public void showDealerInfo(DealerInfo info) {//关于经销商列表的信息
        if (info != null) {
            allPeopleNum.setText(info.getAllNextUserNum() + "");
            myPeopleNum.setText(info.getDirectNextUserNum() + "");
            // Others are derived as all minus direct: 10 in total with 4 direct shows 6. A null
            // info leaves all three counters unchanged.
            otherPeopleNum.setText((info.getAllNextUserNum() - info.getDirectNextUserNum()) + "");
        }
    }
}
