/*
 * Shows the signed-in user's profile as a list of editable rows, and sends each edit to an editor
 * screen, a picker, a web page or the avatar flow. loadDetails builds one shared list of
 * PersonalDetails from the session user. The adapter displays that list, and the presenter gets it
 * to submit changes. onItemClick picks a handler by column name or row type, and onActivityResult
 * writes the returned values back into the list and submits it, or asks the presenter to refresh.
 * An avatar goes from camera or album to a square crop, then is decoded, rotated, saved and
 * uploaded. The presenter answers through updateUser, showMessage and hideProgress, and an event
 * bus message can also trigger a reload.
 */
package com.garritia.dwqw.ui.acty.userbasicinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ModifyNickOrOther;
import com.garritia.dwqw.ui.acty.PersonalProfileActivity;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.changepassword.ChangePassWordActivity;
import com.garritia.dwqw.ui.acty.modifyphone.BindingPhoneNumActy;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.ui.userbasic.UserBasicAdapter;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the adapter's row listener, so presenter callbacks and
 * row taps both land in this class.
 */
public class UserBasicInfoActy extends InputValidationActivity implements UserBasicInfoView, OnItemClickListener2 {
    private UserBasicInfoPresenter presenter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserBasicAdapter adapter;
    /**
     * The same list object goes to the adapter in initAdapter and to every presenter call, so a
     * row changed in onActivityResult is both displayed and submitted; its indexes are the
     * positions the adapter reports to onItemClick.
     */
    private List<PersonalDetails> details;

    private String textSlotD = "";
    private String textSlotE = "";
    private String textSlotF = "";
    private String textSlotG = "";
    private String textSlotH = "";
    private String textSlotI = "";
    private int intSlotJ = 1;
    private String textSlotK = "";
    private String textSlotL = "";
    LawyertagList lawyerTags = new LawyertagList();
    private String textSlotM = "";
    private String textSlotN = "";
    private static final String[] photoOptions = {
            "\u4ece\u76f8\u518c\u4e2d\u9009\u53d6", "\u62cd\u7167"};//从相册中选取 拍照
    private User user;

    /**
     * Handles a finished crop by reading the cropped file's path from the Crop output Intent and
     * decoding a sampled bitmap from it. If decoding returns null, a toast is shown and nothing is
     * uploaded. Otherwise the bitmap is rotated using its path, written to a new file, a progress
     * dialog is opened, and the presenter uploads that file together with the rows and user;
     * updateUser, showMessage or hideProgress close the dialog.
     */
    private void uploadPickedImage(Intent data) {
        String imagePath = UriUtils.getPath(this, Crop.getOutput(data));

        Bitmap bitmap = MediaFileUtils.decodeSampledBitmap(imagePath);

        if (bitmap == null) {
            ToastUtils2.showToast(this, "\u8be5\u56fe\u7247\u4e0d\u80fd\u88ab\u9009\u62e9\u53d1\u9001");
            return;
        }

        bitmap = MediaFileUtils.rotateBitmap(bitmap, imagePath);

        String bitmapPath = MediaFileUtils.saveBitmapToFile(bitmap);

        showInteractingProgressDialog("\u4e0a\u4f20\u4e2d");

        presenter.uploadAvatar(bitmapPath, details, user);
    }

    /**
     * Each crop writes to a new file under AVATAR_DIR named by the current time in milliseconds,
     * so an earlier output is not overwritten; asSquare fixes the output to a 1:1 ratio, and the
     * result returns to onActivityResult in the crop-finished case.
     */
    private void cropImage(Uri sourceUri) {
        String target = AppConfig.AVATAR_DIR + System.currentTimeMillis() + ".png";

        Uri targetUri = Uri.fromFile(FileUtils.createFile(target));

        Crop.of(sourceUri, targetUri).asSquare().start(this);
    }

    /**
     * Builds a new adapter on each call, replacing any earlier one, and registers this activity so
     * taps on rows reach onItemClick.
     */
    private void initAdapter(List<PersonalDetails> list) {
        adapter = new UserBasicAdapter(this, list, user);
        recyclerView.setAdapter(adapter);
        adapter.setOptionListener(this);
    }

