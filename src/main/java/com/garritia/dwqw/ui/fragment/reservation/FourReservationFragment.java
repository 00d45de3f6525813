/*
 * Loads the current user's bill orders page by page from billOrderListUrl, gives each a display
 * label built from its status, settlement status, comment flag and the user's verification, and
 * shows them in a RecyclerView. A click on a row's style view branches on that label. The evaluate
 * label fetches bill info and the comment tag list, then opens the evaluation dialog. The unpaid
 * label refreshes the balance and either pays through payBillOrderUrl or opens a recharge web
 * page. Pages started for a result carry position and orderId extras, and onActivityResult either
 * pays the order or marks the row completed.
 */
package com.garritia.dwqw.ui.fragment.reservation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.BillInfo;
import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BaseReservationInfo;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.bean.reservation.ReservationInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.One2OneScrollDialogActy;
import com.garritia.dwqw.ui.reservation.ReservationAdapter;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base fragment drives pull-to-refresh and load-more and receives each page through
 * onRefreshComplete or onLoadMoreComplete. This class also listens for swipe-menu item clicks from
 * the adapter.
 */
public class FourReservationFragment extends RefreshAndLoadMoreFragment<ReservationInfo> implements OnItemClickListener2{

    /**
     * The single adapter for the list. cancelReservation and onActivityResult edit its item list
     * directly by row position.
     */
    private ReservationAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds only the most recent page from the server, not the whole list; each response
     * overwrites it.
     */
    private List<ReservationInfo> reservations;
    /**
     * Read once in initViews. The labels in loadReservations use this snapshot's isChecked, even
     * if checkBalanceAndPay later updates the session user.
     */
    private User currentUser;
    /**
     * Created anew on every cancelReservation call and dismissed when its request finishes, on
     * success or error.
     */
    private ProgressDialog progressDialog;//加载框
    private LinearLayout emptyView;//没有数据时的显示
    /**
     * Set from the clicked order in onItemClick just before it is passed to checkBalanceAndPay;
     * nothing else reads the field.
     */
    private int totalAmount;
    /**
     * Paging cursor taken from the previous response's pageTime and sent with the next load-more
     * request.
     */
    private long lastPageTime = 0;//初始化第一页的lastPageTime为0
    /**
     * Raised before each load-more request and set back to 1 on refresh. Example: refresh sends
     * pageNum 1 and pageTime 0; the next load-more sends pageNum 2 with the pageTime from page 1.
     */
    private int pageNum = 1;//pageNum:加载页数

    @Override
    protected void initViews(View view) {
        // Captures the session user whose verification flag decides which labels loadReservations
        // can assign.
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new ReservationAdapter(getActivity());
        // Routes row button clicks to onItemClick below.
        adapter.setSwipeMenuListener(this);
        adapter.setLoading(true);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts the first page as a refresh, so the paging state is reset and the empty view is
        // updated when the response arrives.
        loadReservations(true);
        emptyView = (LinearLayout) view.findViewById(R.id.reservation_no_msg);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the reservation_no_msg view that initViews looks up as the
        // empty view.
        return R.layout.fragment_reservation_first;
    }

    @Override
    protected void requestLoadMore() {
        // A load-more advances pageNum and reuses the last pageTime cursor.
        loadReservations(false);
    }

    @Override
    protected void requestRefresh() {
        // A refresh resets the paging cursor and replaces the list.
        loadReservations(true);
    }


