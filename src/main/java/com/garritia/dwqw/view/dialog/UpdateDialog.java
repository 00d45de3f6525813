/*
 * Shows a new app version and its description, and starts downloading the update package when the
 * user taps the update button. The dialog cannot be cancelled by back or an outside touch. The tap
 * derives the file name from the package path, starts the download and dismisses the dialog. On
 * Android 6.0 and up, the download waits for storage permission through AndPermission, whose
 * callback either downloads or falls back to a toast and a version check.
 */
package com.garritia.dwqw.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.AppInfo;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.FileDownloader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private TextView versionText;
    private TextView updateInfoText;
    private TextView goUpdateText;
    private AppInfo appInfo;
    /**
     * Last segment of the package path. It is set only in onClick, and startDownload and the
     * permission callback rely on that.
     */
    private String fileName;



    public UpdateDialog(Activity activity, AppInfo appInfo) {
        super(activity, R.style.LoginDialog);
        this.activity = activity;
        this.appInfo = appInfo;
        //设置底部弹出
        getWindow().setWindowAnimations(R.style.AnimBottom);
        rootView = View.inflate(getContext(), R.layout.update_dialog, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initViews();
        bindListeners();
        fillData();
    }

    private void initViews() {
        versionText = (TextView) rootView.findViewById(R.id.version);
        updateInfoText = (TextView) rootView.findViewById(R.id.update_info);
        goUpdateText = (TextView) rootView.findViewById(R.id.go_update);
    }

    private void bindListeners() {
        goUpdateText.setOnClickListener(this);
    }

    private void fillData() {
        versionText.setText("版本号: V" + appInfo.getVersion());
        updateInfoText.setText(appInfo.getDescription());
    }

    /**
     * Below API 23, storage permission is granted at install, so the download starts directly.
     * From API 23 on, it runs only from the permission callback under request code 102.
     */
    public void startDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(activity)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode,
                                                                   final Rationale rationale) {
                            // When AndPermission asks for a rationale, its own rationale dialog is
                            // shown over the activity.
                            AndPermission.rationaleDialog(activity, rationale).show();
                        }
                    }).start();
        } else {
            FileDownloader downloader = new FileDownloader(activity);
            downloader.download(fileName, appInfo.getFilePath());
        }
    }

    /**
     * Refers to the activity, appInfo and fileName rather than to this dialog, so it can still
     * download after onClick has dismissed the dialog.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 102:
                    FileDownloader downloader = new FileDownloader(activity);
                    downloader.download(fileName, appInfo.getFilePath());
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denial for code 102 shows a toast and reruns AppHelper.checkAppVersion with false.
            switch (requestCode) {
                case 102:
                    Toast toast = Toast.makeText(activity, "访问存储卡权限失败", Toast.LENGTH_SHORT);
                    // The instanceof test holds for a non-null Toast, so the toast is shown
                    // through VdsAgent.showToast.
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    AppHelper.checkAppVersion(activity, false);
                    break;
            }

            // Runs for any request code: when the denial is permanent, AndPermission's settings
            // dialog is opened.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, 300).show();
            }
        }
    };




    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps for which ClickUtils.isRecentClick returns true are ignored.
        if (!ClickUtils.isRecentClick(activity)) {
            switch (view.getId()) {
                case R.id.go_update:
                    // The file name is the text after the last slash: a path ending in
                    // /apk/app.apk gives app.apk, and a path with no slash is used whole. split
                    // drops trailing empty strings, so a path ending in a slash yields the segment
                    // before it.
                    String[] paths = appInfo.getFilePath().split("/");
                    fileName = paths[paths.length - 1];
                    startDownload();
                    // The dialog closes right after the request or download starts; the permission
                    // callback does not need it to be showing.
                    this.dismiss();
                    break;
            }
        }
    }

    /**
     * Back is reported as unhandled instead of reaching Dialog's default handling; other keys go
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
