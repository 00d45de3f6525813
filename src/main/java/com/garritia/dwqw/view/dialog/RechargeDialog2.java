/*
 * Collects a charge amount in whole yuan, plus an optional starting minutes and starting price,
 * and hands them as strings to an OnRechargeConfirmListener. The constructor and show() both
 * derive the allowed range and the starting row's visibility from the user's verified type. Type 1
 * uses the plain fields and type 2 uses the Dr fields. show() reloads the user from
 * AppSessionManager each time and prefills the amount. onClick checks the input in order (amount
 * present, minimum, maximum, minutes, price) and stops at the first failure with a toast. Only a
 * full pass submits and dismisses.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置收费标准的对话框
 */
public class RechargeDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Receives the submit; while it is null, confirm still validates but never submits or closes
     * the dialog.
     */
    private OnRechargeConfirmListener listener;

    private EditText etAmount;
    private EditText etMinute;
    private EditText etPrice;
    private TextView confirmBtn;
    private TextView cancelBtn;
    private Context context;
    private View contentView;
    private User user;
    /**
     * Upper limit in whole yuan. A value of 0 means no configured limit, and onClick then caps the
     * amount at 1000000. It stays 0 when the verified type is neither 1 nor 2.
     */
    private int maxPrice;
    /**
     * Lower limit in whole yuan, raised back to at least 1 after every recompute.
     */
    private int minPrice = 1;
    /**
     * Holds the last starting values read from the fields. They are passed unchanged to submit
     * when the fields are empty, so such a submit before any value was read sends "0".
     */
    private String startingMinute = "0";
    private String startingPrice = "0";
    /**
     * Row holding the starting-minute and starting-price fields; its visibility decides whether
     * those fields are required on confirm.
     */
    private LinearLayout startingPriceLayout;


    public RechargeDialog2(Context context, User user) {
        super(context, R.style.LoginDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.AnimBottom);// 设置窗口弹出动画
        // The content view is inflated and set before initViews, which looks up every child view
        // inside it.
        contentView = View.inflate(getContext(), R.layout.recharge_money_dialog, null);
        setContentView(contentView);
        this.user = user;
        initViews();
        // Any type other than 1 or 2 leaves maxPrice at 0 and minPrice at 1. The starting row is
        // hidden when both defaults are 0. Otherwise each field shows the user's own starting
        // value, falling back to the default when that value is 0.
        if (user.getVerifiedType() == 1) {
            // Integer division truncates the stored maximum and rounds the stored minimum up. For
            // example, a minimum of 1999 gives 20 and 99 gives 1. Limits are then compared with
            // the whole number typed in.
            maxPrice = user.getMaxBillPrice() / 100;
            minPrice = (user.getMinBillPrice() + 99) / 100;
            if (user.getDefaultStartingMinute() == 0 && user.getDefaultStartingPrice() == 0) {
                startingPriceLayout.setVisibility(View.GONE);
            } else {
                startingPriceLayout.setVisibility(View.VISIBLE);
                if (user.getStartingPrice() != 0) {
                    etPrice.setText("" + user.getStartingPrice());
                } else {
                    etPrice.setText("" + user.getDefaultStartingPrice());
                }
                if (user.getStartingMinute() != 0) {
                    etMinute.setText("" + user.getStartingMinute());
                } else {
                    etMinute.setText("" + user.getDefaultStartingMinute());
                }
            }
        } else if (user.getVerifiedType() == 2) {
            // Same conversion as type 1: a Dr maximum of 50050 gives 500, and a Dr minimum of 150
            // gives (150 + 99) / 100 = 2.
            maxPrice = user.getDrMaxBillPrice() / 100;
            minPrice = (user.getDrMinBillPrice() + 99) / 100;
            if (user.getDrDefaultStartingMinute() == 0 && user.getDrDefaultStartingPrice() == 0) {
                startingPriceLayout.setVisibility(View.GONE);
            } else {
                startingPriceLayout.setVisibility(View.VISIBLE);
                if (user.getStartingPrice() != 0) {
                    etPrice.setText("" + user.getStartingPrice());
                } else {
                    etPrice.setText("" + user.getDrDefaultStartingPrice());
                }
                if (user.getStartingMinute() != 0) {
                    etMinute.setText("" + user.getStartingMinute());
                } else {
                    etMinute.setText("" + user.getDrDefaultStartingMinute());
                }
            }
        }

        // A zero minimum would let 0 pass the lower-bound check, so the floor is raised to 1.
        // show() applies the same floor when it recomputes minPrice.
        if (minPrice == 0) {
            minPrice = 1;
        }
        // The hint is built only here, so it keeps the minimum computed at construction even after
        // show() recomputes minPrice.
        SpannableString ss = new SpannableString("请输入不低于" + minPrice + "元的金额");
        // The true flag makes 15 a size in dp, and the span covers the whole hint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etAmount.setHint(new SpannedString(ss));
        bindListeners();
    }

    private void initViews() {
        etAmount = (EditText)contentView.findViewById(R.id.edit_text);
        etMinute = (EditText)contentView.findViewById(R.id.edit_text_time);
        etPrice = (EditText)contentView.findViewById(R.id.edit_text_price);
        confirmBtn = (TextView)contentView.findViewById(R.id.confirm_btn);
        cancelBtn = (TextView)contentView.findViewById(R.id.cancle_btn);
        startingPriceLayout = (LinearLayout)contentView.findViewById(R.id.starting_price_ll);

    }

    private void bindListeners() {
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * A new Timer is created on each call, and showSoftInput runs 300 ms later on that timer's
     * background thread rather than at once.
     */
    public void showKeyboard() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) etAmount.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etAmount, 0);
            }
        }, 300L);
    }

    public void setOnRechargeConfirmListener(OnRechargeConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The keyboard is hidden only when the focused view is an EditText; with no focus, or another
     * kind of view focused, nothing happens.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.confirm_btn) {
            String money = etAmount.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                ToastUtils2.showToast(context, "请输入您的收费标准", 300);
                return;
            } else {
                // The limit is checked against the whole number typed: with minPrice 2, an input
                // of 1 is rejected and 2 passes.
                if(Integer.parseInt(money) < minPrice) {
                    ToastUtils2.showToast(context, "输入金额不能低于" + minPrice + "元", 300);
                    return;
                }
            }

            if (!TextUtils.isEmpty(money)) {
                // With maxPrice 500, an input of 501 is rejected. With maxPrice 0, only amounts
                // above 1000000 are rejected.
                if (maxPrice != 0) {
                    if (Integer.parseInt(money) > maxPrice) {
                        ToastUtils2.showToast(context, "输入金额不能大于" + maxPrice + "元", 300);
                        return;
                    }
                } else {
                    if (Integer.parseInt(money) > 1000000) {
                        ToastUtils2.showToast(context, "输入金额不能大于1000000元", 300);
                        return;
                    }
                }
            }

            // Empty starting fields stop the submit only when their row is shown.
            if (!TextUtils.isEmpty(etMinute.getText().toString())) {
                // The field value is stored before the zero check, so it replaces the earlier
                // starting value whenever the field is not empty.
                startingMinute = etMinute.getText().toString().trim();
                if (Integer.parseInt(etMinute.getText().toString()) == 0) {
                    ToastUtils2.showToast(context, "直连起步分钟数不能小于1分钟", 300);
                    return;
                }
            } else if (startingPriceLayout.getVisibility() == View.VISIBLE) {
                ToastUtils2.showToast(context, "直连起步分钟数不能为空", 300);
                return;
            }

            if (!TextUtils.isEmpty(etPrice.getText().toString())) {
                startingPrice = etPrice.getText().toString().trim();
                if (Integer.parseInt(etPrice.getText().toString()) == 0) {
                    ToastUtils2.showToast(context, "直连起步价格不能小于1元", 300);
                    return;
                }
            } else if (startingPriceLayout.getVisibility() == View.VISIBLE) {
                ToastUtils2.showToast(context, "直连起步价格不能为空", 300);
                return;
            }

            // The starting fields are cleared before submit, but money, startingMinute and
            // startingPrice were already read into strings, so the listener still gets the entered
            // values.
            if (user != null && listener != null) {
                etMinute.getText().clear();
                etPrice.getText().clear();
                listener.submit(money, startingMinute, startingPrice);
                hideKeyboard();
                dismiss();
            }
        } else if (view.getId() == R.id.cancle_btn) {
            hideKeyboard();
            dismiss();
        }
    }

    @Override
    public void show() {
        // The dialog is shown first. Its fields are then refreshed from the session user, which
        // replaces the user passed to the constructor.
        super.show();
        user = AppSessionManager.getInstance().getCurrentUser();
        // If no user is in session, the fields keep their previous contents and user becomes null,
        // so confirm can no longer submit.
        if (user != null) {
            // Prefills the amount with the user's current charge on every show, overwriting
            // whatever was typed before.
            etAmount.setText("" + user.getCharge());
            if (user.getVerifiedType() == 1) {
                maxPrice = user.getMaxBillPrice() / 100;
                minPrice = (user.getMinBillPrice() + 99) / 100;
                if (user.getDefaultStartingMinute() == 0 && user.getDefaultStartingPrice() == 0) {
                    startingPriceLayout.setVisibility(View.GONE);
                } else {
                    startingPriceLayout.setVisibility(View.VISIBLE);

                    if (user.getStartingPrice() != 0) {
                        etPrice.setText("" + user.getStartingPrice());
                    } else {
                        etPrice.setText("" + user.getDefaultStartingPrice());
                    }

                    if (user.getStartingMinute() != 0) {
                        etMinute.setText("" + user.getStartingMinute());
                    } else {
                        etMinute.setText("" + user.getDefaultStartingMinute());
                    }
                }
            } else if (user.getVerifiedType() == 2) {
                maxPrice = user.getDrMaxBillPrice() / 100;
                minPrice = (user.getDrMinBillPrice() + 99) / 100;
                if (user.getDrDefaultStartingMinute() == 0 && user.getDrDefaultStartingPrice() == 0) {
                    startingPriceLayout.setVisibility(View.GONE);
                } else {
                    startingPriceLayout.setVisibility(View.VISIBLE);
                    if (user.getStartingPrice() != 0) {
                        etPrice.setText("" + user.getStartingPrice());
                    } else {
                        etPrice.setText("" + user.getDrDefaultStartingPrice());
                    }

                    if (user.getStartingMinute() != 0) {
                        etMinute.setText("" + user.getStartingMinute());
                    } else {
                        etMinute.setText("" + user.getDrDefaultStartingMinute());
                    }
                }
            }
            if (minPrice == 0) {
                minPrice = 1;
            }
        }
    }

    /**
     * 充值点击确定的监听
     */
    public interface OnRechargeConfirmListener {
        /**
         * chargePrice is the trimmed amount. startMinute and statPrice are the trimmed starting
         * values, or the ones kept from an earlier submit.
         */
        public void submit(String chargePrice, String startMinute, String statPrice);
    }
}
