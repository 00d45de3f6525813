/*
 * Shows the signed-in user's account figures and a grid of recharge amounts, and starts a WeChat
 * payment for the chosen amount. onCreate wires the views, then initData reads the session user,
 * shapes the layout by verified status and loads the recharge list; that reply chains into
 * loadIncome. Grid taps, the custom-amount dialog and the AmountView update currentAmount and
 * amountMultiplier, and the price shown is amount × multiplier ÷ exchangeRate, rounded to two
 * decimals. The send button builds and signs a PayEntity, posts the order, and turns the reply
 * into a PayReq sent through the WeChat API. A bus event of type 31 starts a first-charge check,
 * then either finishes the screen or reloads it.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Income;
import com.garritia.dwqw.bean.OrderResult;
import com.garritia.dwqw.bean.PayEntity;
import com.garritia.dwqw.bean.Recharge;
import com.garritia.dwqw.bean.RechargeListData;
import com.garritia.dwqw.bean.SystemConfig;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.transfer.TransferMoneyActy;
import com.garritia.dwqw.ui.adapter.RechargeAdapter;
import com.garritia.dwqw.utils.wxpay.Md5Util;
import com.garritia.dwqw.view.AmountView;
import com.garritia.dwqw.view.NoScrollGridView;
import com.garritia.dwqw.view.dialog.RechargeDialog;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功  能:我的账户
 */
public class MyAccountActy extends InputValidationActivity {

    private final String tag = MyAccountActy.class.getSimpleName();

    private final int maxInputLength = 50;

    private RelativeLayout topLayout;

    private ImageView leftIcon;
    private TextView titleText;

    private User user;
    private TextView todayAccountText;
    private TextView totalAccountText;
    private TextView remainAccountText;
    private TextView vouchersText;
    private TextView voucherText;
    private TextView voucherUnitText;
    private LinearLayout totalAccountLayout;
    private LinearLayout remainAndVouchersLayout;
    private LinearLayout remainLayout;
    private View remainAndVouchersLine;
    private RelativeLayout vouchersLayout;
    private TextView transferButton;

    private TextView needPayText;

    private NoScrollGridView gridView;

    private RechargeAdapter rechargeAdapter;

    private DecimalFormat decimalFormat;

    /**
     * Decimal string of the selected recharge amount, before the multiplier and the rate; every
     * price calculation parses it with Double.parseDouble, and loadRechargeList clears it before
     * picking the default.
     */
    private String currentAmount = "";
    /**
     * Divisor that turns an amount into a price; it stays 0 until the recharge list arrives, and
     * both the send button and the amount listener check that it is above 0 first.
     */
    private int exchangeRate = 0;
    /**
     * Count from the AmountView; it starts at 1, so the price equals the amount over the rate
     * until the user changes it.
     */
    private int amountMultiplier = 1;

    /**
     * Starts as a fresh Income so refreshIncomeViews always has an object to read; a failed reload
     * keeps the last successful figures.
     */
    private Income income = new Income();

    private ActionProcessButton sendButton;

    private OrderResult orderResult;
    /**
     * The "from" intent extra read in onCreate: 1 makes onDestroy post an event of type 10, 2
     * makes handleReturn finish with an OK result, and any other value reloads the screen instead.
     */
    private int fromSource = 0;

    /**
     * Replaced by the server list on each load, with one extra entry appended at the end;
     * selectAmount treats that last entry as the custom-amount slot.
     */
    public List<RechargeListData> rechargeList = new ArrayList<>();

