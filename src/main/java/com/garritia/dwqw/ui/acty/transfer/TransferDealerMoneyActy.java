/*
 * Lets a user withdraw a whole-number amount from the balance passed in as the "price" extra, with
 * a tip text loaded from the server. The amount field is checked while it is typed, against the
 * digit count of the balance's integer part and a nine-digit cap. It is checked again when it
 * loses focus, against a minimum of 100 and the balance. submitWithdraw repeats the checks, posts
 * the order and swaps the confirm button for a gray one until the reply arrives. On success, a
 * dialog may show a configured text and copy its tagged part to the clipboard before the screen
 * finishes with an OK result.
 */
package com.garritia.dwqw.ui.acty.transfer;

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

public class TransferDealerMoneyActy extends InputValidationActivity {
    private TextView remainMoneyView;
    private EditText transferMoneyEdit;
    private TextView feeText;
    private EditText accountEdit;
    private EditText nameEdit;
    private TextView confirmBtn;
    private TextView confirmBtnGray;
    private TextView tipText;

    /**
     * Balance read from the "price" extra, 0 if absent, and shown formatted in remainMoneyView.
     * Every later check parses that view's text, not this field.
     */
    private float price;
    /**
     * Display height in pixels, used to push validation toasts down by half the screen from the
     * top.
     */
    private int screenHeight;

    /**
     * Scratch copy of the balance text, reduced to its integer digits and rebuilt on each edit of
     * the amount field.
     */
    private String remainBalanceText;

    //显示复制的内容
    private void showConfirmDialog(Context context, String message, String okContent, String copyContent) {
        final CenterDialog dialog;
        // With no copy label the dialog has a single OK button; otherwise a second button copies
        // account text. In both cases button 1 carries okContent.
        if (TextUtils.isEmpty(copyContent)) {
            dialog = new CenterDialog(context, null, message, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(okContent);
        } else {
            dialog = new CenterDialog(context, null, message);
            dialog.setBtn1Text(okContent);
            dialog.setBtn2Text(copyContent);
        }

        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                dialog.dismiss();
                // Button 1 saves an isRemind=true entry keyed by the current user's uId through
                // the session manager, then closes the screen with an OK result.
                Map<String, Object> params = new HashMap<>();
                params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId());
                params.put("isRemind", true);
                AppSessionManager.getInstance().saveNoRemind(TransferDealerMoneyActy.this, params);

                finishActivityWithOk();
            }

