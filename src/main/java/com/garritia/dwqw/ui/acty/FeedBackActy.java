/*
 * Builds the help-and-feedback screen, where the user writes feedback, may add a contact value and
 * up to three pictures, and sends it. Picked pictures come back through onActivityResult into
 * addImage, which appends to selectedImages, and refreshImages redraws the three slots from that
 * list. Sending goes through submit, which uploads any pictures first and then passes the returned
 * file URIs to sendFeedback for the feedback request. loadHelpConfig separately fetches system
 * config entries and fills in the support phone and WeChat lines.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.ImageItem;
import com.garritia.dwqw.bean.SystemConfig;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.PicGridAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.NoScrollGridView;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助与反馈界面
 */
public class FeedBackActy extends InputValidationActivity {

    private static final String[] PHOTO_SOURCE_ITEMS = {"从相册中选取", "拍照"};

    /**
     * Log tag used by sendFeedback when it logs the joined image URIs.
     */
    private final String tag = "FeedBackActy";
    private LinearLayout countLayout;
    private EditText contentEdit;
    private TextView countText;
    private EditText phoneEdit;
    private NoScrollGridView imageGrid;
    private PicGridAdapter adapter;
    private TextView sendButton;

    private RelativeLayout imageLayout1;
    private RelativeLayout imageLayout2;
    private RelativeLayout imageLayout3;

    private RoundedImageView imageView1;
    private RoundedImageView imageView2;
    private RoundedImageView imageView3;

    private ImageView deleteButton1;
    private ImageView deleteButton2;
    private ImageView deleteButton3;

    private RoundedImageView defaultImage1;
    private RoundedImageView defaultImage2;
    private RoundedImageView defaultImage3;

    private TextView helpText;
    private TextView helpPhone;
    private TextView helpWeixin;

    /**
     * 选中图片绝对路径list
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Refreshed from the session in onCreate and again in sendFeedback, so the uid sent is the one
     * logged in at send time.
     */
    private User currentUser;
    private boolean uploading = false;
    /**
     * Support contacts filled in by loadHelpConfig from the config entries that match the current
     * user type; they stay null until that response arrives.
     */
    private String phoneService;
    private String weChatService;

    /**
     * Turns the returned Uri into a file path and rejects a path already in the list by string
     * compare, so choosing the same file twice only shows a toast. The three-picture cap is not
     * checked here: once the list holds three, refreshImages hides every add slot, so no further
     * pick can start.
     */
    private void addImage(Uri uri) {
        String path = UriUtils.getPath(this, uri);
        for (int i = 0; i < selectedImages.size(); i++) {
            if (path.equals(selectedImages.get(i).getImagePath())) {
                ToastUtils2.showToast(FeedBackActy.this, "图片重复，请重新添加");
                return;
            }
        }
        ImageItem item = new ImageItem();
        item.setImagePath(path);
        selectedImages.add(item);
        refreshImages();
    }

    /**
     * Called only from submit, either with an empty list or with the upload result, so the content
     * check runs after any pictures have been uploaded. content is required, while contact, imgs
     * and uid are added only when present.
     */
    private void sendFeedback(ArrayList<FileData> imgs) {
        String content = contentEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
            if (!TextUtils.isEmpty(phone)) {
                params.put("contact", phone);
            }
            if (null != imgs && imgs.size() > 0) {
                // Joins the URIs in response order, e.g. "a", "b", "c" becomes "a,b,c"; a one-item
                // list gives just "a" with no comma.
                String uri = imgs.get(0).getUri();
                for (int i = 1; i < imgs.size(); i++) {
                    uri += "," + imgs.get(i).getUri();
                }
                params.put("imgs", uri);
                LogUtils.info(tag, "imgs==" + uri);
            }
            currentUser = AppSessionManager.getInstance().getCurrentUser();
            if (null != currentUser) {
                params.put("uid", currentUser.getuId() + "");
            }
            // On success the screen shows the sent toast and closes; on failure it toasts the
            // header description only when there is one, otherwise nothing is shown.
            RequestHelper.getWithParams(ApiEndpoints.feedbackUrl, params, new ResponseCallback<AbsResponse<String>>() {
                @Override
                public void onResponse(AbsResponse<String> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        ToastUtils2.showToast(FeedBackActy.this, R.string.feed_send_ok);
                        finishActivity();
                    } else {
                        if (response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                            ToastUtils2.showToast(FeedBackActy.this, response.getHeader().getDescription());
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(FeedBackActy.this, e.getMessage());
                }
            });
        } else {
            ToastUtils2.showToast(this, "反馈内容不能为空");
        }
    }

