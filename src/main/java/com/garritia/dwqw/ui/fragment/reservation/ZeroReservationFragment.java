/*
 * Shows a paged list of reservation orders requested with status 6 and lets the user pay for one
 * from its row. loadReservations posts paging parameters, gives each returned order a state label
 * chosen from its status, settlement and comment fields, then passes the page to the base class's
 * refresh or load-more completion. Tapping a row's reservation_style view starts payReservation,
 * which reloads the user and compares the balance with the order total. Enough balance shows a
 * dialog; too little leads to requestRecharge or straight to a recharge web page. The dialog's
 * cancel path and onActivityResult both call cancelReservation, which removes the row once the
 * server reports success.
 */
package com.garritia.dwqw.ui.fragment.reservation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BaseReservationInfo;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.bean.reservation.ReservationInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.reservation.ReservationAdapter;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 零预约
 */

public class ZeroReservationFragment extends RefreshAndLoadMoreFragment<ReservationInfo> implements OnItemClickListener2 {
    /**
     * Read once in initViews; its isChecked flag picks how orders whose status falls outside the
     * fixed cases are labelled.
     */
    private User currentUser;
    /**
     * Holds only the most recently received page; each successful response replaces it.
     */
    private List<ReservationInfo> reservationList;
    /**
     * Server-supplied paging cursor: 0 on refresh, then the value from each response is sent with
     * the next page request.
     */
    private long pageTime = 0;
    /**
     * Page index starting at 1; reset on refresh and advanced before each load-more request is
     * sent.
     */
    private int pageNum = 1;
    private ReservationAdapter adapter;
    /**
     * Made visible when a refresh returns no rows or when the last row is removed.
     */
    private LinearLayout emptyView;
    /**
     * Total of the last tapped order, handed to payReservation as the amount.
     */
    private int totalAmount;
    private RecyclerView recyclerView;
    /**
     * Created in cancelReservation and dismissed by either of its callbacks if still showing.
     */
    private ProgressDialog progressDialog2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_first;
    }

    @Override
    protected void initViews(View contentView) {
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        recyclerView = this.getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new ReservationAdapter(getActivity());
        // This fragment implements OnItemClickListener2, so taps on row views arrive in
        // onItemClick.
        adapter.setSwipeMenuListener(this);
        adapter.setLoading(true);
        // The same adapter is registered with the base class and set on the RecyclerView.
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first page is requested as a refresh, which resets both paging values.
        loadReservations(true);
        emptyView = (LinearLayout) contentView.findViewById(R.id.reservation_no_msg);
    }


    @Override
    protected void requestLoadMore() {
        loadReservations(false);
    }

    @Override
    protected void requestRefresh() {
        loadReservations(true);
    }

    /**
     * Builds the page request and labels the result. With isRefresh true, pageTime becomes 0 and
     * pageNum becomes 1; each later call with false increments pageNum first, so a refresh
     * followed by two load-mores sends pages 1, 2 and 3.
     */
    private void loadReservations(final boolean isRefresh) {
        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uId", AppSessionManager.getInstance().getCurrentUserId() + "");
        // The status filter is fixed at "6" for this list.
        params.put("status", "6");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        RequestHelper.postForm(ApiEndpoints.billOrderListUrl, params, new ResponseCallback<AbsResponse<BaseReservationInfo>>() {
            @Override
            public void onResponse(AbsResponse<BaseReservationInfo> response) {
                // A screen closed before the answer has no resources left to label the orders.
                if (!isAdded()) {
                    return;
                }
                // A failed response, or one without data, is reported through onLoadError.
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        // The cursor is stored before the list is checked, so even an empty page
                        // updates it for the next request.
                        pageTime = response.getData().getPageTime();
                        reservationList = response.getData().getMessageList();
                        if (reservationList != null && reservationList.size() > 0) {
                            // Each order gets one label. Statuses 0, 1, 2, -1 and the group 3, 4,
                            // 9 map directly; every other status goes to the user-dependent branch
                            // below.
                            for (int i = 0; i < reservationList.size(); i++) {
                                if (reservationList.get(i).getBillOrder().getStatus() == 0) {
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_accept_tip));
                                } else if (reservationList.get(i).getBillOrder().getStatus() == 1) {
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_processing_tip));
                                } else if (reservationList.get(i).getBillOrder().getStatus() == 2) {
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_cancellation_tip));
                                } else if (reservationList.get(i).getBillOrder().getStatus() == -1) {
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_unpaid_tip));
                                } else if (reservationList.get(i).getBillOrder().getStatus() == 3 || reservationList.get(i).getBillOrder().getStatus() == 4 || reservationList.get(i).getBillOrder().getStatus() == 9) {
                                    reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_failure_tip));
                                } else {
                                    // For checked users the label depends on status and
                                    // settlementStatus; for others it depends on status and
                                    // hasComment.
                                    if (currentUser.isChecked()) {
                                        boolean hasPaidStatus = reservationList.get(i).getBillOrder().getStatus() == 6 || reservationList.get(i).getBillOrder().getStatus() == 7 || reservationList.get(i).getBillOrder().getStatus() == 8;
                                        boolean noSettlementFlag = reservationList.get(i).getBillOrder().getSettlementStatus() == 0;
                                        // Both operands of & are evaluated, which gives the same
                                        // result as && here because neither has side effects.
                                        if (hasPaidStatus & noSettlementFlag) {
                                            reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_settlement_tip));
                                        }
                                        boolean isNeverSplitStatus = reservationList.get(i).getBillOrder().getStatus() != 5;
                                        boolean isSettled = reservationList.get(i).getBillOrder().getStatus() == 6 || reservationList.get(i).getBillOrder().getStatus() == 7 || reservationList.get(i).getBillOrder().getStatus() == 8;
                                        boolean settlemented = reservationList.get(i).getBillOrder().getSettlementStatus() == 1;
                                        // Skips to the next order unless the status is 5, or is
                                        // 6–8 with settlementStatus 1. Status 6 with settlement 0
                                        // keeps the settlement label set above; status 6 with
                                        // settlement 1 gets the settled label; status 6 with
                                        // settlement 2, or status 10, gets no label from this
                                        // branch.
                                        if (isNeverSplitStatus && !(isSettled & settlemented)) {
                                            continue;
                                        }
                                        reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_Settled_tip));
                                    } else {
                                        // For unchecked users, statuses 5 and 6 get the completed
                                        // label when hasComment is 1 and the evaluate label when
                                        // it is 0. Status 7 is always completed and status 8
                                        // shutdown. Any other combination, such as status 5 with
                                        // hasComment 2, is left without a label.
                                        boolean hasFinished = reservationList.get(i).getBillOrder().getStatus() == 5 || reservationList.get(i).getBillOrder().getStatus() == 6;
                                        boolean noHasEvaluate = reservationList.get(i).getBillOrder().getHasComment() == 1;
                                        if (hasFinished & noHasEvaluate) {
                                            reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                        }
                                        if (reservationList.get(i).getBillOrder().getStatus() == 7) {
                                            reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                        }
                                        boolean finishStatus = reservationList.get(i).getBillOrder().getStatus() == 6 || reservationList.get(i).getBillOrder().getStatus() == 5;
                                        boolean noHasEvaluated = reservationList.get(i).getBillOrder().getHasComment() == 0;
                                        if (finishStatus & noHasEvaluated) {
                                            reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_evaluate_tip));
                                        }
                                        if (reservationList.get(i).getBillOrder().getStatus() == 8) {
                                            reservationList.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_shutdown_tip));
                                        }
                                    }
                                }
                            }
                        }
                        // Only a refresh updates the empty view; an empty load-more page leaves
                        // its visibility unchanged.
                        if (isRefresh) {
                            if (reservationList != null && reservationList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // A null list is passed through as it is; the base class decides how
                            // to handle it.
                            onRefreshComplete(reservationList);
                        } else {
                            onLoadMoreComplete(reservationList);
                        }
                    } else {
                        onLoadError();
                    }
                } else {
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failures end the refresh or load-more in the same way as a failed
                // response.
                onLoadError();
            }

        });
    }

    @Override
    public void onItemClick(View view, Object obj, int pos, Object classification) {
        // The row's item arrives as Object and is cast. Only taps on the reservation_style view do
        // anything; other view ids are ignored.
        ReservationInfo info = (ReservationInfo) obj;
        switch (view.getId()) {
            case R.id.reservation_style:
                totalAmount = info.getBillOrder().getTotalAmount();
                payReservation(info, pos, totalAmount);
                break;
        }
    }

    /**
     * Sends orderId as a PUT form to the pay-order endpoint. On success it removes the row at
     * position from the adapter's list, so position must still index that list when the answer
     * arrives. A dialog that cannot be dismissed by touching outside it blocks the screen until a
     * callback closes it.
     */
    public void cancelReservation(final int position, final int orderId) {
        progressDialog2 = new ProgressDialog(getActivity(), getResources().getString(R.string.loading_tip), false);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.show();
        Map<String, String> params2 = new HashMap<>();
        params2.put("orderId", orderId + "");
        RequestHelper.putForm(ApiEndpoints.payBillOrderUrl, params2, new ResponseCallback<AbsResponse<CreatReservationInfo>>() {

            @Override
            public void onResponse(AbsResponse<CreatReservationInfo> reserResultInfo) {
                if (reserResultInfo != null && reserResultInfo.isSuccess()) {
                    // A non-successful response leaves the list untouched and only closes the
                    // dialog.
                    adapter.getItems().remove(position);
                    if (adapter.getItems().size() == 0) {
                        // Removing the last row shows the empty view instead of an empty list.
                        adapter.notifyItemRemoved(position);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.notifyItemRemoved(position);
                        // Rows after the removed one move up one index, so they are rebound and
                        // the pos handed back to onItemClick stays current.
                        adapter.notifyItemRangeChanged(position, adapter.getItems().size());
                    }
                }
                // Runs for every response, successful or not.
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only a toast is shown on a network error; the list is left as it is.
                ToastUtils2.showToast(getActivity(), "服务器开小差", 300);
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }

        });
    }

    /**
     * Fetches the user again before comparing, so the balance used is the server's latest. Nothing
     * happens when no user is signed in, and a failed or empty response ends silently.
     */
    public void payReservation(final ReservationInfo info, final int position, final int amount) {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            final User user = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            // The session user is replaced first, so the check below and the
                            // dialog text both read the fresh balance.
                            AppSessionManager.getInstance().updateCurrentUser(response.getData());
                            // getBalanceNew is a string parsed as an int; text that is not a whole
                            // number makes parseInt throw NumberFormatException.
                            if ((Integer.parseInt(AppSessionManager.getInstance().getCurrentUser().getBalanceNew())) >= amount) {
                                // The message shows the amount and the current balance, each
                                // followed by 元. Only onCancel acts: it calls cancelReservation
                                // with this row's position and order id.
                                CommonUtils.showCenterDialog(getActivity(), getResources().getString(R.string.call_order_tip) + amount + "元\n" + (getResources().getString(R.string.account_money)) + AppSessionManager.getInstance().getCurrentUser().getBalanceNew() + "元", getResources().getString(R.string.again_think), getResources().getString(R.string.pay_confirm), new CommonUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {
                                        cancelReservation(position, info.getBillOrder().getOrderId());
                                    }
                                });
                            } else {
                                // Compares the amount with the configured first-recharge minimum.
                                // With a minimum of 100, an amount of 50 goes to requestRecharge,
                                // while 150 opens the quick-recharge page directly.
                                if (AppSessionManager.getInstance().getSysConfig(getActivity()).getFirstRechargeMinLimitDWQW() > amount) {
                                    requestRecharge(amount, position, info.getBillOrder().getOrderId());
                                } else {
                                    Intent intent = new Intent(getActivity(), WebView.class);
                                    ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode27);
                                    intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                                    intent.putExtra("form", 1);
                                    // The amount is multiplied by 100 before it is sent, so 50 is
                                    // passed as 5000.
                                    intent.putExtra("amount", amount * 100);
                                    intent.putExtra("viewpager_type", 4);
                                    intent.putExtra("position", position);
                                    intent.putExtra("orderId",  info.getBillOrder().getOrderId());
                                    // Putting "form" a second time replaces the earlier 1, so the
                                    // page receives 3.
                                    intent.putExtra("form",  3);
                                    // The activity starts the page with request code 1; position
                                    // and orderId are the extras onActivityResult reads back.
                                    getActivity().startActivityForResult(intent, 1);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(getActivity(), "服务器开小差", 300);
                }

            });
        }
    }

    /**
     * 余额不足，再次充值
     *
     * @param amount
     */
    public void requestRecharge(final int amount, final int position, final int orderId) {
        // Asks the earnest-money endpoint which recharge page to open for this amount, sending the
        // amount multiplied by 100. The progress indicator is shown before the request and
        // dismissed in both callbacks.
        this.showProgress(getActivity().getResources().getString(R.string.loading_tip));
        Map<String, String> params3 = new HashMap<>();
        params3.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        params3.put("amount", (amount * 100) + "");
        RequestHelper.postForm(ApiEndpoints.earnestMoneyMessageUrl, params3, new ResponseCallback<AbsResponse<CheckEarnestInfo>>() {
            @Override
            public void onResponse(AbsResponse<CheckEarnestInfo> checkEarnestResultInfo) {
                if (checkEarnestResultInfo != null && checkEarnestResultInfo.isSuccess()) {
                    if (checkEarnestResultInfo.getData() != null) {
                        Intent intent2 = new Intent(getActivity(), WebView.class);

                        String alertMessage = checkEarnestResultInfo.getData().getAlertMessage();
                        // The code "forward:normal-recharge" opens the general user-centre page
                        // with a title and isNormal 1, without an amount. Any other code opens the
                        // quick-recharge page with the amount. Both pages receive the server's
                        // alertMessage.
                        if (checkEarnestResultInfo.getData().getAlertCode().equals("forward:normal-recharge")) {
                            //普通跳转
                            ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode28);
                            intent2.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html?appNo=1");
                            intent2.putExtra("title", "现金余额");
                            intent2.putExtra("form", 1);
                            intent2.putExtra("isNormal", 1);//1:普通充值
                            intent2.putExtra("alertMessage", alertMessage);
                            intent2.putExtra("viewpager_type", 4);
                            intent2.putExtra("position", position);
                            // As in payReservation, this second "form" replaces the earlier 1 with
                            // 3.
                            intent2.putExtra("form",3);
                            intent2.putExtra("orderId",  orderId);
                        } else {
                            ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode27);
                            intent2.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                            intent2.putExtra("form", 1);
                            intent2.putExtra("alertMessage", alertMessage);
                            intent2.putExtra("amount", amount * 100);
                            intent2.putExtra("viewpager_type", 4);
                            intent2.putExtra("position", position);
                            intent2.putExtra("orderId",  orderId);
                            intent2.putExtra("form",3);
                        }
                        // A failed response or one without data opens no page; only the progress
                        // indicator is dismissed.
                        getActivity().startActivityForResult(intent2, 1);
                    }
                }

                dismissProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network error it falls back to the quick-recharge page with the same
                // extras, but without alertMessage or an alert-code choice.
                Intent intent2 = new Intent(getActivity(), WebView.class);
                ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode27);
                intent2.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                intent2.putExtra("form", 1);
                intent2.putExtra("amount", amount * 100);
                intent2.putExtra("viewpager_type", 4);
                intent2.putExtra("position", position);
                intent2.putExtra("orderId",  orderId);
                intent2.putExtra("form",3);
                getActivity().startActivityForResult(intent2, 1);
                dismissProgress();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cancelReservation(data.getIntExtra("position", 0), data.getIntExtra("orderId", 0));
    }
}
