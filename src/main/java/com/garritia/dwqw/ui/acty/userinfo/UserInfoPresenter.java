/*
 * Fetches role content for a user and hands it to a UserInfoView. Every outcome other than a
 * successful response with data, network errors included, ends in onUserFallback with the same
 * user.
 */
package com.garritia.dwqw.ui.acty.userinfo;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter extends BasePresenter {
    private final int retryLimit = 2;
    private int retryCount = 0;
    UserInfoView view;

    public UserInfoPresenter(UserInfoView view){
        this.view = view;
    }

    /**
     * Forwards straight to onEmpty without any request.
     */
    public void notifyEmpty() {
        view.onEmpty();
    }

    public void fetchUserInfo(final User user) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // user must be non-null; its uId fills both the userId field and the URL format.
        paramsMap.put("userId", String.valueOf(user.getuId()));

        String url = String.format(ApiEndpoints.userRoleUrl, user.getuId());

        RequestHelper.postForm(url, paramsMap, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> absResponse) {
                if (absResponse != null && absResponse.isSuccess() && absResponse.getData() != null) {
                    view.onUserLoaded(absResponse.getData(), user);
                } else {
                    view.onUserFallback(user);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.onUserFallback(user);
            }
        });
    }
}
