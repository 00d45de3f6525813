/*
 * Renders and submits the lawyer's real-name verification and profile form, and chooses between
 * two server requests on submit. On create, the activity reads the current user from the session,
 * fills the form, and asynchronously loads the allowed tag count and the full tag list. Location
 * and photo rows first request runtime permissions, then open child screens whose results are kept
 * in fields and read on submit. The selection flags inside lawyerTagList are shared state: tag
 * clicks write them and both submit paths read them to build comma-joined tag names and ids. A
 * user whose verified status is 2 and who has a real name gets a profile update; any other user
 * gets a verification submission.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.RealNameAuth;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.KeyboardVisibilityListener;
import com.garritia.dwqw.utils.CommonUtils;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen that relies on the base activity for the title bar, the onClick dispatch, the
 * progress dialog and startActivityForResult taking a class.
 */
public class CheckActy extends InputValidationActivity {
    private final String tag = "CheckActy";
    private User user;
    private RecyclerView recyclerView;
    private EditText nameEdit, companyEdit, personalInfoEdit;
    private TextView locationText;
    private LinearLayout locationLayout;
    private LinearLayout professionCardLayout;
    private TextView professionCardText;
    /**
     * Upload URLs start as empty strings, so the isEmpty checks in submitRealNameAuth treat "not
     * uploaded yet" and "upload returned nothing" alike.
     */
    private String idCardUrl = "";
    private String professionProofUrl = "";
    private LawyerTagAdapter lawyerTagAdapter;
    /**
     * Set only by the location chooser result; province stays empty until then, which decides
     * whether the locationCity and locationProvince params carry values.
     */
    private String city = "";
    private String province = "";
    private TextView inputTextNums;
    /**
     * Default limit on selected tags, used until loadMaxTagCount replaces it with the server's
     * value.
     */
    private int maxTagCount = 5;

