/*
 * Lets the user create a new live-broadcast preview, or edit an existing one when an AdNotice
 * arrives in the launching intent under "ad_notice". onCreate reads that notice, looks up the
 * views, wires the clicks, prefills the form in edit mode and starts fetching the tag list in the
 * background. A cover image travels from the permission request to a gallery or camera pick, then
 * a square crop, then an upload; the upload's returned URI, width and height are kept in fields,
 * and the uploading flag blocks submission while it runs. submitNotice checks the form and either
 * sends a new notice or patches the existing one. It then hands the notice back through setResult,
 * with code 2001 for a create and 2002 for an edit, and finishes.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.dialog.TagSelectDialog2;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPublishActy extends InputValidationActivity {
    private TextView cancelText;
    private RelativeLayout coverLayout;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView tagText;
    private LinearLayout tagSelectLayout;
    private TextView timeText;
    private TextView publishText;

    private ImageView coverImage;
    private TextView addPicText;
    private ImageView coverArrow;

    /**
     * Form values filled either at submit time or from the edited notice; senderUid is prefilled
     * in edit mode, but the senderUid actually sent comes from the session user.
     */
    private String title;
    private String content;
    private long senderUid;
    /**
     * Live time in seconds since the epoch; 0 means no time has been picked yet, and submitNotice
     * rejects that.
     */
    private long liveTime;
    /**
     * Remote cover URI taken from the last successful upload or from the edited notice; it starts
     * empty, so a new notice without a cover sends an empty string.
     */
    private String cover = "";
    private String tagName;

    private int coverHeight;
    private int coverWidth;

    private TimePickerView timePicker;

    /**
     * Non-null means edit mode: it decides the title bar text, the button labels, the prefill, and
     * whether submitNotice posts a new notice or patches this one.
     */
    private AdNotice adNotice;
    /**
     * True from the start of a cover upload until either of its callbacks runs; submitNotice
     * refuses to send while it is set.
     */
    private boolean uploading = false;

    private LinearLayout tipLayout;
    private TextView tipText;

    Handler handler = new Handler();

    /**
     * Built on the first tap after the tags have loaded, then reused for later taps.
     */
    TagSelectDialog2 tagDialog;

    /**
     * Index 0 opens the gallery and index 1 the camera, matching the switch in showPickDialog.
     */
    private static final String[] pickOptions = new String[]{"从相册中选取", "拍照"};

    /**
     * Builds a new formatter on every call. The pattern has two spaces between date and time, and
     * it is used both for a picked time and for the prefilled one.
     */
    public static String formatDate(Date d) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd  HH:mm");
        return simpleDateFormat.format(d);
    }

    /**
     * Starts uploading the cropped file and shows it locally at once; cover changes only if the
     * upload succeeds, so on failure the preview shows the new image while cover keeps its
     * previous value.
     */
    private void applyCroppedImage(Intent data) {
        Uri newUri = Crop.getOutput(data);
        uploadCover(UriUtils.getPath(this, newUri));
        coverImage.setImageURI(newUri);
    }

    /**
     * Crops into a new file under AVATAR_DIR named by the current millisecond. The square crop
     * result comes back to onActivityResult, which passes it to applyCroppedImage.
     */
    private void startCrop(Uri uri) {
        File file = FileUtils.createFile(AppConfig.AVATAR_DIR + System.currentTimeMillis() + ".png");
        Uri outputUri = Uri.fromFile(file);
        Crop.of(uri, outputUri)
                .asSquare()
                .start(this);
    }

    private void uploadCover(String path) {
        // The cropped URI may not resolve to a file path; in that case nothing is uploaded and the
        // uploading flag stays unchanged.
        if (path == null) {
            return;
        }
        uploading = true;
        RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null,
                new Pair<String, File>("file", new File(path)), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                    @Override
                    public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getData() != null) {
                                // Only the first FileData entry of the response is used for the
                                // cover URI and its size.
                                cover = response.getData().get(0).getUri();
                                coverHeight = response.getData().get(0).getHeight();
                                coverWidth = response.getData().get(0).getWidth();
                            } else {
                                ToastUtils2.showToast(AdPublishActy.this, "上传图片失败，请重新上传图片", 300);
                            }
                        } else {
                            ToastUtils2.showToast(AdPublishActy.this, "上传图片失败，请重新上传图片", 300);
                        }
                        // Cleared for both successful and failed responses, so a failed upload
                        // does not block publishing for good.
                        uploading = false;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        uploading = false;
                        ToastUtils2.showToast(AdPublishActy.this, "上传图片失败，请重新上传图片", 300);
                    }
                });
    }

    /**
     * Has to run after setContentView; the title text depends on adNotice, which onCreate reads
     * first.
     */
    private void initViews() {
        if (adNotice != null) {
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, "修改直播预告");
        } else {
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, "发起直播预告");
        }

        coverLayout = (RelativeLayout) findViewById(R.id.ad_cover_rl);
        coverImage = (ImageView) findViewById(R.id.add_pic);
        coverArrow =  (ImageView) findViewById(R.id.cover_right_arrow);
        titleEdit = (EditText) findViewById(R.id.title);
        timeText = (TextView) findViewById(R.id.time);
        contentEdit = (EditText) findViewById(R.id.content);
        tagText = (TextView) findViewById(R.id.tag);
        cancelText = (TextView) findViewById(R.id.cancel);
        publishText = (TextView) findViewById(R.id.ad_publish);
        addPicText = (TextView) findViewById(R.id.add_pic_text);
        tagSelectLayout = (LinearLayout) findViewById(R.id.tag_select);

        tipLayout = (LinearLayout) findViewById(R.id.tip);
        tipText = (TextView) findViewById(R.id.tip_tv);
    }

    private void bindClickListeners() {
        coverLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
        publishText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        tagSelectLayout.setOnClickListener(this);
    }

    /**
     * Does nothing for a new notice. liveTime is stored in seconds, so it is multiplied by 1000
     * for Date: 1,700,000,000 becomes 1,700,000,000,000 ms.
     */
    private void fillForm() {
        if (adNotice != null) {
            addPicText.setText("修改封面");
            publishText.setText("确认修改");
            cover = adNotice.getCover();
            title = adNotice.getTitle();
            content = adNotice.getContent();
            senderUid = adNotice.getSenderUid();
            liveTime = adNotice.getLiveTime();
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(adNotice.getTagName());
            tipText.setVisibility(View.GONE);
            tagName = adNotice.getTagName();
            if (!TextUtils.isEmpty(adNotice.getCover())) {
                AppHelper.loadContextImagePlain(getApplicationContext(), coverImage, adNotice.getCover());
            }
            contentEdit.setText(content);
            titleEdit.setText(title);
            timeText.setText(formatDate(new Date(liveTime * 1000)));
        }
    }

    /**
     * Checks run in this order, and the first failure shows a toast and returns: title, live time,
     * pending upload, content length, then tag.
     */
    private void submitNotice() {
        title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils2.showToast(this, "请填写直播主题");
            return;
        } else if (liveTime == 0) {
            ToastUtils2.showToast(this, "请填写直播时间");
            return;
        }
        content = contentEdit.getText().toString();
        if (uploading) {
            ToastUtils2.showToast(this, "封面还未上传成功");
            return;
        }
        // The limit counts chars: 300 passes, 301 is rejected; empty content is allowed.
        if (!TextUtils.isEmpty(content) && content.length() > 300) {
            ToastUtils2.showToast(this, "直播简介长度不允许超过300");
            return;
        }

        // The check reads the displayed tag text, while the value sent is the tagName field;
        // onTagSelected keeps the two in step.
        if (TextUtils.isEmpty(tagText.getText())) {
            ToastUtils2.showToast(this, "请选择标签");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("senderUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        params.put("content", content);
        params.put("title", title);
        params.put("cover", cover);
        params.put("liveTime", "" + liveTime);
        params.put("tagName", tagName);
        // A new notice is sent as a GET with the form as parameters. An existing one is patched at
        // a URL built from the user id and its prevueId.
        if (adNotice == null) {
            RequestHelper.getWithParams(ApiEndpoints.prevueUrl, params,
                    new ResponseCallback<AbsResponse<AdNotice>>() {
                        @Override
                        public void onResponse(AbsResponse<AdNotice> response) {
                            // Success also needs response data. The returned notice gets the
                            // session user stamped on as sender before it goes back to the caller.
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                ToastUtils2.showToast(AdPublishActy.this, "发布直播预告成功");
                                AdNotice adNotice = response.getData();
                                adNotice.setSender(AppSessionManager.getInstance().getCurrentUser());
                                adNotice.setSenderUid(AppSessionManager.getInstance().getCurrentUser().getuId());
                                Intent intent = new Intent();
                                intent.putExtra("ad_notice", adNotice);
                                setResult(2001, intent);
                                finish();
                            } else if (response != null && response.getHeader() != null
                                    && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                                ToastUtils2.showToast(AdPublishActy.this, response.getHeader().getDescription());
                            } else {
                                ToastUtils2.showToast(AdPublishActy.this, "发布直播预告失败");
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils2.showToast(AdPublishActy.this, "发布直播预告失败");
                        }
                    });
        } else {
            RequestHelper.patchForm(String.format(ApiEndpoints.prevueListItemUrl, AppSessionManager.getInstance().getCurrentUser().getuId(), adNotice.getPrevueId()), params,
                    new ResponseCallback<AbsResponse<Object>>() {
                        @Override
                        public void onResponse(AbsResponse<Object> response) {
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                ToastUtils2.showToast(AdPublishActy.this, "修改直播预告成功");
                                // The patch response data is not read, so the notice handed back
                                // is rebuilt from the submitted field values.
                                AdNotice adNotice = new AdNotice();
                                adNotice.setContent(content);
                                adNotice.setCover(cover);
                                adNotice.setLiveTime(liveTime);
                                adNotice.setTitle(title);
                                adNotice.setSender(AppSessionManager.getInstance().getCurrentUser());
                                adNotice.setSenderUid(AppSessionManager.getInstance().getCurrentUser().getuId());
                                Intent intent = new Intent();
                                intent.putExtra("ad_notice", adNotice);
                                setResult(2002, intent);
                                finish();
                            } else if (response != null && response.getHeader() != null
                                    && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                                ToastUtils2.showToast(AdPublishActy.this, response.getHeader().getDescription());
                            } else {
                                ToastUtils2.showToast(AdPublishActy.this, "修改直播预告失败");
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils2.showToast(AdPublishActy.this, "修改直播预告失败");
                        }
                    });
        }
    }

    /**
     * Position 0 hands off to the crop library's gallery picker, whose result arrives under
     * request code 9162. Position 1 has the camera write to COVER_AVATAR_PATH.
     */
    private void showPickDialog() {
        BottomDialog dialog = new BottomDialog(this, pickOptions, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch(position) {
                    case 0 :
                        Crop.pickImage(AdPublishActy.this);
                        break;
                    case 1 :
                        FileUtils.createFile(AppConfig.COVER_AVATAR_PATH);
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            camera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageUri = FileProvider.getUriForFile(AdPublishActy.this,
                                    getApplicationContext().getPackageName() + ".fileprovider", FileUtils.createFile(AppConfig.COVER_AVATAR_PATH));
                        } else {
                            imageUri = Uri.fromFile(FileUtils.createFile(AppConfig.COVER_AVATAR_PATH));
                        }
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // The photo lands at COVER_AVATAR_PATH, and onActivityResult reads it back
                        // from there under code 8080.
                        startActivityForResult(camera, 8080);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Request code 101 ties these callbacks to requestStorageAndCamera; other codes are ignored in
     * the switches.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case 101: {
                    showPickDialog();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case 101: {
                    Toast.makeText(AdPublishActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(AdPublishActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(AdPublishActy.this).show();
            }
        }
    };

    /**
     * Runtime permissions exist only from Android M, so older versions go straight to the pick
     * dialog. On M and above the dialog opens only after storage and camera are granted.
     */
    public void requestStorageAndCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(AdPublishActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            showPickDialog();
        }
    }

    // 加载律师所有标签，一次性加载
    final LawyertagList lawyerTags = new LawyertagList();

    /**
     * Returns the shared lawyerTags object at once; its list is filled later, only when the
     * response succeeds with a non-empty list. Errors and empty results leave it untouched, and
     * the tag tap then keeps doing nothing.
     */
    public LawyertagList loadLawyerTags() {
        HashMap<String, String> params = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawTagAllUrl, params,
                new ResponseCallback<AbsResponse<LawyertagList>>() {

                    @Override
                    public void onResponse(AbsResponse<LawyertagList> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getData() != null
                                    && response.getData().getLawTagList() != null
                                    && response.getData().getLawTagList().size() > 0) {
                                lawyerTags.setLawTagList(response.getData()
                                        .getLawTagList());
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
        return lawyerTags;
    }

    protected InputMethodManager inputMethodManager;

    /**
     * Fetches the manager lazily on first use, and hides the keyboard only when a view has focus.
     */
    protected void hideSoftInput() {
        if (null == inputMethodManager)
            inputMethodManager = ((InputMethodManager) getSystemService("input_method"));
        if ((getWindow().getAttributes().softInputMode != 2) && (getCurrentFocus() != null)) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so backing out of the camera, gallery or crop
        // screen leaves the current cover as it is.
        if (resultCode == RESULT_OK) {
            // 8080: 拍照, 9162: 相册选图, 6709: 裁剪结果
            if (requestCode == 8080) {
                // The camera returns no data URI here, so the photo is read back from the fixed
                // path it was told to write to.
                Uri capturedUri = Uri.fromFile(new File(AppConfig.COVER_AVATAR_PATH));
                startCrop(capturedUri);
            } else if (requestCode == 9162) {
                Uri activityUri = data.getData();
                startCrop(activityUri);
            } else if (requestCode == 6709) {
                applyCroppedImage(data);
            }
        }
    }

    /**
     * The base class handles the click first; this switch then handles this screen's own views.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.ad_cover_rl:
                hideSoftInput();
                requestStorageAndCamera();
                break;
            case R.id.time:
                hideSoftInput();
                // A new picker is built on each tap and starts at the current time.
                timePicker = new TimePickerView(AdPublishActy.this, TimePickerView.Type.ALL);
                timePicker.setTime(new Date());
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Times earlier than now are rejected, and liveTime keeps its earlier
                        // value.
                        if (date.getTime() < (new Date()).getTime()) {
                            ToastUtils2.showToast(AdPublishActy.this, "所选时间已过期");
                            return;
                        }
                        // Milliseconds are turned into whole seconds, so 1,700,000,000,123 ms is
                        // stored as 1,700,000,000.
                        liveTime = date.getTime();
                        liveTime = liveTime / 1000;
                        timeText.setText(formatDate(date));
                    }
                });
                timePicker.show();
                break;
            case R.id.tag_select:
                // The dialog is built and shown once the tag list has arrived; until then this tap
                // does nothing and tagDialog stays null.
                if (tagDialog == null) {
                    if (lawyerTags.getLawTagList() != null) {
                        tagDialog = new TagSelectDialog2(this, lawyerTags);
                        tagDialog.setOnTagSelectedListener(new TagSelectDialog2.OnTagSelectedListener() {
                            @Override
                            public void onTagSelected(LawyerTag selectedTag) {
                                tagText.setVisibility(View.VISIBLE);
                                tipText.setVisibility(View.GONE);
                                // A tag with an empty name clears the displayed text and tagName,
                                // so submitNotice then asks for a tag again.
                                if (!TextUtils.isEmpty(selectedTag.getTagName())) {
                                    tagText.setText(selectedTag.getTagName());
                                    tagName = selectedTag.getTagName();
                                } else {
                                    tagText.setText("");
                                    tagName = "";
                                }
                            }
                        });
                        tagDialog.show();
                    }
                } else {
                    tagDialog.show();
                }
                break;
            case R.id.cancel:
                finishActivityWithOk();
                break;
            case R.id.ad_publish:
                hideSoftInput();
                submitNotice();
                break;
        }
    }

    /**
     * adNotice is read before initViews because the title depends on it. fillForm runs after the
     * views and listeners exist, and the tag request starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_ad_publish);
        if (getIntent() != null) {
            adNotice = (AdNotice) getIntent().getSerializableExtra("ad_notice");
        }
        initViews();
        bindClickListeners();
        fillForm();
        // 加载律师标签
        loadLawyerTags();
    }
}
