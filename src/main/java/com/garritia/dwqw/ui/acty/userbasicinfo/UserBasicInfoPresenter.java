/*
 * Handles the edit-profile screen: the gender dialog, the birth-year picker and the avatar upload
 * each write a value into the PersonalDetails entry whose column name matches, then call
 * submitUserInfo. submitUserInfo sends every entry as a form field and, on success, refreshUser
 * fetches the user again and passes it to the view. Camera and location access go through one
 * shared permission listener, which uses request codes 101 and 102 to resume the action that asked
 * for access. openCheckPage chooses how to reach the certification web page: directly, with a
 * stored tag, with a tag fetched from the server, or through a tag-selection dialog. Launched
 * screens report back to the activity under request codes 8080, 8085 and 8090, so the activity's
 * result handling must use the same numbers.
 */
package com.garritia.dwqw.ui.acty.userbasicinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckBean;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CheckLocationChooseActy;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.garritia.dwqw.view.dialog.SexChooseDialog;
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
 * UserBasicInfoActy的代理类
 */

public class UserBasicInfoPresenter extends BasePresenter {

    /**
     * Kept as a field so that a dialog still on screen can be dismissed before showGenderDialog
     * builds a new one.
     */
    private SexChooseDialog genderDialog;
    /**
     * Replaced on each call to showBirthdayPicker, and read nowhere else.
     */
    private TimePickerView birthdayPicker;

    /**
     * One callback serves both AndPermission requests: code 101 asks for camera and storage, and
     * code 102 asks for location and storage.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101:
                    // 获取访问摄像头权限失败
                    Toast.makeText(activity, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    // 获取定位权限失败
                    Toast.makeText(activity, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Once a permission has been permanently refused, Android no longer shows the prompt.
            // The library's settings dialog, with request code 300, is then the only way left for
            // the user to grant it.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, 300)
                        .show();
            }
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // On grant, this continues the action that started the request.
            switch (requestCode) {
                case 101:
                    // 获取访问摄像头权限
                    showAvatarChooser();
                    break;
                case 102:
                    // 获取定位权限
                    Intent intent = new Intent(activity, CheckLocationChooseActy.class);
                    // The chosen location comes back to the activity's onActivityResult under
                    // request code 8085.
                    activity.startActivityForResult(intent, 8085);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Index 0 is the gallery and index 1 is the camera. This order must match the cases in
     * showAvatarChooser.
     */
    private final String[] photoOptions = {"从相册中选取", "拍照"};
    private UserBasicInfoView view;
    private Activity activity;
    /**
     * The same object as activity, cast in the constructor so the presenter can call showProgress
     * and hideProgress.
     */
    UserBasicInfoActy userBasicInfoActy;

    public UserBasicInfoPresenter(UserBasicInfoView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // Throws ClassCastException if the activity passed in is not a UserBasicInfoActy.
        userBasicInfoActy=(UserBasicInfoActy) activity;
    }

    /**
     * 弹出选择更改性别的dialog
     *
     * @param gender 原用户性别
     */
    public void showGenderDialog(String gender, final List<PersonalDetails> details, final User user) {
        // Stops two gender dialogs from being stacked when the row is tapped again.
        if (genderDialog != null && genderDialog.isShowing()) {
            genderDialog.dismiss();
        }
        genderDialog = new SexChooseDialog(activity, gender);
        genderDialog.setListener(new SexChooseDialog.OnSexChosenListener() {
            @Override
            public void onSexChosen(String sex) {
                // "男" maps to "1" and "女" maps to "2"; any other string keeps "0". For example,
                // choosing 女 stores "2".
                String sexStr = "0";
                if (sex.equals("男")) {
                    sexStr = "1";
                } else if (sex.equals("女")) {
                    sexStr = "2";
                }
                // Every entry named "gender" is updated. If none matches, the unchanged list is
                // still submitted.
                for (int i = 0; i < details.size(); i++) {
                    if (details.get(i).getColumnName().equals("gender")) {
                        details.get(i).setContent(sexStr);
                    }
                }
                // The choice is saved at once, with no separate confirm step.
                submitUserInfo(details, user);
            }
        });
        genderDialog.show();
    }

