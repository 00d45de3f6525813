/*
 * Shows one unpaid call order (minutes, total, overtime rate and pay deadline) and takes the user
 * through paying it from the account balance, topping up first when the balance falls short. On
 * create the order id comes from the intent, loadOrder fetches the order, and, when its status is
 * -1, loadLawyerInfo fetches the expert and fills the screen and totalAmount. The pay button runs
 * payWithBalance, which refreshes the user and then either shows a balance confirm dialog or opens
 * a recharge web page under request code 309. Both the dialog's onCancel and a successful 309
 * result end in createReservation, which submits the order and moves on to the chat screen.
 */
package com.garritia.dwqw.ui.acty.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.ConsultHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers on eventBus for EventMessage delivery and handles clicks on the pay button and the
 * customer-service row.
 */
public class UnPaidActy extends InputValidationActivity implements View.OnClickListener {

    private TextView priceText;
    private TextView timeText;
    private TextView otherPriceText;
    private TextView payButton;
    private ProgressDialog progressDialog;
    /**
     * 专家ID
     */
    private long expertId;
    /**
     * Launch mode from the "type" extra. A value of 1 means expertId and orderId arrive as string
     * extras; any other value means a long expertId (default 0) and a serialized BillOrderInfo are
     * passed.
     */
    private int fromType = 0;

    /**
     * 订单信息
     */
    private BillOrderInfo billOrderInfo;
    /**
     * Set when the lawyer-detail request succeeds; the customer-service click reads it.
     */
    private User expert;
    private TextView customerServiceName;
    private RelativeLayout customerServiceLayout;
    /**
     * Order total shown in the price line. It stays 0 until loadLawyerInfo succeeds, and
     * payWithBalance compares it with the balance.
     */
    private int totalAmount;

    private void findViews() {
        priceText = (TextView) findViewById(R.id.unpaid_price);
        timeText = (TextView) findViewById(R.id.unpaid_time);
        otherPriceText = (TextView) findViewById(R.id.unpaid_other_price);
        payButton = (TextView) findViewById(R.id.unpaid_go_to_pay);
        customerServiceLayout = (RelativeLayout) findViewById(R.id.customer_service_rl);
        customerServiceName = (TextView) findViewById(R.id.customer_service_name);
    }

    private void bindClickListeners() {
        payButton.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
    }

    /**
     * Order being paid, set by loadIntentData and passed on by the confirm dialog and by both
     * recharge paths.
     */
    private int orderId;

    private void loadIntentData() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("type", 0);
        if (fromType == 1) {
            // Both extras must be numeric strings; a missing or non-numeric one makes
            // Integer.parseInt throw NumberFormatException.
            this.expertId = Integer.parseInt(intent.getStringExtra("expertId"));
            orderId = Integer.parseInt(intent.getStringExtra("orderId"));
        } else {
            this.expertId = intent.getLongExtra("expertId", 0);
            // This mode needs the BillOrderInfo extra because its order id is read at once, so
            // billOrderInfo is non-null from the start here.
            billOrderInfo = (BillOrderInfo) intent.getSerializableExtra("billOrderInfo");
            orderId = billOrderInfo.getOrderId();
        }
       // The order is always fetched again from the server, whichever way the id arrived.
       this.loadOrder(orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
        setContentView(R.layout.acty_unpaid);
        findViews();

        bindClickListeners();
        // Must come after findViews, because the network callbacks it starts write into those
        // views.
        loadIntentData();
        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }


