/*
 * Lets the user keep up to three custom online time ranges on the server and then save the custom
 * online mode. loadOnlineStates fetches the list, builds a new adapter and wires its delete and
 * edit callbacks. Add, edit and delete each send one request and reload the list when the reply
 * succeeds. onlineStates is the shared list that the add limit of 3, the delete guard and the save
 * step all read. Saving sends the fixed state value 2, broadcasts the ranges as text inside the
 * app and closes the screen.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.OnlineState;
import com.garritia.dwqw.bean.OnlineStateInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.OnlineStateAdapter;
import com.garritia.dwqw.view.dialog.TimePickerDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnLineStateSetActy extends InputValidationActivity {
    private RecyclerView recyclerView;
    /**
     * Replaced by the server's list on each successful load; the add limit, the delete guard and
     * submitOnlineStates read its size and its order.
     */
    private ArrayList<OnlineState> onlineStates = new ArrayList<OnlineState>();
    private OnlineStateAdapter adapter;
    private TextView declareTv;
    /**
     * Read once in initViews; edit, delete and save take uId from it, while load and add read the
     * session id afresh.
     */
    private User user;
    private TextView saveBtn;
    /**
     * Delivers the save result only to receivers inside this app.
     */
    private LocalBroadcastManager broadcastManager;

    private void initViews() {
        user = AppSessionManager.getInstance().getCurrentUser();
        // The right-hand title text is the add action, handled as tb_right_text in onClick.
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.add), getResources().getString(R.string.online_settings));
        declareTv = (TextView) findViewById(R.id.declare_tv);
        saveBtn = (TextView) findViewById(R.id.save_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        bindListeners();
    }

    private void bindListeners() {
        // Registers this activity as the listener, so save_btn clicks reach the switch in onClick.
        saveBtn.setOnClickListener(this);
    }

    //加载当前自定义在线时间段
    private void loadOnlineStates() {
        // Clearing first means that if the reply fails or carries no list, onlineStates stays
        // empty, and the save button's size check then blocks submitting.
        onlineStates.clear();
        // Without a session user no request is sent; the login screen opens instead.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            startActivity(LoginActy.class);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        // The user id goes both into the URL template and into the uId form field.
        RequestHelper.postForm(String.format(ApiEndpoints.onlineSetUrl,
                AppSessionManager.getInstance().getCurrentUserId()), params, new ResponseCallback<AbsResponse<OnlineStateInfo>>() {
            @Override
            public void onResponse(AbsResponse<OnlineStateInfo> response) {
                // Each link is checked, so a missing data object or list hides the description
                // text instead of throwing.
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getOnlineSetList() != null) {
                    onlineStates = response.getData().getOnlineSetList();
                    declareTv.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load, so the delete and edit listeners below
                    // are attached again each time.
                    adapter = new OnlineStateAdapter(OnLineStateSetActy.this, onlineStates);
                    recyclerView.setAdapter(adapter);
                    adapter.setDeleteListener(new OnlineStateAdapter.OnDeleteListener() {
                        //删除在线自定义时间
                        @Override
                        public void onDelete(String oId) {
                            // Deleting the only remaining range is refused locally and no request
                            // is sent.
                            if (onlineStates.size() == 1) {
                                ToastUtils2.showToast(OnLineStateSetActy.this, "至少需要保留1条时间段信息");
                            } else {
                                deleteOnlineState(oId);
                            }
                        }
                    });
                    adapter.setEditListener(new OnlineStateAdapter.OnEditListener() {
                        //修改自定义在线时间
                        @Override
                        public void onEdit(final String oId) {
                            new TimePickerDialog.Builder(OnLineStateSetActy.this).setOnTimeSelectListener(new TimePickerDialog.OnTimeSelectListener() {

                                @Override
                                public void onTimeSelected(String[] time) {
                                    // The picker gives start and end in time[0] and time[1]; the 点
                                    // suffix is stripped, so "8点" is sent as "8", and
                                    // submitOnlineStates appends 点 again when building its text.
                                    updateOnlineState(oId, time[0].replace("点", ""), time[1].replace("点", ""));
                                }
                            }).create().show();
                        }
                    });
                } else {
                    declareTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(OnLineStateSetActy.this, "获取自定义在线列表失败");
            }
        });
    }

    //保存自定义在线时间
    public void submitOnlineStates() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uId", String.valueOf(user.getuId()));
        // Only the uId and the fixed state value 2 are sent; the ranges themselves are not, since
        // add, edit and delete have already sent them one by one.
        params.put("onlineSetState", String.valueOf(2));
        RequestHelper.putForm(String.format(ApiEndpoints.setOnlineStateUrl, user.getuId()), params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils2.showToast(OnLineStateSetActy.this, "保存成功");
                    Intent intent = new Intent("com.garritia.dwqw.ONLINE_STATE_SELF");
                    // get(0) needs a non-empty list, which the save_btn branch checks before
                    // calling this method.
                    intent.putExtra("str1", onlineStates.get(0).getStartTime() + "点" + "-" + onlineStates.get(0).getEndTime() + "点");
                    // With ranges 8-12 and 14-18, str1 is "8点-12点", str2 is "14点-18点" and str3 is
                    // not set at all; with one range, str2 and str3 are both empty; with three
                    // ranges, all three are filled.
                    if (onlineStates.size() >= 2) {
                        intent.putExtra("str2", onlineStates.get(1).getStartTime() + "点" + "-" + onlineStates.get(1).getEndTime() + "点");
                    } else {
                        intent.putExtra("str2", "");
                        intent.putExtra("str3", "");
                    }
                    if (onlineStates.size() == 3) {
                        intent.putExtra("str3", onlineStates.get(2).getStartTime() + "点" + "-" + onlineStates.get(2).getEndTime() + "点");
                    }
                    // The broadcast goes out before finishActivityWithOk, so receivers get the new
                    // text while this screen is closing.
                    broadcastManager.sendBroadcast(intent);
                    finishActivityWithOk();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(OnLineStateSetActy.this, "保存失败");
            }
        });
    }

    // 删除自定义在线时间段
    public void deleteOnlineState(String oId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uId", String.valueOf(user.getuId()));
        params.put("oId", oId);
        // The URL template is filled with the uId and the oId, and both are also sent as form
        // fields.
        RequestHelper.deleteForm(String.format(ApiEndpoints.onlineSetItemUrl, user.getuId(), oId), params, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils2.showToast(OnLineStateSetActy.this, "删除成功");
                    // A successful delete reloads the list from the server rather than removing
                    // the item locally.
                    loadOnlineStates();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(OnLineStateSetActy.this, "删除失败");
            }
        });
    }

    // 添加自定义在线时间段
    public void addOnlineState(String startTime, String endTime) {
        // Same session check as loadOnlineStates; with no user the login screen opens and nothing
        // is sent.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            startActivity(LoginActy.class);
            return;
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            // The new range is sent as GET parameters to the base online-set URL filled with the
            // user id.
            RequestHelper.getWithParams(String.format(ApiEndpoints.onlineSetBaseUrl, AppSessionManager.getInstance()
                    .getCurrentUserId()), params, new ResponseCallback<AbsResponse<Object>>() {
                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess()) {
                        ToastUtils2.showToast(OnLineStateSetActy.this, "添加成功");
                        // Reloading makes the new range part of onlineStates, which the add limit
                        // in onClick counts next time.
                        loadOnlineStates();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(OnLineStateSetActy.this, "添加失败");
                }
            });
        }

    }

    // 修改自定义在线时间段
    public void updateOnlineState(String oId, String startTime, String endTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uId", String.valueOf(user.getuId()));
        params.put("oId", oId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The detail URL takes the uId and the oId of the range being edited.
        RequestHelper.putForm(String.format(ApiEndpoints.onlineSetDetailUrl, user.getuId(), oId), params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils2.showToast(OnLineStateSetActy.this, "修改成功");
                    // The edited times are shown by fetching the list again, not by patching the
                    // local item.
                    loadOnlineStates();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(OnLineStateSetActy.this, "修改失败");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_online_state_set);
        initViews();
        // initViews must run first, because the load callback uses recyclerView and declareTv.
        loadOnlineStates();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the VdsAgent tracker before the usual handling.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right_text:
                // Adding is refused once three ranges are loaded, which matches the three str
                // extras the save broadcast can carry.
                if (onlineStates.size() == 3) {
                    ToastUtils2.showToast(OnLineStateSetActy.this, "最多只能添加3条自定义时间段");
                    return;
                }
                //添加自定义在线时间
                new TimePickerDialog.Builder(this).setOnTimeSelectListener(new TimePickerDialog.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelected(String[] time) {
                        // The 点 suffix is stripped the same way as in the edit picker before the
                        // times are sent.
                        addOnlineState(time[0].replace("点", ""), time[1].replace("点", ""));
                    }
                }).create().show();
                break;
            case R.id.save_btn:
                // Saving needs at least one loaded range, because submitOnlineStates reads
                // onlineStates.get(0).
                if (onlineStates.size() == 0) {
                    ToastUtils2.showToast(OnLineStateSetActy.this, "至少需要1条时间段信息");
                    return;
                }
                //保存自定义在线时间
                submitOnlineStates();
                break;
            default:
                break;
        }

    }
}
