/*
 * Bottom share dialog for an AdNotice that fetches a share slogan from the server when it is
 * created and, on a tap, hands the slogan to ShareUtil for WeChat moments, QQ, WeChat or Sina. The
 * constructor binds views and listeners, then fires requestShareInfo, whose callback fills
 * shareContent or shareError later. Each share click reads those two fields at tap time: the
 * slogan wins, otherwise the server error is shown as a toast, and if neither has arrived the tap
 * does nothing. The shared link is sharePrevueUrl followed by the notice's prevue id.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.ApiException;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.LiveShareInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.utils.ShareUtil;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private View momentsView;
    private View qqView;
    private View wechatView;
    private View sinaView;
    private View closeView;
    private View successIcon, successText;
    private AdNotice adNotice;
    /**
     * This stays empty until the slogan request succeeds; onClick treats an empty value as not yet
     * available.
     */
    private String shareContent = "";
    /**
     * This is set only when the request fails with an ApiException; other exceptions leave it
     * empty, so the share buttons stay silent.
     */
    private String shareError = "";

    private Activity activity;

    /**
     * isSuccess only toggles the success icon and text; adNotice is read here for the sender id,
     * so it must be set before requestShareInfo runs.
     */
    public ShareDialog(Activity activity, boolean isSuccess, AdNotice adNotice) {
        super(activity, R.style.LoginDialog);
        this.adNotice = adNotice;
        this.activity = activity;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(R.layout.share_dialog);
        initViews(isSuccess);
        bindClickListeners();
        // 当前用户是发布者本人时请求类型 4 的分享文案，否则请求类型 6
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null && user.getuId() == adNotice.getSenderUid()) {
            requestShareInfo(4);
        } else {
            requestShareInfo(6);
        }
    }

    private void bindClickListeners() {
        momentsView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Posts the type and the notice's prevue id as form fields; the result arrives asynchronously
     * and only updates shareContent or shareError, so the callback never touches the views.
     */
    private void requestShareInfo(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("params", adNotice.getPrevueId() + "");
        RequestHelper.postForm(String.format(ApiEndpoints.sharingSlogansUrl), params, new ResponseCallback<AbsResponse<LiveShareInfo>>() {
            @Override
            public void onResponse(AbsResponse<LiveShareInfo> response) {
                // A response that is unsuccessful or has no data leaves both fields unchanged.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    shareContent = response.getData().getContent();
                }
            }

            @Override
            public void onError(Request request, Exception exception) {
                if (exception instanceof ApiException) {
                    shareError = exception.getMessage();
                }
            }
        });
    }

    private void initViews(boolean isSuccess) {
        momentsView = findViewById(R.id.moments);
        qqView = findViewById(R.id.qq);
        wechatView = findViewById(R.id.wechat);
        sinaView = findViewById(R.id.sina);
        closeView = findViewById(R.id.iv_close);
        successIcon = findViewById(R.id.iv_success);
        successText = findViewById(R.id.tv_success);
        successIcon.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        successText.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    /**
     * Replacing the notice changes the cover and link built in onClick, but the slogan was already
     * requested with the constructor's notice.
     */
    public void setAdNotice(AdNotice adNotice) {
        this.adNotice = adNotice;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.moments) {
            if(adNotice != null){
                if(!TextUtils.isEmpty(shareContent)){
                    // The moments share passes 1 as the second argument and uses the slogan as
                    // both title and description; the WeChat button passes 0 and uses the app name
                    // as its title instead.
                    ShareUtil.shareWebpageToWeChat(activity, 1, adNotice.getCoverOrAvatar(), shareContent, shareContent, ApiEndpoints.sharePrevueUrl + adNotice.getPrevueId());
                }else if(!TextUtils.isEmpty(shareError)){
                    ToastUtils2.showToast(activity, shareError);
                }
            }
        } else if (v.getId() == R.id.qq) {
            if(adNotice != null){
                if(!TextUtils.isEmpty(shareContent)){
                    // QQ and Sina both use the app name as title and the slogan as body, with the
                    // same prevue link.
                    ShareUtil.shareToQQ(activity, adNotice.getCoverOrAvatar(), activity.getResources().getString(R.string.app_name), shareContent,
                            ApiEndpoints.sharePrevueUrl + adNotice.getPrevueId());
                }else if(!TextUtils.isEmpty(shareError)){
                    ToastUtils2.showToast(activity, shareError);
                }
            }
        } else if (v.getId() == R.id.wechat) {
            if(adNotice != null){
                if(!TextUtils.isEmpty(shareContent)){
                    ShareUtil.shareWebpageToWeChat(activity, 0, adNotice.getCoverOrAvatar(), activity.getResources().getString(R.string.app_name), shareContent, ApiEndpoints.sharePrevueUrl + adNotice.getPrevueId());
                }else if(!TextUtils.isEmpty(shareError)){
                    ToastUtils2.showToast(activity, shareError);
                }
            }
        } else if (v.getId() == R.id.sina) {
            if(adNotice != null){
                if(!TextUtils.isEmpty(shareContent)){
                    ShareUtil.shareToSina(activity, adNotice.getCoverOrAvatar(), activity.getResources().getString(R.string.app_name), shareContent, ApiEndpoints.sharePrevueUrl + adNotice.getPrevueId());
                }else if(!TextUtils.isEmpty(shareError)){
                    ToastUtils2.showToast(activity, shareError);
                }
            }
        }else if(v.getId() == R.id.iv_close){
            dismiss();
        }
    }
}
