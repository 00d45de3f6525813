/*
 * Shows a pageable list of reservation orders whose status parameter depends on whether the
 * session user is checked. Each order gets a display label, and tapping one of its rows can open a
 * rating dialog. Loading follows the same path as SecondReservationFragment: loadReservations
 * keeps pageTime and pageNum, labels each order in the callback, and hands the list to the base
 * fragment. A click on a row's reservation_style view chains two requests, bill info and then
 * comment tags, before One2OneScrollDialogActy is started with the row position. When the result
 * data comes back, onActivityResult removes that row from the adapter.
 */
package com.garritia.dwqw.ui.fragment.reservation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.BillInfo;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BaseReservationInfo;
import com.garritia.dwqw.bean.reservation.ReservationInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.One2OneScrollDialogActy;
import com.garritia.dwqw.ui.reservation.ReservationAdapter;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdReservationFragment extends RefreshAndLoadMoreFragment<ReservationInfo> implements OnItemClickListener2 {
    private User user;
    private RecyclerView recyclerView;
    private ReservationAdapter adapter34;
    private List<ReservationInfo> reservationList;
    private LinearLayout noMsgLayout;

    /**
     * Paging cursor: reset to 0 on a refresh and replaced by each response's pageTime, then echoed
     * back on the next request.
     */
    private long pageTime = 0;
    /**
     * One-based page counter, reset to 1 on a refresh and incremented before each load-more
     * request is sent.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_first;
    }

    @Override
    protected void initViews(View view) {
        // Must be set before loadReservations runs below, since both the request's status value
        // and the order labels read user.isChecked().
        user = AppSessionManager.getInstance().getCurrentUser();

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        adapter34 = new ReservationAdapter(getActivity());
        // Swipe-menu clicks from the adapter's rows come back to this fragment in onItemClick.
        adapter34.setSwipeMenuListener(this);
        adapter34.setLoading(true);
        setAdapter(adapter34);
        recyclerView.setAdapter(adapter34);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load runs as a refresh, so paging restarts at page 1 and the empty view is set
        // once the answer arrives.
        loadReservations(true);

        noMsgLayout = (LinearLayout) view.findViewById(R.id.reservation_no_msg);
    }

    /**
     * isFresh true restarts paging and replaces the list; false requests the next page and appends
     * it through onLoadMoreComplete.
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
        // The status sent is "4" for a checked user and "5" otherwise, so the two kinds of user
        // get different order sets from the same endpoint.
        if(user.isChecked()){
            map.put("status","4");
        }
        else {
            map.put("status", "5");
        }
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
                    // The server's pageTime is kept as the cursor for the next page.
                    pageTime=response.getData().getPageTime();
                    reservationList = response.getData().getMessageList();
                    if(reservationList!=null&&reservationList.size()>0) {
                        // Each order gets one label. Status -1 to 4 and 9 are labelled the same
                        // for all users, and the remaining statuses split on the checked flag
                        // below.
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
                                // For other users, status 7 is completed and 8 is shutdown, while
                                // 5 or 6 reads hasComment: 1 gives completed and 0 gives evaluate.
                                // Example: status 5 with hasComment 1 matches the else-if and is
                                // labelled reservation_completed_tip.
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
                    // The empty view changes only on a refresh; a null or empty list shows it and
                    // any rows hide it.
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
                // Network failures report a load error just as an unsuccessful response does.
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

    @Override
    public void onItemClick(View view, Object data, int position, Object extra) {
        // Only a click on the reservation_style view is handled; any other id falls through the
        // switch and does nothing.
        switch (view.getId()){
            case R.id.reservation_style:
                // The row's data is cast to ReservationInfo, and its latest bill id plus the row
                // position start the dialog request chain.
                loadBillInfo(((ReservationInfo)data).getLatestBillId(),position);
                break;
        }
    }

    /**
     * Fetches one bill by id and, on a successful response with data, passes its lawyer and bill
     * on, with position carried through for the later removal. An unsuccessful response is dropped
     * silently, while a network error shows the exception message as a toast.
     */
    public void loadBillInfo(int billId, final int position) {
        Map<String,String> map=new HashMap<>();
        map.put("billId",String.valueOf(billId));
        RequestHelper.postForm(ApiEndpoints.billInfoUrl, map, new ResultCallback<AbsResponse<BillInfo>>() {
            @Override
            public void onResponse(AbsResponse<BillInfo> response) {
                handleBillInfo(response);
            }

            public void handleBillInfo(AbsResponse<BillInfo> response) {
                if (response == null || !response.isSuccess()) {
                    return;
                }
                if(response.getData()!=null){
                    startOne2OneDialog(response.getData().getLawyer(),response.getData().getBill(),position);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * The user parameter shadows the field and holds the bill's lawyer. Comment tags are fetched
     * with star "0", and only a successful response with a non-null tag list opens the dialog.
     */
    public void startOne2OneDialog(final User user, final Bill bill,final int position){

        Map<String,String> map=new HashMap<>();
        map.put("star","0");
        RequestHelper.postForm(ApiEndpoints.commentTagListUrl, map, new ResultCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                handleLawyerTags(response);
            }

            public void handleLawyerTags(AbsResponse<LawyertagList> response) {
                if (response == null || !response.isSuccess()) {
                    return;
                }
                if(response.getData()!=null) {
                    if(response.getData().getLawTagList()!=null){
                        // This checks the session's current user when the response arrives, not
                        // the user field, and only a user who is not checked gets the dialog.
                        if(!AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),One2OneScrollDialogActy.class);
                            intent.putExtra("lawyer", user);
                            intent.putExtra("bill", bill);
                            intent.putExtra("lawyertagList",response.getData());
                            // The same "position" key is read back from the result data in
                            // onActivityResult to find the row to remove.
                            intent.putExtra("position",position);
                            intent.putExtra("viewpager_type",2);
                            // Started through the host activity with request code 1, with the
                            // lawyer, bill and tag list attached as extras.
                            getActivity().startActivityForResult(intent, 1);
                        }
                    }
                }
            }

            // A failed tag request shows the exception message as a toast, and no dialog is shown.
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing changes; any non-null data removes a row, whatever the
        // request and result codes are.
        if (data == null) {
            return;
        }
        // A missing position extra defaults to 0, which is the first row.
        int pos=data.getIntExtra("position",0);
        // The rated row is removed before the adapter is notified, so the notifications match the
        // data.
        adapter34.getItems().remove(pos);
        // When the removed row was the last one, the empty view is shown and only the removal is
        // announced.
        if(adapter34.getItems().size()==0){
            noMsgLayout.setVisibility(View.VISIBLE);
            adapter34.notifyItemRemoved(pos);
        }
        else{
            noMsgLayout.setVisibility(View.GONE);
            adapter34.notifyItemRemoved(pos);
            // Rows after the removed one each move up a position, so they are marked changed as
            // well. Example: removing index 3 of 10 leaves 9 rows, and the old row 4 now sits at
            // index 3.
            adapter34.notifyItemRangeChanged(pos,adapter34.getItems().size());
        }
    }
}
