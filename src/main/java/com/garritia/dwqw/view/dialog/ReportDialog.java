/*
 * Shows a full-width report sheet with two reason choices and a cancel button. It animates in on
 * show() and animates out before closing. Tapping a reason builds a ReportEntity for the given
 * Live and posts it as JSON to the report endpoint, and every click then closes the dialog. The
 * request runs asynchronously, so its toast may appear after the dialog is gone. The context must
 * be an Activity, because initViews casts it to read the display width.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.network.callback.ResponseCallback;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.ReportEntity;
import com.garritia.dwqw.config.AppSessionManager;
import com.squareup.okhttp.Request;

/**
 *         举报的对话框
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Animation inAnim; // 弹出动画
    private Animation outAnim; // 退出动画
    private TextView reasonLangueView;
    private TextView reasonLiveView;
    private Button cancelBtn;
    private View contentView;
    private Live live;
    /**
     * Rebuilt on each reportWithReason call, so only the latest report is held.
     */
    private ReportEntity report;


    public ReportDialog(Context context, Live live) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.live = live;

        initAnimations();
        initViews();
    }

    private void initAnimations() {
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        // An outside tap cancels the dialog, and Dialog.cancel() ends in dismiss(), so that path
        // also plays the exit animation.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Serializes the report with JsonUtils and posts it. onResponse forwards to handleResponse,
     * and a network error shows a failure toast.
     */
    private void submitReport(ReportEntity report){
        String json = JsonUtils.toJson(report);
        RequestHelper.postBody(ApiEndpoints.reportUrl, json, new ResponseCallback<AbsResponse<ReportEntity>>() {
            public void handleResponse(AbsResponse<ReportEntity> response) {
                // Only a successful response carrying data shows the toast. Unsuccessful responses
                // are dropped without notice.
                if(response != null && response.isSuccess() && response.getData() != null) {
                    ToastUtils2.showToast(context, R.string.report_success, 300);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(context, "举报失败", 300);
            }

            @Override
            public void onResponse(AbsResponse<ReportEntity> response) {
                handleResponse(response);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.report_dialog, null);
        setContentView(contentView);
        reasonLangueView = (TextView) contentView.findViewById(R.id.tv_reason_langue);
        reasonLiveView = (TextView) contentView.findViewById(R.id.tv_reason_live);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_cansel);
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Setting the width to the display width makes the dialog span the screen.
        p.width = d.getWidth(); //宽度设置为屏幕
        getWindow().setAttributes(p); //设置生效

        // Any touch that reaches the content view's own listener closes the dialog. Returning
        // false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        reasonLangueView.setOnClickListener(this);
        reasonLiveView.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Reason 0 gets the first description and any other value gets the second. The reason code,
     * reporter id, live id, publisher id and type 0 are always set before sending.
     */
    public void reportWithReason(int reason) {
        report = new ReportEntity();
        if(reason == 0) {
            report.setReasonDes(context.getString(R.string.report_reason_0));
        } else {
            report.setReasonDes(context.getString(R.string.report_reason_1));
        }
        report.setReason(reason);
        report.setReporterUid(AppSessionManager.getInstance().getCurrentUserId());
        report.setTargetId(live.getLiveId());
        report.setTargetPubId(live.getPublisherId());
        report.setType(0);
        submitReport(report);
    }

    @Override
    public void dismiss() {
        // The real Dialog.dismiss runs only when the exit animation ends. Each call replaces the
        // animation listener and restarts the animation.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ReportDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(outAnim);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both reason views send a report. Every click, including cancel, then falls through to
        // dismiss.
        if (v.getId() == R.id.tv_reason_langue) {
            reportWithReason(0);
        } else if (v.getId() == R.id.tv_reason_live) {
            reportWithReason(1);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The entry animation starts on the content view right after the window is shown.
        contentView.startAnimation(inAnim);
    }
}
