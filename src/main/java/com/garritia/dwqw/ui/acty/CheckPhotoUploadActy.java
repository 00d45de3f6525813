/*
 * Collects two photos, each picked from the gallery or taken with the camera. Each photo is
 * decoded, written back, shown in its own image view and uploaded. checkType, set by the tap on
 * either view, routes the shared result path through onActivityResult and handleImage to the right
 * preview, upload call and URL field. The first view's upload fills idCardUrl and the second's
 * fills professionProofUrl. Submit returns both values as the activity result only when neither is
 * empty, and onDestroy recycles the decoded bitmaps.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.BitmapUtil;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;

public class CheckPhotoUploadActy extends InputValidationActivity {

    private final String TAG = "CheckPhotoUploadActy";
    /**
     * Index 0 opens the gallery picker and index 1 the camera, matching the switch in
     * showPickDialog.
     */
    private static final String[] photoOptions = new String[]{"从相册中选取", "拍照"};

    private ImageView nameCheckView;
    private ImageView idCheckView;
    private Button submitButton;

    private Bitmap nameBitmap = null;
    private Bitmap idBitmap = null;

    /**
     * Both stay empty until the matching upload succeeds, and the submit handler checks each for
     * emptiness.
     */
    private String idCardUrl = "";
    private String professionProofUrl = "";

    /**
     * Set to 1 by iv_name_check and 2 by iv_id_check before the picker opens. It is read when the
     * result returns, and any value other than 1 takes the second branch in handleImage.
     */
    private int checkType = 1;

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "认证");
        nameCheckView = (ImageView) findViewById(R.id.iv_name_check);
        idCheckView = (ImageView) findViewById(R.id.iv_id_check);
        submitButton = (Button) findViewById(R.id.go_check);
    }

    /**
     * Resolves the URI to a file path and decodes a bitmap with the 450 and 310 size arguments. It
     * then writes that bitmap back over the same path with saveAsPng before uploading, so the
     * upload sends the rewritten file.
     */
    private void handleImage(Uri imageUri) {
        LogUtils.info(TAG, "uri==" + imageUri);
        if (checkType == 1) {
            String imagePath = UriUtils.getFilePath(this, imageUri);
            nameBitmap = BitmapUtil.decodeSampledBitmap(imagePath, 450, 310);
            BitmapUtil.saveAsPng(nameBitmap, imagePath);
            // Removes the view's background drawable so only the chosen photo is shown.
            nameCheckView.setBackgroundResource(0);
            nameCheckView.setImageBitmap(nameBitmap);
            uploadNameCheckImage(imagePath);
        } else {
            String imagePath = UriUtils.getFilePath(this, imageUri);
            idBitmap = BitmapUtil.decodeSampledBitmap(imagePath, 450, 310);
            BitmapUtil.saveAsPng(idBitmap, imagePath);
            idCheckView.setBackgroundResource(0);
            idCheckView.setImageBitmap(idBitmap);
            uploadIdCheckImage(imagePath);
        }
    }

    /**
     * @Description 上传实名认证照片
     */
    private void uploadNameCheckImage(String path) {
        // The dialog is dismissed in onError or after any response.
        showInteractingProgressDialog("上传中");
        Pair<String, File> fileData;
        if (path != null) {
            fileData = new Pair<String, File>("file", new File(path));
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null, fileData, new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(CheckPhotoUploadActy.this, "上传图片失败");
                    dismissInteractingProgressDialog();
                }

                @Override
                public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // Only the first element of the returned list is used, and its URI becomes
                        // the stored value.
                        LogUtils.info(TAG, response.getData().get(0).getUri());
                        // Overwrites any earlier value, so picking a new photo for this view
                        // replaces the previous upload's URL.
                        idCardUrl = response.getData().get(0).getUri();
                        dismissInteractingProgressDialog();
                    } else {
                        // A failed response leaves idCardUrl at whatever value it held before.
                        ToastUtils2.showToast(CheckPhotoUploadActy.this, "上传图片失败");
                        dismissInteractingProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Routes all three views to this activity's onClick. It must run after initViews so the views
     * are already looked up.
     */
    private void setClickListeners() {
        nameCheckView.setOnClickListener(this);
        idCheckView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * @Description 上传身份认证照片
     */
    private void uploadIdCheckImage(String path) {
        // Same flow as uploadNameCheckImage, except that a successful response fills
        // professionProofUrl.
        showInteractingProgressDialog("上传中");
        Pair<String, File> fileData;
        if (path != null) {
            fileData = new Pair<String, File>("file", new File(path));
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null, fileData, new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(CheckPhotoUploadActy.this, "上传图片失败");
                    dismissInteractingProgressDialog();
                }

                @Override
                public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        LogUtils.info(TAG, response.getData().get(0).getUri());
                        professionProofUrl = response.getData().get(0).getUri();
                        dismissInteractingProgressDialog();
                    } else {
                        ToastUtils2.showToast(CheckPhotoUploadActy.this, "上传图片失败");
                        dismissInteractingProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * @see BottomDialog
     */
    private void showPickDialog() {
        BottomDialog pickphotoDialog = new BottomDialog(this, photoOptions, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        // The gallery result returns through onActivityResult with a request code
                        // other than 8080 and is read from data.getData().
                        Crop.pickImage(CheckPhotoUploadActy.this);
                        break;
                    case 1:
                        // Any earlier capture at this path is deleted first, so the camera writes
                        // a fresh file there.
                        FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageUri = FileProvider.getUriForFile(CheckPhotoUploadActy.this, getApplicationContext().getPackageName() + ".fileprovider",
                                    FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                        } else {
                            imageUri = Uri.fromFile(FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // 8080 marks a camera capture. Its result is read from CAMERA_AVATAR_PATH
                        // because the camera writes to the EXTRA_OUTPUT URI.
                        startActivityForResult(intent, 8080);
                        break;
                }
            }
        });
        pickphotoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or captures are ignored, and checkType keeps its value until the next
        // tap.
        if (resultCode == RESULT_OK) {
            if (requestCode == 8080) {
                handleImage(Uri.fromFile(new File(AppConfig.CAMERA_AVATAR_PATH)));
            } else {
                // Gallery results carry the chosen image's URI in the returned intent.
                handleImage(data.getData());
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_name_check) {
            // 选择名授权
            checkType = 1;
            showPickDialog();
        } else if (v.getId() == R.id.iv_id_check) {
            // 选择身份证
            checkType = 2;
            showPickDialog();
        } else if (v.getId() == R.id.go_check) {
            // The first view's upload is checked before the second's, so only the first missing
            // one is reported.
            if (TextUtils.isEmpty(idCardUrl)) {
                ToastUtils2.showToast(this, "您还没有上传实名认证照片");
            } else if (TextUtils.isEmpty(professionProofUrl)) {
                ToastUtils2.showToast(this, "您还没有上传身份认证照片");
            } else {
                // 返回上传结果
                Intent intent = new Intent();
                intent.putExtra("idCardUrl", idCardUrl);
                intent.putExtra("professionProofUrl", professionProofUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.tb_left) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_check_photo_upload);
        initViews();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field holds only the most recent decode for its view, so only those bitmaps are
        // recycled here.
        if (nameBitmap != null) {
            nameBitmap.recycle();
        }
        if (idBitmap != null) {
            idBitmap.recycle();
        }
    }
}
