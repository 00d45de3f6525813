/*
 * Shows the signed-in user's live-stream previews as a paged list, split into notices that have
 * not expired yet and expired ones, and starts the publishing flow from the title bar. A refresh
 * first fetches current notices with setFlag 0 into notices, then chains into loadNotices(true),
 * which fetches the first page with setFlag 1 and sorts out the expired items. Load-more calls
 * loadNotices(false) for later pages. Both paths share pageNum, pageTime and refreshGeneration,
 * and both success handlers discard their data once a newer refresh has bumped refreshGeneration.
 * Results from the publish screen, and event type 24, start a new refresh.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.AdNoticeList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.AdNoticeAdapter2;
import com.garritia.dwqw.utils.Action;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.dialog.ShareDialog;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdNoticeActy extends BaseListActivity {

    /**
     * Created on the first publish result that returns a notice, then reused, with its notice
     * replaced each time.
     */
    private ShareDialog dialog;
    private FrameLayout emptyView;
    /**
     * Paging cursor the server returns with each setFlag 1 page; reset to 0 on refresh and sent
     * back with the next load-more request.
     */
    private long pageTime = 0;
    /**
     * Page index of the last requested setFlag 1 page. It is incremented before a load-more
     * request and rolled back when that request fails, so a retry asks for the same page. Example:
     * after a refresh it is 1, load-more sends 2, and an error brings it back to 1.
     */
    private int pageNum = 1;
    /**
     * Incremented by each refresh. Callbacks capture the value when their request starts and
     * compare it on return, so results from a request started before the latest refresh are
     * dropped instead of mixing into the freshly cleared lists.
     */
    private int refreshGeneration = 0;
    /**
     * Handles the result of the storage, camera and audio request that requestPublishPermission
     * makes with code 101.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 101:
                    // All requested permissions granted: opens the publish screen with request
                    // code 2000, and its result arrives in onActivityResult.
                    startActivityForResult(AdPublishActy.class, 2000);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101:
                    Toast.makeText(MyAdNoticeActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Once the user has chosen not to be asked again, only the system settings screen can
            // grant the permission, so a dialog leading there is shown with request code 300.
            if (AndPermission.hasAlwaysDeniedPermission(MyAdNoticeActy.this, deniedPermissions)) {
                //拒绝且不再提示询问结果，跳转到系统应用设置界面 ，让用户去手动开启
                AndPermission.defaultSettingDialog(MyAdNoticeActy.this, 300).show();
            }
        }
    };

    private AdNoticeAdapter2 adapter6;

    /**
     * Notices that have not expired, from the setFlag 0 request of the current refresh.
     */
    List<AdNotice> notices = new ArrayList<>();
    /**
     * Expired notices of the page being processed. The list is kept across the refresh chain but
     * cleared before each load-more page, so on load-more it holds only that page's items.
     */
    List<AdNotice> overTimeNotices = new ArrayList<>();

    /**
     * setFlag true loads the first page after refreshNotices has filled notices, and false loads
     * the next page. The request always sends setFlag 1 to the server, whatever the argument.
     */
    private void loadNotices(final boolean setFlag) {
        Map<String, String> requestParams = new HashMap<String, String>();
        // Captured before the request so the callbacks can tell whether a newer refresh started in
        // the meantime.
        final int generation = refreshGeneration;
        if (setFlag) {
            this.pageNum = 1;
            this.pageTime = 0;
        } else {
            overTimeNotices.clear();
            this.pageNum++;
        }
        requestParams.put("pageNum", String.valueOf(pageNum));
        requestParams.put("pageTime", String.valueOf(pageTime));
        requestParams.put("setFlag", "1");

        RequestHelper.postForm(String.format(ApiEndpoints.lawyerPrevueUrl, AppSessionManager.getInstance().getCurrentUserId()), requestParams, new ResponseCallback<AbsResponse<AdNoticeList>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Rolls back the page increment only for load-more, and only if no refresh has
                // since reset pageNum to 1.
                if (!setFlag && generation == refreshGeneration) {
                    MyAdNoticeActy.this.pageNum--;
                }
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<AdNoticeList> o) {
                onNoticesLoaded(o);
            }

            public void onNoticesLoaded(AbsResponse<AdNoticeList> adNoticeList) {
                if (generation != refreshGeneration) {
                    return;
                }
                if (adNoticeList != null && adNoticeList.isSuccess() && adNoticeList.getData() != null && adNoticeList.getData().getPrevueList() != null) {
                    // Keeps the server's cursor for the next load-more request.
                    MyAdNoticeActy.this.pageTime = adNoticeList.getData().getPageTime();

                    int size = adNoticeList.getData().getPrevueList().size();
                    List<AdNotice> adNotices = adNoticeList.getData().getPrevueList();
                    //每条直播预告的发送者设为当前用户
                    for (int i = 0; i < adNotices.size(); i++) {
                        // These are the user's own notices, so the current user is stored as
                        // sender on each item.
                        adNotices.get(i).setSender(AppSessionManager.getInstance().getCurrentUser());
                    }
                    //获取已经过时的
                    for (int i = 0; i < size; i++) {

                        // Only items flagged as expired are collected. The other items of this
                        // page are not added to any list here.
                        if (adNotices.get(i).isOverTime()) {
                            overTimeNotices.add(adNotices.get(i));
                        }
                    }

                    if (setFlag) {
                        //有未过时且有过时的，则过时的折叠
                        if (notices.size() != 0 && overTimeNotices.size() != 0) {
                            adapter6.setExpandable(true);
                            emptyView.setVisibility(View.GONE);
                            adapter6.addExpiredNotices(overTimeNotices);
                            refreshData(notices);
                        }
                        else {
                            adapter6.setExpandable(false);
                            if(notices.size() == 0 && overTimeNotices.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            else {
                                emptyView.setVisibility(View.GONE);
                            }

                            //只有过时的
                            if (notices.size() == 0) {
                                refreshData(overTimeNotices);
                            }

                            //只有未过时的
                            else {
                                refreshData(notices);
                            }
                        }

                    }
                    //追加数据
                    else {
                        // Later pages extend the adapter's expired group and are also passed to
                        // appendData.
                        if (overTimeNotices.size() != 0) {
                            adapter6.getExpiredNotices().addAll(overTimeNotices);
                        }
                        appendData(overTimeNotices);
                    }
                } else {
                    // An invalid or unsuccessful response undoes the load-more page increment, the
                    // same way onError does.
                    if (!setFlag) {
                        MyAdNoticeActy.this.pageNum--;
                    }
                    onLoadError();
                }
            }


        });
    }

    /**
     * Guests are sent to login. For signed-in users, the helper's user refresh and verification
     * check comes first, then its publish-permission check, with each step given the next one as
     * an Action; the chain ends in the runtime permission request.
     */
    private void checkPublishPermission() {
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(MyAdNoticeActy.this, LoginActy.class));
        } else
            AppHelper.refreshUserAndCheckVerified(MyAdNoticeActy.this, new Action() {
                @Override
                public void execute() {
                    AppHelper.checkPublishPermission(MyAdNoticeActy.this, new Action() {
                        @Override
                        public void execute() {
                            requestPublishPermission();
                        }
                    });
                }
            });
    }

    private void refreshNotices() {
        // Bumping the generation first invalidates any request still in flight from an earlier
        // refresh or load-more.
        final int generation = ++refreshGeneration;
        //清除数据
        notices.clear();
        overTimeNotices.clear();
        pageNum = 1;
        pageTime = 0;
        // Clears the adapter's rows and expired group too, so the two-step reload below starts
        // from an empty list.
        adapter6.getItems().clear();
        adapter6.getExpiredNotices().clear();

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pageNum", String.valueOf(pageNum));
        requestParams.put("pageTime", String.valueOf(pageTime));
        //未过时的
        requestParams.put("setFlag", "0");

        RequestHelper.postForm(String.format(ApiEndpoints.lawyerPrevueUrl, AppSessionManager.getInstance().getCurrentUserId()), requestParams,
                new ResponseCallback<AbsResponse<AdNoticeList>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // There is no page counter to restore here, since a refresh always asks
                        // for page 1.
                        onLoadError();
                    }

                    @Override
                    public void onResponse(AbsResponse<AdNoticeList> o) {
                        onNoticesRefreshed(o);
                    }

                    public void onNoticesRefreshed(AbsResponse<AdNoticeList> adNoticeList) {
                        if (generation != refreshGeneration) {
                            return;
                        }
                        if (adNoticeList != null && adNoticeList.isSuccess() && adNoticeList.getData() != null && adNoticeList.getData().getPrevueList() != null) {

                            int size = adNoticeList.getData().getPrevueList().size();
                            List<AdNotice> adNotices = adNoticeList.getData().getPrevueList();
                            //每条直播预告的发送者设为当前用户
                            for (int i = 0; i < adNotices.size(); i++) {
                                adNotices.get(i).setSender(AppSessionManager.getInstance().getCurrentUser());
                            }
                            for (int i = 0; i < size; i++) {

                                // Current notices are collected without filtering; the expired
                                // half is fetched next.
                                notices.add(adNotices.get(i));
                            }
                            // Chains into the first expired page. loadNotices reads the same
                            // refreshGeneration, so the two requests count as one refresh. The
                            // list is rebuilt only there, once both halves are known.
                            loadNotices(true);
                        } else {
                            onLoadError();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_ad_notice_out;
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.add_ad_icon, "直播预告");
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        adapter6 = new AdNoticeAdapter2(this);
        setAdapter(adapter6);
        // Registered so that onEvent receives update messages; unregistered in onDestroy.
        eventBus.register(this);

        // The initial load uses the same two-step refresh as a user refresh.
        requestRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void loadMoreData() {
        loadNotices(false);
    }

    @Override
    protected void requestRefresh() {
        refreshNotices();
    }

    @Override
    protected boolean canLoadMore() {
        // Load-more is always offered; paging state lives in pageNum and pageTime.
        return true;
    }

    public void requestPublishPermission() {
        // Below Android 6.0, permissions are granted at install time, so the publish screen opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)  // 参数一：上下文，必须是Activity。
                    .requestCode(101)  //设置请求码，请求码
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)//定义需要请求的权限，可以设置多个请求的权限。
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            // Shown when the system reports the user has denied before; the dialog
                            // lets them continue or cancel the request.
                            AndPermission.rationaleDialog(MyAdNoticeActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            startActivityForResult(AdPublishActy.class, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2001 carries the published notice in the "ad_notice" extra, and that notice
        // is offered for sharing.
        if (resultCode == 2001) {
            AdNotice adNotice = (AdNotice) data.getSerializableExtra("ad_notice");

            if (dialog == null) {
                dialog = new ShareDialog(MyAdNoticeActy.this, true, adNotice);
            }
            dialog.setAdNotice(adNotice);
            dialog.show();
        }

        // Runs for every request and result code, so returning from publishing or from the
        // settings screen reloads the list one second later through taskHandler.
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRefresh();
            }
        }, 1000);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right:
                checkPublishPermission();
                break;
            default:
                break;
        }
    }

    public void onEvent(final EventMessage bean) {
        // refreshNotices clears adapter data, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 24：直播预告有更新
                if (bean.getType() == 24) {
                    requestRefresh();
                }
            }
        });
    }

    public void publishAdNotice(View view) {
        // Opens the publish screen directly with request code 2000, without the login and
        // permission checks the title-bar button goes through.
        startActivityForResult(AdPublishActy.class, 2000);
    }
}
