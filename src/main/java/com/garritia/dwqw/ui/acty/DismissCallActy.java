/*
 * Shows the current user's unanswered direct-connect call records in a refreshable list, with a
 * title bar whose left button leaves the screen and whose right button offers to clear the list.
 * initData wires the views and adapter, registers on the event bus and starts the first load.
 * Loading fills the recordList field, which clearing later reads to pick its toast. Loading and
 * clearing both send the current user id in the URL and as a lawyerId form field. Both title-bar
 * buttons also post EventMessage(41) on the default EventBus.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.RecordList;
import com.garritia.dwqw.bean.RecordListInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.CallRecordAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class DismissCallActy extends BaseListActivity {
    private CallRecordAdapter adapter2;
    private FrameLayout emptyView;
    private TextView emptyResultText;
    private ImageView emptyImage;
    /**
     * Replaced by the server's list on each successful load and emptied at the start of each load,
     * so it holds either the last loaded records or nothing.
     */
    private ArrayList<RecordList> recordList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.acty_dismiss_call;
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in initData, so the screen stops receiving events once it
        // is destroyed.
        eventBus.unregister(this);
        super.onDestroy();
    }

    public void onEvent(EventMessage event) {

    }

    @Override
    protected void requestRefresh() {
        // Each refresh reloads the whole list, as load-more is disabled in initData.
        loadRecordList();
    }

    /**
     * Sends a PUT for the given user id and closes the screen with an OK result when the call
     * succeeds or fails at the transport level. A response that arrives but is not successful
     * leaves the screen open.
     */
    public void finishWithClear(String lawyerId) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("lawyerId", lawyerId);
        RequestHelper.putForm(String.format(ApiEndpoints.updateUnconnectBillRecordUrl, lawyerId), maps, new ResponseCallback<AbsResponse<Object>>() {
            public void handleResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    finishActivityWithOk();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                finishActivityWithOk();
            }

            @Override
            public void onResponse(AbsResponse<Object> o) {
                handleResponse(o);
            }
        });
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon ,R.drawable.delete_video_icon, "未接直连");
        // Registration comes before the first load; onDestroy undoes it.
        eventBus.register(this);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyResultText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        adapter2 = new CallRecordAdapter(this, this);
        setAdapter(adapter2);
        // Paging is off, so the list is always the single full set returned by one load request.
        disableLoadMore();
        requestRefresh();
    }

    /**
     * With an empty or null btn2Text the dialog has only the first button; otherwise it has both.
     * The first button always clears the current user's records. The second button only dismisses
     * when its text is non-empty.
     */
    private void showConfirmDialog(Context context, String title, String btn1Text, final String btn2Text) {
        CenterDialog dialog;
        if (TextUtils.isEmpty(btn2Text)) {
            dialog = new CenterDialog(context, null, title, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btn1Text);
        } else {
            dialog = new CenterDialog(context, null, title);
            dialog.setBtn1Text(btn1Text);
            dialog.setBtn2Text(btn2Text);
        }
        // A final copy is needed so the anonymous listener can dismiss this same dialog.
        final CenterDialog finalDialog = dialog;
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                clearRecordList(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
                finalDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                if (!TextUtils.isEmpty(btn2Text)) {
                    finalDialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void loadRecordList() {
        // With no logged-in user the screen opens the login screen instead of loading, and the
        // list is left as it was.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            startActivity(LoginActy.class);
        } else {
            // Cleared before the request, so if the request fails the onError path below redraws
            // an empty list, not stale records.
            recordList.clear();
            Map<String,String> map=new HashMap();
            map.put("lawyerId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            RequestHelper.postForm(String.format(ApiEndpoints.unConnectBillListUrl, AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<RecordListInfo>>() {
                public void handleResponse(AbsResponse<RecordListInfo> response) {

                    if (response != null) {
                        if (response.isSuccess() && response.getData() != null) {
                            // The empty placeholder is shown for a zero-length list and hidden
                            // otherwise, so it always matches the newly loaded data.
                            if (response.getData().getRecordList().size() == 0) {
                                emptyResultText.setText("暂无未接直连");
                                emptyImage.setImageResource(R.drawable.empty_iv_first);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            // The field now points at the response's own list, and clearRecordList
                            // later reads its size.
                            recordList = response.getData().getRecordList();
                            refreshData(recordList);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(DismissCallActy.this, "加载未接直连列表失败");
                    // recordList was emptied before the request, so a failed load shows an empty
                    // list alongside the toast.
                    refreshData(recordList);
                }

                @Override
                public void onResponse(AbsResponse<RecordListInfo> o) {
                    handleResponse(o);
                }
            });

        }
    }

    /**
     * Sends a DELETE for the given user id. On success it shows one of two toasts, based on how
     * many records the last load held, and then refreshes. On failure it only shows a toast, and
     * the list stays as it is.
     */
    public void clearRecordList(String lawyerId) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("lawyerId", lawyerId);
        RequestHelper.deleteForm(String.format(ApiEndpoints.deleteUnconnectBillRecordUrl, lawyerId), maps, new ResponseCallback<AbsResponse<String>>() {
            public void handleResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    // The size comes from the last load, not from the server, so clearing an
                    // already empty list still gives the "nothing to clear" message.
                    if (recordList.size() == 0) {
                        ToastUtils2.showToast(DismissCallActy.this, "暂无未接直连");
                    }else {
                        ToastUtils2.showToast(DismissCallActy.this, "清空未接直连列表成功");
                    }
                    // Reloads through the base list class so the screen reflects the cleared
                    // server state.
                    onRefresh();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(DismissCallActy.this, "清空未接直连列表失败");
            }

            @Override
            public void onResponse(AbsResponse<String> o) {
                handleResponse(o);
            }
        });
    }

    /**
     * Left empty because load-more is disabled in initData.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishWithClear(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
                // The event is posted right after the request is sent, without waiting for its
                // result.
                EventBus.getDefault().post(new EventMessage(41));
                break;
            case R.id.tb_right:
                // Both buttons have text, so the two-button dialog is used. Only the first button,
                // "确定", clears the list.
                showConfirmDialog(this, "是否确定清空未接直连列表", "确定", "再想想");
                EventBus.getDefault().post(new EventMessage(41));
                break;
        }
    }
}
