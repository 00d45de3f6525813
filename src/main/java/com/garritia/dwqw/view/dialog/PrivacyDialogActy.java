/*
 * Shows a dialog-style privacy prompt whose message text carries two tappable links, each opening
 * a web view of an agreement page. onCreate binds the views, then setupText passes the string
 * resource through buildLinkedText to attach the link spans. Agreeing stores a preference flag and
 * closes the screen; refusing closes it and sends a broadcast carrying a closeAll extra.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.webview.WebViewDialogActy;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialogActy extends Activity {

    private TextView agreeButton;
    private TextView refuseButton;
    private TextView messageView;
    /**
     * Link positions are counted back from the end of s, so s must be at least 48 characters long
     * or substring throws; the final 32 characters follow the links.
     */
    private SpannableStringBuilder buildLinkedText(String s) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s);
        List<String> urls = new ArrayList<>();
        urls.add(s);
        urls.add(s.substring(s.length()-48,s.length()-38));
        urls.add(s.substring(s.length()-38,s.length()-32));
        if(urls.size() > 0){
            // The list always holds three entries, so the loop runs for indexes 0, 1 and 2; index
            // 0 leaves start and end at 0, giving an empty span whose click matches neither
            // branch.
            for(int i = 0; i < urls.size(); i++){
                int start = 0;
                int end = 0;
                // Example: for a 100-character s, link 1 covers characters 52 to 62 and link 2
                // covers 62 to 68.
                if (i== 1){
                    start = s.length()-48;
                    end = s.length()-38;
                }else if (i== 2){
                    start = s.length()-38;
                    end = s.length()-32;
                }
                final int spanIndex = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent;
                        if (spanIndex == 1){
                            intent = new Intent(PrivacyDialogActy.this, WebViewDialogActy.class);
                            // With a connection the remote page is loaded, otherwise the copy
                            // bundled in the app assets.
                            intent.putExtra("url", NetworkUtils.isConnected(PrivacyDialogActy.this) ? ApiEndpoints.userAgreementPageUrl : "file:///android_asset/serviceagree.html");
                            startActivity(intent);
                        } else if (spanIndex == 2){
                            intent = new Intent(PrivacyDialogActy.this, WebViewDialogActy.class);
                            intent.putExtra("url", NetworkUtils.isConnected(PrivacyDialogActy.this) ? ApiEndpoints.standardAgreementUrl : "file:///android_asset/privacypolicy.html");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws both links in blue without the default underline.
                        super.updateDrawState(ds);
                        // 设置颜色
                        ds.setColor(Color.BLUE);
                        //设置无下划线
                        ds.setUnderlineText(false);
                    }
                }, start, end, 0);
            }
        }
        return builder;
    }

    private void setupText() {
        String s = getResources().getString(R.string.privacy_explain);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans; the
        // transparent highlight hides the tap background.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        messageView.setText(buildLinkedText(s), TextView.BufferType.SPANNABLE);
    }

    private void bindViews(){
        agreeButton = findViewById(R.id.agress_fl);
        refuseButton = findViewById(R.id.refuse_tv);
        messageView = findViewById(R.id.message_tv);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acty_privacy_dialog);
        // Touches outside the window do not close it, so the user has to pick one of the two
        // buttons.
        setFinishOnTouchOutside(false);
        bindViews();
        setupText();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves agreement under the key agree_privacy; apply writes to disk
                // asynchronously.
                BaseApplication.getInstance().getPreferences().edit().putBoolean("agree_privacy", true).apply();
                finish();
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The action string and the closeAll value of 1 must match what the receiver
                // listens for.
                Intent intent = new Intent("com.garritia.baseframe.ui.acty.ExitAcitivty");
                intent.putExtra("closeAll", 1);
                sendBroadcast(intent);
            }
        });
    }
}
