/*
 * Presenter that loads one page of a lawyer's tags and comments and passes it to a TagCommentView.
 * A network error goes to showError with the exception message. A null, unsuccessful or empty
 * response produces no callback at all.
 */
package com.garritia.dwqw.ui.acty.userinfo.tagcomment;

import android.app.Activity;

import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.UserInfoTagAndComment;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class TagCommentPresenter extends BasePresenter {
    private TagCommentView view;
    private Activity activity;

    public TagCommentPresenter(TagCommentView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void loadTagsAndComments(final boolean refresh, long lawyerId, int pageNum, long pageTime){
        Map<String, String> params = new HashMap<>();
        params.put("lawyerId", lawyerId+"");
        params.put("pageNum", pageNum+"");
        params.put("pageTime", pageTime+"");
        // lawyerId is formatted into the URL template with String.format and also sent as a form
        // field next to the paging values.
        RequestHelper.postForm(String.format(ApiEndpoints.lawyerCommentTagListUrl, lawyerId), params, new ResultCallback<AbsResponse<UserInfoTagAndComment>>(){
            @Override
            public void onResponse(AbsResponse<UserInfoTagAndComment> userInfoTagAndCommentAbsResponse) {
                if(userInfoTagAndCommentAbsResponse != null && userInfoTagAndCommentAbsResponse.isSuccess() && userInfoTagAndCommentAbsResponse.getData() != null){
                    // The server's pageTime is passed on for the next page request, and refresh is
                    // returned unchanged so the view can choose to replace or append.
                    view.onTagsLoaded(userInfoTagAndCommentAbsResponse.getData().getPageTime(), refresh, userInfoTagAndCommentAbsResponse.getData());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }
        });
    }
}
