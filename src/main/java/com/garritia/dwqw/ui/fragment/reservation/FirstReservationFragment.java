/*
 * Shows the current user's reservation orders as a paged list, fetched from the bill-order list
 * endpoint with a fixed status filter of 2. The base class calls requestRefresh or
 * requestLoadMore, and both go through loadReservations, which keeps the paging state pageNum and
 * pageTime between calls. Each order in a page gets a state label chosen from its status codes,
 * and the page is then handed to the base class's refresh or load-more completion. initViews sets
 * up the user and adapter and starts the first load.
 */
package com.garritia.dwqw.ui.fragment.reservation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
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

public class FirstReservationFragment extends RefreshAndLoadMoreFragment<ReservationInfo> {

    private RecyclerView recyclerView;
    private ReservationAdapter adapter32;
    private List<ReservationInfo> reservationList;
    /**
     * Server-supplied cursor: 0 on a refresh, then replaced by the value each successful page
     * returns so the next request continues from it.
     */
    private long pageTime = 0;
    /**
     * One-based page counter, advanced before each load-more request and reset to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * Read while choosing labels for statuses outside the fixed cases, so it must be set before
     * any response arrives.
     */
    private User user ;
    private LinearLayout noMsgLayout;

    /**
     * Refresh resets both cursors; load-more bumps the page first, so page 1 followed by two
     * load-mores sends pageNum 3.
     */
    private void loadReservations(boolean isFirst){
        if (isFirst){
            pageTime = 0;
            pageNum = 1;
        }else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());
        params.put("status", 2 + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        // The callback captures isFirst, which is how one response handler tells refresh results
        // from load-more results.
        RequestHelper.postForm(ApiEndpoints.billOrderListUrl, params, new ResponseCallback<AbsResponse<BaseReservationInfo>>() {
            public void onSuccess(AbsResponse<BaseReservationInfo> response) {
                // When the response is null, unsuccessful or has no data, onLoadError reports it.
                if (response == null){
                    onLoadError();
                    return;
                }
                if (response.isSuccess() && response.getData() != null){
                    // Stored before the list is checked, so even an empty page moves the cursor.
                    pageTime = response.getData().getPageTime();
                    reservationList = response.getData().getMessageList();
                    if (reservationList != null && reservationList.size()>0) {
                        for (int i=0;i<reservationList.size();i++){
                            // Each order gets a currentState label; statuses with no matching
                            // branch keep whatever label they already had.
                            if (reservationList.get(i).getBillOrder().getStatus() == 0){
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_accept_tip));//已受理
                            }else if (reservationList.get(i).getBillOrder().getStatus() == 1){
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_processing_tip));//判断 处理中
                            }else if (reservationList.get(i).getBillOrder().getStatus() == 2){
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_cancellation_tip));//被取消
                            }else if (reservationList.get(i).getBillOrder().getStatus() == -1){
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_unpaid_tip));//未支付
                            }else if (reservationList.get(i).getBillOrder().getStatus() == 3
                                    || reservationList.get(i).getBillOrder().getStatus() == 4
                                    || reservationList.get(i).getBillOrder().getStatus() == 9){
                                reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_failure_tip));//预约失败
                            }else {
                                // For checked users the label follows settlement. For example,
                                // status 6 with settlementStatus 1 fails the first test and passes
                                // the second, giving the settled label.
                                if (user.isChecked()) {
                                    boolean getPyment = reservationList.get(i).getBillOrder().getStatus() == 6
                                            || reservationList.get(i).getBillOrder().getStatus() == 7
                                            || reservationList.get(i).getBillOrder().getStatus() == 8;
                                    if (getPyment & reservationList.get(i).getBillOrder().getSettlementStatus() == 0){
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_settlement_tip));//待结算
                                    }
                                    if (reservationList.get(i).getBillOrder().getStatus() == 5
                                            || (getPyment & reservationList.get(i).getBillOrder().getSettlementStatus() == 1)){
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_Settled_tip));//已结算
                                    }
                                }else {
                                    // For other users the label follows comments: status 7 is
                                    // always completed, and 5 or 6 becomes completed or awaiting
                                    // evaluation depending on hasComment being 1 or 0.
                                    boolean getPyment = reservationList.get(i).getBillOrder().getStatus() == 6
                                            || reservationList.get(i).getBillOrder().getStatus() == 5;
                                    if (reservationList.get(i).getBillOrder().getStatus() == 7
                                            || (getPyment & reservationList.get(i).getBillOrder().getHasComment() == 1)){
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));//已完成
                                    }
                                    if ((reservationList.get(i).getBillOrder().getStatus() == 6 || reservationList.get(i).getBillOrder().getStatus() == 5) & reservationList.get(i).getBillOrder().getHasComment() == 0){
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_evaluate_tip));//待评价
                                    }
                                    // Status 8 is labelled timed-out only for unchecked users. For
                                    // checked users it is handled through the settlement tests.
                                    if (reservationList.get(i).getBillOrder().getStatus() == 8){
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_shutdown_tip));//超时关闭
                                    }
                                }
                            }
                        }
                    }
                    // Only a refresh toggles the empty-state layout, so an empty load-more page
                    // leaves the existing list and the hidden placeholder as they are.
                    if (isFirst) {
                        if (reservationList != null && reservationList.size() > 0){
                            noMsgLayout.setVisibility(View.GONE);
                        }else {
                            noMsgLayout.setVisibility(View.VISIBLE);
                        }
                        // reservationList holds just this page, and the base class decides whether
                        // to replace the list or append to it.
                        onRefreshComplete(reservationList);
                    }else {
                        onLoadMoreComplete(reservationList);
                    }
                } else {
                    // An unsuccessful response or a missing data body ends the load the same way
                    // as a null response.
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Undoes the load-more increment so that retrying asks for the same page again. A
                // refresh needs no rollback because it always restarts at page 1.
                if (!isFirst) {
                    pageNum--;
                }
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<BaseReservationInfo> response) {
                // A screen closed before the answer has no resources left to label the orders.
                if (!isAdded()) {
                    return;
                }
                // The response is passed to onSuccess, where the status labels
                // are set.
                onSuccess(response);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        // Must be fetched before the first load, because the label logic reads user.isChecked().
        user = AppSessionManager.getInstance().getCurrentUser();
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter32 = new ReservationAdapter(getActivity());
        // Starting the adapter in its loading state covers the period before the first page
        // arrives.
        adapter32.setLoading(true);
        // The adapter is given both to the base class, which receives the completion callbacks,
        // and directly to the RecyclerView that displays it.
        setAdapter(adapter32);
        recyclerView.setAdapter(adapter32);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first-load callback reads noMsgLayout, which is assigned on the next line, after the
        // request has been started.
        loadReservations(true);
        noMsgLayout = (LinearLayout) view.findViewById(R.id.reservation_no_msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_first;
    }

    @Override
    protected void requestLoadMore() {
        // Load-more continues from the current pageNum and pageTime.
        loadReservations(false);
    }

    @Override
    protected void requestRefresh() {
        // Refresh discards the paging state and asks for the first page again.
        loadReservations(true);
    }
}
