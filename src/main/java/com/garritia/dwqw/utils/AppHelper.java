/*
 * Collects static helpers that the app's screens share. The image loaders share one rule: a path
 * that starts with "http" is used as given, and any other non-empty path is prefixed with
 * ApiEndpoints.fileUrl. They then hand off to GlideImageLoader or to Glide directly. The request
 * wrappers send the current user id from AppSessionManager and run their callback only after a
 * non-null successful AbsResponse. The rest formats durations and comma-separated tags, checks for
 * app updates, and runs a chained sign-out: unbindDevice deletes the device sign-in record, then
 * logout leaves the chat service and clears the stored user, with a shared retryCount capping
 * retries.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.GlideImageLoader;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AppInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.UserSignInDeviceInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.config.ChatLoginHelper;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.utils.chat.ChatHelper;
import com.garritia.dwqw.view.dialog.UpdateDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * App应用相关操作帮助类<br>
 * 该类中是用一些与App业务相关的且常用的操作
 */

public class AppHelper {


    public static void loadImageCroppedSized(Activity activity, ImageView imageView, String path,int width,int height) {
        if (!TextUtils.isEmpty(path)) {
            // The early return keeps the prefixed call below from also running for an absolute
            // URL.
            if (path.startsWith("http")) {
                GlideImageLoader.loadAvatarWithSource(activity,imageView, path,width,height);
                return;
            }

            GlideImageLoader.loadAvatarWithSource(activity, imageView, ApiEndpoints.fileUrl + path,width,height);

        }else{

            GlideImageLoader.loadAvatarWithSource(activity, imageView, path,width,height);

        }
    }

    /**
     * Same path rule as loadImageCroppedSized, but it takes any Context and loads through
     * loadImageWithFallback without a target size.
     */
    public static void loadContextImageCropped(Context activity, ImageView imageView, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                GlideImageLoader.loadImageWithFallback(activity,imageView, path);
                return;
            }