    /**
     * 加载预约列表数据
     */
    private void loadReservations(final boolean isRefresh) {

        // Resetting both values makes the server start again from the first page; otherwise the
        // counter moves on one page.
        if (isRefresh) {
            lastPageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
        }

        Map<String, String> map = new HashMap<>();
        // The list is always requested with status "1"; the row labels below still come from each
        // order's own status.
        map.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());
        map.put("status", "1");
        map.put("pageNum", pageNum + "");
        map.put("pageTime", lastPageTime + "");//第一页为0
        RequestHelper.postForm(ApiEndpoints.billOrderListUrl, map, new ResponseCallback<AbsResponse<BaseReservationInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<BaseReservationInfo> response) {
                // A screen closed before the answer has no resources left to label the orders.
                if (!isAdded()) {
                    return;
                }
                // A null response, a failed response or missing data all go to onLoadError, just
                // as a network error does.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // The cursor is stored before the list is checked, so an empty page still
                    // moves the cursor on.
                    lastPageTime = response.getData().getPageTime();
                    reservations = response.getData().getMessageList();
                    if (reservations != null && reservations.size() > 0) {
                        for (int i = 0; i < reservations.size(); i++) {
                            // Labels are picked in a fixed order. Statuses 0, 1, 2, -1 and the
                            // failure codes 3, 4 and 9 get the same label for every user. Other
                            // statuses depend on whether the user is verified. A status that no
                            // branch matches keeps whatever currentState the bean already had.
                            if (reservations.get(i).getBillOrder().getStatus() == 0) {//0:接单中
                                reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_accept_tip));
                            } else if (reservations.get(i).getBillOrder().getStatus() == 1) {//1:咨询中
                                reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_processing_tip));
                            } else if (reservations.get(i).getBillOrder().getStatus() == 2) {//2: 取消中
                                reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_cancellation_tip));
                            } else if (reservations.get(i).getBillOrder().getStatus() == -1) {//-1: 未付款
                                reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_unpaid_tip));
                            } else if (reservations.get(i).getBillOrder().getStatus() == 3 || reservations.get(i).getBillOrder().getStatus() == 4 || reservations.get(i).getBillOrder().getStatus() == 9) {//3 | 4 | 9: 失败
                                reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_failure_tip));
                            } else if (currentUser.isChecked()) {//用户是否已经认证，认证了才能看见结算和已结算
                                // The non-short-circuit & still yields true only when both sides
                                // hold. Example: status 7 with settlementStatus 0 gets the
                                // settlement label. Status 7 with settlementStatus 1 skips it and
                                // gets the settled label below.
                                boolean settle = (reservations.get(i).getBillOrder().getStatus() == 6 || reservations.get(i).getBillOrder().getStatus() == 7 || reservations.get(i).getBillOrder().getStatus() == 8 ) & reservations.get(i).getBillOrder().getSettlementStatus() == 0;//0 未结算
                                if (settle) {//0:可结算
                                    reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_settlement_tip));
                                }
                                // Status 5 gets the settled label whatever its settlement status;
                                // 6, 7 and 8 get it only when settlementStatus is 1.
                                if (reservations.get(i).getBillOrder().getStatus() == 5 || (reservations.get(i).getBillOrder().getStatus() == 6 || reservations.get(i).getBillOrder().getStatus() == 7  || reservations.get(i).getBillOrder().getStatus() == 8 ) & reservations.get(i).getBillOrder().getSettlementStatus() == 1) {// 1: 已结算
                                    reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_Settled_tip));
                                }
                            } else {
                                // For unverified users, 7 is completed and 8 is shut down.
                                // Statuses 5 and 6 depend on hasComment: 1 means completed and 0
                                // means the evaluate label, which onItemClick later uses to open
                                // the rating dialog. Any other hasComment value leaves 5 and 6
                                // unlabelled.
                                if (reservations.get(i).getBillOrder().getStatus() == 7) {//7: 已完成
                                    reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                } else if (reservations.get(i).getBillOrder().getStatus() == 5 || reservations.get(i).getBillOrder().getStatus() == 6) {
                                    boolean gotCall = reservations.get(i).getBillOrder().getHasComment() == 1;
                                    if (gotCall) {//已评价的状态为已完成
                                        reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_completed_tip));
                                    }
                                }

                                if (reservations.get(i).getBillOrder().getStatus() == 6 || reservations.get(i).getBillOrder().getStatus() == 5 ) {
                                    boolean gotScore = reservations.get(i).getBillOrder().getHasComment() == 0;
                                    if (gotScore) {
                                        reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_evaluate_tip));
                                    }
                                }

                                if (reservations.get(i).getBillOrder().getStatus() == 8) {//8: 已终止
                                    reservations.get(i).getBillOrder().setCurrentState(getResources().getString(R.string.reservation_shutdown_tip));
                                }
                            }
                        }
                    }

                    // The empty view is updated only on refresh. An empty load-more page leaves it
                    // as it is and still goes to onLoadMoreComplete.
                    if (isRefresh) {
                        if (reservations != null && reservations.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        onRefreshComplete(reservations);
                    } else {
                        onLoadMoreComplete(reservations);
                    }
                } else {
                    onLoadError();
                }
            }
        });
    }


    @Override
    public void onItemClick(View view, Object o, int position, Object o1) {
        // The adapter passes the clicked ReservationInfo as the second argument; the last argument
        // is not used.
        ReservationInfo reservation = (ReservationInfo) o;

        switch (view.getId()) {
            case R.id.reservation_style://电话咨询中
                // The choice rests on the label text that loadReservations set, so the two sides
                // must use the same string resources. Any other label, or a click on another view,
                // does nothing.
                if (reservation.getBillOrder().getCurrentState().equals(getActivity().getResources().getString(R.string.reservation_evaluate_tip))) {
                    // For a row waiting for a rating, the latest bill id is used, not the order
                    // id.
                    fetchBillInfo(reservation.getLatestBillId(), position);
                } else if (reservation.getBillOrder().getCurrentState().equals(getActivity().getResources().getString(R.string.reservation_unpaid_tip))) {
                    totalAmount = reservation.getBillOrder().getTotalAmount();
                    checkBalanceAndPay(reservation, position, totalAmount);
                }
                break;
            default:
                break;
        }

    }


    /**
     * 获取会话信息
     */
    public void fetchBillInfo(int billId, final int position) {
        // The first of two chained requests: bill info gives the lawyer and the bill, then
        // openLawyerDialog fetches the tag list before starting the dialog.
        Map<String, String> map = new HashMap<>();
        map.put("billId", String.valueOf(billId));
        RequestHelper.postForm(ApiEndpoints.billInfoUrl, map, new ResponseCallback<AbsResponse<BillInfo>>() {

            @Override
            public void onResponse(AbsResponse<BillInfo> response) {
                // A failed or empty response ends the chain silently; only a network error shows a
                // toast.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    final User lawyer = response.getData().getLawyer();
                    final Bill bill = response.getData().getBill();

                    // The row position is carried through both requests so the dialog can send it
                    // back in its result.
                    openLawyerDialog(lawyer, bill, position);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }
        });
    }

    //加载lawyer
    public void openLawyerDialog(final User lawyer, final Bill bill, final int position) {

        //获取律师擅长领域
        Map<String, String> map = new HashMap<>();
        // The tag list is requested with star "0" each time, whatever the bill.
        map.put("star", "0");
        RequestHelper.postForm(ApiEndpoints.commentTagListUrl, map, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawTagList() != null) {
                    // The lawyer dialog opens only for unverified users, and only after the tag
                    // list loads. Verified users and failed tag requests get no dialog.
                    if (!AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                        //用户未认证
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), One2OneScrollDialogActy.class);
                        // The lawyer, bill and tag list go into the intent extras, so these beans
                        // must be storable in an Intent.
                        intent.putExtra("lawyer", lawyer);
                        intent.putExtra("bill", bill);
                        intent.putExtra("lawyertagList", response.getData());
                        intent.putExtra("position", position);
                        // viewpager_type 3 is this fragment's tab, for the evaluation dialog as for the
                        // recharge pages. The "position" extra returns in onActivityResult to find the row.
                        intent.putExtra("viewpager_type", 3);
                        // Started from the host activity with request code 1; onActivityResult
                        // here does not look at the request code.
                        getActivity().startActivityForResult(intent, 1);
                    }
                }
            }
        });

    }


    /**
     * 支付
     */
    public void checkBalanceAndPay(final ReservationInfo reservation, final int position, final int amount) {
        // With no session user the method does nothing: no request is sent and nothing is shown.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            final User userInfo = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> map = new HashMap<>();
            map.put("uId", "" + userInfo.getuId());
            // The user id goes both into the path and into the form, and the response refreshes
            // the balance before it is compared.
            RequestHelper.postForm(ApiEndpoints.userPathUrl + userInfo.getuId(), map, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(getActivity(), e.getMessage());
                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // The session user is replaced first, so the balance read and shown below
                        // comes from this response and not from the earlier snapshot.
                        AppSessionManager.getInstance().updateCurrentUser(response.getData());
                        // getBalanceNew must be a whole-number string; Integer.parseInt throws
                        // NumberFormatException for anything else, such as a decimal.
                        int money = Integer.parseInt(AppSessionManager.getInstance().getCurrentUser().getBalanceNew());
                        // Example: amount 50 with balance 80 opens the confirm dialog; balance 30
                        // goes to recharge.
                        if (money >= amount) {
                            // The message joins the order amount and the current balance, each
                            // followed by 元, on two lines. The buttons passed are again_think and
                            // then pay_confirm.
                            CommonUtils.showCenterDialog(getActivity(), getResources().getString(R.string.call_order_tip)
                                    + amount + "元" + "\n" + getResources().getString(R.string.account_money) + AppSessionManager.getInstance().getCurrentUser().getBalanceNew() + "元", getResources().getString(R.string.again_think), getResources().getString(R.string.pay_confirm), new CommonUtils.ConfirmListener() {

                                @Override
                                public void onConfirm() {//再想想

                                }

                                @Override
                                public void onCancel() {//支付

                                    // Payment runs from onCancel in this listener; onConfirm does
                                    // nothing.
                                    cancelReservation(position, reservation.getBillOrder().getOrderId());

                                }
                            });
                        } else {
                            // Reads the system config's first-recharge minimum to choose the
                            // recharge path. Example: amount 30 with minimum 100 calls
                            // startRecharge; with minimum 20 it opens the first-recharge page
                            // directly.
                            int minAmount = AppSessionManager.getInstance().getSysConfig(getActivity()).getFirstRechargeMinLimitDWQW();//首次充值最低额度
                            // When the first-recharge minimum is at or below the amount, the
                            // recharge page opens directly without the earnestMoneyMessageUrl request.
                            if (minAmount > amount) {//充值的最低额度大于支付需要的金额，则提示需要去首充
                                startRecharge(amount, position, reservation.getBillOrder().getOrderId());
                            } else {
                                Intent intent = new Intent(getActivity(), WebView.class);
                                ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode27);
                                intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                                intent.putExtra("form", 1);
                                // The amount is sent multiplied by 100, so 30 becomes 3000, the
                                // same scaling as in startRecharge.
                                intent.putExtra("amount", amount * 100);
                                intent.putExtra("viewpager_type", 3);
                                intent.putExtra("position", position);
                                intent.putExtra("orderId", reservation.getBillOrder().getOrderId());
                                // Intent extras with the same key keep the last value, so "form"
                                // arrives as 3.
                                intent.putExtra("form", 3);
                                // The orderId extra tells onActivityResult to pay this order when
                                // the page returns a result.
                                getActivity().startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 支付订单
     */
    public void cancelReservation(final int position, int orderId) {
        // Shown before the request and not cancellable by touching outside, so the user waits for
        // the payment call to finish.
        progressDialog = new ProgressDialog(getActivity(), getResources().getString(R.string.loading_tip), false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", "" + orderId);
        // A PUT to payBillOrderUrl with only the order id. Despite the method name, this pays the
        // order.
        RequestHelper.putForm(ApiEndpoints.payBillOrderUrl, map, new ResponseCallback<AbsResponse<CreatReservationInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), "服务器开小差", 300);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(AbsResponse<CreatReservationInfo> response) {
                // A failed response removes nothing and shows no message; only the dialog is
                // dismissed.
                if (response != null && response.isSuccess()) {
                    // The row is removed by position, so position must still match the paid
                    // order's index in the adapter.
                    adapter.getItems().remove(position);
                    if (adapter.getItems().size() == 0) {
                        // When the list is empty after removal, no range refresh is needed.
                        adapter.notifyItemRemoved(position);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.notifyItemRemoved(position);

                        // Rows are rebound from the removed position onward so later rows carry
                        // their shifted positions in future clicks. When the list becomes empty,
                        // the removal is notified and the empty view is shown.
                        adapter.notifyItemRangeChanged(position, adapter.getItems().size());
                    }
                }

                // Runs whether or not the payment succeeded, so the dialog never stays open after
                // a response.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Asks earnestMoneyMessageUrl which recharge page to open for the amount still needed, and
     * sends the position and order id through so that onActivityResult can pay the order.
     */
    public void startRecharge(final int amount, final int position, final int orderId) {
        showProgress(getActivity().getResources().getString(R.string.loading_tip));
        Map<String, String> map = new HashMap<>();
        map.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        // Sent multiplied by 100, as on the direct recharge path.
        map.put("amount", "" + amount * 100);
        RequestHelper.postForm(ApiEndpoints.earnestMoneyMessageUrl, map, new ResponseCallback<AbsResponse<CheckEarnestInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error falls back to the first-recharge page with the amount but with
                // no alert message.
                Intent intent = new Intent(getActivity(), WebView.class);
                ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode27);
                intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                intent.putExtra("form", 1);
                intent.putExtra("amount", amount * 100);
                intent.putExtra("viewpager_type", 3);
                intent.putExtra("position", position);
                intent.putExtra("form", 3);
                intent.putExtra("orderId", orderId);
                getActivity().startActivityForResult(intent, 1);
                dismissProgress();
            }

            @Override
            public void onResponse(AbsResponse<CheckEarnestInfo> response) {
                // When the response fails or has no data, no page opens; only the progress view is
                // dismissed.
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        Intent intent = new Intent(getActivity(), WebView.class);
                        String alertMessage = response.getData().getAlertMessage();
                        // Only the exact code "forward:normal-recharge" picks the normal balance
                        // page; any other code opens the first-recharge page. The normal page gets
                        // a title and isNormal but no amount.
                        if (response.getData().getAlertCode().equals("forward:normal-recharge")) {
                            //正常充值页面
                            ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode28);
                            intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html?appNo=1");
                            intent.putExtra("title", "现金余额");
                            intent.putExtra("form", 1);
                            intent.putExtra("isNormal", 1);
                            intent.putExtra("alertMessage", alertMessage);
                            intent.putExtra("viewpager_type", 3);
                            intent.putExtra("position", position);
                            // Replaces the "form" value of 1 above, so both pages receive 3.
                            intent.putExtra("form", 3);
                            intent.putExtra("orderId", orderId);
                        } else {
                            //首充页面
                            ClickEventTracker.trackClick(getActivity(), AppConfig.requestCode27);
                            intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                            intent.putExtra("form", 1);
                            intent.putExtra("alertMessage", alertMessage);
                            intent.putExtra("amount", amount * 100);
                            intent.putExtra("viewpager_type", 3);
                            intent.putExtra("position", position);
                            intent.putExtra("form", 3);
                            intent.putExtra("orderId", orderId);
                        }
                        // Each of the two pages is started with request code 1, with the alert
                        // message text from the server.
                        getActivity().startActivityForResult(intent, 1);
                    }
                }
                dismissProgress();
            }
        });
    }

    /**
     * 接收Dialog传过来的Result值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent are ignored, whatever the result code.
        if (data == null) {
            return;
        }

        int position = data.getIntExtra("position", 0);
        // A recharge page returns the order id: the order is paid as in ZeroReservationFragment.
        if (data.hasExtra("orderId")) {
            // The returned position and order id go to the same payment call as the confirm
            // dialog. On success that row is removed.
            cancelReservation(position, data.getIntExtra("orderId", 0));
            return;
        }
        // Any other result that carries data marks the row at "position" as completed, whatever
        // the request or result code. A missing extra falls back to row 0.
        ReservationInfo reservation = (ReservationInfo) adapter.getItems().get(position);
        reservation.getBillOrder().setCurrentState(getActivity().getResources().getString(R.string.reservation_completed_tip));
        // Only the label on the bean changes; the server list is not fetched again, so a later
        // refresh shows the server's state.
        adapter.notifyItemChanged(position);
    }


}
