/*
 * Runs a withdrawal screen: it shows the user's balance, takes an amount, an account and an
 * account name, validates them, and posts a cash order. onCreate builds the views, binds the
 * confirm button and then fetches the balance and a tip text, both asynchronously, into their
 * TextViews. The amount field's text watcher and focus listener read the displayed balance text,
 * ending in "元", to limit and correct the amount as it is typed. submitTransfer repeats the checks
 * before sending. On success it may show a dialog that either stores a no-remind flag or copies
 * part of a server-configured text to the clipboard, and both paths close the screen with
 * RESULT_OK.
 */
package com.garritia.dwqw.ui.acty.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.StructuredConfig1;
import com.garritia.dwqw.bean.StructuredConfigBase1;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class TransferMoneyActy extends InputValidationActivity {
    private TextView remainMoneyTv;
    private EditText transferMoneyEt;
    private TextView transferMoneyTv;
    private EditText transferAccountEt;
    private EditText transferNameEt;
    private TextView confirmBtn;
    private TextView confirmBtnGray;
    /**
     * Display height in pixels, used only to push the out-of-range toasts down by half a screen.
     */
    private int screenHeight;
    /**
     * Scratch copy of the balance text with its fractional part removed, rebuilt on each amount
     * edit to bound how many digits may be typed.
     */
    private String balanceText;
    private TextView transferTip;

    /**
     * Builds a two-button dialog when btnText2 is non-empty, otherwise a single-OK dialog with
     * only button 1. Button 1 always saves the no-remind flag and finishes. Button 2 copies text
     * to the clipboard and finishes.
     */
    private void showTipDialog(Context context, String text, String btnText1, String btnText2) {
        final CenterDialog dialog;
        if (!TextUtils.isEmpty(btnText2)) {
            dialog = new CenterDialog(context, null, text);
            dialog.setBtn1Text(btnText1);
            dialog.setBtn2Text(btnText2);
        } else {
            dialog = new CenterDialog(context, null, text, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btnText1);
        }
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                dialog.dismiss();
                // Stores isRemind=true for the current user through saveNoRemind before closing,
                // so the choice is persisted rather than only dismissing the dialog.
                Map<String, Object> param = new HashMap<>();
                param.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
                param.put("isRemind", true);
                AppSessionManager.getInstance().saveNoRemind(TransferMoneyActy.this, param);
                finishActivityWithOk();
            }

            @Override
            public void onBtn2Click() {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(TransferMoneyActy.this).getAliCashOrderText())) {
                    String sysConfig = AppSessionManager.getInstance().getSysConfig(TransferMoneyActy.this).getAliCashOrderText();
                    assert cm != null;
                    // Copies only the text between the <copy> and </copy> markers. For example,
                    // "abc<copy>XYZ</copy>" copies "XYZ". The dialog body had these markers
                    // stripped, so the user sees the whole text but copies just this part.
                    cm.setText(sysConfig.substring(sysConfig.indexOf("<copy>") + "<copy>".length(), sysConfig.indexOf("</copy>")));
                } else {
                    assert cm != null;
                    // Without a configured text, a string resource is copied instead.
                    cm.setText(getResources().getString(R.string.zfb_text));
                }
                finishActivityWithOk();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        // The tip request starts here, before transferTip is looked up below. Its callback is
        // asynchronous, so it sets the view only after this method has returned.
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "提现");
        loadTransferTip();

        remainMoneyTv = (TextView) findViewById(R.id.remain_money_tv);
        transferMoneyEt = (EditText) findViewById(R.id.transfer_money_et);
        transferMoneyTv = (TextView) findViewById(R.id.transfer_money_tv);
        transferAccountEt = (EditText) findViewById(R.id.transfer_account_et);
        transferNameEt = (EditText) findViewById(R.id.transfer_name_et);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtnGray = (TextView) findViewById(R.id.confirm_btn_gray);
        transferTip = (TextView) findViewById(R.id.transfer_tip);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        transferMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field hides the fee line. The listener is removed around setText
                // because setText would fire afterTextChanged again on this same watcher.
                if (s.toString().equals("")) {
                    transferMoneyEt.removeTextChangedListener(this);
                    transferMoneyEt.setText("");
                    transferMoneyTv.setVisibility(View.GONE);
                    transferMoneyEt.addTextChangedListener(this);
                } else if (s.toString().length() < 10) {
                    if (remainMoneyTv.getText().toString() == null) {
                        balanceText = "";
                    } else {
                        balanceText = remainMoneyTv.getText().toString();
                    }
                    if (balanceText.contains(".")) {
                        // Cuts everything from the last dot onward. For example, "123.45元" becomes
                        // "123", so the typed amount may have at most 3 digits.
                        balanceText = balanceText.replace(balanceText.substring(balanceText.lastIndexOf(".")), "");
                    }
                    if (s.toString().length() > balanceText.length()) {
                        // Deleting the last character re-triggers this watcher with the shorter
                        // text, which then passes this check.
                        s.delete(s.toString().length() - 1, s.toString().length());
                        ToastUtils2.showToast(TransferMoneyActy.this, "提现金额不能大于总金额位数");
                    } else {
                        transferMoneyEt.removeTextChangedListener(this);
                        transferMoneyTv.setVisibility(View.VISIBLE);
                        // The fee shown is the amount divided by 10 with integer division. For
                        // example, 157 shows 15 and 99 shows 9.
                        transferMoneyTv.setText("额外扣除¥" + Integer.valueOf(transferMoneyEt.getText().toString()) / 10 + "服务费");
                        transferMoneyEt.addTextChangedListener(this);
                        // Keeps the cursor at the end after the listener was detached and
                        // reattached.
                        transferMoneyEt.setSelection(transferMoneyEt.getText().length());
                    }
                } else {
                    s.delete(s.toString().length() - 1, s.toString().length());
                    ToastUtils2.showToast(TransferMoneyActy.this, "一次提现金额不能大于9位");
                }
            }
        });
        transferMoneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(transferMoneyEt.getText().toString())) {
                        // On losing focus, the last digit is forced to 0 to round down to a
                        // multiple of ten. For example, "157" becomes "150", and the fee line is
                        // recomputed from the new value.
                        transferMoneyEt.setText(transferMoneyEt.getText().toString().substring(0, transferMoneyEt.getText().toString().length() - 1) + "0");
                        transferMoneyTv.setVisibility(View.VISIBLE);
                        transferMoneyTv.setText("额外扣除¥" + Integer.valueOf(transferMoneyEt.getText().toString()) / 10 + "服务费");
                        transferMoneyEt.setSelection(transferMoneyEt.getText().length());
                        // Amounts below 100 after rounding are rejected and the field is cleared.
                        // For example, typing "105" rounds to 100 and is kept, while "99" rounds
                        // to 90 and is cleared.
                        if (Integer.valueOf(transferMoneyEt.getText().toString().replace("元", "")) < 100) {
                            Toast toast = Toast.makeText(TransferMoneyActy.this, "提现金额不能低于100元", Toast.LENGTH_LONG);
                            // Shows the toast half a screen below the top.
                            toast.setGravity(Gravity.TOP, 0, screenHeight / 2);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            transferMoneyEt.setText("");
                        } else if (!TextUtils.isEmpty(remainMoneyTv.getText().toString()) && Integer.valueOf(transferMoneyEt.getText().toString()) > Double.valueOf(remainMoneyTv.getText().toString().replace("元", ""))) {
                            Toast toast = Toast.makeText(TransferMoneyActy.this, "提现金额不能超过账户余额", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.TOP, 0, screenHeight / 2);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            transferMoneyEt.setText("");
                        }
                    }
                }
            }
        });
    }

    private void bindListeners() {
        // Only the active confirm button gets the click listener. The gray button shown during
        // submission has none.
        confirmBtn.setOnClickListener(this);
    }

    public void loadBalance() {
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getVerifiedStatus() == 2) {
            }
            // The uId is sent both as a form field and appended to the URL path.
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            String loadUrl = ApiEndpoints.userPathUrl + user.getuId();
            RequestHelper.postForm(loadUrl, params, new ResponseCallback<AbsResponse<User>>() {

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            // Replaces the session's user with the fresh data, then reads the
                            // balance back from the session. The appended "元" suffix is what the
                            // amount checks later strip before parsing.
                            AppSessionManager.getInstance().updateCurrentUser(response.getData());
                            remainMoneyTv.setText(AppSessionManager.getInstance().getCurrentUser().getBalanceNew() + "元");
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception exception) {

                }
            });
        }
    }

    public void submitTransfer() {
        HashMap<String, String> params = new HashMap<>();
        // Checks run in this order: positive balance, non-zero amount, minimum of 100, not above
        // the balance, last digit 0 (a multiple of ten), non-empty account, email or phone
        // format, non-empty name. Only
        // the first failing check shows a toast.
        if (TextUtils.isEmpty(remainMoneyTv.getText().toString().trim()) || Double.valueOf(remainMoneyTv.getText().toString().trim().replace("元", "")) <= 0) {
            ToastUtils2.showToast(TransferMoneyActy.this, "账户余额不足");
        } else if (transferMoneyEt.getText().toString().trim().equals("0") || TextUtils.isEmpty(transferMoneyEt.getText().toString().trim())) {
            ToastUtils2.showToast(TransferMoneyActy.this, "提现金额必须大于0");
        } else if (Integer.valueOf(transferMoneyEt.getText().toString().trim()) < 100) {
            ToastUtils2.showToast(TransferMoneyActy.this, "提现金额不能低于100元");
        } else if (Integer.valueOf(transferMoneyEt.getText().toString().trim()) > Double.valueOf(remainMoneyTv.getText().toString().trim().replace("元", ""))) {
            ToastUtils2.showToast(TransferMoneyActy.this, "提现金额不能超过账户余额");
        } else if (!TextUtils.isEmpty(transferMoneyEt.getText().toString().trim()) && !transferMoneyEt.getText().toString().trim().substring(transferMoneyEt.getText().toString().trim().length() - 1).equals("0")) {
            ToastUtils2.showToast(TransferMoneyActy.this, "提现金额必须是10的整数倍");
        } else if (TextUtils.isEmpty(transferAccountEt.getText().toString().trim())) {
            ToastUtils2.showToast(TransferMoneyActy.this, "提现账户不能为空");
        } else if (!StringUtils.isValidEmail(transferAccountEt.getText().toString().trim()) && !StringUtils.isValidPhone(transferAccountEt.getText().toString().trim())) {
            ToastUtils2.showToast(TransferMoneyActy.this, "请输入有效支付宝账号");
        } else if (TextUtils.isEmpty(transferNameEt.getText().toString().trim())) {
            ToastUtils2.showToast(TransferMoneyActy.this, "账户姓名不能为空");
        } else {
            // Hides and disables the real button and shows the gray one while the request is in
            // flight, so repeated taps cannot submit again. Failure and error both restore it.
            confirmBtn.setVisibility(View.GONE);
            confirmBtn.setClickable(false);
            confirmBtnGray.setVisibility(View.VISIBLE);
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            // The amount is sent multiplied by 100, so an input of 150 is sent as "15000".
            params.put("amount", String.valueOf(Integer.valueOf(transferMoneyEt.getText().toString().trim()) * 100));
            params.put("accountNo", transferAccountEt.getText().toString().trim());
            params.put("accountName", transferNameEt.getText().toString().trim());
            params.put("accountType", "1");
            // createCashOrderUrl is a format string that receives the uId. The order is sent as a
            // GET with these params.
            String loadUrl = String.format(ApiEndpoints.createCashOrderUrl, AppSessionManager.getInstance().getCurrentUser().getuId());
            RequestHelper.getWithParams(loadUrl, params, new ResponseCallback<AbsResponse<Object>>() {

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess()) {
                        ToastUtils2.showToast(TransferMoneyActy.this, "提现工单提交成功");
                        // The result is set to OK before any dialog appears, so the caller gets
                        // RESULT_OK whichever path then closes the screen.
                        setResult(Activity.RESULT_OK);
                        // The tip dialog appears only when isRemindEnabled is false and a
                        // cash-order text is configured. Otherwise the screen closes at once.
                        if (!AppSessionManager.getInstance().isRemindEnabled(TransferMoneyActy.this)) {
                            if (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(TransferMoneyActy.this).getAliCashOrderText())) {
                                String cashOrderText = AppSessionManager.getInstance().getSysConfig(TransferMoneyActy.this).getAliCashOrderText();
                                // Strips the copy markers for display only. Button 2 re-reads the
                                // raw text to find the copyable part.
                                cashOrderText = cashOrderText.replace("<copy>", "").replace("</copy>", "");
                                showTipDialog(TransferMoneyActy.this, cashOrderText, getResources().getString(R.string.no_tip), getResources().getString(R.string.copy_account));
                            } else {
                                finishActivityWithOk();
                            }
                        } else {
                            finishActivityWithOk();
                        }
                    } else {
                        confirmBtn.setVisibility(View.VISIBLE);
                        confirmBtn.setClickable(true);
                        confirmBtnGray.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Request request, Exception exception) {
                    confirmBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setClickable(true);
                    confirmBtnGray.setVisibility(View.GONE);
                }
            });
        }
    }

    public void loadTransferTip() {
        Map<String, String> params = new HashMap<>();
        // Fixed filter values for the structured config query, requesting the first page.
        params.put("configType", "12");
        params.put("programValue1", "17");
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        RequestHelper.postForm(ApiEndpoints.structuredConfigByConditionUrl, params, new ResponseCallback<AbsResponse<StructuredConfigBase1>>() {
            @Override
            public void onResponse(AbsResponse<StructuredConfigBase1> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        StructuredConfigBase1 structuredConfig1Base = response.getData();
                        // Only the first entry of the returned list is used, and an empty list
                        // leaves the tip text as laid out.
                        if (!structuredConfig1Base.getStructuredConfigList().isEmpty()) {
                            // The server text contains literal backslash-n pairs, which are turned
                            // into real line breaks for the TextView.
                            transferTip.setText(((StructuredConfig1) structuredConfig1Base.getStructuredConfigList().get(0)).getProgramValue().replace("\\n", "\n"));
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent, then lets the base activity handle the view
        // before the confirm button is dispatched.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                submitTransfer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initViews must run before
        // bindListeners, which uses confirmBtn. loadBalance comes last and fills the balance text
        // that the amount checks read.
        setContentView(R.layout.acty_transfer_money);
        initViews();
        bindListeners();
        loadBalance();
    }
}
