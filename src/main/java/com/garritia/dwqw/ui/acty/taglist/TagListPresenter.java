/*
 * Fetches every law tag with a GET carrying needAll=1 and hands the outcome to the view it was
 * built with, so showTags or showError is called once per request.
 */
package com.garritia.dwqw.ui.acty.taglist;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class TagListPresenter extends BasePresenter {
    TagListView view;

    public TagListPresenter(TagListView view) {
        this.view = view;
    }

    public void loadTags() {
        Map<String, String> map = new HashMap<>();
        map.put("needAll", "1");
        RequestHelper.getWithParams(ApiEndpoints.lawTagShowAllListUrl, map, new ResponseCallback<AbsResponse<LawyertagList>>() {

            public void handleResponse(AbsResponse<LawyertagList> response) {
                // Only a successful response with data reaches showTags; the tag list inside may
                // still be null, which TagListActivity turns into a placeholder row.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    view.showTags(response.getData().getLawTagList());
                } else {
                    // A failed or empty reply passes the header's description, or null when the
                    // response or its header is missing.
                    view.showError(response != null && response.getHeader() != null
                            ? response.getHeader().getDescription() : null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception's message, or null when there is no
                // exception.
                view.showError(e != null ? e.getMessage() : null);
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> o) {
                handleResponse(o);
            }
        });
    }
}
