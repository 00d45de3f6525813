/*
 * Shows a pageable list of reservation orders requested with status "3", and gives each order a
 * display label before the list reaches the inherited refresh and load-more handling. initViews
 * builds the adapter and starts the first load. requestRefresh and requestLoadMore both go through
 * loadReservations, which keeps the paging cursor in pageTime and pageNum from one call to the
 * next. The asynchronous callback checks the response and sets each order's current-state text
 * from its status codes and the user's checked flag. It then passes the list to onRefreshComplete
 * or onLoadMoreComplete and, on a refresh, toggles the empty-list view.
 */
package com.garritia.dwqw.ui.fragment.reservation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BaseReservationInfo;
import com.garritia.dwqw.bean.reservation.ReservationInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.reservation.ReservationAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondReservationFragment extends RefreshAndLoadMoreFragment<ReservationInfo> {
    private User user;
    private RecyclerView recyclerView;
    private ReservationAdapter adapter33;
    private List<ReservationInfo> reservationList;
    private LinearLayout noMsgLayout;

    /**
     * Paging cursor sent with every request: a refresh resets it to 0, and each successful
     * response replaces it with the value the server returned.
     */
    private long pageTime = 0;
    /**
     * One-based page counter: a refresh resets it to 1 and a load-more adds one before sending, so
     * the first load-more asks for page 2.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_first;
    }

    @Override
    protected void initViews(View view) {
        // Read before the first request is sent, because the response handler branches on
        // user.isChecked() when it labels orders.
        user = AppSessionManager.getInstance().getCurrentUser();

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        adapter33 = new ReservationAdapter(getActivity());
        adapter33.setLoading(true);
        setAdapter(adapter33);
        recyclerView.setAdapter(adapter33);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load runs as a refresh, so the paging state starts from page 1 and the empty
        // view is updated when the answer arrives.
        loadReservations(true);

        noMsgLayout = (LinearLayout) view.findViewById(R.id.reservation_no_msg);

    }

    /**
     * isFresh true restarts paging and replaces the shown list; false asks for the next page and
     * appends it. Both cases send the same form POST and differ only in the paging values.
     */
    private void loadReservations(final boolean isFresh){
        if(isFresh){
            pageTime = 0;
            pageNum = 1;
        }
        else{
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());
        // The fixed status "3" picks which orders this list requests; ThirdReservationFragment
        // sends "4" or "5" to the same endpoint.
        map.put("status","3");
        map.put("pageNum",""+pageNum);
        map.put("pageTime",""+pageTime);
        RequestHelper.postForm(ApiEndpoints.billOrderListUrl, map, new ResultCallback<AbsResponse<BaseReservationInfo>>() {
            @Override
            public void onResponse(AbsResponse<BaseReservationInfo> response) {
                // A screen closed before the answer has no resources left to label the orders.
                if (!isAdded()) {
                    return;
                }
                handleReservations(response);
            }

            public void handleReservations(AbsResponse<BaseReservationInfo> response) {
                // On a null or unsuccessful response this reports a load error and returns, so the
                // list is left as it was.
                if (response == null || !response.isSuccess()) {
                    onLoadError();
                    return;
                }
                if(response.getData()!=null){
                    // The returned pageTime becomes the cursor for the next load-more request.
                    pageTime=response.getData().getPageTime();
                    reservationList = response.getData().getMessageList();
                    if(reservationList!=null&&reservationList.size()>0) {
                        // Each order gets a label from its status. Status -1, 0, 1, 2, 3, 4 and 9
                        // are labelled the same way for every user, and every other status depends
                        // on user.isChecked().
                        for (int i = 0; i < reservationList.size(); i++) {
                            if (reservationList.get(i).getBillOrder().getStatus() == 0) {//接单中
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_accept_tip));
                            } else if (reservationList.get(i).getBillOrder().getStatus() == 1) {//处理中
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_processing_tip));
                            } else if (reservationList.get(i).getBillOrder().getStatus() == 2) {//已取消
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_cancellation_tip));
                            } else if (reservationList.get(i).getBillOrder().getStatus() == -1) {//待付款
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_unpaid_tip));
                            } else if ((reservationList.get(i).getBillOrder().getStatus() == 3) || (reservationList.get(i).getBillOrder().getStatus() == 4) || (reservationList.get(i).getBillOrder().getStatus() == 9)) {//失败
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_failure_tip));
                            } else if (user.isChecked()) {
                                if (((reservationList.get(i).getBillOrder().getStatus() == 6) || (reservationList.get(i).getBillOrder().getStatus() == 7) || (reservationList.get(i).getBillOrder().getStatus() == 8)) & (reservationList.get(i).getBillOrder().getSettlementStatus() == 0)) {//待结算
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_settlement_tip));
                                }
                                if (reservationList.get(i).getBillOrder().getStatus() == 5 | (((reservationList.get(i).getBillOrder().getStatus() == 6) || (reservationList.get(i).getBillOrder().getStatus() == 7) || (reservationList.get(i).getBillOrder().getStatus() == 8)) & (reservationList.get(i).getBillOrder().getSettlementStatus() == 1))) {//已结算
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_Settled_tip));
                                }
                            } else {
                                // Otherwise status 7 gets the completed text, status 8 the
                                // shutdown text, and status 5 or 6 depends on hasComment: 1 gives
                                // completed and 0 gives evaluate. Example: status 6 with
                                // hasComment 0 fails the first if, fails the else-if, matches the
                                // next if and ends as reservation_evaluate_tip.
                                if (reservationList.get(i).getBillOrder().getStatus() == 7) {//已完成
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                } else if (((reservationList.get(i).getBillOrder().getStatus() == 5) || (reservationList.get(i).getBillOrder().getStatus() == 6)) & (reservationList.get(i).getBillOrder().getHasComment() == 1)) {//已完成
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                }
                                if (((reservationList.get(i).getBillOrder().getStatus() == 6) || (reservationList.get(i).getBillOrder().getStatus() == 5)) & (reservationList.get(i).getBillOrder().getHasComment() == 0)) {//待评价
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_evaluate_tip));
                                }
                                if (reservationList.get(i).getBillOrder().getStatus() == 8) {//已关闭
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_shutdown_tip));
                                }
                            }
                        }
                    }
                    // Only a refresh toggles the empty view, and a null list counts as empty. A
                    // load-more page that comes back empty leaves the view as it was.
                    if(isFresh) {
                        if(reservationList!=null&&reservationList.size()>0){
                            noMsgLayout.setVisibility(View.GONE);
                        }
                        else{
                            noMsgLayout.setVisibility(View.VISIBLE);
                        }
                        onRefreshComplete(reservationList);
                    }
                    else{
                        onLoadMoreComplete(reservationList);
                    }
                }

            }
            @Override
            public void onError(Request request, Exception e) {
                // A failed request reports the same load error as an unsuccessful response, but
                // pageNum has already been advanced for a load-more.
                onLoadError();
            }
        });
    }

    @Override
    protected void requestRefresh() {
        loadReservations(true);
    }

    @Override
    protected void requestLoadMore() {
        loadReservations(false);
    }

}