    /**
     * Reads a string entry from this app's manifest meta-data; Bundle.getString gives null when
     * the entry is absent, and a failed package lookup returns the starting value. The result
     * becomes the order source in getPaySign.
     */
    private String getChannelName(Context ctx) {
        String channelName = "";
        try {
            channelName = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channelName;
    }

    private String channel = "";

    private AmountView amountView;

    /**
     * 生成签名
     */

    private String signParams(List<NameValuePair> params) {
        // Joins the pairs in list order as name=value&, then appends the key field and takes the
        // uppercase MD5 hex of the bytes; pairs a=1 and b=2 give "a=1&b=2&" followed by the key
        // field, so reordering the pairs changes the digest.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }

        sb.append("key=");
        sb.append("");

        String result = Md5Util.md5Hex(sb.toString().getBytes()).toUpperCase();

        LogUtils.error("wren",result);

        return result;
    }

    /**
     * Must run after setContentView because every findViewById looks in that layout; grid taps go
     * to selectAmount, and the other registered views are handled in onClick.
     */
    private void initViews() {
        leftIcon = (ImageView)findViewById(R.id.left_icon);
        todayAccountText = (TextView)findViewById(R.id.today_account);
        totalAccountText = (TextView)findViewById(R.id.total_account);
        remainAccountText = (TextView)findViewById(R.id.remain_account);
        needPayText = (TextView)findViewById(R.id.tv_need_pay);
        transferButton = (TextView)findViewById(R.id.transfer_btn);
        vouchersText = (TextView)findViewById(R.id.vouchers_tv);
        remainAndVouchersLayout = (LinearLayout)findViewById(R.id.remain_and_vouchers_ll);
        remainLayout = (LinearLayout)findViewById(R.id.remain_ll);
        totalAccountLayout = (LinearLayout)findViewById(R.id.total_account_ll);
        remainAndVouchersLine = findViewById(R.id.remain_and_vouchers_line);
        titleText = (TextView)findViewById(R.id.tb_title);
        voucherText = (TextView)findViewById(R.id.voucher_text_tv);
        voucherUnitText = (TextView)findViewById(R.id.voucher_unit_tv);

        topLayout = (RelativeLayout)findViewById(R.id.ll_top);
        gridView = (NoScrollGridView)findViewById(R.id.noScrollGridView);
        sendButton = (ActionProcessButton)findViewById(R.id.btn_send);
        vouchersLayout = (RelativeLayout)findViewById(R.id.vouchers_rl);
        amountView = (AmountView)findViewById(R.id.amount_view);


        leftIcon.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        totalAccountText.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                selectAmount(position);
            }
        });

        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                amountMultiplier = amount;
                // The price waits for the amounts and their rate: loadRechargeList shows it with
                // this multiplier when they come.
                if (exchangeRate > 0) {
                    // Example: amount "100", multiplier 3, rate 30 gives 10.0; amount "7",
                    // multiplier 1, rate 3 gives 2.333…, rounded half-up to 2.33.
                    needPayText.setText(""+new BigDecimal(Double.parseDouble(currentAmount)*amountMultiplier/exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }

            }
        });
        remainAndVouchersLayout.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        vouchersLayout.setOnClickListener(this);
    }

    /**
     * Runs again on every reload through handleReturn, so it reflects the current session user.
     * Verified status 2 keeps the full layout, and any other status hides the remaining, total and
     * divider views. The list request it starts chains into loadIncome; the channel is only needed
     * later, when sending.
     */
    private void initData() {

        user = AppSessionManager.getInstance().getCurrentUser();

        if (user.getVerifiedStatus() == 2){
            titleText.setText("");
        }else {
            titleText.setText("");
            remainAndVouchersLine.setVisibility(View.GONE);
            remainLayout.setVisibility(View.GONE);
            totalAccountLayout.setVisibility(View.GONE);
        }

        // A new adapter is bound on each call, showing the current rechargeList field until the
        // server reply replaces it.
        rechargeAdapter = new RechargeAdapter(getBaseContext(),rechargeList);

        gridView.setAdapter(rechargeAdapter);

        loadRechargeList();

        decimalFormat = new DecimalFormat("#.00");

        channel = getChannelName(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs when a type 31 event arrives. The first-charge check is asynchronous, so only its
     * request starts here; its answer comes after the finish or reload has begun.
     */
    private void handleReturn(){
        checkFirstCharge();

        if (fromSource == 2){
            finishActivityWithOk();
        }else {
            initData();
        }
    }

    // Builds the first-charge order parameters; the map is not sent anywhere.
    private void buildOrderMap(){
        Map<String,Object> orderMap = new HashMap<>();
        orderMap.put("userid",AppSessionManager.getInstance().getCurrentUser().getuId());
        orderMap.put("orderid",System.currentTimeMillis());
        orderMap.put("item","");
        orderMap.put("amount",""+new BigDecimal(Double.parseDouble(currentAmount)/exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * A failed, unsuccessful or empty reply returns early, leaving the previous list, rate and
     * price in place; errors are ignored.
     */
    private void loadRechargeList() {

        RequestHelper.postForm(ApiEndpoints.rechargeAmountAllUrl,null, new ResponseCallback<AbsResponse<Recharge>>() {
            @Override
            public void onResponse(AbsResponse<Recharge> responseData) {
                if (responseData == null || !responseData.isSuccess() || responseData.getData() == null){
                    return;
                }

                // Cleared before the new rate and list are applied; updateDefaultAmount sets it
                // again from the first entry.
                currentAmount = "";

                exchangeRate = responseData.getData().getExchangeRate();
                rechargeList = responseData.getData().getList();
                // The appended zero entry is the custom-amount slot; if the server list is empty,
                // it is also the first entry and becomes the default, with a price of 0.0.
                RechargeListData data = new RechargeListData();
                data.setTotalAmount(0);
                rechargeList.add(data);
                rechargeList.get(0).setSelect(true);
                rechargeAdapter.setItems(rechargeList);
                updateDefaultAmount();
                // Income is requested only after a successful list reply, so a failed list request
                // also leaves the account figures unrefreshed.
                loadIncome();
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Sends the user id both in the URL and as a form field. The reply and the error path both end
     * in refreshIncomeViews, so the views always redraw, using the last good Income when this
     * request fails.
     */
    private void loadIncome(){

        if (user == null){
            return;
        }

        Map<String,String> params = new HashMap<>();

        params.put("uId",""+user.getuId());

        RequestHelper.postForm(ApiEndpoints.accountUrl+user.getuId(),params, new ResponseCallback<AbsResponse<Income>>() {
            @Override
            public void onResponse(AbsResponse<Income> responseData) {
                if (responseData != null && responseData.isSuccess() && responseData.getData() != null){
                    income = responseData.getData();
                }

                refreshIncomeViews();
            }

            @Override
            public void onError(Request request, Exception e) {
                refreshIncomeViews();
            }
        });

    }

    /**
     * Needs user to be set, as initData does. Status 2 shows today's income and the frozen sum
     * with its unit label; other statuses show the available sum and swap the 15/25 text sizes.
     * Remaining is balance minus frozen, e.g. 50 and 20 show 30.
     */
    private void refreshIncomeViews(){
        if (user.getVerifiedStatus() == 2){
            todayAccountText.setText(""+income.getIncomeToday());
            voucherText.setTextSize(15);
            vouchersText.setTextSize(25);
            voucherUnitText.setVisibility(View.VISIBLE);
            vouchersText.setText(""+income.getFrozen());
        }else {
            todayAccountText.setText("" + (income.getBalance() - income.getFrozen()));
            voucherText.setTextSize(25);
            vouchersText.setTextSize(15);
            voucherUnitText.setVisibility(View.GONE);
            vouchersText.setText(""+income.getFrozen()+""+income.getRemainMoney()+"");
        }
        totalAccountText.setText("" + income.getIncomeTotal());
        remainAccountText.setText(""+(income.getBalance() - income.getFrozen()));
    }

    /**
     * Uses the first entry, which loadRechargeList has just selected, and the rate it just stored;
     * e.g. 60 with multiplier 1 and rate 6 shows 10.0.
     */
    private void updateDefaultAmount(){
        currentAmount = ""+rechargeList.get(0).getTotalAmount();
        needPayText.setText(""+new BigDecimal(Double.parseDouble(currentAmount)*amountMultiplier/exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * wxApi is created in onCreate; payReq and buffer are created on the first send press.
     */
    IWXAPI wxApi;
    PayReq payReq;
    StringBuffer buffer;

    /**
     * A single entity is reused for every order: getPaySign overwrites each signed field, and
     * submitOrder adds the sign before serialising it.
     */
    private PayEntity payEntity = new PayEntity();

    /**
     * totalFee is the rounded price in hundredths, e.g. amount 7, multiplier 1, rate 3 gives 2.33,
     * then 233. The timestamp is in seconds. Pairs are added in ascending name order, and
     * signParams hashes them in list order, so the order of these lines is part of the signature.
     */
    private String getPaySign(){

        List<NameValuePair> nameValuePairs = new LinkedList<>();

        payEntity.setExchangeRate(exchangeRate);
        payEntity.setNoncestr(generateNonceStr());
        payEntity.setOrderSource(channel);
        payEntity.setPayType(1);
        payEntity.setTimestamp(String.valueOf(getTimestamp()));
        payEntity.setTotalFee((int) Math.round(new BigDecimal(Double.parseDouble(currentAmount)*amountMultiplier/exchangeRate).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()*100));
        payEntity.setuId(user.getuId());

        nameValuePairs.add(new BasicNameValuePair("exchangeRate",String.valueOf(payEntity.getExchangeRate())));
        nameValuePairs.add(new BasicNameValuePair("noncestr", payEntity.getNoncestr()));
        nameValuePairs.add(new BasicNameValuePair("payType", String.valueOf(payEntity.getPayType())));
        nameValuePairs.add(new BasicNameValuePair("timestamp",payEntity.getTimestamp()));
        nameValuePairs.add(new BasicNameValuePair("totalFee",String.valueOf(payEntity.getTotalFee())));
        nameValuePairs.add(new BasicNameValuePair("uId",String.valueOf(payEntity.getuId())));

        return signParams(nameValuePairs);
    }

    /**
     * Needs payReq created and the app registered, which onClick does before calling this. The
     * whole entity, sign included, goes out as JSON. A successful reply fills payReq and sends it
     * at once, and the availability toast follows the send attempt; failed replies and errors are
     * dropped silently.
     */
    private void submitOrder() {

        payEntity.setSign(getPaySign());

        String json = JsonUtils.toJson(payEntity);
        RequestHelper.postBody(ApiEndpoints.orderPayUrl, json, new ResponseCallback<AbsResponse<OrderResult>>() {
            @Override
            public void onResponse(AbsResponse<OrderResult> responseData) {
                if (responseData == null || !responseData.isSuccess() || responseData.getData() == null){
                    return;
                }

                orderResult = responseData.getData();

                fillPayRequest();
                sendPayRequest();

                if(!isWeChatAvailable()){
                    ToastUtils2.showToast(MyAccountActy.this, "");
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * True only when WeChat is installed and its supported API level reaches the SDK's minimum for
     * pay.
     */
    private boolean isWeChatAvailable(){
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Sixteen SecureRandom bytes, hashed with MD5 and returned as hex, so each order gets a fresh
     * random string of fixed length.
     */
    private String generateNonceStr() {
       byte[] nonceBytes = new byte[16];
       new SecureRandom().nextBytes(nonceBytes);
       return Md5Util.md5Hex(nonceBytes);
    }

    /**
     * Whole seconds since the epoch, e.g. 12,345 ms gives 12.
     */
    private long getTimestamp() {
        return System.currentTimeMillis()/1000;
    }

    /**
     * Copies the prepay fields from orderResult; it must run after submitOrder stores the reply
     * and after onClick has created payReq.
     */
    private void fillPayRequest() {

        payReq.appId = "";
        payReq.partnerId = orderResult.getWechatPartnerid();
        payReq.prepayId = orderResult.getWechatPrepayid();
        payReq.packageValue = orderResult.getWechatPackage();
        payReq.nonceStr = orderResult.getWechatNoncestr();
        payReq.timeStamp = orderResult.getWechatTimestamp();
        payReq.sign = orderResult.getWechatSign();
    }

    /**
     * Registers the app again, then hands payReq to the WeChat API with sendReq.
     */
    private void sendPayRequest() {
        wxApi.registerApp("");
        wxApi.sendReq(payReq);
    }

    /**
     * Scans the config list for the program "firstCharge" and parses its value. If several entries
     * match, the last one wins; with no match, the threshold keeps its previous value, 0 at start.
     * It then compares currentAmount over the rate, without the multiplier, to that threshold: 100
     * at rate 10 gives 10.00, which meets a threshold of 10.
     */
    public void checkFirstCharge() {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {

            @Override
            public void onResponse(AbsResponse<SystemConfigList> responseData) {
                if (responseData != null
                        && responseData.isSuccess()
                        && responseData.getData() != null
                        && responseData.getData().getSystemConfigList() != null) {

                    for (int i=0;i<responseData.getData().getSystemConfigList().size();i++){
                        if (((SystemConfig) responseData.getData().getSystemConfigList().get(i)).getProgram().equals("firstCharge")) {
                            firstChargeAmount = Double.valueOf(((SystemConfig) responseData.getData().getSystemConfigList().get(i)).getProgramValue());
                        }
                    }

                    if (new BigDecimal(Double.parseDouble(currentAmount)/exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() >= firstChargeAmount) {
                        buildOrderMap();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

        });
    }

    /**
     * The last position is the custom slot and opens the amount dialog; any other position selects
     * a preset amount.
     */
    public void selectAmount(final int position){
        if (position == rechargeList.size()-1){
            // The dialog and its listener are built once and reused on later taps, so the listener
            // keeps the position passed on that first tap.
            if (amountDialog == null){
                amountDialog = new RechargeDialog(this,"");
                amountDialog.setOnSendListener(new RechargeDialog.OnSendListener() {
                    @Override
                    public void onSend(String contentStr) {
                        // The entry must be a whole number, because Integer.parseInt stores it on
                        // the slot; "250" shows 250 on the custom tile and, at rate 10, a price of
                        // 25.0.
                        currentAmount = contentStr;
                        for (int j = 0;j < rechargeList.size();j ++){
                            rechargeList.get(j).setSelect(false);
                        }
                        rechargeList.get(position).setSelect(true);
                        rechargeList.get(position).setTotalAmount(Integer.parseInt(contentStr));
                        rechargeAdapter.setItems(rechargeList);
                        needPayText.setText(""+new BigDecimal(Double.parseDouble(currentAmount)*amountMultiplier/exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                });
            }

            amountDialog.show();

        }else {
            for (int i = 0;i<rechargeList.size();i++){
                rechargeList.get(i).setSelect(false);
            }
            currentAmount = ""+rechargeList.get(position).getTotalAmount();
            rechargeList.get(position).setSelect(true);
            // Resets the custom slot to 0, so an amount entered earlier no longer shows once a
            // preset is chosen.
            rechargeList.get(rechargeList.size()-1).setTotalAmount(0);
            rechargeAdapter.setItems(rechargeList);
            needPayText.setText(""+new BigDecimal(Double.parseDouble(currentAmount)*amountMultiplier/exchangeRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
    }

   /**
    * Threshold filled in by checkFirstCharge; it stays 0 until a config reply provides a value.
    */
   double firstChargeAmount = 0;

   private int count = 1;

    private String extraInfo = "";

    private String merchantCode = "2222";

    private double minAmount = 0.01;

    private String notifyUrl = "http://notify.msp.hk/notify.htm";

    private String extraData = "";

    /**
     * The back icon finishes the screen. Send proceeds only after the recharge list has set a
     * positive rate and ClickUtils does not block the request. Transfer opens TransferMoneyActy,
     * and the other registered views fall to default and do nothing.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.left_icon:
                finishActivity();
                break;
            case R.id.btn_send:

                if (exchangeRate > 0 && !ClickUtils.isRequestBlocked(this)){

                    // payReq doubles as a first-press flag: the first press creates it and
                    // registers the app, and later presses reuse it.
                    if (payReq == null){
                        payReq = new PayReq();
                        buffer = new StringBuffer();
                        wxApi.registerApp("");
                    }

                    submitOrder();
                }
                break;
            case R.id.transfer_btn:
                startActivity(TransferMoneyActy.class);
                break;

            default:
                break;
        }
    }

    /**
     * wxApi exists before any send can happen, and fromSource is read before the views load. The
     * bus registration comes after initData because onEvent can call initData again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.my_account);
        fromSource = getIntent().getIntExtra("from", 0);
        initViews();
        initData();
        eventBus.register(this);
    }

    /**
     * The type 10 event goes to the default bus before super runs; the screen's own bus is
     * unregistered after super.
     */
    @Override
    public void onDestroy() {
        if (fromSource == 1){
            EventBus.getDefault().post(new EventMessage(10));
        }
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Only type 31 is handled; any other event type is ignored.
     */
    public void onEvent(EventMessage eventMessage){
        switch (eventMessage.getType()){
            case 31:
                handleReturn();
                break;
        }
    }

    /**
     * Created on the first tap of the custom slot and reused afterwards.
     */
    private RechargeDialog amountDialog;


}
