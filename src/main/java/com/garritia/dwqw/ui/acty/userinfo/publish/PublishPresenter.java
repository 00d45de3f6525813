/*
 * Presenter for publishing a personal show: picking photos from the gallery or camera, uploading
 * them, then submitting the text with the uploaded image references. When there are images,
 * uploadPictures must run first. It uploads the local files, calls submit with the server's
 * FileData list and the local ImageInfo list, which are paired by index, and then removes the
 * local files. Without images, submit is called directly and sends no picture parameter. The
 * constructor casts the activity to AddStyleActivity, so any other activity type causes a
 * ClassCastException.
 */
package com.garritia.dwqw.ui.acty.userinfo.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Pair;

import com.garritia.baseframe.bean.ImageInfo;
import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.util.BitmapUtil;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.dwqw.ui.acty.userinfo2.AddStyleActivity;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.squareup.okhttp.Request;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishPresenter extends BasePresenter {
    /**
     * Labels for the two bottom-dialog options. Index 0 opens the gallery picker and index 1 the
     * camera, matching the switch cases in showImageChooser.
     */
    private final String[] dialogItems = new String[]{ "", ""};

    private PublishView view;
    private Activity activity;
    private AddStyleActivity styleActivity;

    public PublishPresenter(PublishView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        styleActivity = (AddStyleActivity) activity;
    }

    /**
     * 添加用户风采
     */
    public void submit(String content, final ArrayList<FileData> list, final List<ImageInfo> imageInfoList){
        HashMap<String, String> map = new HashMap<>();
        map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        map.put("content", content);
        // Builds "uri?width&height" entries joined by commas, the format that
        // PersonalShowPresenter parses back. Two files u1 and u2, sized 300x200 and 400x500, give
        // "u1?300&200,u2?400&500". imageInfoList must have at least as many entries as list.
        if(list != null){
            if(list.size() > 0) {
                String imgUrl = list.get(0).getUri() + "?" + imageInfoList.get(0).getWidth() + "&" + imageInfoList.get(0).getHeight();
                for(int i = 1; i < list.size(); i++){
                    imgUrl = imgUrl + "," + list.get(i).getUri() + "?" + imageInfoList.get(i).getWidth() + "&" + imageInfoList.get(i).getHeight();
                }
                map.put("picture", imgUrl);
            }
        }
        // The fields are sent as GET query parameters. A successful response calls
        // onSubmitSuccess, and any other response or a network error calls showError.
        RequestHelper.getWithParams(ApiEndpoints.addPersonalShowUrl, map, new ResultCallback<AbsResponse<String>>(){

            @Override
            public void onResponse(AbsResponse<String> stringAbsResponse) {
                if(stringAbsResponse != null && stringAbsResponse.isSuccess()){
                    view.onSubmitSuccess();
                }else{
                    view.showError("");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError("");
            }
        });
    }

    public void uploadPictures(final String content,List<String> imgs){
        styleActivity.showLoading3();
        if(imgs != null && imgs.size() > 0){
            List<Pair<String, File>> pairs = new ArrayList<>();
            final List<ImageInfo> imageInfoList = new ArrayList<>();
            for(int i = 0; i < imgs.size(); i++){
                // Null paths are skipped, so pairs and imageInfoList stay aligned with each other
                // but not necessarily with the indexes of imgs.
                if(imgs.get(i) != null){
                    ImageInfo imageInfo = BitmapUtil.getImageInfo(imgs.get(i), activity);
                    assert imageInfo != null;
                    // The uploaded file comes from the path BitmapUtil reports, not the original
                    // string. Every file uses the same part name, "file".
                    pairs.add(new Pair("file", new File(imageInfo.getPath())));
                    imageInfoList.add(imageInfo);
                }
            }

            RequestHelper.uploadFiles(ApiEndpoints.fileImageUrl, null, pairs, new ResultCallback<AbsResponse<ArrayList<FileData>>>(){

                @Override
                public void onResponse(AbsResponse<ArrayList<FileData>> fileDataAbsResponse) {
                    if(fileDataAbsResponse != null && fileDataAbsResponse.isSuccess() && fileDataAbsResponse.getData() != null){
                        // submit is only started here. The local files below are removed without
                        // waiting for its response.
                        submit(content, fileDataAbsResponse.getData(), imageInfoList);
                        // 上传完成后删除本地图片
                        for (int i = 0; i < imageInfoList.size(); i++) {
                            MediaFileUtils.deleteAndScanFile(imageInfoList.get(i).getPath(), activity);
                        }
                    }else{
                        view.showError("上传图片失败");
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.showError("上传图片失败");
                }
            });
        }else{
            // No images: submit runs with null lists, so the request carries only uId and content.
            submit(content, null, null);
        }
    }

    /**
     * If pos points at an existing photo, the pager opens at that photo. A pos at or past the end
     * is the "add" slot and opens the two-option dialog. Example: with 3 photos, pos 2 opens the
     * pager and pos 3 opens the dialog.
     */
    public void showImageChooser(final List<String> photos, int pos){
        if(photos.size() > 0) {
            if (pos <= photos.size() - 1){
                CommonUtils.showPhotoPager(pos, photos, activity, 1);
            }else {
                new BottomDialog(activity, dialogItems, new BottomDialog.onPositionClickListener() {
                    @Override
                    public void onClick(int position) {
                        switch (position) {
                            case 0:
                                //打开图片选择
                                Matisse.from(activity)
                                        .choose(MimeType.ofImage())
                                        .countable(true)
                                        .maxSelectable(6 - photos.size())
                                        .gridExpectedSize(300)
                                        .restrictOrientation(-1)
                                        .thumbnailScale(0.85F)
                                        .imageEngine(new GlideEngine()).forResult(308);
                                // The selection comes back to the activity's onActivityResult
                                // under request code 308.
                                break;
                            case 1:
                                //打开摄像机
                                FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                Uri fileUri = null;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                                } else {
                                    fileUri = Uri.fromFile(FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                // The captured photo is written to CAMERA_AVATAR_PATH, and the
                                // activity is called back with request code 8080.
                                activity.startActivityForResult(intent, 8080);
                                break;
                        }
                    }
                }).show();
            }
        }else{
            new BottomDialog(activity, dialogItems, new BottomDialog.onPositionClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 0:
                            //打开图片选择
                            Matisse.from(activity)
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .maxSelectable(6)
                                    .gridExpectedSize(300)
                                    .restrictOrientation(-1)
                                    .thumbnailScale(0.85F)
                                    .imageEngine(new GlideEngine()).forResult(308);
                            break;
                        case 1:
                            //打开摄像机
                            FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            Uri fileUri = null;
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                            } else {
                                fileUri = Uri.fromFile(FileUtils.createFile(AppConfig.CAMERA_AVATAR_PATH));
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activity.startActivityForResult(intent, 8080);
                            break;
                    }
                }
            }).show();
        }
    }


}
