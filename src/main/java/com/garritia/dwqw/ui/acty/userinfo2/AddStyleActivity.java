/*
 * Screen for publishing a style post made of optional text plus images shown in a three-column
 * PhotoGridAdapter grid, submitted through PublishPresenter. Images come back through
 * onActivityResult in three ways: a camera photo is cropped first, a crop result is turned into a
 * file path, and gallery picks from Matisse are resolved with getFilePath. Every path is appended
 * to imagePaths, and each change is followed by an adapter notify. Tapping the add cell records
 * the cell position and, on Android 6.0 and up, asks for storage permissions before the presenter
 * opens the image chooser. The presenter reports back through onSubmitSuccess or showError.
 */
package com.garritia.dwqw.ui.acty.userinfo2;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.userinfo.publish.PublishPresenter;
import com.garritia.dwqw.ui.acty.userinfo.publish.PublishView;
import com.garritia.dwqw.ui.personalshow.PhotoGridAdapter;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.soundcloud.android.crop.Crop;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddStyleActivity  extends InputValidationActivity implements PublishView, OnItemClickListener2{
    private EditText styleInput;
    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    /**
     * Image file paths in grid order. The same list is given to the adapter, the image chooser and
     * the upload call.
     */
    private List<String> imagePaths = new ArrayList<>();
    private PublishPresenter presenter;
    /**
     * Index of the last tapped grid cell. It is stored before the permission request so that the
     * permission callback can pass it on to showImageChooser.
     */
    private int position;
    private TextView rightText;

    /**
     * Reads the cropped image's Uri from the crop result, converts it to a file path and appends
     * it as the last grid item.
     */
    private void handleCropResult(Intent result) {
        Uri uri = Crop.getOutput(result);
        final String path = UriUtils.getPath(this,uri);
        imagePaths.add(path);
        adapter.notifyDataSetChanged();
    }

    // Start the crop screen for the given image
    private void startCrop(Uri uri) {
        // The current time in milliseconds is part of the name, so each crop call writes a new
        // file under AVATAR_DIR.
        Uri outputUri = Uri.fromFile(FileUtils.createFile(AppConfig.AVATAR_DIR + System.currentTimeMillis() + ".png"));
        // asSquare forces a 1:1 crop. The result returns to onActivityResult with the crop request
        // code.
        Crop.of(uri, outputUri).asSquare().start(AddStyleActivity.this);
    }

    private void findViews() {
        styleInput = (EditText) findViewById(R.id.add_user_info_style_hide);
        recyclerView =(RecyclerView) findViewById(R.id.add_style_recyclerview);
        rightText = (TextView) findViewById(R.id.tb_right_text);
    }

    private void setupViews() {
        initTitleBar(R.id.bar,R.drawable.back_icon,getResources().getString(R.string.add_user_style_submit),getResources().getString(R.string.add_user_style_title));
        rightText.setTextColor(getResources().getColor(R.color.center_blue));
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;
        // Screen width in pixels, passed to the adapter.
        int width = wm.getDefaultDisplay().getWidth();

        adapter = new PhotoGridAdapter(this,imagePaths,width);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Cell clicks from the adapter arrive in onItemClick.
        adapter.setOptionListener(this);
        presenter = new PublishPresenter(this,this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8080: camera photo, 6709: cropped image, 308: images picked from the gallery
        if (requestCode == 8080 && resultCode == RESULT_OK) {
            // The photo is read from the fixed CAMERA_AVATAR_PATH file and goes through cropping
            // before it reaches the list.
            startCrop(Uri.fromFile(new File(AppConfig.CAMERA_AVATAR_PATH)));
        } else if (requestCode == 6709 && resultCode == RESULT_OK) {
            handleCropResult(data);
        }else if (requestCode == 308 && resultCode == RESULT_OK){

            List<Uri> uris = Matisse.obtainResult(data);
            List paths = new ArrayList<>();
            // Both branches append the resolved paths in the order Matisse returned them, so one
            // pick and many picks give the same result.
            if (uris.size() == 1){
                String path = getFilePath(this,uris.get(0));
                imagePaths.add(path);
            }else {
                for (Uri uri : uris) {
                    String path = getFilePath(this, uri);
                    paths.add(path);
                }
                imagePaths.addAll(paths);
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Resolves a Uri to a file path. A null Uri gives null. A Uri with no scheme or a file scheme
     * gives its path. A content Uri gives the DATA column of the first row of a media query. Any
     * other scheme, an empty cursor or a missing column gives null.
     */
    public String getFilePath(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }
    /**
     * 兼容android 6.0
     */
    private static final int PUBLISH_PHOTO_DIALOG_PERMISSION_REQUEST_CODE = 102;

    /**
     * Storage permission results for choosePhotos. On grant it opens the chooser at the stored
     * position; on denial it shows a toast.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                //android 6.0动态权限申请
                case PUBLISH_PHOTO_DIALOG_PERMISSION_REQUEST_CODE:
                    presenter.showImageChooser(imagePaths,position);
                    break;
            }
        }


        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                //android 6.0动态权限申请
                case PUBLISH_PHOTO_DIALOG_PERMISSION_REQUEST_CODE:
                    Toast.makeText(AddStyleActivity.this, "访问存储卡权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            //显示不再提示框
            if (AndPermission.hasAlwaysDeniedPermission(AddStyleActivity.this, (List<String>) deniedPermissions)) {
                AndPermission.defaultSettingDialog(AddStyleActivity.this, 300).show();
            }
        }
    };


    /**
     * On API 23 and above, the chooser is opened only from permissionCallback after storage read
     * and write are granted. Below API 23 it opens at once.
     */
    public void choosePhotos() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(PUBLISH_PHOTO_DIALOG_PERMISSION_REQUEST_CODE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int i, Rationale rationale) {
                            // Shows the library's rationale dialog, which lets the user resume or
                            // cancel the pending request.
                            AndPermission.rationaleDialog(AddStyleActivity.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            presenter.showImageChooser(imagePaths,position);
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position, Object extra) {
        this.position = position;
        switch (view.getId()){
            case R.id.photo_view:
                // The toast only appears once more than six paths are held. At six or fewer, the
                // chooser opens.
                if (imagePaths.size() > 6){
                    ToastUtils2.showToast(this,"最多只能选择6张图片");
                    break;
                }

                choosePhotos();
                break;
            case R.id.delect_view:
                // Removes the path at the tapped index and animates only that cell away, instead
                // of redrawing the whole grid.
                imagePaths.remove(position);
                adapter.notifyItemRemoved(position);
                break;
        }
    }

    @Override
    public void showError(String msg) {
        // Hides the progress dialog opened by showLoading3 before showing the message.
        dismissInteractingProgressDialog();
        ToastUtils2.showToast(this, msg);
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils2.showToast(this, "发布成功");
        // Result code 102 with an empty Intent is handed to the launching screen before this one
        // closes.
        setResult(102,new Intent());
        finish();
    }

    public void showLoading3() {
        showInteractingProgressDialog();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        if (!ClickUtils.isRequestBlocked(this)) {
            switch (view.getId()) {
                case R.id.tb_left:
                    finish();
                    break;
                case R.id.tb_right_text:
                    // Submission is refused only when both the text and the image list are empty.
                    // Either one alone is enough to upload.
                    if (TextUtils.isEmpty(styleInput.getText().toString()) && imagePaths.size() == 0){
                        ToastUtils2.showToast(AddStyleActivity.this,"发布内容不能为空");
                    }else {
                        presenter.uploadPictures(styleInput.getText().toString(),imagePaths);
                    }

                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_style);
        // findViews must run first, because setupViews uses rightText and recyclerView.
        findViews();
        setupViews();
    }
}