    /**
     * Sends the editable profile fields as a PUT form to the user's own URL. Every key is always
     * present, with an empty string when blank, unlike submitRealNameAuth, which omits blank
     * optional keys.
     */
    private void updateUserInfo(final String company, String location) {
        String lawyerTagNames = "";
        String lawyerTagIdStrings = "";
        List<String> selectedTagNames = new ArrayList<>();
        // Joins the selected tags in list order: with tags A (id 3) and B (id 7) selected, names
        // become "A,B" and ids "3,7"; with none selected, both stay empty.
        for (int j = 0; j < this.lawyerTagList.getLawyerTagList().size(); j++) {
            if (this.lawyerTagList.getLawyerTagList().get(j).getIsSelect()) {
                if (TextUtils.isEmpty(lawyerTagNames)) {
                    lawyerTagNames = this.lawyerTagList.getLawyerTagList().get(j).getTagName();
                    lawyerTagIdStrings = String.valueOf(this.lawyerTagList.getLawyerTagList().get(j).getTagId());
                } else {
                    lawyerTagNames += "," + this.lawyerTagList.getLawyerTagList().get(j).getTagName();
                    lawyerTagIdStrings += "," + String.valueOf(this.lawyerTagList.getLawyerTagList().get(j).getTagId());
                }
                selectedTagNames.add(this.lawyerTagList.getLawyerTagList().get(j).getTagName());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("uId", user.getuId() + "");
        if (!TextUtils.isEmpty(company)) {
            params.put("company", company);
        } else {
            params.put("company", "");
        }

        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        } else {
            params.put("location", "");
        }

        // Province is non-empty only after the location chooser has returned, so city and province
        // are sent as a pair or both blank; the location argument doubles as the city.
        if (!TextUtils.isEmpty(province)) {
            if (!TextUtils.isEmpty(location)) {
                params.put("locationCity", location);
            } else {
                params.put("locationCity", "");
            }
            params.put("locationProvince", province);
        } else {
            params.put("locationCity", "");
            params.put("locationProvince", "");
        }

        if (!TextUtils.isEmpty(lawyerTagIdStrings) && !TextUtils.isEmpty(lawyerTagNames)) {
            params.put("tagIds", lawyerTagIdStrings);
            params.put("tags", lawyerTagNames);
        } else {
            params.put("tagIds", "");
            params.put("tags", "");
        }

        if (!TextUtils.isEmpty(personalInfoEdit.getText().toString())) {
            params.put("resume", personalInfoEdit.getText().toString());
        } else {
            params.put("resume", "");
        }

        // The user id appears both in the URL and as the uId form field.
        RequestHelper.putForm(ApiEndpoints.userUrl + String.valueOf(user.getuId()), params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess()) {
                    // The user returned by the server replaces the local object, so the stored
                    // password is copied across first; without this the session would lose it.
                    String password = user.getPassword();
                    user = response.getData();
                    user.setPassword(password);
                    AppSessionManager.getInstance().updateCurrentUser(user);
                    ToastUtils2.showToast(CheckActy.this, "更新成功", 300);
                    setResult(RESULT_OK);
                    // Status 2 picks notice argument 0 and any other status picks 1; the activity
                    // then finishes with RESULT_OK. A non-success response does nothing and leaves
                    // the form open.
                    if (user.getVerifiedStatus() == 2) {
                        CommonUtils.showNoticeIfNeeded(CheckActy.this, 0);
                    } else {
                        CommonUtils.showNoticeIfNeeded(CheckActy.this, 1);
                    }
                    finish();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(CheckActy.this, "更新失败", 300);
            }
        });
    }

    /**
     * Keeps the focused field visible when the soft keyboard opens, which matters because onCreate
     * sets ADJUST_PAN instead of resizing the window.
     */
    private void setupKeyboardScroll() {
        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int height) {
                // The resume field sits at the bottom of the form, so it scrolls fully down; the
                // name field at the top scrolls fully up.
                if (personalInfoEdit.hasFocus()) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    // ScrollView.fullScroll moves focus to the edge view it scrolls to, so focus
                    // is requested again to keep it on the field being edited.
                    personalInfoEdit.requestFocus();
                }
                if (nameEdit.hasFocus()) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    nameEdit.requestFocus();
                }
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });
    }

    private ScrollView scrollView;

    /**
     * Binds the views and wires listeners, then calls fillUserInfo, which reads the user field;
     * onCreate must therefore load the user before calling this.
     */
    private void initViews() {

        nameEdit = (EditText) findViewById(R.id.name_et);
        companyEdit = (EditText) findViewById(R.id.company_et);
        locationLayout = (LinearLayout) findViewById(R.id.location_ll);
        locationText = (TextView) findViewById(R.id.location_tv);
        professionCardLayout = (LinearLayout) findViewById(R.id.profession_card_ll);
        professionCardText = (TextView) findViewById(R.id.profession_card_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tags are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        personalInfoEdit = (EditText) findViewById(R.id.personal_info_et);
        inputTextNums = (TextView) findViewById(R.id.input_text_nums);
        scrollView = (ScrollView) this.findViewById(R.id.check_acty_scroll);

        // Live character counter for the resume: typing "abc" shows 3.
        personalInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                inputTextNums.setText(String.valueOf(editable.length()));
            }
        });
        // The right title text is the submit action that onClick handles as tb_right_text.
        initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.submission), getResources().getString(R.string.authentication));
        setClickListeners();
        fillUserInfo();
    }

    private void setClickListeners() {
        locationLayout.setOnClickListener(this);
        professionCardLayout.setOnClickListener(this);
    }

    /**
     * Prefills the form from the session user. The verified-only fields are filled only when
     * status is 2, while the resume is always filled.
     */
    private void fillUserInfo() {
        if (user.getVerifiedStatus() == 2) {
            // Drops the last two characters of the nickname to get the name: a five-character
            // nickname shows its first three.
            nameEdit.setText(user.getNickName().substring(0, user.getNickName().length() - 2));
            companyEdit.setText(user.getCompany());
            if (!TextUtils.isEmpty(user.getLocation())) {
                locationText.setText(user.getLocation());
            } else {
                locationText.setText("请选择");
            }
            professionCardText.setText("已上传");
        }
        // A verified user's name field cannot take focus, so the prefilled name is not edited.
        if (user.getVerifiedStatus() != 2) {
            nameEdit.setFocusable(true);
        } else {
            nameEdit.setFocusable(false);
        }
        // Sets the counter here because the TextWatcher is already attached and also updates it;
        // the explicit set covers a non-empty resume.
        personalInfoEdit.setText(user.getResume());
        if (!TextUtils.isEmpty(user.getResume())) {
            inputTextNums.setText(String.valueOf(user.getResume().length()));
        }
        // Starts the request for the tag limit here, so it runs once per screen creation, in
        // parallel with loadLawyerTags.
        loadMaxTagCount();
    }

    /**
     * Validates and sends the verification application. The checks run in this order: name, then
     * tag names, then tag ids, then for unverified users the id-card URL and then the
     * profession-proof URL. Each failed check shows its own toast and sends nothing.
     */
    private void submitRealNameAuth() {
        String lawyerTagNames = "";
        String lawyerTagIdStrings = "";
        for (int j = 0; j < lawyerTagList.getLawyerTagList().size(); j++) {
            if (lawyerTagList.getLawyerTagList().get(j).getIsSelect()) {
                if (TextUtils.isEmpty(lawyerTagNames)) {
                    lawyerTagNames = lawyerTagList.getLawyerTagList().get(j).getTagName();
                    lawyerTagIdStrings = String.valueOf(lawyerTagList.getLawyerTagList().get(j).getTagId());
                } else {
                    lawyerTagNames += "," + lawyerTagList.getLawyerTagList().get(j).getTagName();
                    lawyerTagIdStrings += "," + String.valueOf(lawyerTagList.getLawyerTagList().get(j).getTagId());
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("applicantId", user.getuId() + "");

        // Name is the only field checked before the tag block; company, location and resume are
        // simply left out of params when blank.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils2.showToast(this, "请填写真实姓名");
            return;
        } else {
            params.put("realName", nameEdit.getText().toString());
        }

        if (!TextUtils.isEmpty(companyEdit.getText().toString())) {
            params.put("company", companyEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(locationText.getText().toString())) {
            params.put("location", locationText.getText().toString());
        }
        // A manually shown location is sent as location, but locationCity and locationProvince are
        // added only once a province has come back from the chooser.
        if (!TextUtils.isEmpty(province)) {
            if (!TextUtils.isEmpty(locationText.getText().toString())) {
                params.put("locationCity", locationText.getText().toString());
            }
            params.put("locationProvince", province);

        }
        // Both toasts below show the same message: having no selected tag leaves names and ids
        // empty together.
        if (!TextUtils.isEmpty(lawyerTagNames)) {
            params.put("tagNames", lawyerTagNames);
            if (!TextUtils.isEmpty(lawyerTagIdStrings)) {
                params.put("tagIds", lawyerTagIdStrings);
                if (!TextUtils.isEmpty(personalInfoEdit.getText().toString())) {
                    params.put("resume", personalInfoEdit.getText().toString());
                }
                // Photos are required only when status is not 2. A status-2 user without a real
                // name reaches this method from onClick and submits without them.
                if (user.getVerifiedStatus() != 2) {
                    if (!TextUtils.isEmpty(idCardUrl)) {
                        params.put("idCardUrl", idCardUrl);
                    } else {
                        ToastUtils2.showToast(this, "请先上传实名认证照片");
                        return;
                    }
                    if (!TextUtils.isEmpty(professionProofUrl)) {
                        params.put("professionProofUrl", professionProofUrl);
                    } else {
                        ToastUtils2.showToast(this, "请先上传身份认证照片");
                        return;
                    }
                }

                // Sends the verification as a GET with the params as query values, unlike the PUT
                // form used for profile updates.
                RequestHelper.getWithParams(ApiEndpoints.realNameAuthUrl, params, new ResponseCallback<AbsResponse<RealNameAuth>>() {
                    @Override
                    public void onResponse(AbsResponse<RealNameAuth> response) {
                        // Logs the review status whenever data is present, even for a response
                        // that is not successful.
                        if (null != response && response.getData() != null) {
                            LogUtils.info(tag, "response.getData().getStatus()==" + response.getData().getStatus());
                        }
                        if (response != null && response.isSuccess()) {
                            dismissInteractingProgressDialog();
                            // Unlike updateUserInfo, the local user object is kept and edited in
                            // place, so its password is already intact.
                            String password = user.getPassword();
                            user.setPassword(password);
                            user.setNickName(response.getData().getRealName());
                            // Map the returned review status onto the user's verified status
                            if (response.getData().getStatus() == 0) {
                                user.setVerifiedStatus(1);
                            } else if (response.getData().getStatus() == 1) {
                                user.setVerifiedStatus(2);
                            } else {
                                user.setVerifiedStatus(3);
                            }
                            AppSessionManager.getInstance().updateCurrentUser(user);
                            ToastUtils2.showToast(CheckActy.this, "提交成功");
                            setResult(RESULT_OK);
                            // Same post-success handling as updateUserInfo: the notice variant
                            // follows the mapped status, then the activity finishes with
                            // RESULT_OK.
                            if (user.getVerifiedStatus() == 2) {
                                CommonUtils.showNoticeIfNeeded(CheckActy.this, 0);
                            } else {
                                CommonUtils.showNoticeIfNeeded(CheckActy.this, 1);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(Request request, final Exception e) {
                        LogUtils.info(tag, request.toString());
                        // Posts the toast to the main thread, since this callback may run off the
                        // UI thread.
                        CheckActy.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils2.showToast(CheckActy.this, "提交失败");
                            }
                        });
                        dismissInteractingProgressDialog();
                    }
                });
            } else {
                ToastUtils2.showToast(this, "请选择专业标签");
            }
        } else {
            ToastUtils2.showToast(this, "请选择专业标签");
        }
    }

    /**
     * Request code 101 ties the photo permissions to the photo upload screen, which returns under
     * request code 2.
     */
    public void requestPhotoPermission() {
        // Android 6.0 (API 23) and above need runtime grants; older versions grant at install, so
        // the screen opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this).requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                            , Manifest.permission.RECORD_AUDIO).callback(permissionCallback).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                    AndPermission.rationaleDialog(CheckActy.this, rationale).show();
                }
            }).start();
        } else {
            startActivityForResult(CheckPhotoUploadActy.class, 2);
        }
    }

    /**
     * Request code 102 ties the location permissions to the location chooser, which returns under
     * request code 1.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this).requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                            .permission.ACCESS_FINE_LOCATION).callback(permissionCallback).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                    AndPermission.rationaleDialog(CheckActy.this, rationale).show();
                }
            }).start();
        } else {
            startActivityForResult(CheckLocationChooseActy.class, 1);
        }
    }

    /**
     * Shared by both permission requests and routed by request code: on grant it opens the
     * matching child screen, and on denial it shows a toast.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 101: {
                    startActivityForResult(CheckPhotoUploadActy.class, 2);
                    break;
                }
                case 102: {
                    startActivityForResult(CheckLocationChooseActy.class, 1);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    Toast.makeText(CheckActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 102: {
                    Toast.makeText(CheckActy.this, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // When a denied permission was refused permanently, the settings dialog is the only
            // way left to grant it; 300 is its request code.
            if (AndPermission.hasAlwaysDeniedPermission(CheckActy.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(CheckActy.this, 300).show();
            }
        }
    };
    /**
     * Starts as an empty list so the submit paths have something to loop over before the tags
     * arrive; the server response replaces it later. The isSelect flags of its items are the
     * selection state.
     */
    LawyertagList lawyerTagList = new LawyertagList();

    /**
     * Fetches every tag, marks those already on the user as selected, then builds the adapter and
     * the click handler. Nothing appears in the grid until this request succeeds.
     */
    public void loadLawyerTags() {
        HashMap<String, String> params = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawTagLawyerAllUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null && response.getData().getLawyerTagList() != null) {
                        lawyerTagList = response.getData();
                        // Preselects a tag when the user's lawyerTags contains its name.
                        for (int i = 0; i < lawyerTagList.getLawyerTagList().size(); i++) {
                            if (user.getLawyerTags().contains(lawyerTagList.getLawyerTagList().get(i).getTagName())) {
                                lawyerTagList.getLawyerTagList().get(i).setIsSelect(true);
                            } else {
                                lawyerTagList.getLawyerTagList().get(i).setIsSelect(false);
                            }
                        }
                        lawyerTagAdapter = new LawyerTagAdapter(CheckActy.this, lawyerTagList);
                        recyclerView.setAdapter(lawyerTagAdapter);
                        // Selection is kept in two places, the adapter and lawyerTagList, and both
                        // are updated by tag name. The submit methods read only lawyerTagList.
                        lawyerTagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
                            @Override
                            public void onTagClick(View view, LawyerTag tag) {
                                // Selected tags are counted only when adding a new one. With
                                // maxTagCount 5, four selected tags allow a fifth, while five
                                // selected tags block the click with a toast.
                                int count = 0;
                                if (tag.getIsSelect()) {
                                    lawyerTagAdapter.deselect(tag);
                                    for (int i = 0; i < lawyerTagList.getLawyerTagList().size(); i++) {
                                        if (lawyerTagList.getLawyerTagList().get(i).getTagName().equals(tag.getTagName())) {
                                            lawyerTagList.getLawyerTagList().get(i).setIsSelect(false);
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < lawyerTagList.getLawyerTagList().size(); i++) {
                                        if (lawyerTagList.getLawyerTagList().get(i).getIsSelect()) {
                                            count++;
                                        }
                                    }
                                    // maxTagCount is read at click time, so a limit that arrives
                                    // after the tags is still applied.
                                    if (count >= maxTagCount) {
                                        ToastUtils2.showToast(CheckActy.this, "最多选择" + maxTagCount + "个专业标签");
                                    } else {
                                        lawyerTagAdapter.setSelected(tag, true);
                                        for (int i = 0; i < lawyerTagList.getLawyerTagList().size(); i++) {
                                            if (lawyerTagList.getLawyerTagList().get(i).getTagName().equals(tag.getTagName())) {
                                                lawyerTagList.getLawyerTagList().get(i).setIsSelect(true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Asks the system config endpoint for the "maxTag" program and takes the first entry's value
     * as an integer limit. On error or an empty list the current limit stays.
     */
    public void loadMaxTagCount() {
        Map<String, String> params = new HashMap<>();
        params.put("program", "maxTag");
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null && !response.getData().getSystemConfigList().isEmpty()) {
                        SystemConfigList systemConfigList = response.getData();
                        maxTagCount = Integer.valueOf(systemConfigList.getSystemConfigList().get(0).getProgramValue());
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Only RESULT_OK results are handled, so cancelling a child screen leaves the earlier location
     * and upload values as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The label shows only the city, and that label text is what both submit paths
                // send as location and locationCity.
                city = data.getStringExtra("city");
                province = data.getStringExtra("provinceAddress");
                locationText.setText(city);
            } else if (requestCode == 2) {
                // Both URLs are overwritten even when only one is returned, but the "uploaded"
                // label appears only when both are non-empty.
                idCardUrl = data.getStringExtra("idCardUrl");
                professionProofUrl = data.getStringExtra("professionProofUrl");
                if (!TextUtils.isEmpty(idCardUrl) && !TextUtils.isEmpty(professionProofUrl)) {
                    professionCardText.setText("已上传");
                }
            }
        }
    }

    /**
     * Title bar clicks arrive here through the base activity, alongside the two rows registered in
     * setClickListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right_text:
                // Status 2 with a real name means an already verified user, who gets the profile
                // update; every other case goes through verification submission.
                if (user.getVerifiedStatus() == 2 && !TextUtils.isEmpty
                        (user.getRealName())) {
                    updateUserInfo(companyEdit.getText()
                            .toString(), locationText.getText().toString());
                } else {
                    submitRealNameAuth();
                }
                break;
            case R.id.location_ll:
                requestLocationPermission();
                break;
            case R.id.profession_card_ll:
                // Verified users cannot open the photo upload, which matches the photo checks in
                // submitRealNameAuth being skipped for status 2.
                if (user.getVerifiedStatus() != 2) {
                    requestPhotoPermission();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it, which is why setupKeyboardScroll
        // scrolls the form by hand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.acty_check);
        // Must run before initViews, because fillUserInfo and the network callbacks all read this
        // field.
        user = AppSessionManager.getInstance().getCurrentUser();
        initViews();
        loadLawyerTags();
        setupKeyboardScroll();
    }
}
