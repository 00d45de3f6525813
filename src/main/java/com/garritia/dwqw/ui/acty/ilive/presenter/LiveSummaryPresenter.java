/*
 * Sends a live session's written summary to the server and reports the outcome to a
 * LiveSummaryView. The caller builds it with a context and a view, calls submitSummary, and calls
 * detach when the screen goes away. The network callback checks for a null view, so a reply that
 * arrives after detach is dropped. When no user is signed in, nothing is sent and the view gets no
 * callback at all.
 */
package com.garritia.dwqw.ui.acty.ilive.presenter;

import android.content.Context;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.presenter.view.LiveSummaryView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class LiveSummaryPresenter extends BasePresenter{
    public Context context;
    private LiveSummaryView view;

    public LiveSummaryPresenter(Context context, LiveSummaryView v) {
        this.context = context;
        view = v;
    }

    /**
     * Clears the references held by the presenter. A request already in flight keeps running, but
     * its callbacks do nothing once the view is null.
     */
    public void detach(){
        view = null;
        context = null;
    }


    public void submitSummary(Live live, String summary) {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("liveId", String.valueOf(live.getLiveId()));
            params.put("summary", summary);

            // Parameters go out through RequestHelper's GET helper. The reply is read as an
            // AbsResponse<String>, and only its success flag is used.
            RequestHelper.getWithParams(ApiEndpoints.liveSummaryUrl, params, new ResponseCallback<AbsResponse<String>>() {
                public void handleResponse(AbsResponse<String> response) {
                    if (view == null) {
                        return;
                    }
                    // A null body and a response whose isSuccess is false both count as failure.
                    if (response != null && response.isSuccess()) {
                        view.onSubmitSuccess();
                    } else {
                        view.onSubmitFailure();
                    }
                }

                // Transport errors lead to the same failure callback as a rejected response.
                @Override
                public void onError(Request request, Exception e) {
                    if (view != null) {
                        view.onSubmitFailure();
                    }

                }

                @Override
                public void onResponse(AbsResponse<String> response) {
                    handleResponse(response);
                }
            });
        }
    }
}