    public void onEvent(EventMessage event) {
        final EventMessage temp = event;
        UnPaidActy.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (temp.getType()) {
                    case 25:

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 余额支付
     */
    public void payWithBalance(){
        // Does nothing when no user is signed in. Otherwise it fetches the user again first, so
        // the balance check uses the server's current value.
        if(AppSessionManager.getInstance().getCurrentUser() != null){
            User user = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                public void onSuccess(AbsResponse<User> data) {
                    if (data != null && data.isSuccess() && data.getData() != null) {
                        AppSessionManager.getInstance().updateCurrentUser(data.getData());
                        // getBalanceNew() must be a whole-number string, or parseInt throws. For
                        // example, a balance of "50" with totalAmount 30 shows the confirm dialog,
                        // while "20" goes to the recharge branch.
                        if(Integer.parseInt(AppSessionManager.getInstance().getCurrentUser().getBalanceNew()) >= totalAmount){
                            CommonUtils.showCenterDialog(UnPaidActy.this, getResources().getString(R.string.call_order_tip) + totalAmount + "元" + "\n" + getResources().getString(R.string.account_money)
                                            + AppSessionManager.getInstance().getCurrentUser().getBalanceNew() + "元", getResources().getString(R.string.again_think),
                                    getResources().getString(R.string.pay_confirm), new CommonUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {

                                        }

                                        @Override
                                        public void onCancel() {
                                            // The reservation is created from onCancel; onConfirm
                                            // does nothing.
                                            createReservation(orderId);
                                        }
                                    });
                        }else {
                            //前往充值
                            if(AppSessionManager.getInstance().getSysConfig(UnPaidActy.this).getFirstRechargeMinLimitDWQW() > totalAmount){
                                // Taken when the configured first-recharge minimum exceeds the
                                // order total, for example a limit of 100 and a total of 30;
                                // recharge then asks the server which page to open. Otherwise the
                                // quick-recharge page opens directly.
                                recharge(totalAmount,orderId);
                            }else {
                                Intent intent = new Intent(UnPaidActy.this, WebView.class);
                                ClickEventTracker.trackClick(UnPaidActy.this, AppConfig.requestCode27);
                                intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                                intent.putExtra("form",1);
                                // The amount is passed as totalAmount times 100, so 30 becomes
                                // 3000.
                                intent.putExtra("amount",totalAmount * 100);
                                intent.putExtra("viewpager_type",4);
                                intent.putExtra("orderId",orderId);
                                // "form" was already set to 1 above; putExtra replaces the value,
                                // so the page receives 3.
                                intent.putExtra("form",3);
                                // Request code 309 sends the result to onActivityResult, which
                                // goes on to createReservation.
                                startActivityForResult(intent, 309);
                            }
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(UnPaidActy.this, "服务器开小差");
                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    // onResponse hands the response to the onSuccess defined in this anonymous
                    // class, so every reply goes through that one handler; the other callbacks
                    // below do the same.
                    onSuccess((AbsResponse) response);
                }
            });

        }
    }

    /**
     * 创建通话订单
     * @param billOrderId
     */
    public void createReservation(int billOrderId) {
        // The progress dialog ignores outside touches and is closed on every response and on
        // error.
        progressDialog = new ProgressDialog(this, getResources().getString(R.string.loading_tip), false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", billOrderId + "");

        RequestHelper.putForm(ApiEndpoints.payBillOrderUrl, params, new ResponseCallback<AbsResponse<CreatReservationInfo>>() {
            public void onSuccess(AbsResponse<CreatReservationInfo> data) {

                if (data != null && data.isSuccess()) {
                    // A success that carries an alert message only shows it and stays on this
                    // screen. data.getData() is read without a null check, so a success response
                    // must carry data.
                    if (!TextUtils.isEmpty(data.getData().getAlertMessage())) {
                        ToastUtils2.showToast(UnPaidActy.this, data.getData().getAlertMessage());
                    } else {
                        CreatReservationInfo details = data.getData();
                        // Otherwise the chat screen opens with the user, expert and group ids from
                        // the response, "from" 3 and issueId 0, and this screen finishes.
                        Intent intent = new Intent(UnPaidActy.this, MessageChatActivity.class);
                        intent.putExtra("senderUid", details.getUser().getuId() + "");
                        intent.putExtra("receiverUid", details.getExpert().getuId() + "");
                        intent.putExtra("from", 3);
                        intent.putExtra("groupId", details.getBillOrder().getGroupId() + "");
                        intent.putExtra("issueId", 0);
                        startActivity(intent);
                        finish();
                    }
                }
                // Also runs for unsuccessful responses, which close the dialog without showing any
                // message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(UnPaidActy.this, "服务器开小差", 300);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(AbsResponse<CreatReservationInfo> response) {
                onSuccess((AbsResponse) response);
            }
        });


    }

    /**
     * 前往充值
     *
     * @param recharge
     * @param billOrderId
     */
    public void recharge(final int recharge, final int billOrderId) {
        showInteractingProgressDialog(getResources().getString(R.string.loading_tip));
        Map<String, String> params = new HashMap<>();
        params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        // Sent scaled by 100 as a string, so 30 becomes "3000".
        params.put("amount", recharge * 100 + "");
        RequestHelper.postForm(ApiEndpoints.earnestMoneyMessageUrl, params, new ResponseCallback<AbsResponse<CheckEarnestInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                // If the check request fails, the quick-recharge page still opens with the same
                // extras as the direct path in payWithBalance.
                Intent intent = new Intent(UnPaidActy.this, WebView.class);
                ClickEventTracker.trackClick(UnPaidActy.this, AppConfig.requestCode27);
                intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                intent.putExtra("form",1);
                intent.putExtra("amount",recharge * 100);
                intent.putExtra("viewpager_type",4);
                intent.putExtra("form",3);
                intent.putExtra("orderId", billOrderId);
                startActivityForResult(intent, 309);
                dismissInteractingProgressDialog();

            }


            public void onSuccess(AbsResponse<CheckEarnestInfo> data) {
                if (data != null && data.isSuccess() && data.getData() != null) {
                    Intent intent = new Intent(UnPaidActy.this, WebView.class);
                    String message = data.getData().getAlertMessage();

                    // alertCode "forward:normal-recharge" opens the user-centre index page titled
                    // 现金余额 with isNormal 1 and no amount. Any other code opens the quick-recharge
                    // page with the scaled amount. Both carry the server's alert message and the
                    // order id. alertCode must be non-null, or equals is called on null.
                    if (data.getData().getAlertCode().equals("forward:normal-recharge")) {
                        ClickEventTracker.trackClick(UnPaidActy.this, AppConfig.requestCode28);
                        intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html?appNo=1");
                        intent.putExtra("title","现金余额");
                        intent.putExtra("form", 1);
                        intent.putExtra("isNormal", 1);
                        intent.putExtra("alertMessage", message);
                        intent.putExtra("viewpager_type",4);
                        intent.putExtra("form", 3);
                        intent.putExtra("orderId", billOrderId);

                    } else {
                        ClickEventTracker.trackClick(UnPaidActy.this, AppConfig.requestCode27);
                        intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html?appNo=1");
                        intent.putExtra("form",1);
                        intent.putExtra("alertMessage", message);
                        intent.putExtra("amount",recharge * 100);
                        intent.putExtra("viewpager_type",4);
                        intent.putExtra("form", 3);
                        intent.putExtra("orderId",billOrderId);
                    }
                    startActivityForResult(intent, 309);
                }
                // Closes the dialog whether or not a page was opened; an unsuccessful response
                // opens nothing.
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<CheckEarnestInfo> response) {
                onSuccess((AbsResponse) response);
            }
        });
    }

