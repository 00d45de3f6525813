/*
 * Backs the screen where the signed-in user views and edits their profile: avatar, nickname,
 * gender, birth year, certification tag, phone binding and password. Values come from the user
 * held by AppConfig and are written into UserSettingItem rows; taps on those rows open dialogs,
 * pickers or other activities. Every edit ends in submitUserInfo, which sends the whole profile in
 * one PUT request, using cached fields for anything the caller leaves empty. A successful update
 * then calls refreshUserFromServer, which stores the fetched user back into AppConfig. Avatar
 * changes chain through permission request, picker or camera, cropping and upload before that
 * submit.
 */
package com.garritia.dwqw.ui.acty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.garritia.baseframe.event.BusEvent;
import com.garritia.baseframe.net.callback.JsonCallback;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.DensityUtils;
import com.garritia.baseframe.utils.FileUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ToastUtils;
import com.garritia.baseframe.utils.UriUtils;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.net.ApiClient;
import com.garritia.dwqw.net.ApiEndpoints;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.ApiUrls;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.garritia.dwqw.ui.acty.base.BaseActy;
import com.garritia.dwqw.ui.acty.changepassword.ChangePassWordActivity;
import com.garritia.dwqw.ui.acty.modifyphone.BindingPhoneNumActy;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.utils.AvatarUtils;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.dialog.SexSelectDialog;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener of every settings row, so onSettingItemClick receives the row's
 * view id and branches on it.
 */
public class UserBasicInfoActy extends BaseActy implements UserSettingItem.OnItemClickListener {

    private UserSettingItem avatarItem, nickNameItem, idNumItem, authenticationItem, sexItem;//头像，昵称，ID，认证，性别
    private UserSettingItem bindingPhoneItem, passwordItem;//绑定手机，密码
    private UserSettingItem ageItem;//年龄
    private User user;
    private SexSelectDialog sexDialog;
    private TimePickerView timePicker;
    /**
     * Cached profile values that submitUserInfo falls back to for each field the caller passes as
     * empty; they are filled from the stored user in refreshUserInfo and refreshUserFromServer.
     */
    private String nickName = "";
    private String avatarUrl = "";
    private String lawyerTagIds = "";
    private String lawyerTags = "";
    /**
     * Empty until an avatar upload succeeds; after each successful update, submitUserInfo loads
     * the avatar view from this local file.
     */
    private String localAvatarPath = "";
    /**
     * Birth date in seconds, from the picker's Date milliseconds divided by 1000.
     */
    private long birthTimestamp;
    /**
     * Index order matters: position 0 opens the gallery picker and position 1 opens the camera in
     * showAvatarPickerDialog.
     */
    private static final String[] photoSourceOptions = new String[]{"从相册中选取","拍照"};

    /**
     * Replaced by the list from the last successful loadLawyerTags response and passed to the tag
     * dialog.
     */
    LawyertagList lawyerTagList = new LawyertagList();

    /**
     * Resolves the cropped image's output Uri to a file path and hands it straight to the upload.
     */
    private void onCropResult(Intent resultIntent) {
        String path = UriUtils.getPath(this, Crop.getOutput(resultIntent));
        uploadAvatar(path);
    }

    /**
     * The output name uses the current milliseconds, so each crop writes a new PNG under IMAGE_DIR
     * and does not overwrite an earlier one; asSquare forces a square crop.
     */
    private void startCrop(Uri uri) {
        Uri outputUri = Uri.fromFile(FileUtils.getFile(ApiUrls.IMAGE_DIR + System.currentTimeMillis() + ".png"));
        Crop.of(uri, outputUri).asSquare().start(this);
    }

