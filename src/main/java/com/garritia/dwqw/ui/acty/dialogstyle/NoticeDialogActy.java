/*
 * Shows a title-less, dialog-style prompt to turn on notifications. The "type" extra picks the
 * message and defaults to 1, the ordinary-user text, so only an explicit 0 shows the lawyer text.
 * Either button closes the screen, and the open button first launches the system notification
 * settings for this app.
 */
package com.garritia.dwqw.ui.acty.dialogstyle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garritia.dwqw.R;

/**
 * 通知未开启时的提示弹窗:type 0 为认证律师,1 为普通用户;"去开启"打开本应用的通知设置
 */
public class NoticeDialogActy extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acty_notice_dialog);

        int type = getIntent().getIntExtra("type", 1);
        TextView msgText = (TextView) findViewById(R.id.notice_msg);
        msgText.setText(type == 0 ? R.string.notice_dialog_lawyer_msg : R.string.notice_dialog_user_msg);
        findViewById(R.id.notice_open).setOnClickListener(this);
        findViewById(R.id.notice_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notice_open) {
            startActivity(notificationSettingsIntent());
        }
        // Runs for both buttons, so tapping "open" also closes this prompt behind the settings
        // screen.
        finish();
    }

    private Intent notificationSettingsIntent() {
        Intent intent;
        // From Android 8.0 the app's own notification page can be opened directly; older versions
        // get the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        }
        return intent;
    }
}