    /**
     * 获取订单信息
     * @param orderId
     */
    public void loadOrder(long orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        RequestHelper.postForm(ApiEndpoints.billOrderByIdUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            public void onSuccess(AbsResponse<BillOrderInfo> data) {
                if (data != null && data.isSuccess() && data.getData() != null) {
                    BillOrderInfo billOrder = data.getData();
                    // An alert message on the order is shown as a toast instead of loading
                    // anything further.
                    if(!TextUtils.isEmpty(billOrder.getAlertMessage())){
                        ToastUtils2.showToast(UnPaidActy.this,billOrder.getAlertMessage());
                    }else {
                        // Only status -1 stores the order and loads the expert. Any other status
                        // leaves the screen unfilled, and for type-1 starts it also leaves
                        // billOrderInfo null, so the pay button then does nothing.
                        if (billOrder.getStatus() == -1) {
                            billOrderInfo = billOrder;
                            loadLawyerInfo(expertId, billOrder);
                        }
                    }
                }else {
                    ToastUtils2.showToast(UnPaidActy.this,"服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(UnPaidActy.this, "服务器开小差");
            }

            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                onSuccess((AbsResponse) response);
            }
        });
    }

    /**
     * 获取专家信息
     *
     * @param lawyerId
     */
    public void loadLawyerInfo(long lawyerId, final BillOrderInfo billOrder) {
        Map<String, String> params = new HashMap<>();
        // The lawyer id is both posted as a form field and formatted into lawyerDetailUrl.
        params.put("currentUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        params.put("lawyerId", "" + lawyerId);
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, lawyerId), params, new ResponseCallback<AbsResponse<User>>() {
            public void onSuccess(AbsResponse<User> data) {
                if (data != null && data.isSuccess() && data.getData() != null) {
                    expert = data.getData();
                    if (expert != null) {
                        // Example: an order of 30 minutes costing 60 shows "30分钟60元".
                        priceText.setText(billOrder.getTotalMinute() + "分钟" + billOrder.getTotalAmount() + "元");
                        otherPriceText.setText("超出部分" + expert.getCharge() + "元/分钟");
                        // This is the only place totalAmount is set, so paying depends on this
                        // request having succeeded.
                        totalAmount = billOrder.getTotalAmount();
                        initTitleBar(R.id.bar, R.drawable.back_icon, 0, expert.getRealName());
                        // The customer-service row is shown only when the expert has a non-empty
                        // customer-service name.
                        if(!TextUtils.isEmpty(expert.getCustomerService())){
                            customerServiceLayout.setVisibility(View.VISIBLE);
                            customerServiceName.setText(expert.getCustomerService());
                        }else{
                            customerServiceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "专家");
                    }

                    timeText.setText("付款截止时间" + DateUtils.formatDateTime(billOrder.getAppointmentPayTime()));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(UnPaidActy.this, "获取律师信息失败", 1000);
            }

            @Override
            public void onResponse(AbsResponse<User> response) {
                onSuccess((AbsResponse) response);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 309 result continues, and it then needs a data intent. An orderId
        // extra that is 0 or missing stops here; any other id is submitted through
        // createReservation.
        if(requestCode == 309 && resultCode == Activity.RESULT_OK){
            int orderId = data.getIntExtra("orderId",0);
            if(orderId != 0){
                createReservation(orderId);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.customer_service_rl:
                // Uses expert, which only loadLawyerInfo assigns.
                ConsultHelper.connectRandomService(this, "2", 0,expert.getuId(),expert.getNickName());
                break;
            case R.id.unpaid_go_to_pay:
                // the order may not be loaded yet when started with type 1
                if(billOrderInfo != null && billOrderInfo.getStatus() == -1){
                    payWithBalance();
                }
                break;
        }

    }
}
