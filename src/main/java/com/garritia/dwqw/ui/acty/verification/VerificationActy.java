/*
 * Shows a dealer's real name and masked ID card number from a DealerInfo passed as the
 * "dealerInfo" intent extra. Tapping the photo row opens the ID card photo screen, and tapping the
 * title bar's right button opens a help page. onCreate sets the layout, then finds the three
 * setting rows, wires the photo row's click, and fills the rows, in that order because
 * loadDealerInfo writes into views that initViews looks up. dealerInfo is kept as a field so the
 * photo row click can forward its ID card URL later.
 */
package com.garritia.dwqw.ui.acty.verification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.dealer.DealerInfo;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.view.UserSettingItem;

public class VerificationActy extends InputValidationActivity implements View.OnClickListener, UserSettingItem.ItemClickListener{

    private UserSettingItem realNameItem, idCardItem, idCardPhotoItem;
    private DealerInfo dealerInfo;

    /**
     * @param text   文本
     * @param front  前面不掩码的长度
     * @param tail   后面不掩码的长度
     */
    public static String maskText(String text, int front, int tail){
        // maskText replaces every character from index front up to length - tail with '*', so
        // "ABCDE" with front 1 and tail 1 gives endChar 4 and "A***E". Null, empty or blank text,
        // a negative length, or front + tail not below the length (e.g. "AB" with 1 and 1) returns
        // the text unchanged. The front parameter doubles as the loop index.
        if(text==null || text.trim().isEmpty()){
            return text;
        }

        int length = text.length();

        // 有效性判断
        boolean valid = (front < length && front >= 0) && (tail < length && tail >= 0) && front + tail < length;
        if (!valid) {
            return text;
        }

        char[] array = text.toCharArray();// 转换成字符数组
        int endChar = length - tail;
        for (; front < endChar; front++) {
            array[front] = '*';
        }
        return new String(array);
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.help_invite, R.string.verified);
        realNameItem = (UserSettingItem) findViewById(R.id.real_name);
        idCardItem = (UserSettingItem) findViewById(R.id.id_card);
        idCardPhotoItem = (UserSettingItem) findViewById(R.id.id_card_photo);
    }

    private void bindListeners() {
        idCardPhotoItem.setUserInfoItemClickListener(VerificationActy.this);
    }

    private void loadDealerInfo() {
        dealerInfo = (DealerInfo) getIntent().getSerializableExtra("dealerInfo");
        if(dealerInfo != null) {
            if(!TextUtils.isEmpty(dealerInfo.getRealName())) {
                // The 10 dp right padding is applied only when a value is shown; an empty field
                // keeps the layout's padding.
                realNameItem.getEditTextView().setPadding(0,0, DimenUtils.dpToPx(getBaseContext(),10),0);
                realNameItem.getEditTextView().setText(dealerInfo.getRealName());
            }
            if(!TextUtils.isEmpty(dealerInfo.getIdCardNumber())) {
                idCardItem.getEditTextView().setPadding(0,0,DimenUtils.dpToPx(getBaseContext(),10),0);
                // Keeps the first and last character visible and masks everything between.
                String idCardMask = maskText(dealerInfo.getIdCardNumber(), 1, 1);
                idCardItem.getEditTextView().setText(idCardMask);
            }
        }
    }

    @Override
    public void onItemClicked(int id) {
        switch (id) {
            case R.id.id_card_photo:
                Intent intent = new Intent(this, VerificationPhotoActy.class);
                // dealerInfo is null when no extra was passed, and the photo screen then receives
                // a null URL.
                intent.putExtra("idCardUrl", dealerInfo == null ? null : dealerInfo.getIdCardUrl());
                startActivity(intent);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tb_left:
                finish();
                break;
            case R.id.tb_right:
                // "string_data" is the extra CheckWebView reads its page URL from.
                Intent intent = new Intent(this, CheckWebView.class);
                intent.putExtra("string_data", ApiEndpoints.websiteHost() + "/app-download/meship.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_verification);
        initViews();
        bindListeners();
        loadDealerInfo();
    }
}
