/*
 * Shows a paged list of lawyers for the column id passed in the intent as rId, under the intent's
 * title. initData sets up the views and adapter and starts the first load through requestRefresh,
 * and loadMoreData asks for later pages. Both go through loadLawyers, which shares pageNum,
 * pageTime and the details buffer across calls and shows a progress dialog while a request runs.
 */
package com.garritia.dwqw.ui.acty.question;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.network.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LawyerDetail;
import com.garritia.dwqw.bean.LawyerInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.LawyerAdapter2;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTagNewDetailActy extends BaseListActivity<LawyerDetail> {

    private LawyerAdapter2 adapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private int lawyerTagId = 0;
    private String title = "";
    /**
     * Taken from the intent's "from" extra; 1 makes rows type 3, and any other value makes them
     * type 1.
     */
    private int fromType = 0;

    /**
     * Reused buffer: cleared at the start of each load, then filled from the response before it is
     * passed to refreshData or appendData.
     */
    List<LawyerDetail> details = new ArrayList<>();
    private int pageNum = 1;
    private long pageTime = 0L;

    /**
     * A refresh resets to page 1 with pageTime 0. A load-more advances pageNum and steps it back
     * on error or an unusable response; for example, 2 becomes 3 and then 2 again.
     */
    private void loadLawyers(boolean isRefresh){
        details.clear();
        if(isRefresh){
            pageNum = 1;
            pageTime = 0;
        }else {
            pageNum++;
        }

        Map<String,String> map = new HashMap<>();
        map.put("pageNum",""+pageNum);
        map.put("pageTime",""+pageTime);
        map.put("rId",String.valueOf(lawyerTagId));
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            map.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        }
        // The dialog is dismissed in both onError and handleResponse.
        showInteractingProgressDialog();
        RequestHelper.postForm(ApiEndpoints.lawyerListByColumnIdUrl, map, new ResponseCallback<AbsResponse<LawyerInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!isRefresh) {
                    pageNum--;
                }
                onLoadError();
                dismissInteractingProgressDialog();
            }

            @Override
            public void onResponse(AbsResponse<LawyerInfo> lawyerDetail) {
                handleResponse(lawyerDetail);
            }

            public void handleResponse(AbsResponse<LawyerInfo> lawyerDetail) {
                if (lawyerDetail == null || !lawyerDetail.isSuccess() || lawyerDetail.getData() == null) {
                    if (!isRefresh) {
                        pageNum--;
                    }
                    onLoadError();
                } else {
                    // Stores the server cursor for the next page.
                    pageTime = lawyerDetail.getData().getPageTime();
                        if(lawyerDetail.getData().getLawyerList()!=null && lawyerDetail.getData().getLawyerList().size()>0){
                            for(int i = 0;i<lawyerDetail.getData().getLawyerList().size();i++){
                                LawyerDetail item = lawyerDetail.getData().getLawyerList().get(i);
                                // Example: from=1 gives type 3, while from=0 gives type 1.
                                if(fromType == 1){
                                    item.setType(3);
                                }else {
                                    item.setType(1);
                                }
                                details.add(item);
                            }
                        }
                        // Only a refresh changes the empty view; an empty later page appends
                        // nothing.
                        if (isRefresh) {
                            if(details.size() ==0){
                                emptyText.setText("暂无符合条件的专家\n换个条件试试吧");
                                emptyImage.setImageResource(R.drawable.empty_iv_first);
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                            }
                            refreshData(details);
                        } else {
                            appendData(details);
                        }


                }
                dismissInteractingProgressDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_main_new_tag_detail;
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, title);
        // Column id sent as rId; 0 when the extra is absent.
        lawyerTagId = getIntent().getIntExtra("rId",0);
        fromType = getIntent().getIntExtra("from",0);
        emptyView = findViewById(R.id.empty_view);
        emptyText = emptyView.findViewById(R.id.empty_result);
        emptyImage = emptyView.findViewById(R.id.iv_empty);

        adapter = new LawyerAdapter2(this);
        setAdapter(adapter);
        // The first load takes the same path as pull-to-refresh.
        requestRefresh();
    }

    @Override
    public void loadMoreData() {
        loadLawyers(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class handles the click first; tb_left then closes through
        // finishActivityWithOk.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;

        }
    }

    @Override
    protected void requestRefresh() {
       loadLawyers(true);
    }
}
