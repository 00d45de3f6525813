/*
 * Provides the shared chat screen that subclasses fill in through loadMessages, sendMessage and
 * onImageSelected. onCreate restores any pending camera path, inflates the chat layout, then runs
 * initViews and initListeners, which wire the input field, pull-to-refresh and the picture button.
 * Pressing Enter sends and hides the keyboard, and a pull starts loadMessages on a new thread
 * unless refreshing is set. The picture button asks for storage and camera permissions on API 23
 * and later, then offers a camera-or-gallery dialog. onActivityResult hands the resulting image
 * Uri to onImageSelected.
 */
package com.garritia.dwqw.ui.acty.message;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.KeyboardUtils;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.view.dialog.ImagePickDialog;
import com.garritia.dwqw.view.pulltorefresh.PullToRefreshLayout;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ChatActivityBase extends InputValidationActivity {
    public View tongbaoLayout;
    public EditText messageInput;
    //选择图片来源的对话框
    private ImagePickDialog imageSourceDialog;
    //相机拍摄图片是的文件路径
    private String cameraImagePath;
    public int pageIndex;
    private TextView picCallbackView;
    private TextView callLawyerTimeView;
    public PullToRefreshLayout pullRefreshLayout;
    /**
     * Only read here, by reloadMessages; it starts false and nothing in this class changes it, so
     * any guard against overlapping loads depends on subclasses setting it.
     */
    public boolean refreshing = false;
    /**
     * Filled once in initListeners from CommonUtil; it stays 0 until then.
     */
    public int navigationBarHeight = 0;

    public ArrayList<MessageModel> messages = new ArrayList<>();
    public ArrayList<MessageModel> historyMessages = new ArrayList<>();


    /**
     * Only an Enter key-down is consumed, by returning true; the matching key-up and all other
     * keys return false and reach the EditText's normal handling.
     */
    private View.OnKeyListener keyListener = (v, keyCode, event) -> {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            flag = true;
            // The message is sent before the keyboard is hidden, so sendMessage still sees the
            // focused input and its text.
            sendMessage();
            KeyboardUtils.hideSoftInput(ChatActivityBase.this, messageInput);
        }
        return flag;
    };
    /**
     * Receives AndPermission results for the request started in checkPermissionAndPickImage; only
     * request code 103 is acted on, and other codes fall through both switches.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 103:
                    showImageSourceDialog();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 103:
                    Toast.makeText(ChatActivityBase.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every failure, whatever the request code: if the library reports a denial
            // the user made permanent, its settings dialog is shown with request code 300.
            if (AndPermission.hasAlwaysDeniedPermission(ChatActivityBase.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(ChatActivityBase.this, 300).show();
            }
        }
    };

    /**
     * loadMessages runs on a fresh background thread, so subclass implementations must post any
     * view changes back to the main thread. This method does not set refreshing itself.
     */
    private void reloadMessages() {
        if (!refreshing) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadMessages();
                }
            }).start();
        }
    }

    private void showImageSourceDialog() {
        // An open dialog is dismissed before the field is replaced, so the old window is not left
        // showing without a reference.
        if (imageSourceDialog != null && imageSourceDialog.isShowing()) {
            imageSourceDialog.dismiss();
        }
        imageSourceDialog = new ImagePickDialog(this);
        imageSourceDialog.setListener(new ImagePickDialog.OnPicSelectListener() {
            @Override
            public void onPicSelected(int view_id) {
                // The dialog reports 0 for the camera branch and 1 for the gallery branch; any
                // other value does nothing.
                if (view_id == 0) {
                    FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The path is kept in a field and saved in onSaveInstanceState because the
                    // camera app may cause this activity to be recreated before the result
                    // arrives; onActivityResult reads it for request 8081.
                    cameraImagePath = MediaFileUtils.newImagePath();
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String authority = getApplicationContext().getPackageName() + ".fileprovider";
                        uri = FileProvider.getUriForFile(ChatActivityBase.this, authority, FileUtils.createFile(cameraImagePath));
                    } else {
                        uri = Uri.fromFile(FileUtils.createFile(cameraImagePath));
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 8081);
                } else if (view_id == 1) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent();
                        // Before API 19 the plain GET_CONTENT picker is used; from 19 the document
                        // picker is used, limited to openable items.
                        if (Build.VERSION.SDK_INT < 19) {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra("crop", "true").putExtra("scale", "true");
                            intent.putExtra("scaleUpIfNeeded", true);
                        }
                        intent.setType("image/*");
                        // The picked image's Uri comes back in the result Intent under request
                        // code 8080.
                        startActivityForResult(intent, 8080);
                    } else {
                        ToastUtils2.showToast(ChatActivityBase.this, "没有SD卡");
                    }

                }
            }
        });
        imageSourceDialog.show();
    }

    /**
     * 下拉刷新时在后台线程中调用
     */
    protected abstract void loadMessages();


    /**
     * Must run after setContentView, because every lookup targets R.layout.activity_chat;
     * initListeners then uses the fields assigned here.
     */
    protected void initViews() {
        pullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.content_lv);
        tongbaoLayout = findViewById(R.id.layout_tongbao_rl);
        messageInput = (EditText) findViewById(R.id.mess_et);
        picCallbackView = (TextView) findViewById(R.id.chat_callback_pic);
        callLawyerTimeView = (TextView) findViewById(R.id.chat_call_lawyer_time);
        // Passing this compiles only because InputValidationActivity is a View.OnClickListener, so
        // clicks on this view go to that onClick.
        callLawyerTimeView.setOnClickListener(this);

    }

    /**
     * Must follow initViews: every listener is attached to a view found there, and a null view
     * here would throw.
     */
    protected void initListeners() {
        messageInput.setOnKeyListener(keyListener);
        PullToRefreshLayout.OnRefreshNotifier notifier = new PullToRefreshLayout.OnRefreshNotifier() {
            @Override
            public void onRefresh() {
                reloadMessages();
            }
        };
        pullRefreshLayout.setpulltorefreshNotifier(notifier);
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        navigationBarHeight = CommonUtil.getNavigationBarHeight(this);

        // 图片发送回调点击事件
        picCallbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndPickImage();
            }
        });
    }


    protected abstract void sendMessage();

    /**
     * 检测权限并弹出对话框
     */
    public void checkPermissionAndPickImage() {
        // Below API 23 permissions are granted at install time, so the dialog opens directly
        // without a request.
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 103 is what permissionListener switches on; if the library asks for a
            // rationale, its own rationale dialog is shown.
            AndPermission.with(ChatActivityBase.this)
                    .requestCode(103)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(ChatActivityBase.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            showImageSourceDialog();
        }
    }

    protected abstract void onImageSelected(Uri uri);

    /**
     * Results other than RESULT_OK, such as a cancelled camera or picker, are ignored. For 8081 a
     * file Uri is built from the saved path rather than reusing the FileProvider Uri given to the
     * camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8080) {
                onImageSelected(data.getData());
            } else if (requestCode == 8081) {
                onImageSelected(Uri.fromFile(new File(cameraImagePath)));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built, so a camera result delivered after recreation still
        // finds its file path.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        setContentView(R.layout.activity_chat);
        // initViews has to come before initListeners, which uses the views it finds.
        initViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; the value may be null if no capture was ever
        // started.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog's window from outliving its
        // activity.
        if (imageSourceDialog != null && imageSourceDialog.isShowing()) {
            imageSourceDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns true, so the default back handling is
        // skipped; other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
