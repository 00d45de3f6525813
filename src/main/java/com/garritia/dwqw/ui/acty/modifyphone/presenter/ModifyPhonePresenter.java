/*
 * Sends the two phone-change requests for a ModifyPhoneView. sendVerifyCode posts a request for a
 * code to be sent to a number, and updatePhone submits the new number with the password, the code
 * and device details. Both callbacks pass the server result to a local handleResponse, which
 * reports success to the view, or else the server header's description. A transport failure
 * reaches the view as the exception message. A successful code request stores a time in
 * AppSessionManager, and a successful update writes the new number into the cached current user
 * before the view hears of it.
 */
package com.garritia.dwqw.ui.acty.modifyphone.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.dwqw.ui.acty.modifyphone.view.ModifyPhoneView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ModifyPhonePresenter extends BasePresenter {
    /**
     * Set once in the constructor and called from the network callbacks for every outcome.
     */
    private ModifyPhoneView view;

    public ModifyPhonePresenter(ModifyPhoneView view) {
        this.view = view;
    }

    /**
     * When phoneNum is null or empty, no request is sent and the view is never notified. The
     * condition value 2 is sent unchanged with the number.
     */
    public void sendVerifyCode(String phoneNum, final Context context) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phoneNum)) {
            params.put("phoneNum", phoneNum);
            params.put("condition", String.valueOf(2));
            RequestHelper.postForm(ApiEndpoints.verificationCodeUrl, params, new ResponseCallback<AbsResponse<Object>>() {
                public void handleResponse(AbsResponse<Object> response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // This runs before view.onSuccess, so the stored time is already
                            // updated when the view reacts.
                            AppSessionManager.getInstance().saveRegisterTime();
                            view.onSuccess();
                        } else {
                            view.onError(response.getHeader().getDescription());
                        }
                    } else {
                        // A null body falls back to the localized verification-code error string,
                        // which is why the caller's Context is captured.
                        view.onError(context.getString(R.string.get_vercode_error));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.onError(e.getMessage());
                }

                @Override
                public void onResponse(AbsResponse<Object> response) {
                    handleResponse(response);
                }
            });
        }
    }

    /**
     * This has the same empty-phoneNum guard as sendVerifyCode: no request and no callback. The
     * form's uId comes from getCurrentUser().getuId(), while the URL placeholder is filled from
     * getCurrentUserId(). The remaining arguments are passed through under the listed keys as they
     * stand, including "systerm".
     */
    public void updatePhone(final String phoneNum, final Context context, String password, String verCode
            , String system, String deviceToken, String deviceModel, String systemVersion
            , String appVersion, String manufacturers) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(phoneNum)) {
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
            params.put("phoneNum", phoneNum);
            params.put("password", password);
            params.put("veriCode", verCode);
            params.put("systerm", system);
            params.put("deviceToken", deviceToken);
            params.put("deviceModel", deviceModel);
            params.put("systemVersion", systemVersion);
            params.put("appVersion", appVersion);
            params.put("manufacturers", manufacturers);
            RequestHelper.getWithParams(String.format(ApiEndpoints.updatePhoneNumberUrl, AppSessionManager.getInstance().getCurrentUserId()), params, new ResponseCallback<AbsResponse<User>>() {
                public void handleResponse(AbsResponse<User> response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The session copy is changed only if a user is still present, but the
                            // view is told of success either way.
                            User user = AppSessionManager.getInstance().getCurrentUser();
                            if (user != null) {
                                user.setPhoneNumber(phoneNum);
                                AppSessionManager.getInstance().updateCurrentUser(user);
                            }
                            view.onSuccess(phoneNum);
                        } else {
                            view.onError(response.getHeader().getDescription());
                        }
                    } else {
                        // A null body reuses the verification-code error string, not a separate
                        // update message.
                        view.onError(context.getString(R.string.get_vercode_error));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.onError(e.getMessage());
                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    handleResponse(response);
                }
            });
        }

    }

}