            @Override
            public void onBtn2Click() {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(TransferDealerMoneyActy.this).getAliCashOrderText())) {
                    String copyText = AppSessionManager.getInstance().getSysConfig(TransferDealerMoneyActy.this).getAliCashOrderText();
                    assert mClipboardManager != null;
                    // Copies only the text between the markers: indexOf("<copy>") + 6 skips the
                    // six-character opening tag, so "pay <copy>abc</copy>" copies "abc". If the
                    // closing marker is missing or comes before the opening one, substring throws.
                    mClipboardManager.setText(copyText.substring(copyText.indexOf("<copy>") + 6, copyText.indexOf("</copy>")));
                } else {
                    assert mClipboardManager != null;
                    // Without a configured text, a fixed string resource is copied instead.
                    mClipboardManager.setText(getResources().getString(R.string.zfb_text));
                }
                finishActivityWithOk();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "贡献值提取");

        remainMoneyView = (TextView) findViewById(R.id.remain_money_tv);
        transferMoneyEdit = (EditText) findViewById(R.id.transfer_money_et);
        feeText = (TextView) findViewById(R.id.transfer_money_tv);
        accountEdit = (EditText) findViewById(R.id.transfer_account_et);
        nameEdit = (EditText) findViewById(R.id.transfer_name_et);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtnGray = (TextView) findViewById(R.id.confirm_btn_gray);
        tipText = (TextView) findViewById(R.id.transfer_tip);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Runs on every edit of the amount. An empty field hides the fee line. Text of 10 or more
        // characters, or with more digits than the balance's integer part, loses its last typed
        // character and shows a toast.
        transferMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    // The listener is detached around setText so the programmatic change does not
                    // re-enter this callback.
                    transferMoneyEdit.removeTextChangedListener(this);
                    transferMoneyEdit.setText("");
                    feeText.setVisibility(View.GONE);
                    transferMoneyEdit.addTextChangedListener(this);

                } else {
                    if (editable.toString().length() < 10) {

                        if (remainMoneyView.getText().toString() == null) {
                            remainBalanceText = "";
                        } else {
                            remainBalanceText = remainMoneyView.getText().toString();
                        }

                        // Keep only the integer part of the balance to compare digit counts
                        if (remainBalanceText.contains(".")) {
                            // Cuts from the last dot onward, so "1234.56" becomes "1234" and a
                            // fifth typed digit is rejected.
                            remainBalanceText = remainBalanceText.replace(remainBalanceText.substring(remainBalanceText.lastIndexOf(".")), "");
                        }


                        // Compares digit counts only, not values. With balance "1234", an amount
                        // of "9999" passes here and is caught later by the focus and submit
                        // checks.
                        if (editable.toString().length() > remainBalanceText.length()) {
                            // Deleting from the Editable changes the text again, so this callback
                            // runs once more on the shortened text.
                            editable.delete(editable.toString().length() - 1, editable.toString().length());
                            ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现金额不能大于总金额位数");
                        } else {
                            transferMoneyEdit.removeTextChangedListener(this);
                            feeText.setVisibility(View.GONE);
                            // The fee is a tenth of the amount by integer division, so 155 gives
                            // 15.
                            feeText.setText("额外扣除¥" + (Integer.valueOf(transferMoneyEdit.getText().toString()) / 10) + "服务费");
                            transferMoneyEdit.addTextChangedListener(this);

                            // Moves the cursor back to the end of the amount.
                            transferMoneyEdit.setSelection(transferMoneyEdit.getText().length());
                        }

                    } else {
                        editable.delete(editable.toString().length() - 1, editable.toString().length());
                        ToastUtils2.showToast(TransferDealerMoneyActy.this, "一次提现金额不能大于9位");
                    }
                }
            }
        });


        // When the field loses focus with text in it, the value is checked against the minimum of
        // 100 and then against the displayed balance. A failing value is cleared so the user has
        // to enter it again.
        transferMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && !TextUtils.isEmpty(transferMoneyEdit.getText().toString())) {
                    feeText.setVisibility(View.GONE);
                    feeText.setText("额外扣除¥" + (Integer.valueOf(transferMoneyEdit.getText().toString()) / 10) + "服务费");

                    transferMoneyEdit.setSelection(transferMoneyEdit.getText().length());

                    // Drops any "元" suffix and parses the field as a whole number before the
                    // minimum check.
                    if (Integer.valueOf(transferMoneyEdit.getText().toString().replace("元", "")) < 100) {
                        Toast toast = Toast.makeText(TransferDealerMoneyActy.this, "提现金额不能低于100元", Toast.LENGTH_LONG);
                        // Anchors the toast at the top and offsets it by half the screen height,
                        // which puts it near the vertical middle.
                        toast.setGravity(Gravity.TOP, 0, screenHeight / 2);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast((Toast) toast);
                        } else {
                            toast.show();
                        }

                        transferMoneyEdit.setText("");
                    } else if (!TextUtils.isEmpty(remainMoneyView.getText().toString()) && Integer.valueOf(transferMoneyEdit.getText().toString()) > Double.valueOf(remainMoneyView.getText().toString().replace("元", ""))) {
                        Toast toast = Toast.makeText(TransferDealerMoneyActy.this, "提现金额不能超过账户余额", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, screenHeight / 2);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast((Toast) toast);
                        } else {
                            toast.show();
                        }

                        transferMoneyEdit.setText("");
                    }
                }
            }
        });

        // The balance text is set here; the watcher and both validation paths read it back from
        // this view.
        remainMoneyView.setText(StringUtils.formatPrice(price));
    }

    private void setupListeners() {
        // Routes confirm clicks to this activity's onClick, which dispatches them to
        // submitWithdraw.
        confirmBtn.setOnClickListener(this);
    }


    /**
     * LEVEL  1  MESSAGE  fxCashOrderText1
     * LEVEL  2  MESSAGE  fxCashOrderText2
     * LEVEL  3  MESSAGE  fxCashOrderText3
     * LEVEL  4  MESSAGE  fxCashOrderText3
     */
    public void loadTip() {
        // Without a current user no request is made and the tip is left as it is.
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            String program;
            // Levels 1 and 2 have their own keys; every other value, including 0, 3 and 4, falls
            // through to fxCashOrderText3.
            if (user.getFxLevel() == 1) {
                program = "fxCashOrderText1";
            } else if (user.getFxLevel() == 2) {
                program = "fxCashOrderText2";
            } else {
                program = "fxCashOrderText3";
            }
            // Asks for the first page of configuration entries of type 16 under the chosen key.
            Map<String, String> map = new HashMap<>();
            map.put("pageNum", "1");
            map.put("pageTime", "0");
            map.put("configType", "16");
            map.put("program", program);
            RequestHelper.getWithParams(ApiEndpoints.parentStructuredConfigListUrl, map, new
                    ResponseCallback<AbsResponse<StructuredConfigBase1>>() {
                        public void handleResponse(AbsResponse<StructuredConfigBase1> response) {
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                StructuredConfigBase1 base = response.getData();
                                // Only the first entry is used. Its value may contain a backslash
                                // followed by n, and each such pair becomes a real line break.
                                if (!base.getStructuredConfigList().isEmpty()) {
                                    tipText.setText(((StructuredConfig1) base.getStructuredConfigList().get(0)).getProgramValue().replace("\\n", "\n"));
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(AbsResponse<StructuredConfigBase1> o) {
                            handleResponse((AbsResponse) o);
                        }
                    });
        }
    }

    public void submitWithdraw() {
        HashMap<String, String> params = new HashMap<>();
        // Checks run in this order: the balance is non-empty and above 0, the amount is non-empty
        // and not "0", the amount is at least 100, the amount is not above the balance, the
        // account is non-empty, the account is an email or phone number, and the name is
        // non-empty. Only the first failing check shows a toast.
        if (!TextUtils.isEmpty(remainMoneyView.getText().toString().trim()) && !(Double.valueOf(remainMoneyView.getText().toString().trim().replace("元", "")) <= 0)) {
            if (!transferMoneyEdit.getText().toString().trim().equals("0") && !TextUtils.isEmpty(transferMoneyEdit.getText().toString().trim())) {
                if (Integer.valueOf(transferMoneyEdit.getText().toString().trim()) < 100) {
                    ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现金额不能低于100元");
                } else if (Integer.valueOf(transferMoneyEdit.getText().toString().trim()) > Double.valueOf(remainMoneyView.getText().toString().trim().replace("元", ""))) {
                    ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现金额不能超过账户余额");
                } else if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现账户不能为空");
                } else if (!StringUtils.isValidEmail(accountEdit.getText().toString().trim()) && !StringUtils.isValidPhone(accountEdit.getText().toString().trim())) {
                    ToastUtils2.showToast(TransferDealerMoneyActy.this, "请输入有效支付宝账号");
                } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils2.showToast(TransferDealerMoneyActy.this, "账户姓名不能为空");
                } else {

                    // The clickable button is hidden and a gray copy is shown, so the order cannot
                    // be sent again while the request runs. Both failure paths below restore the
                    // original button.
                    confirmBtn.setVisibility(View.GONE);
                    confirmBtn.setClickable(false);
                    confirmBtnGray.setVisibility(View.VISIBLE);

                    params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
                    // The amount is sent in hundredths, so an entered 150 becomes "15000".
                    params.put("amount", (Integer.valueOf(transferMoneyEdit.getText().toString().trim()) * 100) + "");
                    params.put("accountNo", accountEdit.getText().toString().trim());
                    params.put("accountName", nameEdit.getText().toString().trim());
                    params.put("accountType", 1 + "");
                    // The order URL is a format string filled with the user's uId, which is also
                    // sent in the form.
                    RequestHelper.postForm(String.format(ApiEndpoints.createDistributorCashOrderUrl, AppSessionManager.getInstance().getCurrentUser().getuId()), params,
                            new ResponseCallback<AbsResponse<Object>>() {
                                public void handleResponse(AbsResponse<Object> response) {
                                    if (response != null && response.isSuccess()) {
                                        ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现工单提交成功");
                                        // The dialog appears only when isRemindEnabled returns
                                        // false and a configured text exists. The copy tags are
                                        // stripped for display here, while the copy button later
                                        // extracts the tagged part.
                                        if (!AppSessionManager.getInstance().isRemindEnabled(TransferDealerMoneyActy.this)) {
                                            if (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(TransferDealerMoneyActy.this).getAliCashOrderText())) {
                                                String copyText = AppSessionManager.getInstance().getSysConfig(TransferDealerMoneyActy.this).getAliCashOrderText().replace("<copy>", "").replace("</copy>", "");
                                                showConfirmDialog(TransferDealerMoneyActy.this, copyText, getResources().getString(R.string.no_tip), getResources().getString(R.string.copy_account));
                                            } else {
                                                finishActivityWithOk();
                                            }
                                        } else {
                                            finishActivityWithOk();
                                        }
                                    } else {
                                        // A rejected reply restores the confirm button so the user
                                        // can submit again.
                                        ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现工单提交失败");
                                        confirmBtnGray.setVisibility(View.GONE);
                                        confirmBtn.setVisibility(View.VISIBLE);
                                        confirmBtn.setClickable(true);
                                    }
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    // A transport error restores the button the same way as a
                                    // rejected reply.
                                    ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现工单提交失败");
                                    confirmBtnGray.setVisibility(View.GONE);
                                    confirmBtn.setVisibility(View.VISIBLE);
                                    confirmBtn.setClickable(true);
                                }

                                @Override
                                public void onResponse(AbsResponse<Object> o) {
                                    handleResponse((AbsResponse) o);
                                }
                            });
                }
            } else {
                ToastUtils2.showToast(TransferDealerMoneyActy.this, "提现金额必须大于0");
            }
        } else {
            ToastUtils2.showToast(TransferDealerMoneyActy.this, "账户余额不足");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent and to the base class before dispatching. Only
        // the confirm button is handled here.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                submitWithdraw();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_transfer_dealer_money);

        // The balance must be read before initViews, which writes it into remainMoneyView.
        price = getIntent().getFloatExtra("price", 0);

        initViews();
        setupListeners();
        // The tip request starts only after initViews, because its callback writes into tipText.
        loadTip();
    }


}