            GlideImageLoader.loadImageWithFallback(activity, imageView, ApiEndpoints.fileUrl + path);

        }else{

            GlideImageLoader.loadImageWithFallback(activity, imageView, path);

        }
    }

    /**
     * This loader tests the path differently from the others. Any path that does not start with
     * "http", including null and empty, gets the fileUrl prefix.
     */
    public static void loadImageWithBackground(Context context, ImageView imageView, String path,int defaultResId) {
        if (path == null || !path.startsWith("http")) {
            path = ApiEndpoints.fileUrl + path;
        }
        // defaultResId only chooses between two backgrounds and is not forwarded itself. A value
        // of 0 gives the color parsed from "#000000", and any other value gives
        // R.drawable.live_end_bg.
        if (defaultResId == 0) {
            GlideImageLoader.loadBlurredImage(context, imageView, path, Color.parseColor("#000000"));
        } else {
            GlideImageLoader.loadBlurredImage(context, imageView, path, R.drawable.live_end_bg);
        }
    }

    /**
     * Always prefixes fileUrl without checking for "http", so callers must pass a server-relative
     * path.
     */
    public static void loadImageCropped(Activity activity, ImageView imageView, String path) {
        GlideImageLoader.loadAdImage(activity,imageView,ApiEndpoints.fileUrl + path);
    }

    /**
     * Same three-way path rule, loading through loadAvatarByRoleContext with the given width and
     * height.
     */
    public static void loadContextImageCroppedSized(Context context, ImageView imageView, String path, int width, int height) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")){
                GlideImageLoader.loadAvatarByRoleContext(context,imageView,path,width,height);
            }else{
                GlideImageLoader.loadAvatarByRoleContext(context,imageView,ApiEndpoints.fileUrl +path,width,height);
            }
        }else{
            GlideImageLoader.loadAvatarByRoleContext(context,imageView,path,width,height);
        }
    }

    /**
     * As in loadImageWithBackground, a null path fails the "http" test and is prefixed. The result
     * goes to a RoundedImageView.
     */
    public static void loadContextAvatarPlain(Context context, RoundedImageView imageView, String path) {
        if (path != null && path.startsWith("http")) {
            GlideImageLoader.loadRoundedImageContext(context, imageView, path);
        } else {
            GlideImageLoader.loadRoundedImageContext(context, imageView, ApiEndpoints.fileUrl + path);
        }
    }

    /**
     * Skips GlideImageLoader and the fileUrl prefix, so path must already be loadable as given.
     * With DiskCacheStrategy.NONE, Glide's disk cache is neither read nor written, and pic_loading
     * shows until the bitmap arrives.
     */
    public static void loadImagePlain(Activity activity, ImageView imageView, String path) {
        Glide.with(activity).load(path).asBitmap().placeholder(R.drawable.pic_loading).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * Activity-scoped version of the sized path rule, delegating to loadAvatarWithUrl.
     */
    public static void loadImagePlainSized(Activity activity, ImageView imageView, String path,int width,int height) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")){
                GlideImageLoader.loadAvatarWithUrl(activity,imageView, path,width,height);
            }else{
                GlideImageLoader.loadAvatarWithUrl(activity,imageView,ApiEndpoints.fileUrl +path,width,height);
            }
        }else{
            GlideImageLoader.loadAvatarWithUrl(activity,imageView, path,width,height);
        }
    }
    /**
     * Context version of the path rule that delegates to loadImageWithLoadingContext.
     */
    public static void loadContextImagePlain(Context context, ImageView imageView, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                GlideImageLoader.loadImageWithLoadingContext(context, imageView, path);
            } else {
                GlideImageLoader.loadImageWithLoadingContext(context, imageView, ApiEndpoints.fileUrl + path);
            }
        } else {
            GlideImageLoader.loadImageWithLoadingContext(context, imageView, path);
        }
    }

    /**
     * Same path rule again, delegating to loadImageFromSource.
     */
    public static void loadContextImageFit(Context context, ImageView imageView, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                GlideImageLoader.loadImageFromSource(context, imageView, path);
            } else {
                GlideImageLoader.loadImageFromSource(context, imageView, ApiEndpoints.fileUrl + path);
            }
        } else {
            GlideImageLoader.loadImageFromSource(context, imageView, path);
        }
    }

    /**
     * Loads a drawable resource id, so no URL handling applies.
     */
    public static void loadResImage(Context context, ImageView imageView, int id) {
        GlideImageLoader.loadResourceWithLoading(context, imageView, id);
    }

    /**
     * Unlike loadContextImageCropped, the path is not prefixed, so only full URLs or otherwise
     * loadable strings work here.
     */
    public static void loadContextImage(Context context, ImageView imageView, String path) {
        GlideImageLoader.loadImageWithFallback(context, imageView, path);
    }

    /**
     * The placeholder id is forwarded unchanged in all three branches. Only the path is rewritten.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String path,int defaulResourceId) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")){
                GlideImageLoader.loadImageWithPlaceholder(context,imageView,path,defaulResourceId);
            }else{
                GlideImageLoader.loadImageWithPlaceholder(context,imageView,ApiEndpoints.fileUrl +path,defaulResourceId);
            }
        } else {
            GlideImageLoader.loadImageWithPlaceholder(context, imageView, path, defaulResourceId);
        }
    }

    /**
     * Context-based sized load through loadAvatarWithSourceContext, using the usual path rule.
     */
    public static void loadContextImageSized(Context context, ImageView imageView, String path,int width,int height) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                GlideImageLoader.loadAvatarWithSourceContext(context, imageView, path,width,height);
            } else {
                GlideImageLoader.loadAvatarWithSourceContext(context, imageView, ApiEndpoints.fileUrl + path,width,height);
            }
        } else {
            GlideImageLoader.loadAvatarWithSourceContext(context, imageView, path,width,height);
        }
    }

    /**
     * No prefixing happens here, so the rounded image needs a complete URL.
     */
    public static void loadContextAvatar(Context context, RoundedImageView imageView, String path) {
        GlideImageLoader.loadRoundedImageContext(context, imageView, path);
    }

    /**
     * Returns before any load when the activity is finishing, so no image request starts for a
     * screen that is closing.
     */
    public static void loadAvatar(Activity activity, RoundedImageView imageView, String path) {
        if (activity.isFinishing()) {
            return;
        }
        if (path != null && path.startsWith("http")) {
            GlideImageLoader.loadRoundedImage(activity, imageView, path);
        } else {
            GlideImageLoader.loadRoundedImage(activity, imageView, ApiEndpoints.fileUrl + path);
        }
    }

    /**
     * Always prefixes fileUrl. An absolute URL passed here would end up behind the server prefix.
     */
    public static void loadImage(Activity activity, ImageView imageView, String path) {
        GlideImageLoader.loadImage(activity, imageView, ApiEndpoints.fileUrl + path);
    }

    /**
     * Sized Activity loader through loadAvatarByRole with the usual three-way path rule.
     */
    public static void loadImageSized(Activity activity, ImageView imageView, String path,int width,int height) {

        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                GlideImageLoader.loadAvatarByRole(activity, imageView, path,width,height);
            } else {
                GlideImageLoader.loadAvatarByRole(activity, imageView, ApiEndpoints.fileUrl + path,width,height);
            }
        } else {
            GlideImageLoader.loadAvatarByRole(activity, imageView, path,width,height);
        }
    }

    /**
     * Always prefixes fileUrl. defaultRes is not a placeholder; it goes to
     * CustomShapeTransformation, and the placeholder is always R.drawable.default_pic.
     * DiskCacheStrategy.SOURCE keeps the downloaded source data in the disk cache.
     */
    public static void loadImageWithCorner(final Activity mContext, ImageView imageView, String path, int defaultRes) {
        Glide.with(mContext).load(ApiEndpoints.fileUrl + path).centerCrop().fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_pic)
                .bitmapTransform(new BitmapTransformation[]{new CustomShapeTransformation(mContext, defaultRes)}).into(imageView);
    }

    /**
     * The user id and prevue id are sent twice: formatted into the URL in that order and again as
     * the uId and prevueId parameters. callback.onFinish runs only on a non-null success. A failed
     * reply or a network error ends silently, and the callback is never called.
     */
    public static void praisePrevue(long prevueId, final FinishCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uId" , "" + AppSessionManager.getInstance().getCurrentUserId());
        param.put("prevueId" , "" + prevueId);
        // String.format fills the URL's placeholders in argument order, user id first and prevue
        // id second. The URL template must match that order.
        RequestHelper.getWithParams(String.format(ApiEndpoints.prevueCancelUrl, AppSessionManager.getInstance().getCurrentUserId(), prevueId), param, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> absResponse) {
                if (absResponse == null || !absResponse.isSuccess()) {
                    return;
                }

                callback.onFinish();
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Same request shape and success rule as praisePrevue, but formatted into
     * ApiEndpoints.prevueOrderUrl.
     */
    public static void cancelPraisePrevue(long prevueId, final FinishCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uId" , "" + AppSessionManager.getInstance().getCurrentUserId());
        param.put("prevueId" , "" + prevueId);
        RequestHelper.getWithParams(String.format(ApiEndpoints.prevueOrderUrl, AppSessionManager.getInstance().getCurrentUserId(), prevueId), param, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> absResponse) {
                if (absResponse == null || !absResponse.isSuccess()) {
                    return;
                }
                callback.onFinish();
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * The LinkedHashMap keeps followedId before uId in the serialized JSON. The body is posted to
     * followUrl, and callback.onComplete runs only on success.
     */
    public static void followUser(long userId, final ActionCallback callback){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("followedId", userId);
        params.put("uId", AppSessionManager.getInstance().getCurrentUserId());
        String jsonParams = JsonUtils.toJson(params);
        RequestHelper.postBody(ApiEndpoints.followUrl, jsonParams, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> absResponse) {
                if (absResponse != null && absResponse.isSuccess()) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Builds the same JSON body and sends it to the same followUrl as followUser. The only
     * difference is RequestHelper.getBody in place of postBody.
     */
    public static void unfollowUser(long userId, final ActionCallback callback){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("followedId", userId);
        params.put("uId", AppSessionManager.getInstance().getCurrentUserId());
        String jsonParams = JsonUtils.toJson(params);
        RequestHelper.getBody(ApiEndpoints.followUrl, jsonParams, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> absResponse) {
                if (absResponse != null && absResponse.isSuccess()) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Does nothing, and never runs action, when no user is logged in. The server's Boolean answer
     * decides the outcome: true runs action, false shows a toast saying at most 5 live previews
     * can be published.
     */
    public static void checkPublishPermission(final Context context, final Action action) {
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("uId" , "" + user.getuId());
            // The user id appears both in the formatted prevuePublishCheckUrl and as the uId form
            // field.
            RequestHelper.postForm(String.format(ApiEndpoints.prevuePublishCheckUrl, user.getuId()), param, new ResponseCallback<AbsResponse<Boolean>>() {
                @Override
                public void onResponse(AbsResponse<Boolean> absResponse) {
                    if (absResponse != null && absResponse.isSuccess()) {
                        if (absResponse.getData()) {
                            action.execute();
                        } else {
                            ToastUtils2.showToast(context, "最多发布5条直播预告");
                        }
                    } else {
                        ToastUtils2.showToast(context, "");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(context, "");
                }
            });
        }
    }

    /**
     * Pads only 0 through 9, so 7 becomes "07". Values of 10 or more and all negatives come back
     * unchanged: 123 gives "123" and -3 gives "-3".
     */
    public static String padTwoDigits(int number) {
        if (number < 0 || number >= 10) {
            return number + "";
        } else {
            return "0" + Integer.toString(number);
        }
    }

    /**
     * Takes a duration in seconds and returns "" for zero or negative input. Below one hour the
     * result is mm:ss; from one hour up it is hh:mm:ss. Above 99 hours the result is "".
     */
    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "";
        }
        String durationText = "";
        // Example: 125 gives 125 / 60 = 2 minutes, which is below 60, so the result is "02:05".
        // 3599 gives "59:59", and 3600 reaches 60 minutes and moves to the hour branch as
        // "01:00:00".
        if (duration / 60 < 60) {    // mm:ss
            int min = duration / 60;
            int sec = duration % 60;
            durationText = padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else {    // h:mm:ss
            int hour = duration / 3600;
            // 359999 seconds gives hour 99 and "99:59:59". 360000 gives hour 100, which returns
            // "".
            if(hour > 99){
                return "";
            }
            int min = duration % 3600 / 60;
            // Subtracting whole hours and minutes leaves the same value as duration % 60.
            int sec = duration - hour * 3600 - min * 60;
            durationText = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
        }
        return durationText;
    }

    /**
     * TextUtils.isEmpty is true for both null and "". For either, the dialog is built in SINGLE_OK
     * mode with one button; otherwise it shows both the confirm and cancel texts.
     */
    private static void showConfirmDialog(Context context,String tip,String ensure,String cancel) {

        final CenterDialog currentDialog;
        if (TextUtils.isEmpty(cancel)) {
            currentDialog = new CenterDialog(context, null, tip, CenterDialog.MODE.SINGLE_OK);
            currentDialog.setBtn1Text(ensure);
        }else{
            currentDialog = new CenterDialog(context, null, tip);
            currentDialog.setBtn1Text(ensure);
            currentDialog.setBtn2Text(cancel);
        }
        // Button 1 only dismisses the dialog. Button 2 acts only in the two-button mode and passes
        // the context, 0, null and the dialog to CommonUtils.showLawyerTags.
        currentDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                currentDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // cancel is read inside the anonymous listener, so it must stay effectively final
                // for this capture to compile.
                if (!TextUtils.isEmpty(cancel)) {
                    CommonUtils.showLawyerTags(context,0,null,currentDialog);
                }
            }
        });
        currentDialog.show();
    }

    // 先刷新当前用户信息，再检查认证状态
    public static void refreshUserAndCheckVerified(final Context context, final Action action) {
        // Does nothing without a logged-in user. A successful reply with data replaces the session
        // user, and then checkVerifiedStatus sends the same user request again. Two requests
        // therefore complete in sequence before action can run.
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            final User user = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> param = new HashMap<String, String>();
            param.put("uId" , "" + user.getuId());
            // The user path is built by appending the numeric uId directly to
            // ApiEndpoints.userPathUrl.
            RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), param, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> userAbsResponse) {
                    if(userAbsResponse != null && userAbsResponse.isSuccess() && userAbsResponse.getData() != null) {
                        AppSessionManager.getInstance().updateCurrentUser(userAbsResponse.getData());
                        checkVerifiedStatus(context, action);
                    } else {
                        ToastUtils2.showToast(context, "");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(context, "");
                }
            });
        }
    }

    /**
     * Refreshes the session user from the server reply, then branches on verifiedStatus. On a
     * failed reply or a network error, a toast is shown and action does not run.
     */
    private static void checkVerifiedStatus(final Context context, final Action action) {
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            final User user = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> param = new HashMap<String, String>();
            param.put("uId" , "" + user.getuId());
            RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), param, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> userAbsResponse) {
                    if(userAbsResponse != null && userAbsResponse.isSuccess() && userAbsResponse.getData() != null) {
                        AppSessionManager.getInstance().updateCurrentUser(userAbsResponse.getData());
                        // Status 0 means the user is not a certified lawyer, 1 means the
                        // submission is still under review, and 3 means the last certification
                        // failed. Every other status, including 2, runs action.
                        switch (userAbsResponse.getData().getVerifiedStatus()){

                            case 0 :
                                showConfirmDialog(context,"您还不是我们的认证律师","","");
                                break;
                            case 1 :
                                // Passing null here and "" in the other cases both count as empty
                                // for showConfirmDialog, so all three messages appear as
                                // single-button dialogs.
                                showConfirmDialog(context,"您提交的资料正在审核中，认证通过后即可发布","",null);
                                break;
                            case 3 :
                                showConfirmDialog(context,"您上次提交的的认证失败,请重新认证","","");
                                break;
                            default :
                                action.execute();
                                break;

                        }
                    } else {
                        ToastUtils2.showToast(context, "");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(context, "");
                }
            });
        }
    }

    /**
     * 检查版本更新
     * @param activity
     * @param showLatest 是否显示已经是最新版本
     */
    public static void checkAppVersion(final Activity activity, final boolean showLatest) {
        // Sends deviceOs and appNo as form fields, with "Android" also formatted into
        // appVersionUrl. A reply that is null, unsuccessful, missing data or missing a version
        // string is ignored. Network errors are ignored too, so a manual check that fails gives no
        // toast.
        Map<String , String> param = new HashMap<String , String>();
        param.put("deviceOs" , "Android");
        param.put("appNo" , "1");
        RequestHelper.postForm(String.format(ApiEndpoints.appVersionUrl, "Android"), param, new ResponseCallback<AbsResponse<AppInfo>>() {
            @Override
            public void onResponse(AbsResponse<AppInfo> response) {
                if(response == null || !response.isSuccess() || response.getData() == null || TextUtils.isEmpty(response.getData().getVersion())) {
                    return;
                }

                String oldVersion = DeviceUtil.getVersionName(activity);
                String newVersion = response.getData().getVersion();
                // DeviceUtil.isNewVersion compares the installed version name with the server's
                // version. Only a newer server version opens the update dialog.
                if (DeviceUtil.isNewVersion(oldVersion, newVersion)) {
                    showUpdateDialog(activity, response.getData());
                    // The newer version is stored in BaseApplication. Otherwise the stored value
                    // is cleared to "" in the else branch.
                    BaseApplication.getInstance2().setLatestVersion("" + newVersion);
                } else {
                    BaseApplication.getInstance2().setLatestVersion("");
                    // showLatest lets a manual check confirm that the app is current, while a
                    // silent startup check says nothing.
                    if (showLatest) {
                        ToastUtils2.showToast(activity, "当前版本已经是最新版");
                    }
                }
            }
            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Creates and shows a new UpdateDialog on every call. Nothing checks whether one is already
     * showing.
     */
    public static void showUpdateDialog(final Activity activity,final AppInfo info){
        new UpdateDialog(activity,info).show();
    }

    public static void fillSpecialtyTags(final Activity activity, final AutoFlowLayout autoFlowLayout, String userTags, LayoutInflater inflator, int type) {
        if (TextUtils.isEmpty(userTags)) {
            Random random = new Random(2);
            random.nextInt(2);
            if(random.nextInt(2) == 1){
                userTags = "";
            }else {
                userTags = "";
            }
        }
        // Clears the layout first, so repeated calls replace the old tags instead of adding to
        // them.
        autoFlowLayout.removeAllViews();

        // String.split drops trailing empty strings. A text made only of commas, such as ",,",
        // yields an empty array and reaches the else branch, which shows the raw text as one tag.
        final String[] tagArray = userTags.split(",");

        if(tagArray.length > 0 ) {
            for (int i = 0, size = tagArray.length; i < size; i++) {
                // Inflating with a null parent means the root layout_ attributes of sub_item are
                // not applied when the view is added.
                View subView = inflator.inflate(R.layout.sub_item, null);
                TextView tag = (TextView) subView.findViewById(R.id.tv_attr_tag);
                // type selects the style: 1 gives white 11sp text on the user champion background,
                // 2 gives center_blue 14sp text on the start background, and any other value gives
                // center_blue 11sp text on the default champion background.
                if(type == 1) {
                    tag.setBackgroundResource(R.drawable.specialty_tag_user_champion_bg);
                    tag.setTextSize(11);
                    tag.setTextColor(activity.getResources().getColor(R.color.white));
                }else if(type ==2){
                    tag.setBackgroundResource(R.drawable.specialty_tag_champion_start_bg);
                    tag.setTextSize(14);
                    tag.setTextColor(activity.getResources().getColor(R.color.center_blue));
                }
                else{
                    tag.setBackgroundResource(R.drawable.specialty_tag_champion_bg);
                    tag.setTextSize(11);
                    tag.setTextColor(activity.getResources().getColor(R.color.center_blue));
                }
                tag.setText(tagArray[i]);
                autoFlowLayout.addView(subView);
            }
        }else{
            View subView = inflator.inflate(R.layout.sub_item, null);
            TextView tag = (TextView) subView.findViewById(R.id.tv_attr_tag);
            if(type == 1){
                tag.setBackgroundResource(R.drawable.specialty_tag_user_champion_bg);
                tag.setTextSize(11);
                tag.setTextColor(activity.getResources().getColor(R.color.white));
            }else if(type ==2){
                tag.setBackgroundResource(R.drawable.specialty_tag_champion_start_bg);
                tag.setTextSize(14);
                tag.setTextColor(activity.getResources().getColor(R.color.center_blue));
            }
            else{
                tag.setBackgroundResource(R.drawable.specialty_tag_champion_bg);
                tag.setTextSize(11);
                tag.setTextColor(activity.getResources().getColor(R.color.center_blue));
            }
            tag.setText(userTags);
            autoFlowLayout.addView(subView);
        }
    }

    /**
     * tags must be non-null, because replace is called on it in both branches. Commas become " |
     * ". Without a lawTypeName, the whole text takes the theme color.
     */
    public static void setTagText(final TextView textView, String lawTypeName, String tags) {
        String totalName;
        if (lawTypeName == null) {
            totalName = tags.replace("," , " | ");
            SpannableStringBuilder style = new SpannableStringBuilder(totalName);
            ForegroundColorSpan theme = new ForegroundColorSpan(Color.parseColor("#35796e"));
            style.setSpan(theme, 0, totalName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        } else {
            // No separator is inserted between the name and the tags. For example, lawTypeName
            // "Civil" and tags "a,b" give "Civila | b", with characters 0 to 5 in the theme color
            // and the rest in gray.
            totalName = lawTypeName + tags.replace("," , " | ");
            SpannableStringBuilder style = new SpannableStringBuilder(totalName);
            ForegroundColorSpan theme = new ForegroundColorSpan(Color.parseColor("#35796e"));
            ForegroundColorSpan gray = new ForegroundColorSpan(Color.parseColor("#FF999999"));
            style.setSpan(theme, 0, lawTypeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(gray, lawTypeName.length(), totalName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    /**
     * An empty tags value hides the layout with INVISIBLE, which keeps its space. Existing child
     * views are not removed in that case.
     */
    public static void fillTags(final FlowLayout flowLayout, String tags, Context context) {
        if (TextUtils.isEmpty(tags)) {
            flowLayout.setVisibility(View.INVISIBLE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            final String[] tagArray = tags.split(",");
            if(tagArray.length > 0){

            for (int i = 0, size = tagArray.length; i < size; i++) {

                    // Each tag view gets its index and text size 10 from
                    // TagViewFactory.createTagWithSize.
                    View  tagView = TagViewFactory.createTagWithSize(context, tagArray[i], i,10);

                    flowLayout.addView(tagView);

            }
            }else{

                // Reached only for a comma-only string, which split turns into an empty array. The
                // whole raw text then becomes a single tag at index 0.
                View  tagView = TagViewFactory.createTagWithSize(context, tags, 0,10);

                flowLayout.addView(tagView);
            }
        }
    }

    /**
     * tagSize == 3 caps the output at the first three tags; any other tagSize shows all of them.
     * tagLayout == 1 selects the 10-size standard tag, and any other value selects the 12-size
     * gray custom tag.
     */
    public static void fillTagsLimited(final FlowLayout flowLayout, String tags, Context context, int tagLayout,int tagSize) {
        if (TextUtils.isEmpty(tags)) {
            flowLayout.setVisibility(View.INVISIBLE);
        } else {

            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            final String[] tagArray = tags.split(",");
            if(tagArray.length > 0){

            for (int i = 0, size = tagArray.length; i < size; i++) {
                // With "a,b,c,d" and tagSize 3, indices 0 to 2 are added and the loop stops at
                // index 3.
                if(tagSize == 3 && i > 2){
                    break;
                }
                if(tagLayout ==1) {
                    View  tagView = TagViewFactory.createTagWithSize(context, tagArray[i], i, 10);
                    flowLayout.addView(tagView);
                }else{
                    // The custom tag takes its background drawable and two colors from resources
                    // on every iteration.
                    View tagView = TagViewFactory.createCustomTag(
                            context,
                            tagArray[i],
                            i,
                            12,context.getResources().getDrawable(R.drawable.specialty_tag_gray_two_bg),
                            context.getResources().getColor(R.color.live_all_dialog_bg),
                            context.getResources().getColor(R.color.light_gray));
                    flowLayout.addView(tagView);
                }
            }
            }else{
                if(tagLayout ==1){

                    View  tagView = TagViewFactory.createTagWithSize(context, tags, 0,10);

                    flowLayout.addView(tagView);
                }else{

                    View  tagView = TagViewFactory.createCustomTag(
                            context,
                            tags,
                            0,
                            12,
                            context.getResources().getDrawable(R.drawable.specialty_tag_gray_two_bg),
                            context.getResources().getColor(R.color.live_all_dialog_bg),
                            context.getResources().getColor(R.color.light_gray));
                    flowLayout.addView(tagView);
                }
            }
        }
    }

    /**
     * Has no fallback for an empty split result. A comma-only string leaves the layout visible but
     * empty.
     */
    public static void fillPlainTags(final FlowLayout flowLayout, String tags, Context context) {
        if (TextUtils.isEmpty(tags)) {
            flowLayout.setVisibility(View.INVISIBLE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            final String[] tagArray = tags.split(",");
            for (int i = 0, size = tagArray.length; i < size; i++) {
                View tagView = TagViewFactory.createLocationTag(
                        context,
                        tagArray[i],
                        i,
                        11);
                flowLayout.addView(tagView);
            }
        }
    }

    /**
     * Fire-and-forget: both callbacks ignore the outcome, so the caller never learns whether the
     * report was accepted.
     */
    public static void reportState(int type) {
        HashMap<String,String> params= new HashMap<>();
        params.put("","" +type);
        RequestHelper.getWithParams(ApiEndpoints.audiovisualPlayUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> absResponse) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Shared by unbindDevice and logout. Each logout attempt increments it, and only a successful
     * chat logout resets it. When an attempt fails, a new unbind-and-logout round starts while the
     * count is below 5, so one failing run makes at most five logout attempts in a row.
     */
    private static int retryCount = 0;

    public static void unbindDevice(final Activity activity){
        Map<String , String> param = new HashMap<String , String>();
        param.put("uId" , "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        // The key "systerm" is sent with value "1" as written.
        param.put("systerm" , "1");
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            final UserSignInDeviceInfo body = new UserSignInDeviceInfo(AppSessionManager.getInstance().getCurrentUser());
            // The device token is added only when the sign-in info built from the current user has
            // a non-empty one.
            if (!TextUtils.isEmpty(body.getDeviceToken())) {
                param.put("deviceToken" , "" + body.getDeviceToken());
            }
        }
        // Sends a delete request to userSigninInfoUrl formatted with the user id as a string. Only
        // a successful reply continues to logout; a failure stops the chain silently.
        RequestHelper.deleteForm(String.format(ApiEndpoints.userSigninInfoUrl, AppSessionManager.getInstance().getCurrentUser().getuId()+""), param, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> absResponse) {
                if(absResponse != null && absResponse.isSuccess()){
                    logout(activity);
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Marks every chat conversation as read before signing out of the chat service. The result
     * callbacks are moved to the UI thread with runOnUiThread before they touch session state or
     * start another request.
     */
    private static void logout(final Activity activity) {
        retryCount++;
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
        // 登出环信IM
        ChatHelper.getInstance().logout2(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The counter is reset before the UI work, so the next sign-out starts with a full
                // set of retries.
                retryCount = 0;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the stored user and the relogin flag together means
                        // forceReLogin will not start another unbind afterwards.
                        // ChatLoginHelper.checkLoginState then runs against the cleared session.
                        AppSessionManager.getInstance().updateCurrentUser((User) null);
                        BaseApplication.getInstance2().clearNeedRelogin();
                        ChatLoginHelper.checkLoginState();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String msg) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each retry repeats the device unbind before logging out again, rather
                        // than only retrying the chat logout.
                        if (retryCount < 5) {
                            unbindDevice(activity);
                        }
                    }
                });
            }
        });

    }

    /**
     * Acts only while BaseApplication reports isNeedRelogin. The toast appears at once, while the
     * unbind runs in the background. The flag is cleared only after a successful chat logout, so
     * calls made before then each start a new unbind.
     */
    public static void forceReLogin(final Activity activity){

        if(BaseApplication.getInstance2().isNeedRelogin()){
            unbindDevice(activity);
            ToastUtils2.showToast(activity,"1.2.4 版本已更新，此版本需要重新登陆");
        }
    }
}
