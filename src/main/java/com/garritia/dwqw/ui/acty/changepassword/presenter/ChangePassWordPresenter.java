/*
 * Sends the verification-code and password-change requests for the change-password screen and
 * reports each outcome through the PasswordChangeCallback it was built with. Both requests read
 * the current user from AppSessionManager, and a successful change writes the new password back
 * into that session user before telling the view to close.
 */
package com.garritia.dwqw.ui.acty.changepassword.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.changepassword.view.PasswordChangeCallback;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ChangePassWordPresenter extends BasePresenter {
    private PasswordChangeCallback view;

    public ChangePassWordPresenter(PasswordChangeCallback view){
        this.view = view;
    }

    public void requestVerifyCode(String phoneNum, final Context context) {
        Map<String,String> paramsMap = new HashMap<>();
        // An empty or null phone number sends nothing and calls no callback, leaving the view
        // unchanged.
        if(!TextUtils.isEmpty(phoneNum)){
            paramsMap.put("phoneNum", phoneNum);
            RequestHelper.postForm(ApiEndpoints.verificationCodeUrl, paramsMap, new ResponseCallback<AbsResponse<Object>>() {
                @Override
                public void onResponse(AbsResponse<Object> absResponse) {
                    if(absResponse != null) {
                        if(absResponse.isSuccess()){
                            // The send time is stored before onSuccess, which starts the countdown
                            // on the screen.
                            AppSessionManager.getInstance().saveRegisterTime();
                            view.onSuccess();
                        }else{
                            view.onFailed(absResponse.getHeader().getDescription());
                        }
                    }else{
                        // A null response is reported with the generic get_vercode_error text.
                        view.onFailed(context.getString(R.string.get_vercode_error));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.onFailed(e.getMessage());
                }
            });
        }
    }


    /**
     * Does nothing when no session user exists. The phone number and uId come from the session
     * user, not the arguments; oldPassword may be "-1" for users without a password.
     */
    public void changePassword(final String oldPassword, final  String newPassword, String verifyCode,final Context context,String systerm,String deviceToken, String deviceModel, String systemVersion,String appVersion,String manufacturers) {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("phoneNum", AppSessionManager.getInstance().getCurrentUser().getPhoneNumber());
            paramsMap.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
            paramsMap.put("oldPassword", oldPassword);
            paramsMap.put("password", newPassword);
            paramsMap.put("veriCode", verifyCode);
            paramsMap.put("systerm", systerm);
            paramsMap.put("deviceToken", deviceToken);
            paramsMap.put("deviceModel", deviceModel);
            paramsMap.put("systemVersion",systemVersion);
            paramsMap.put("appVersion",appVersion);
            paramsMap.put("manufacturers",manufacturers);

            // Sent as a GET carrying the parameter map, to a URL formatted with the current user
            // id.
            RequestHelper.getWithParams(String.format(ApiEndpoints.updatePasswordUrl, AppSessionManager.getInstance().getCurrentUserId()), paramsMap, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> absResponse) {
                    if (absResponse != null) {
                        if (absResponse.isSuccess()) {
                            User user = AppSessionManager.getInstance().getCurrentUser();
                            // If the session user is gone by the time the response arrives,
                            // success produces no callback and the screen stays open.
                            if (user != null) {
                                user.setPassword(newPassword);
                                // Setting the flag to 1 makes the next visit show the old-password
                                // field.
                                user.setIsHasPassWord(1);
                                AppSessionManager.getInstance().updateCurrentUser(user);
                                view.onCancel();
                            }

                        } else {
                            // A failure response without a header reaches no callback.
                            if (absResponse.getHeader() != null) {
                                view.onFailed(absResponse.getHeader().getDescription());
                            }
                        }
                    } else {
                        view.onFailed(context.getString(R.string.get_vercode_error));
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.onFailed(e.getMessage());
                }
            });
        }
    }
}
