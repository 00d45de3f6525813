/*
 * Lighter base activity without title bar or immersion helpers. onCreate sends a push app-start
 * call when RomUtils.getRomType() is empty and takes the default EventBus; onClick skips repeat
 * clicks and finishes for the tb_left id. The finish helpers set RESULT_OK only for a non-null
 * intent, and one lazily built loading dialog is shown and dismissed through its helpers, then
 * dropped in onDestroy. onResume and onPause report to MobclickAgent.
 */
package com.garritia.baseframe.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.R;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.RomUtils;
import com.garritia.baseframe.util.ToastUtils;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.baseframe.view.slideback.SlideBackAcitivty;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

/**
 * Activity基类
 */
public abstract class SimpleBaseActivity extends SlideBackAcitivty implements
        View.OnClickListener {

    /**
     * Built on first use by getLoadingDialog and shared by the show and dismiss helpers.
     */
    private ProgressDialog loadingDialog;

    public EventBus eventBus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.text.TextUtils.isEmpty(RomUtils.getRomType())) {
            PushAgent.getInstance(this).onAppStart();
        }
        eventBus = EventBus.getDefault();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Repeat clicks stop here, after VdsAgent has been told.
        if (ClickUtils.isRecentClick(this)) return;
        int i = v.getId();
        if (i == R.id.tb_left) {
            finishWithoutResult();
        }
    }


    protected void finishWithoutResult() {
        finishWithResult((Intent) null);
    }

    /**
     * A null intent finishes with the default RESULT_CANCELED; any other intent is returned with
     * RESULT_OK.
     */
    protected void finishWithResult(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    protected void finishWithOk() {
        finishWithResult(new Intent());
    }


    protected ProgressDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this, null, true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    /**
     * No thread switch here, so call it on the main thread; the dialog takes the new message
     * before it is shown.
     */
    protected void showLoading(final String msg) {
        ProgressDialog dialog = getLoadingDialog();
        if (dialog != null) {
            dialog.showMessage(msg);
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed, then dropped so a new dialog is built on next use.
        dismissLoadingDialog();
        loadingDialog = null;
        ToastUtils.reset();


    }

    @Override
    protected void onResume() {
        super.onResume();//统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