    /**
     * Binds every view and routes the send button and all six slot buttons (three delete, three
     * add) to onClick. The counter row is hidden from the start.
     */
    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.help_and_feedback);
        countLayout = (LinearLayout) findViewById(R.id.ll_count);
        contentEdit = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_count);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        imageGrid = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        imageLayout1 = (RelativeLayout) findViewById(R.id.rl_image_1);
        imageLayout2 = (RelativeLayout) findViewById(R.id.rl_image_2);
        imageLayout3 = (RelativeLayout) findViewById(R.id.rl_image_3);
        imageView1 = (RoundedImageView) findViewById(R.id.imageView_1);
        imageView2 = (RoundedImageView) findViewById(R.id.imageView_2);
        imageView3 = (RoundedImageView) findViewById(R.id.imageView_3);
        deleteButton1 = (ImageView) findViewById(R.id.imageview_delete_1);
        deleteButton2 = (ImageView) findViewById(R.id.imageview_delete_2);
        deleteButton3 = (ImageView) findViewById(R.id.imageview_delete_3);
        defaultImage1 = (RoundedImageView) findViewById(R.id.imageview_default_1);
        defaultImage2 = (RoundedImageView) findViewById(R.id.imageview_default_2);
        defaultImage3 = (RoundedImageView) findViewById(R.id.imageview_default_3);
        helpText = (TextView) findViewById(R.id.help_text);
        helpPhone = (TextView) findViewById(R.id.help_phone);
        helpWeixin = (TextView) findViewById(R.id.help_weixin);
        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
        defaultImage1.setOnClickListener(this);
        defaultImage2.setOnClickListener(this);
        defaultImage3.setOnClickListener(this);
        countLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after initViews, since refreshImages and the help text use the bound views. With
     * the list still empty, refreshImages shows only the first slot as an add button.
     */
    private void initData() {
        adapter = new PicGridAdapter(this, selectedImages);
        imageGrid.setAdapter(adapter);
        refreshImages();
        // Both logged-in branches set the same text; a logged-out user gets an empty help line
        // until loadHelpConfig decides its visibility.
        if (AppSessionManager.getInstance().getCurrentUser()!=null){
            if (AppSessionManager.getInstance().getCurrentUser().isChecked()){
                helpText.setText("示例专用客服窗口");
            }else {
                helpText.setText("示例专用客服窗口");
            }
        }else {
            helpText.setText("");
        }
        loadHelpConfig();
    }

    /**
     * Without pictures the feedback goes out at once. With pictures, each non-null item becomes a
     * multipart part named "file", and sendFeedback runs only after the upload reports success
     * with data.
     */
    private void submit() {
        if (selectedImages.size() == 0) {
            sendFeedback(new ArrayList<FileData>());
        } else {
            Map<String, String> params = new HashMap<>();
            List<Pair<String, File>> files = new ArrayList<Pair<String, File>>();
            for (int i = 0; i < selectedImages.size(); i++) {
                if (selectedImages.get(i) == null) {
                    continue;
                }
                files.add(new Pair<String, File>("file", new File(selectedImages.get(i).getImagePath())));
            }
            RequestHelper.uploadFiles(ApiEndpoints.fileImageUrl, null, files, new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                @Override
                public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        sendFeedback(response.getData());
                    } else {
                        // Falls back to a fixed upload-failed message when the response or its
                        // header description is missing.
                        ToastUtils2.showToast(FeedBackActy.this, response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription()) ? response.getHeader().getDescription() : "图片上传失败");
                    }
                    uploading = false;
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(FeedBackActy.this, e.getMessage());
                    uploading = false;
                }
            });
        }
    }

    /**
     * Opens the image picker of the crop library; the chosen picture comes back through
     * onActivityResult.
     */
    private void startCrop() {
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Request code 8080 reads the picture from the
        // fixed camera file path; any other OK result takes the Uri carried in the returned
        // Intent, which is how the picker started by startCrop returns its choice.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8080) {
                addImage(Uri.fromFile(new File(AppConfig.CAMERA_AVATAR_PATH)));
            } else {
                addImage(data.getData());
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The title bar's left button closes the screen with an OK result.
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.btn_send:
                // When ClickUtils reports the click as blocked, the tap is dropped before any work
                // starts.
                if (ClickUtils.isRequestBlocked(this)) {
                    return;
                }
                // Sending needs a logged-in user; without one the login screen opens and nothing
                // is submitted.
                if (AppSessionManager.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(this, LoginActy.class);
                    startActivity(intent);
                    return;
                }
                submit();
                break;
            case R.id.imageview_delete_1:
                // Each delete button removes by fixed index; the list then shifts, so the redraw
                // moves later pictures into earlier slots.
                removeImage(0);
                break;
            // Only the first add slot goes through the storage permission request; the second and
            // third open the picker directly.
            case R.id.imageview_default_1:
                if (ClickUtils.isRequestBlocked(this)) {
                    return;
                }
                requestStoragePermission();
                break;
            case R.id.imageview_delete_2:
                removeImage(1);
                break;
            case R.id.imageview_default_2:
                if (ClickUtils.isRequestBlocked(this)) {
                    return;
                }
                startCrop();
                break;
            case R.id.imageview_delete_3:
                removeImage(2);
                break;
            case R.id.imageview_default_3:
                if (ClickUtils.isRequestBlocked(this)) {
                    return;
                }
                startCrop();
                break;
        }
    }

    /**
     * Request the storage permission.
     */
    public void requestStoragePermission() {
        // Runtime permissions exist only from API 23; below that the picker opens at once. Request
        // code 102 must match the cases in permissionCallback, which opens the picker on grant.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this).requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            // Shows the library's rationale dialog so the user can agree before
                            // the system prompt appears again.
                            AndPermission.rationaleDialog(FeedBackActy.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            startCrop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read here and read again when the feedback is sent, so the uid is current.
        // The send check and the help config read the session again each time.
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        setContentView(R.layout.acty_help_and_feedback);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * ActionProcessButton treats -1 as its error state.
     */
    @Override
    public void showHandleFail(ActionProcessButton mBtnSignin) {
        mBtnSignin.setProgress(-1);
    }

    /**
     * A progress of 100 shows the button's complete state.
     */
    @Override
    public void showHandleSuccess(ActionProcessButton mBtnSignin) {
        mBtnSignin.setProgress(100);
    }

    @Override
    public void showLoading(ActionProcessButton mBtnSignin) {
        // A value between 1 and 99 shows the in-progress state; 50 is a fixed midpoint with no
        // real progress behind it.
        mBtnSignin.setProgress(50);
    }

    /**
     * 回调监听。
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 102:
                    startCrop();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102: {
                    Toast toast = Toast.makeText(FeedBackActy.this, "访问存储卡权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
                }
            }
            // When the user has chosen never to be asked again, the system prompt will not
            // reappear, so a dialog leading to the app settings is shown instead, with request
            // code 300.
            if (AndPermission.hasAlwaysDeniedPermission(FeedBackActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(FeedBackActy.this, 300).show();
            }
        }
    };

    /**
     * Shows the count out of three, e.g. 2 gives "2/3".
     */
    public void updateCountText(int i) {
        countText.setText(i + "/3");
    }

    /**
     * Hides all three slots and then shows them from the list size: with n pictures, slots 1 to n
     * show a picture and a delete button, and slot n+1, if there is one, shows the add button. For
     * example, two pictures fill slots 1 and 2 and leave slot 3 as an add button; three pictures
     * leave no add button.
     */
    public void refreshImages() {
        imageLayout1.setVisibility(View.GONE);
        imageLayout2.setVisibility(View.GONE);
        imageLayout3.setVisibility(View.GONE);
        // The size 1, 2 and 3 checks below are separate ifs rather than else-ifs; only one can
        // match, because the size is fixed during the redraw.
        if (null != selectedImages && selectedImages.size() > 0) {
            imageView1.setVisibility(View.VISIBLE);
            AppHelper.loadContextImage((Context) FeedBackActy.this, imageView1, selectedImages.get(0).getImagePath());
            deleteButton1.setVisibility(View.VISIBLE);
            defaultImage1.setVisibility(View.GONE);
            imageLayout1.setVisibility(View.VISIBLE);
            if (selectedImages.size() == 1) {
                imageView2.setVisibility(View.GONE);
                deleteButton2.setVisibility(View.GONE);
                defaultImage2.setVisibility(View.VISIBLE);
                imageLayout2.setVisibility(View.VISIBLE);
            }
            if (selectedImages.size() == 2) {
                imageView2.setVisibility(View.VISIBLE);
                AppHelper.loadContextImage((Context) FeedBackActy.this, imageView2, selectedImages.get(1).getImagePath());
                deleteButton2.setVisibility(View.VISIBLE);
                defaultImage2.setVisibility(View.GONE);
                imageLayout2.setVisibility(View.VISIBLE);

                imageView3.setVisibility(View.GONE);
                deleteButton3.setVisibility(View.GONE);
                defaultImage3.setVisibility(View.VISIBLE);
                imageLayout3.setVisibility(View.VISIBLE);
            }
            if (selectedImages.size() == 3) {
                imageView2.setVisibility(View.VISIBLE);
                AppHelper.loadContextImage((Context) FeedBackActy.this, imageView2, selectedImages.get(1).getImagePath());
                deleteButton2.setVisibility(View.VISIBLE);
                defaultImage2.setVisibility(View.GONE);
                imageLayout2.setVisibility(View.VISIBLE);

                imageView3.setVisibility(View.VISIBLE);
                AppHelper.loadContextImage((Context) FeedBackActy.this, imageView3, selectedImages.get(2).getImagePath());
                deleteButton3.setVisibility(View.VISIBLE);
                defaultImage3.setVisibility(View.GONE);
                imageLayout3.setVisibility(View.VISIBLE);
            }
        } else {
            imageView1.setVisibility(View.GONE);
            deleteButton1.setVisibility(View.GONE);
            defaultImage1.setVisibility(View.VISIBLE);
            imageLayout1.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 移除图片
     * @param pos 图片所在的position
     */
    public void removeImage(int pos) {
        // pos must be a valid index; the delete buttons are visible only over filled slots, so 0
        // to 2 match existing pictures.
        selectedImages.remove(pos);
        refreshImages();
    }

    /**
     * Posts with no parameters and scans every returned config entry. Verified users read the
     * lawyer keys, other logged-in users the user keys, and logged-out users fall back to the
     * lawyer keys. For example, an unchecked user with userTelephoneService set to X and no WeChat
     * entry gets the phone line "电话客服：X" and an empty WeChat line.
     */
    public void loadHelpConfig() {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getSystemConfigList() != null) {
                    for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                        // The session is read again for each entry, so the choice follows whoever
                        // is logged in when the response arrives, not when the screen was created.
                        if (AppSessionManager.getInstance().getCurrentUser() != null) {
                            if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                                if (((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgram().equals("lawyerTelephoneService")) {
                                    phoneService = ((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgramValue();
                                } else if (((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgram().equals("lawyerWeChatService")) {
                                    weChatService = ((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgramValue();
                                }
                            } else {
                                if (((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgram().equals("userTelephoneService")) {
                                    phoneService = ((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgramValue();
                                } else if (((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgram().equals("userWeChatService")) {
                                    weChatService = ((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgramValue();
                                }
                            }
                        } else {
                            if (((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgram().equals("lawyerTelephoneService")) {
                                phoneService = ((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgramValue();
                            } else if (((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgram().equals("lawyerWeChatService")) {
                                weChatService = ((SystemConfig) response.getData().getSystemConfigList().get(i)).getProgramValue();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(phoneService)) {
                        helpPhone.setText("电话客服：" + phoneService);
                    } else {
                        helpPhone.setText("");
                    }
                    if (!TextUtils.isEmpty(weChatService)) {
                        helpWeixin.setText("微信客服：" + weChatService);
                    } else {
                        helpWeixin.setText("");
                    }
                    // The help text line stays visible only when both contacts are present;
                    // INVISIBLE keeps its space in the layout, so the rows below do not move.
                    if (TextUtils.isEmpty(phoneService) || TextUtils.isEmpty(weChatService)) {
                        helpText.setVisibility(View.INVISIBLE);
                    } else {
                        helpText.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Request errors are ignored, leaving both contact lines as they were and the help
            // text as set in initData.
            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }
}
