/*
 * Loads two lists of whole numbers from the structured-config endpoint for a StructuredConfigView.
 * Both loaders post the same first-page form and differ only in configType ("6" or "7") and in
 * which field of each returned StructuredConfig they read. Each request is asynchronous and
 * reports through exactly one view callback. That is the matching loaded method on success, or
 * onFailed on a network error or an unsuccessful or empty response.
 */
package com.garritia.dwqw.structuredconfig;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.StructuredConfig;
import com.garritia.dwqw.bean.StructuredConfigBase;
import com.garritia.dwqw.structuredconfig.view.StructuredConfigView;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructuredConfigPresenter extends BasePresenter {
    private StructuredConfigView view;

    public StructuredConfigPresenter(StructuredConfigView view) {
        this.view = view;
    }

    /**
     * load ProgramValues
     */
    public void loadProgramValues() {
        // Created fresh for each call, so concurrent loads never share a list.
        final List<Integer> programValues = new ArrayList<>();
        final Map<String, String> formParams = new HashMap<>();
        // Always requests page 1 with pageTime 0, so only the first page of results is read.
        formParams.put("pageNum", "1");
        formParams.put("pageTime", "0");
        formParams.put("configType", "6");
        RequestHelper.postForm(ApiEndpoints.structuredConfigListUrl, formParams,new ResponseCallback<AbsResponse<StructuredConfigBase>>() {
            @Override
            public void onError(Request request, Exception e) {
                view.onFailed();
            }

            @Override
            public void onResponse(AbsResponse<StructuredConfigBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    List<StructuredConfig> structuredConfigList=response.getData().getStructuredConfigList();
                    // A successful response with a null list still calls onProgramValuesLoaded,
                    // with an empty list.
                    if (structuredConfigList != null){
                        for (int i=0;i<structuredConfigList.size();i++){
                            double value= structuredConfigList.get(i).getProgramValue();
                            // The cast truncates toward zero, e.g. 12.9 becomes 12 and -3.7
                            // becomes -3.
                            int t = (int) value;
                            programValues.add(t);
                        }
                    }
                    view.onProgramValuesLoaded(programValues);
                } else {
                    view.onFailed();
                }
            }
        });
    }

    /**
     * load MoneyOnIce
     */
    public void loadMoneyOnIce() {
        final List<Integer> moneyOnIceValues = new ArrayList<>();
        final Map<String, String> formParams = new HashMap<>();
        formParams.put("pageNum", "1");
        formParams.put("pageTime", "0");
        formParams.put("configType", "7");
        RequestHelper.postForm(ApiEndpoints.structuredConfigListUrl, formParams,new ResponseCallback<AbsResponse<StructuredConfigBase>>() {
            @Override
            public void onError(Request request, Exception e) {
                view.onFailed();
            }

            @Override
            public void onResponse(AbsResponse<StructuredConfigBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    List<StructuredConfig> structuredConfigList=response.getData().getStructuredConfigList();
                    if (structuredConfigList != null){
                        for (int i=0;i<structuredConfigList.size();i++){
                            // Same shape as loadProgramValues, but reading the money-on-ice field
                            // instead. Values are truncated the same way, e.g. 99.99 becomes 99.
                            double value= structuredConfigList.get(i).getMoneyOnice();
                            int t = (int) value;
                            moneyOnIceValues.add(t);
                        }
                    }
                    view.onMoneyOnIceLoaded(moneyOnIceValues);
                } else {
                    view.onFailed();
                }
            }
        });
    }
}