    /**
     * 弹出选择用户生日的picker
     */
    public void showBirthdayPicker(final List<PersonalDetails> details, final User user) {

        birthdayPicker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH);
        int startYear = 1960;
        // DateUtils.format is given seconds (milliseconds / 1000). The range therefore runs from
        // 1960 up to the current year.
        int endYear = Integer.parseInt(DateUtils.format(new Date().getTime() / 1000, "yyyy"));
        birthdayPicker.setRange(startYear, endYear);
        // The picker opens on today, which is the last year in the range.
        birthdayPicker.setTime(new Date());
        birthdayPicker.setCyclic(false);
        birthdayPicker.setCancelable(true);
        birthdayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                for (int i = 0; i < details.size(); i++) {
                    if (details.get(i).getColumnName().equals("birthday")) {
                        // Only the four-digit year is kept, although the picker also shows months.
                        // Choosing March 1990 stores "1990".
                        details.get(i).setContent(String.valueOf(DateUtils.format(date.getTime() / 1000, "yyyy")));
                    }
                }
                // As with gender, the whole details list is submitted straight away.
                submitUserInfo(details, user);
            }
        });
        birthdayPicker.show();
    }

    /**
     * 定位权限做状态判断,然后跳转到定位选择界面
     */
    public void requestLocationPermission() {
        // Below API 23, permissions are granted at install time, so the location screen is opened
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(activity)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            // The rationale dialog lets the user resume or cancel the pending
                            // request.
                            AndPermission.rationaleDialog(activity, rationale).show();
                        }
                    })
                    .start();
        } else {
            Intent intent = new Intent(activity, CheckLocationChooseActy.class);
            activity.startActivityForResult(intent, 8085);
        }
    }

    /**
     * 对相机权限做状态判断,然后弹出选择头像dialog
     */
    public void requestCameraPermission() {
        // As with location: runtime checks apply only from API 23 up, and older versions go
        // straight to the chooser.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(activity)
                    .requestCode(101)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(activity, rationale).show();
                        }
                    })
                    .start();
        } else {
            showAvatarChooser();
        }
    }

    /**
     * 弹出选择头像dialog
     */
    private void showAvatarChooser() {
        // The click position indexes photoOptions.
        BottomDialog photoChooser = new BottomDialog(activity, photoOptions, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        //选择相册照片
                        Crop.pickImage(activity);
                        break;
                    case 1:
                        //拍照
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri capturedImageUri;
                        File carAuthenImageFile = null;
                        //新建文件夹
                        FileUtils.ensureDir(AppConfig.AVATAR_DIR);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            carAuthenImageFile = FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH);
                            capturedImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", carAuthenImageFile);
                        } else {
                            File file=FileUtils.createFile( AppConfig.CAMERA_AVATAR_PATH);
                            capturedImageUri = Uri.fromFile(file);
                        }
                        // With EXTRA_OUTPUT set, the camera writes the full image to
                        // CAMERA_AVATAR_PATH. The activity must read that path when request 8080
                        // returns, because the result intent may carry no data.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                        activity.startActivityForResult(captureIntent,8080);
                        break;
                    default:
                        break;
                }
            }
        });
        photoChooser.show();
    }

    /**
     * 上传头像,获取uri
     *
     * @param path 上传的头像路径
     */
    public void uploadAvatar(String path, final List<PersonalDetails> details, final User user) {
        // A null path does nothing and shows no message.
        if (path != null) {
            // The image is sent as a multipart part named "file".
            RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null, new Pair<String, File>("file", new File(path)), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
                public void handleResponse(AbsResponse<ArrayList<FileData>> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        for (int i = 0; i < details.size(); i++) {
                            if (details.get(i).getColumnName().equals("avatar")) {
                                // The uri of the first returned FileData becomes the avatar
                                // entry's content.
                                details.get(i).setContent(response.getData().get(0).getUri());
                            }
                        }
                        // The avatar is stored on the profile only if this second request
                        // succeeds. Otherwise the file is uploaded but not linked.
                        submitUserInfo(details, user);
                    } else {
                        view.showMessage("上传头像失败");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.showMessage("上传头像失败");
                }

                @Override
                public void onResponse(AbsResponse<ArrayList<FileData>> o) {
                    handleResponse(o);
                }
            });
        }
    }

    /**
     * 上传用户资料
     */
    public void submitUserInfo(final List<PersonalDetails> details, final User user) {
        HashMap<String, String> params = new HashMap<>();
        // Requires a session user. The uId is turned into a string by concatenating it with "".
        String uid = "" + AppSessionManager.getInstance().getCurrentUser().getuId();
        params.put("uId", uid);
        for (int i = 0; i < details.size(); i++) {
            // Each entry's column name becomes a form key. Duplicate names keep the last value,
            // and an entry named "uId" would overwrite the line above. For example, [gender="2",
            // birthday="1990"] gives uId, gender=2 and birthday=1990.
            params.put(details.get(i).getColumnName(), details.get(i).getContent());
        }
        // tagIds is sent only for checked users.
        if (user.isChecked()) {
            params.put("tagIds", user.getLawyerTagIds());
        }
        // updateAuthUrl is a format string that receives the uid. The request is a form PUT.
        RequestHelper.putForm(String.format(ApiEndpoints.updateAuthUrl, uid), params, new ResponseCallback<AbsResponse<User>>() {
            public void handleResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess()) {
                    //更新个人资料成功,重新拉取用户信息
                    refreshUser();
                    ToastUtils2.showToast(activity, "更新资料成功");
                } else {
                    view.showMessage("更新失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showMessage("更新失败");
            }

            @Override
            public void onResponse(AbsResponse<User> o) {
                handleResponse(o);
            }
        });
    }

    /**
     * 拉取律师领域列表并弹出选择领域的dialog
     */
    public void loadLawyerTags() {
        // The progress indicator is hidden on both the success path and the error path below.
        userBasicInfoActy.showProgress();
        HashMap<String, String> paramsMap = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawProfessionListUrl, paramsMap, new ResponseCallback<AbsResponse<LawyertagList>>() {
            public void handleResponse(AbsResponse<LawyertagList> response) {
                // The dialog opens only when a tag list is present. Otherwise the progress
                // indicator is simply hidden with no message.
                if (null != response && response.isSuccess() && response.getData() != null && response.getData().getLawyerTagList() != null) {
                    showTagDialog(activity, response.getData());
                }
                userBasicInfoActy.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                userBasicInfoActy.hideProgress();
                // The exception's own message is shown to the user as it is.
                view.showMessage(e.getMessage());
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> o) {
                handleResponse(o);
            }
        });
    }

    /**
     * 刷新用户信息
     */
    public void refreshUser() {
        // Without a session user, nothing is fetched and the view is not told.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            User user = AppSessionManager.getInstance().getCurrentUser();
            String passwd = AppSessionManager.getInstance().getCurrentUser().getPassword();
            Map<String, String> map = new HashMap<>();
            map.put("uId", "" + user.getuId());
            // The uId is sent twice, appended to the URL path and as a form field.
            RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), map, new ResponseCallback<AbsResponse<User>>() {
                public void handleResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // The view receives the server's copy of the user.
                        view.updateUser(response.getData());
                    } else {
                        view.showMessage("更新失败");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.showMessage("更新失败");
                }

                @Override
                public void onResponse(AbsResponse<User> o) {
                    handleResponse(o);
                }
            });
        }
    }

    /**
     * 打开实名认证网页
     */
    private void openCheckWebView() {
        // Without a session user, this does nothing. Request errors are reported to the view.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            User user = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> map = new HashMap<>();
            map.put("uId", "" + user.getuId());
            // Asks the server for the profession recorded for this user's real-name check.
            RequestHelper.postForm(ApiEndpoints.realNameAuthByUidUrl, map, new ResponseCallback<AbsResponse<CheckBean>>() {
                public void handleResponse(AbsResponse<CheckBean> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        CheckBean checkBean = response.getData();
                        if (checkBean != null) {
                            // The profession id and name become the tagId and tagName query
                            // parameters. The page result returns under request code 8090.
                            String url = ApiEndpoints.certificationUrl() + "?tagId=" + checkBean.getProfessionId() + "&tagName=" + checkBean.getProfessionName();
                            Intent intent = new Intent(activity, CheckWebView.class);
                            intent.putExtra("string_data", url);
                            activity.startActivityForResult(intent, 8090);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.showMessage(e.getMessage());
                }

                @Override
                public void onResponse(AbsResponse<CheckBean> o) {
                    handleResponse(o);
                }
            });
        }
    }

    /**
     * 弹出选择领域的dialog
     *
     * @param mContext      用于创建dialog的上下文
     * @param lawyertagData 可选的律师领域
     */
    public void showTagDialog(Context mContext, LawyertagList lawyertagData) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // show() runs before setContentView so that the custom layout replaces the content the
        // AlertDialog installs while showing.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;
        Display display = wm.getDefaultDisplay();

        // The dialog is 80% of the display width. A 1080-px-wide display gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        window.setAttributes(lp);
        window.setContentView(R.layout.check_dialog);

        // Single-element arrays let the anonymous listeners below change the captured values. A
        // tagId of 0 means nothing has been chosen yet.
        final int[] mTagId = {0};
        final String[] mTagName = {""};
        // The tags are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.dialog_recyclerview);
        recyclerView.setLayoutManager(gridLayoutManager);
        final LawyerTagAdapter tagAdapter = new LawyerTagAdapter(mContext, lawyertagData);

        recyclerView.setAdapter(tagAdapter);
        TextView confirmBtn = (TextView) window.findViewById(R.id.ok);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel);
        tagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, LawyerTag lawyerTag) {
                // The last tag clicked wins. Each click overwrites both the id and the name.
                mTagId[0] = lawyerTag.getTagId();
                mTagName[0] = lawyerTag.getTagName();
                tagAdapter.setSelected(lawyerTag, false);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no tag chosen, the dialog stays open and a toast asks for a choice.
                if (mTagId[0] == 0) {
                    ToastUtils2.showToast(activity, "请选择领域");
                } else {
                    String url = ApiEndpoints.certificationUrl() + "?tagId=" + mTagId[0] + "&tagName=" + mTagName[0];
                    Intent intent = new Intent(activity, CheckWebView.class);
                    intent.putExtra("string_data", url);
                    // Unlike the other routes to CheckWebView, this one also passes the tag id and
                    // name as separate extras.
                    intent.putExtra("tagId", mTagId[0]);
                    intent.putExtra("tagName", mTagName[0]);
                    activity.startActivityForResult(intent, 8090);
                    dialog.dismiss();
                }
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
     * 打开实名认证成功或失败的界面
     */
    public void openCheckPage(final User user) {
        // A checked user goes straight to the page using the profession on the User. Otherwise the
        // verified status decides the route.
        if (user.isChecked()) {
            //律师认证界面
            int tagId = user.getProfessionId();
            String tagName = user.getProfessionName();
            String url = ApiEndpoints.certificationUrl() + "?tagId=" + tagId + "&tagName=" + tagName;
            //直接认证
            Intent intent = new Intent(activity, CheckWebView.class);
            intent.putExtra("string_data", url);
            activity.startActivityForResult(intent, 8090);
        } else {
            int verfStatus = user.getVerifiedStatus();
            if (verfStatus == 1) {//跳转确认领域界面
                //读取已存储的认证领域，tagId为0时没有存储
                int tagId = 0;
                String tagName = "";
                Map<String, Object> checkResultMap = new HashMap<>();
                // Reads the certification tag stored from an earlier attempt. With no stored map,
                // tagId stays 0.
                if (AppSessionManager.getInstance().getCheckMsg(activity) != null) {
                    checkResultMap = AppSessionManager.getInstance().getCheckMsg(activity);
                    tagId = (int) checkResultMap.get("tagId");
                    tagName = (String) checkResultMap.get("tagName");
                }
                // A tagId of 0 means nothing was stored, so the tag is fetched from the server by
                // openCheckWebView.
                if (tagId == 0) {
                    //重头开始进行认证
                    openCheckWebView();
                } else {
                    //跳转到律师认证界面
                    String url = ApiEndpoints.certificationUrl() + "?tagId=" + tagId + "&tagName=" + tagName;
                    //直接认证
                    Intent intent = new Intent(activity, CheckWebView.class);
                    intent.putExtra("string_data", url);
                    activity.startActivityForResult(intent, 8090);
                }
            } else {//显示专业领域
                // Any status other than 1 makes the user pick a tag from the loaded list.
                loadLawyerTags();
            }
        }
    }
}