    /**
     * A null path skips the request entirely, with no progress dialog and no message.
     */
    private void uploadAvatar(final String filePath) {
        if (filePath != null) {
            showInteractingProgressDialog("上传中");
            ApiClient.upload(ApiEndpoints.UPLOAD_FILE, null, new Pair<String, File>("file", new File(filePath)),
                    new JsonCallback<AbsResponse<ArrayList<FileData>>>() {
                        @Override
                        public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                            // Only a successful response with data updates the avatar; the first
                            // returned file's URI becomes avatarUrl and is submitted at once, so
                            // one upload also triggers one profile update.
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                avatarUrl = response.getData().get(0).getUri();
                                localAvatarPath = filePath;
                                submitUserInfo(response.getData().get(0).getUri(), null, null, null, null, null, true, null);
                            }
                            // The progress dialog is dismissed on every response and on error,
                            // whether the upload worked or not.
                            dismissInteractingProgressDialog();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils.show(UserBasicInfoActy.this, "上传头像失败", 300);
                            dismissInteractingProgressDialog();
                        }
                    });
        }

    }

    /**
     * Must run after setContentView, because each lookup searches the inflated
     * acty_user_basic_info layout.
     */
    private void bindViews() {
        avatarItem = (UserSettingItem) findViewById(R.id.avatar_setting);
        nickNameItem = (UserSettingItem) findViewById(R.id.nick_name);
        idNumItem = (UserSettingItem) findViewById(R.id.id_num);
        authenticationItem = (UserSettingItem) findViewById(R.id.authentication);
        sexItem = (UserSettingItem) findViewById(R.id.sex);
        bindingPhoneItem = (UserSettingItem) findViewById(R.id.binding_phonenum);
        passwordItem = (UserSettingItem) findViewById(R.id.password);
        ageItem = (UserSettingItem) findViewById(R.id.age);
    }

    /**
     * Reads the user again from AppConfig and rewrites every row; if no user is stored, the rows
     * keep their current content.
     */
    private void refreshUserInfo() {
        user = AppConfig.getInstance().getUser();
        if (user != null) {
            nickName = user.getNickName();
            avatarUrl = user.getAvatar();
            lawyerTagIds = user.getLawyerTagIds();
            lawyerTags = user.getLawyerTags();
            AvatarUtils.loadAvatar(this, avatarItem.getRoundAvatar(), user.getAvatar(), user.getGender(), user.getVerifiedStatus());
            avatarItem.setCheckIconVisiable(false);
            nickNameItem.getEditTextView().setPadding(0, 0, DensityUtils.dip2px(getBaseContext(), 10.0f), 0);
            // When verified status equals 2 the nickname is shown without its last two characters,
            // e.g. a 7-character name shows only its first 5.
            if (user.getVerifiedStatus() == 2) {
                nickNameItem.getEditTextView().setText(nickName.substring(0, nickName.length() - 2));
            } else {
                nickNameItem.getEditTextView().setText(nickName);
            }
            // Age stays blank when no birthday is stored; otherwise the formatted date gets two
            // trailing spaces.
            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageItem.getEditTextView().setText(DateUtils.formatDate(0, user.getBirthday(), 0) + "  ");
            }
            // Concatenating with an empty string turns the numeric id into text for the row.
            idNumItem.getEditTextView().setText(user.getuId() + "");
            if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                bindingPhoneItem.getEditTextView().setPadding(0, 0, DensityUtils.dip2px(getBaseContext(), 20.0f), 0);
                bindingPhoneItem.getEditTextView().setText(getString(R.string.all_bind));
            } else {
                bindingPhoneItem.getEditTextView().setText("");
            }
           // When isOldUser equals 1 both the phone-binding row and the password row are hidden,
           // otherwise both are shown.
           if (user.getIsOldUser() == 1) {
                bindingPhoneItem.setVisibility(View.GONE);
                passwordItem.setVisibility(View.GONE);
            } else {
                bindingPhoneItem.setVisibility(View.VISIBLE);
                passwordItem.setVisibility(View.VISIBLE);
            }
            authenticationItem.getEditTextView().setPadding(0, 0, DensityUtils.dip2px(getBaseContext(), 10.0f), 0);
            authenticationItem.getEditTextView().setText(user.getStatus());
            sexItem.getEditTextView().setPadding(0, 0, DensityUtils.dip2px(getBaseContext(), 10.0f), 0);
            // Gender 1 shows "男", 2 shows "女", and any other value shows the prompt text.
            if (user.getGender() == 1) {
                sexItem.getEditTextView().setText("男");
            } else if (user.getGender() == 2) {
                sexItem.getEditTextView().setText("女");
            } else {
                sexItem.getEditTextView().setText("请选择");
            }

        }
    }

    /**
     * Every one of the eight rows routes clicks to this activity's onSettingItemClick.
     */
    private void bindListeners() {
        avatarItem.setUserInfoItemClickListener(this);
        nickNameItem.setUserInfoItemClickListener(this);
        idNumItem.setUserInfoItemClickListener(this);
        authenticationItem.setUserInfoItemClickListener(this);
        sexItem.setUserInfoItemClickListener(this);
        bindingPhoneItem.setUserInfoItemClickListener(this);
        passwordItem.setUserInfoItemClickListener(this);
        ageItem.setUserInfoItemClickListener(this);
    }

    /**
     * Gallery images come back through Crop.REQUEST_PICK and camera photos through request code
     * 8080; onActivityResult then sends both to startCrop.
     */
    private void showAvatarPickerDialog() {
        new BottomDialog(this, photoSourceOptions, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch (position){
                    case 0:
                        Crop.pickImage(UserBasicInfoActy.this);
                        break;
                    case 1:
                        // The camera writes to the fixed CAMERA_IMAGE_PATH, so onActivityResult
                        // can find the photo there without reading any result data.
                        FileUtils.prepareFile(ApiUrls.CAMERA_IMAGE_PATH);
                        Uri imageUri;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageUri = FileProvider.getUriForFile(UserBasicInfoActy.this,
                                    getApplicationContext().getPackageName() + ".fileprovider",
                                    FileUtils.getFile(ApiUrls.CAMERA_IMAGE_PATH));
                        } else {
                            imageUri = Uri.fromFile(FileUtils.getFile(ApiUrls.CAMERA_IMAGE_PATH));
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // 8080 is the request code that onActivityResult matches to start cropping
                        // the captured photo.
                        startActivityForResult(intent, 8080);
                        break;
                }
            }
        }).show();
    }

    /**
     * Request code 101 belongs to the storage-and-camera request made in
     * requestPermissionsAndPick; only a grant for that code opens the avatar picker.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 101: {
                    showAvatarPickerDialog();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    Toast.makeText(UserBasicInfoActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (AndPermission.a(UserBasicInfoActy.this, deniedPermissions)) {
                AndPermission.a(UserBasicInfoActy.this, 300).a();
            }
        }
    };

    /**
     * Before API 23, permissions are granted at install time, so the picker opens straight away;
     * from API 23 on, storage and camera access are requested first with code 101.
     */
    public void requestPermissionsAndPick() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AndPermission.a(this)
                    .requestCode(101).permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.a(UserBasicInfoActy.this, rationale).a();
                        }
                    })
                    .b();
        } else {
            showAvatarPickerDialog();
        }
    }

    /**
     * No row does anything while the network is reported unavailable.
     */
    @Override
    public void onSettingItemClick(int id) {
        if (!NetworkUtils.isNetworkUnavailable(this)) {
            if (id == R.id.avatar_setting) {
                requestPermissionsAndPick();
            } else if (id == R.id.nick_name) {
                // The nickname editor opens only when verified status is not 2; it is started with
                // flag 0.
                if (user.getVerifiedStatus() != 2) {
                    Intent nickAndLawyerIntent = new Intent(this, ModifyNickOrOther.class);
                    nickAndLawyerIntent.putExtra("flag", 0);
                    startActivity(nickAndLawyerIntent);
                }
            } else if (id == R.id.id_num) {

            } else if (id == R.id.authentication) {
                // A checked user goes straight to the certification page built from their
                // profession id and name; anyone else first loads the tag list and picks a tag.
                // Both paths use request code 1.
                if (user.isChecked()) {
                    startActivityForResult(CheckWebView.class, "http://test.userportal.example/userCenter/certification.html?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName(), 1);
                } else {
                    loadLawyerTags();
                }
            } else if (id == R.id.sex) {
                // Any sex dialog still showing is dismissed before a new one is built, so only one
                // is on screen.
                if (sexDialog != null && sexDialog.isShowing()) {
                    sexDialog.dismiss();
                }
                // The row's current text is given to the dialog, presumably to preselect the shown
                // gender.
                sexDialog = new SexSelectDialog(this, sexItem.getEditTextView().getText().toString());
                sexDialog.setOnSexSelectListener(new SexSelectDialog.OnSexSelectListener() {
                    @Override
                    public void onSexSelected(String sex) {
                        sexItem.getEditTextView().setText(sex);
                        // A selection of "男" submits gender "1" and "女" submits "2"; any other
                        // string only changes the row text and sends no request.
                        if (sex.equals("男")) {
                            submitUserInfo(null, null, "1", null, null, null, true, null);
                        } else if (sex.equals("女")) {
                            submitUserInfo(null, null, "2", null, null, null, true, null);
                        }
                    }
                });
                sexDialog.show();
            } else if (id == R.id.binding_phonenum) {
                startActivity(new Intent(this, BindingPhoneNumActy.class));
            } else if (id == R.id.password) {
                startActivity(new Intent(this, ChangePassWordActivity.class));
            } else if (id == R.id.age) {
                // A new year-month picker is built on each tap, replacing the previous one.
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
                // The two values passed are 1960 and the current year, taken by formatting the
                // current time in seconds with the pattern "yyyy".
                timePicker.a(1960, Integer.parseInt(DateUtils.formatTime(new Date().getTime() / 1000, "yyyy")));
                timePicker.a(new Date());
                timePicker.a(false);
                timePicker.b(true);
                timePicker.a(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Only the year is submitted: a date picked in 1990 stores its seconds
                        // here and sends birthday "1990".
                        birthTimestamp = date.getTime() / 1000;
                        ageItem.getEditTextView().setText(DateUtils.formatDate(birthTimestamp, "", 1) + "  ");
                        submitUserInfo(null, null, null, null, null, null, true, String.valueOf(DateUtils.formatTime(birthTimestamp, "yyyy")));
                    }
                });
                timePicker.d();
            }
        }
    }

    /**
     * Opens a dialog with a 3-column tag grid; OK opens the certification page for the chosen tag,
     * and Cancel or a touch outside closes it.
     */
    public void showLawyerTagDialog(Context context, LawyertagList lawyertags) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() runs before setContentView so the dialog creates its own window content first,
        // and check_dialog then replaces it; the button and list lookups below depend on that
        // layout.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); // 点击对话框外部可关闭
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Width is 80% of the display width, e.g. a 1080-pixel display gives an 864-pixel dialog.
        params.width = (int) (display.getWidth() * 0.8); // 设置dialog宽度为屏幕的0.8
        window.setAttributes(params);
        window.setContentView(R.layout.check_dialog);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.dialog_recyclerview);

        recyclerView.setLayoutManager(gridLayoutManager);
        final LawyerTagAdapter lawyerTagAdapter = new LawyerTagAdapter(context, lawyertags);
        recyclerView.setAdapter(lawyerTagAdapter);
        TextView okBtn = (TextView) window.findViewById(R.id.ok);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel);
        // One-element arrays let the anonymous listeners write the selection into final locals;
        // without a tap, OK sends tag id 0 and an empty name.
        final int[] tagIds = {0};
        final String[] tagNames = {""};

        lawyerTagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, LawyerTag lawyerTag) {
                // Each tap overwrites the single stored selection, so only the last tapped tag is
                // used.
                tagIds[0] = lawyerTag.getTagId();
                tagNames[0] = lawyerTag.getTagName();
                lawyerTagAdapter.setSelectedTag(lawyerTag, false);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.certportal.example/userCenter/certification.html?tagId=" + tagIds[0] + "&tagName=" + tagNames[0];
                startActivityForResult(CheckWebView.class, url, 1);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only runs with a stored user; the fetched user replaces the stored one, and errors are
     * ignored without any message.
     */
    public void refreshUserFromServer(final String password) {
        if (AppConfig.getInstance().getUser() != null) {
            final User user = AppConfig.getInstance().getUser();
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            ApiClient.get(ApiEndpoints.USER_INFO + user.getuId(), params, new JsonCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // With a non-empty password, the password is copied onto the fetched user
                        // before it is stored and then every row is redrawn.
                        if (!TextUtils.isEmpty(password)) {
                            response.getData().setPassword(password);
                            AppConfig.getInstance().setUser(response.getData());
                            refreshUserInfo();
                        } else {
                            AppConfig.getInstance().setUser(response.getData());
                            User user = response.getData();
                            nickName = user.getNickName();
                            avatarUrl = user.getAvatar();
                            lawyerTagIds = user.getLawyerTagIds();
                            lawyerTags = user.getLawyerTags();
                            authenticationItem.getEditTextView().setText(user.getStatus());
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * Sends the whole profile in one request. Avatar, nickname, tag ids and tag names fall back to
     * the cached fields when passed empty, while gender and birthday are sent as empty strings;
     * area is accepted but never put into the request.
     */
    public void submitUserInfo(String avatar, String nickName, String gender, String area, String nickType, String lawyerTag, final boolean showSuccessMsg, String birthday) {
        // The user is read again from AppConfig here, so the uId and password used below come from
        // the current stored user.
        user = AppConfig.getInstance().getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("uId", user.getuId() + "");
        if (!TextUtils.isEmpty(avatar)) {
            map.put("avatar", avatar);
        } else {
            map.put("avatar", avatarUrl);
        }
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickName", nickName);
        } else {
            map.put("nickName", this.nickName);
        }
        if (!TextUtils.isEmpty(gender)) {
            map.put("gender", gender);
        } else {
            map.put("gender", "");
        }
        if (!TextUtils.isEmpty(nickType)) {
            map.put("tagIds", nickType);
        } else {
            map.put("tagIds", lawyerTagIds);
        }
        if (!TextUtils.isEmpty(lawyerTag)) {
            map.put("tags", lawyerTag);
        } else {
            map.put("tags", lawyerTags);
        }
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        } else {
            map.put("birthday", "");
        }
        ApiClient.put(ApiEndpoints.UPDATE_USER_INFO + String.valueOf(user.getuId()), map,
                new JsonCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        if (response != null && response.isSuccess()) {
                            dismissInteractingProgressDialog();
                            String password = "";
                            if (user.getPassword() != null) {
                                password = user.getPassword();
                            }
                            // Reloads the avatar from localAvatarPath, which stays empty unless an
                            // upload has succeeded.
                            AvatarUtils.loadLocalAvatar(getBaseContext(), avatarItem.getRoundAvatar(), localAvatarPath, 0, 0);
                            // The stored password, or an empty string, is passed on, so a stored
                            // password is kept on the refetched user.
                            refreshUserFromServer(password);
                            if (showSuccessMsg) {
                                ToastUtils.show(UserBasicInfoActy.this, "更新资料成功", 300);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.show(UserBasicInfoActy.this, "更新失败", 300);
                        dismissInteractingProgressDialog();
                    }
                });
    }

    /**
     * Sends an empty query map; the tag dialog opens only when the response holds a non-null tag
     * list, and the progress dialog is dismissed in every case.
     */
    public void loadLawyerTags() {
        showInteractingProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        ApiClient.get(ApiEndpoints.LAWYER_TAG_LIST, map,
                new JsonCallback<AbsResponse<LawyertagList>>() {
                    @Override
                    public void onResponse(AbsResponse<LawyertagList> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getData() != null && response.getData().getLawyerTagList() != null) {
                                lawyerTagList = response.getData();
                                showLawyerTagDialog(UserBasicInfoActy.this, lawyerTagList);
                            }
                        }
                        dismissInteractingProgressDialog();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissInteractingProgressDialog();
                    }
                });
    }


    /**
     * Only RESULT_OK results are handled; cancelled camera, gallery, crop and web page results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8080) {
                // The photo is read back from the fixed camera path, because the capture intent
                // wrote there through EXTRA_OUTPUT.
                startCrop(Uri.fromFile(new File(ApiUrls.CAMERA_IMAGE_PATH)));
            }else if (requestCode == Crop.REQUEST_PICK) {
                startCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                onCropResult(data);
            } else if (requestCode == 1) {
                refreshUserFromServer(null);
            } else if (requestCode == 2) {
                user = AppConfig.getInstance().getUser();
                lawyerTagIds = data.getExtras().getString("tagIds");
                lawyerTags = data.getExtras().getString("tagNames");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            // Resubmits the currently cached values, with no field overrides, when a user is
            // stored and the network is available.
            case R.id.tb_right://修改资料
                if (AppConfig.getInstance().getUser() != null) {
                    if (!NetworkUtils.isNetworkUnavailable(this)) {
                        submitUserInfo(null, null, null, null, null, null, true, null);
                    }
                }
                break;
        }
    }

    /**
     * The layout is set before bindViews, and the views are bound before refreshUserInfo and
     * bindListeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach onEvent only while this
        // activity exists.
        eventBus.register(this);
        setContentView(R.layout.acty_user_basic_info);
        user = AppConfig.getInstance().getUser();
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.my_data);
        bindViews();
        refreshUserInfo();
        bindListeners();
    }

    /**
     * Events of type 6 redraw every row; the redraw is posted to the UI thread so view updates
     * happen on the main thread whichever thread delivered the event.
     */
    public void onEvent(final BusEvent event) {
        if (event.getType() == 6) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                }
            });
        }
    }

    /**
     * Unregisters before super.onDestroy so no event is delivered to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }
}
