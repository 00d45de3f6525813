/*
 * An about screen that shows the installed version name and three setting rows. The agreement and
 * rules rows open their pages in WebViewTitleActy, and the version row runs
 * AppHelper.checkAppVersion. onCreate registers with the event bus, then builds the views, fills
 * the version text and attaches the row listeners. Type-25 events refresh the version row's marker
 * on the UI thread, and onDestroy unregisters.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.garritia.dwqw.ui.acty.webview.WebViewTitleActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.UserSettingItem_Setting;

public class AboutActy extends BaseActivity implements View.OnClickListener, UserSettingItem_Setting.ItemClickListener {
    private UserSettingItem_Setting protocolItem, rulesItem, versionItem;
    private TextView versionText;

    private void setListeners() {
        protocolItem.setUserInfoItemClickListener(this);
        rulesItem.setUserInfoItemClickListener(this);
        versionItem.setUserInfoItemClickListener(this);
    }

    private void loadVersionText() {
        // The marker must be set on versionItem, so this method needs initViews to have run first,
        // as onCreate ensures.
        updateNewVersion();
        versionText.setText(DeviceUtil.getVersionName((Context) this));
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.about);
        versionText = (TextView) findViewById(R.id.version);
        protocolItem = (UserSettingItem_Setting) this.findViewById(R.id.app_protocol);
        rulesItem = (UserSettingItem_Setting) this.findViewById(R.id.app_manager_rules);
        versionItem = (UserSettingItem_Setting) this.findViewById(R.id.app_version);
    }

    /**
     * Mirrors the application's latest version onto the version row's new-version marker.
     */
    private void updateNewVersion() {
        versionItem.setNewVersion(BaseApplication.getInstance2().getLatestVersion());
    }

    @Override
    public void onItemClicked(int id) {
        // Each setting row reports its view id through this callback, so the id decides which page
        // opens or whether the version check runs.
        if (id == R.id.app_protocol) {
            Intent agreementIntent = new Intent(this, WebViewTitleActy.class);
            agreementIntent.putExtra("url", ApiEndpoints.userAgreementPageUrl);
            startActivity(agreementIntent);
        } else if (id == R.id.app_manager_rules) {
            Intent rulesIntent = new Intent(this, WebViewTitleActy.class);
            rulesIntent.putExtra("url", ApiEndpoints.standardAgreementUrl);
            startActivity(rulesIntent);
        }else if(id == R.id.app_version){
            AppHelper.checkAppVersion(this,true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // tb_left is the back button of the title bar built by initTitleBar.
            case R.id.tb_left:
                finishActivityWithOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
        setContentView(R.layout.acty_about);
        initViews();
        loadVersionText();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    public void onEvent(final EventMessage message) {
        // The event may be delivered off the main thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.getType()) {
                    // new version state changed
                    case 25:
                        updateNewVersion();
                        break;
                }
            }
        });
    }
}