    /**
     * Rebuilds the rows from the current session user; boo is true only on the first load from
     * onCreate, where a checked user with no extra rows triggers a refresh instead of showing the
     * list.
     */
    private void loadDetails(boolean boo) {
        // Re-reads the user from the session on every load; if it is null, the method returns and
        // leaves the list and adapter as they were.
        user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            // Clearing is required because both branches below append; without it each reload
            // would duplicate every row.
            details.clear();
            PersonalDetails avatarDetails = null;
            // A checked user gets nine fixed rows, or eleven when isOldUser is not 1, since phone
            // and password are inserted after birthday; an unchecked user gets only avatar,
            // nickname, gender, birthday, the optional phone and password, and verification, so
            // five or seven rows. The last constructor argument is the row type: 2 for avatar, 3
            // for resume, 1 for the rest.
            if (user.isChecked()) {
                avatarDetails = new PersonalDetails(
                        "\u5934\u50cf",
                        user.getAvatar(),
                        "avatar", 2);
                PersonalDetails nickDetails = new PersonalDetails(
                        "\u6635\u79f0",
                        user.getNickName(),
                        "nickName", 1);
                PersonalDetails genderDetails = new PersonalDetails(
                        "\u6027\u522b", String.valueOf(user.getGender()),
                        "gender", 1);
                PersonalDetails agesDetails = new PersonalDetails(
                        "\u5e74\u9f84\u5c42\u6b21", user.getBirthday(),
                        "birthday", 1);
                PersonalDetails phoneDetails = null, pwdDetails = null;

                // Phone and password rows exist only when isOldUser is not 1; this must stay in
                // step with the add calls below and with the position limits in onItemClick.
                if (user.getIsOldUser() != 1) {
                    phoneDetails = new PersonalDetails(
                            "\u7ed1\u5b9a\u624b\u673a\u53f7", user.getPhoneNumber(),
                            "phoneNumber", 1);
                    pwdDetails = new PersonalDetails(
                            "\u4fee\u6539\u5bc6\u7801", user.getPassword(),
                            "password", 1);
                }
                PersonalDetails verifiedStatus = new PersonalDetails(
                        "\u4e13\u5bb6\u8ba4\u8bc1", user.getStatus(),
                        "verifiedType", 1);
                PersonalDetails expertDetails;
                // The tags row label depends on whether the device's profession id equals the
                // user's: if equal, it uses the system config's tag name when that config exists
                // and the name is non-empty, otherwise a fixed label; a different profession id
                // gets another fixed label.
                if (DeviceUtil.getProfessionId() == user.getProfessionId()) {
                    if (AppSessionManager.getInstance().getSysConfig(this) != null && !TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(this).getSmartStudentTagName()))
                        expertDetails = new PersonalDetails(
                                AppSessionManager.getInstance().getSysConfig(this).getSmartStudentTagName(), user.getLawyerTags(), "tags", 1);
                    else
                        expertDetails = new PersonalDetails(
                                "\u8f85\u5bfc\u7ecf\u9a8c", user.getLawyerTags(), "tags", 1);
                } else {
                    expertDetails = new PersonalDetails(
                            "\u64c5\u957f\u4e13\u4e1a", user.getLawyerTags(),
                            "tags", 1);
                }
                PersonalDetails personalDetails = new PersonalDetails(
                        "\u6211\u7684\u6807\u7b7e", user.getTags(),
                        "customTag", 1);

                PersonalDetails addressDetails = new PersonalDetails(
                        "\u6240\u5728\u5730", user.getLocation(),
                        "location", 1);
                PersonalDetails introdDetails = new PersonalDetails(
                        "\u4e2a\u4eba\u7b80\u4ecb", user.getResume(),
                        "resume", 3);

                // The add order fixes the positions onItemClick relies on, for example an old
                // user's rows run 0 to 8 (avatar 0, verification 4, resume 8), while other users'
                // rows run 0 to 10 with phone at 4 and password at 5.
                details.add(avatarDetails);
                details.add(nickDetails);
                details.add(genderDetails);
                details.add(agesDetails);
                if (user.getIsOldUser() != 1) {
                    details.add(phoneDetails);
                    details.add(pwdDetails);
                }
                details.add(verifiedStatus);
                details.add(expertDetails);
                details.add(personalDetails);
                details.add(addressDetails);
                details.add(introdDetails);
            } else {
                avatarDetails = new PersonalDetails(
                        "\u5934\u50cf", user.getAvatar(), "avatar",
                        2);
                PersonalDetails nickDetails = new PersonalDetails(
                        "\u6635\u79f0", user.getNickName(),
                        "nickName", 1);
                PersonalDetails genderDetails = new PersonalDetails(
                        "\u6027\u522b", String.valueOf(user.getGender()),
                        "gender", 1);
                PersonalDetails agesDetails = new PersonalDetails(
                        "\u5e74\u9f84\u5c42\u6b21", user.getBirthday(),
                        "birthday", 1);

                PersonalDetails phoneDetails = null, pwdDetails = null;

                if (user.getIsOldUser() != 1) {
                    phoneDetails = new PersonalDetails(
                            "\u7ed1\u5b9a\u624b\u673a\u53f7", user.getPhoneNumber(),
                            "phoneNumber", 1);
                    pwdDetails = new PersonalDetails(
                            "\u4fee\u6539\u5bc6\u7801", user.getPassword(),
                            "password", 1);
                }
                PersonalDetails verifiedStatus = new PersonalDetails(
                        "\u4e13\u5bb6\u8ba4\u8bc1", user.getStatus(),
                        "verifiedType", 1);

                details.add(avatarDetails);
                details.add(nickDetails);
                details.add(genderDetails);
                details.add(agesDetails);
                if (user.getIsOldUser() != 1) {
                    details.add(phoneDetails);
                    details.add(pwdDetails);
                }
                details.add(verifiedStatus);
            }

