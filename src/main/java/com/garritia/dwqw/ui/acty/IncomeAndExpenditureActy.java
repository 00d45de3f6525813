/*
 * Shows the current user's account transaction records as a paged list. initData sets up the
 * title, adapter and empty view, then triggers a refresh. Both requestRefresh and loadMoreData go
 * through loadRecords, which resets or advances pageNumber and sends uId, pageNum and pageTime. On
 * success it keeps the server's pageTime for the next page, and either replaces the list
 * (switching to the empty view when nothing came back) or appends to it.
 */
package com.garritia.dwqw.ui.acty;

import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.IncomeAndExpenditure;
import com.garritia.dwqw.bean.IncomeAndExpenditureInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.IncomeAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IncomeAndExpenditureActy extends BaseListActivity<IncomeAndExpenditure> {

    private User user;
    private LinearLayout emptyLayout;

    private ArrayList<IncomeAndExpenditure> records = new ArrayList();
    private IncomeAdapter adapter3;
    private int pageNumber = 1;
    /**
     * Zero on refresh; afterwards it is the value returned by the last successful response, sent
     * back with the next page request.
     */
    private long pageTime = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.acty_list_income_and_expenditure;
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "收支明细");
        user = AppSessionManager.getInstance().getCurrentUser();
        emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
        adapter3 = new IncomeAdapter(this);
        setAdapter(adapter3);
        requestRefresh();
    }

    private void loadRecords(final boolean refresh) {
        records.clear();
        if(refresh){
            pageNumber = 1;
            pageTime = 0;
        }else{
            // The page number is advanced before the request; onError undoes this for load-more.
            pageNumber++;
        }
        // No request is sent without a logged-in user.
        if (null == user) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uId", "" + user.getuId());
        params.put("pageNum", "" + pageNumber);
        params.put("pageTime", "" + pageTime);
        // The user id goes both into the formatted URL and into the query parameters.
        RequestHelper.getWithParams(String.format(ApiEndpoints.userAccountRecordUrl, user.getuId()), params,new ResponseCallback<AbsResponse<IncomeAndExpenditureInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                // Example: loading page 3 fails, so pageNumber returns to 2 and the next load-more
                // asks for page 3 again.
                if (!refresh) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(AbsResponse<IncomeAndExpenditureInfo> o) {
                handleResponse(o);
            }

            public void handleResponse(AbsResponse<IncomeAndExpenditureInfo> response) {
                // A response that is null, unsuccessful or has no data changes nothing, including
                // pageNumber.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    pageTime = response.getData().getPageTime();
                    records = response.getData().getTransactionRecordList();
                    // An empty refresh hides the list and shows emptyLayout without calling
                    // refreshData. Load-more always appends whatever list came back.
                    if(refresh) {
                        if (null != records && records.size() > 0) {
                            getRecyclerView().setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            refreshData(records);
                        } else {
                            getRecyclerView().setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        appendData(records);
                    }
                }

            }
        });
    }

    @Override
    protected void requestRefresh() {
        loadRecords(true);
    }

    @Override
    public void loadMoreData() {
        loadRecords(false);
    }

}