            // Rows from getPersonalDataList are appended after the fixed rows, so they start at
            // position 9 or 11.
            if (user.isChecked()) {
                // On the first load, with no extra rows, the presenter is asked to refresh and no
                // adapter is set or notified by this call, so the freshly built list is not shown
                // from here.
                if (boo) {
                    if (user.getPersonalDataList() != null && user.getPersonalDataList().size() > 0) {
                        details.addAll(user.getPersonalDataList());
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        else
                            initAdapter(details);
                    } else {
                        presenter.refreshUser();
                    }

                } else {
                    // Later loads always show the list: an existing adapter holds this same list
                    // and only needs notifying, otherwise one is created.
                    if (user.getPersonalDataList() != null && user.getPersonalDataList().size() > 0) {
                        details.addAll(user.getPersonalDataList());
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        else
                            initAdapter(details);
                    } else {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        else
                            initAdapter(details);
                    }
                }
            } else {
                // For unchecked users a new adapter is created on every load instead of notifying
                // the old one.
                initAdapter(details);
            }
        }
    }

    /**
     * 初始化试图控件、变量等等
     */
    private void initViews() {
        // Creates the presenter and the row list; onCreate must call this before loadDetails,
        // which clears the list and sets the adapter on the recycler view.
        presenter = new UserBasicInfoPresenter(this, this);
        details = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.user_basic_info_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void showProgress() {
        showInteractingProgressDialog();
    }

    @Override
    public void onItemClick(View view, Object obj, int position, Object other) {
        // The local name hides the field, so this.details is used wherever the whole row list must
        // go to the presenter.
        PersonalDetails details = (PersonalDetails) obj;
        // other carries the clicked view's id; only taps on the item row are handled and any other
        // id does nothing.
        switch ((int) other) {
            case R.id.user_basic_item:
                // Positions below 9 for an old user (below 11 otherwise) are the fixed rows
                // handled by column name; higher positions are the appended personal data rows
                // handled by type.
                if (user.getIsOldUser() == 1) {
                    if (position < 9) {
                        if (details.getColumnName().equals("avatar")) {//头像
                            presenter.requestCameraPermission();
                        } else if (details.getColumnName().equals("nickName")) { //昵称
                            // The nickname editor opens only when verifiedStatus is not 2;
                            // otherwise the tap has no effect.
                            if (user.getVerifiedStatus() != 2) {
                                Intent intent = new Intent(this, ModifyNickOrOther.class);
                                intent.putExtra("flag", 0);
                                intent.putExtra("position", position);
                                intent.putExtra("personalDetails", details);
                                startActivityForResult(intent, 8089);
                            }
                        } else if (details.getColumnName().equals("gender")) {// 性别
                            String currentGender;
                            // Gender is stored as the String form of a number, so "1" and "2" map
                            // to the labels and anything else, such as "0", shows the prompt
                            // label.
                            if (details.getContent().equals("1")) {
                                currentGender = "\u7537";//男
                            } else if (details.getContent().equals("2")) {
                                currentGender = "\u5973";//女
                            } else {
                                currentGender = "\u8bf7\u9009\u62e9";//请选择
                            }
                            presenter.showGenderDialog(currentGender, this.details, user);
                        } else if (details.getColumnName().equals("birthday")) {
                            presenter.showBirthdayPicker(this.details, user);
                        } else if (details.getColumnName().equals("verifiedType")) {
                            presenter.openCheckPage(user);
                        } else if (details.getColumnName().equals("tags")) {
                            Intent intent = new Intent(this, CheckWebView.class);
                            // The tags row opens a web page whose URL is built from the host plus
                            // the user's profession id and name; its result returns as 8086, which
                            // triggers a user refresh.
                            intent.putExtra("string_data", ApiEndpoints.websiteHost() + "/app/certif/#/changetag?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName() + "&appNo=1");
                            intent.putExtra("from", 2);
                            startActivityForResult(intent, 8086);
                        } else if (details.getColumnName().equals("customTag")) { //我的标签
                            Intent intent = new Intent(this, ModifyNickOrOther.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8089);
                        } else if (details.getColumnName().equals("location")) { //所在地
                            presenter.requestLocationPermission();
                        }else {
                            // Any other fixed row, such as the resume row, opens the long-text
                            // editor with its position; the text comes back as 8084.
                            Intent intent = new Intent(this, PersonalProfileActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8084);
                        }
                    } else {
                        // Appended rows are dispatched by type: 1 opens the short editor with flag
                        // 2, 3 opens the long-text editor, and any other type opens a web page
                        // carrying the row's column name and display name.
                        if (details.getType() == 1) {
                            Intent intent = new Intent(this, ModifyNickOrOther.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8089);
                        } else if (details.getType() == 3) {
                            Intent intent = new Intent(this, PersonalProfileActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8084);
                        } else {
                            Intent intent = new Intent(this, CheckWebView.class);
                            intent.putExtra("string_data", ApiEndpoints.websiteHost() + "/app/certif/#/changesel?tagId=" + user.getProfessionId() + "&columnName=" + details.getColumnName() + "&appNo=1");
                            intent.putExtra("from", 2);
                            intent.putExtra("name", details.getName());
                            startActivityForResult(intent, 8086);
                        }
                    }
                } else {
                    // Same dispatch as above, plus the phone and password rows that exist only for
                    // these users; those two start screens without waiting for a result.
                    if (position < 11) {
                        if (details.getColumnName().equals("avatar")) {//头像
                            presenter.requestCameraPermission();
                        } else if (details.getColumnName().equals("nickName")) { //昵称
                            if (user.getVerifiedStatus() != 2) {
                                Intent intent = new Intent(this, ModifyNickOrOther.class);
                                intent.putExtra("flag", 0);
                                intent.putExtra("position", position);
                                intent.putExtra("personalDetails", details);
                                startActivityForResult(intent, 8089);
                            }
                        } else if (details.getColumnName().equals("gender")) {// 性别
                            String currentGender;
                            if (details.getContent().equals("1")) {
                                currentGender = "\u7537";//男
                            } else if (details.getContent().equals("2")) {
                                currentGender = "\u5973";//女
                            } else {
                                currentGender = "\u8bf7\u9009\u62e9";//请选择
                            }

                            presenter.showGenderDialog(currentGender, this.details, user);
                        } else if (details.getColumnName().equals("phoneNumber")) { //手机号码
                            // Started without a request code, so any change of phone number is not
                            // written back here by onActivityResult.
                            startActivity(new Intent(this, BindingPhoneNumActy.class));
                        } else if (details.getColumnName().equals("password")) {
                            startActivity(new Intent(this, ChangePassWordActivity.class));
                        } else if (details.getColumnName().equals("birthday")) {
                            presenter.showBirthdayPicker(this.details, user);
                        } else if (details.getColumnName().equals("verifiedType")) {
                            presenter.openCheckPage(user);
                        } else if (details.getColumnName().equals("tags")) {
                            Intent intent = new Intent(this, CheckWebView.class);
                            intent.putExtra("string_data", ApiEndpoints.websiteHost() + "/app/certif/#/changetag?tagId=" + user.getProfessionId() + "&tagName=" + user.getProfessionName() + "&appNo=1");
                            intent.putExtra("from", 2);
                            startActivityForResult(intent, 8086);
                        } else if (details.getColumnName().equals("customTag")) { //我的标签
                            Intent intent = new Intent(this, ModifyNickOrOther.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8089);
                        } else if (details.getColumnName().equals("location")) { //所在地
                            presenter.requestLocationPermission();
                        } else {
                            Intent intent = new Intent(this, PersonalProfileActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8084);
                        }
                    } else {
                        if (details.getType() == 1) {
                            Intent intent = new Intent(this, ModifyNickOrOther.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8089);
                        } else if (details.getType() == 3) {
                            Intent intent = new Intent(this, PersonalProfileActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("personalDetails", details);
                            startActivityForResult(intent, 8084);
                        } else {
                            Intent intent = new Intent(this, CheckWebView.class);
                            intent.putExtra("string_data", ApiEndpoints.websiteHost() + "/app/certif/#/changesel?tagId=" + user.getProfessionId() + "&columnName=" + details.getColumnName() + "&appNo=1");
                            intent.putExtra("from", 2);
                            intent.putExtra("name", details.getName());
                            startActivityForResult(intent, 8086);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Saves the presenter's user into the session, then takes this.user back from the session so
     * the field matches what loadDetails reads, and reloads with boo false so the list is always
     * shown.
     */
    @Override
    public void updateUser(User user) {
        dismissInteractingProgressDialog();
        AppSessionManager.getInstance().updateCurrentUser(user);
        this.user = AppSessionManager.getInstance().getCurrentUser();
        loadDetails(false);
    }

    /**
     * Shows the presenter's message and closes any progress dialog, so it also ends an upload or
     * submit that failed.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils2.showToast(this, message);
        dismissInteractingProgressDialog();
    }

    public void hideProgress() {
        dismissInteractingProgressDialog();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, crop or editor leaves the rows unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8080: // photo taken with the camera
                    // The camera result carries no image in the Intent; the photo is read from the
                    // fixed CAMERA_AVATAR_PATH and sent to cropping.
                    Uri fromFile = Uri.fromFile(new File(AppConfig.CAMERA_AVATAR_PATH));
                    cropImage(fromFile);
                    break;
                case 9162: // image picked from the album
                    cropImage(data.getData());
                    break;
                case 6709: // crop finished
                    uploadPickedImage(data);
                    break;
                case 8089:
                    // An empty or missing value is ignored; otherwise the returned position picks
                    // the row to update, defaulting to 0 (the avatar row), and the whole list is
                    // submitted.
                    if (!TextUtils.isEmpty(data.getStringExtra("data"))) {
                        int position = data.getIntExtra("position", 0);
                        details.get(position).setContent(data.getStringExtra("data"));
                        presenter.submitUserInfo(details, user);
                    }
                    break;
                case 8090:
                    presenter.refreshUser();
                    break;
                case 8085:
                    // Every row whose column name is location gets the returned city, then the
                    // whole list is submitted; with no city nothing is submitted.
                    if (!TextUtils.isEmpty(data.getStringExtra("city"))) {
                        for (int i = 0; i < details.size(); i++) {
                            if (details.get(i).getColumnName().equals("location")) {
                                details.get(i).setContent(data.getStringExtra("city"));
                            }
                        }
                        presenter.submitUserInfo(details, user);
                    }
                    break;
                case 8084:
                    // Same pattern as the short editor but with the long_text extra, used for the
                    // resume row and for type-3 appended rows.
                    if (!TextUtils.isEmpty(data.getStringExtra("long_text"))) {
                        int position = data.getIntExtra("position", 0);
                        details.get(position).setContent(data.getStringExtra("long_text"));
                        presenter.submitUserInfo(details, user);
                    }
                    break;
                // The web pages edit data on the server side, so the user is refreshed instead of
                // editing rows locally.
                case 8086:
                    presenter.refreshUser();
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class gets the click first; the left title bar button then finishes this screen
        // with an OK result.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load and unregistered in onDestroy, so onEvent is only
        // delivered while this activity exists.
        eventBus.register(this);
        setContentView(R.layout.acty_user_basic_info);
        user = AppSessionManager.getInstance().getCurrentUser();
        initTitleBar(R.id.bar, R.drawable.back_icon, 0,
                R.string.my_data);
        initViews();
        loadDetails(true);
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Type 6 reloads the rows on the UI thread because loadDetails touches the adapter and
     * recycler view; all other event types are ignored.
     */
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 6:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDetails(false);
                    }
                });
                break;
        }
    }
}
