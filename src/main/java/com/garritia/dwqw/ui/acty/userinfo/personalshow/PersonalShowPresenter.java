/*
 * Presenter that deletes a user's personal show entries and loads their list page by page,
 * reporting results to a PersonalShowView. loadShows turns each show's comma-separated picture
 * string into a list of ImageInfo objects and a matching list of bare paths before passing the
 * page to the view. Network errors are shown as a toast with the exception message. Responses that
 * are null or not successful are dropped with no view callback and no message.
 */
package com.garritia.dwqw.ui.acty.userinfo.personalshow;

import android.app.Activity;

import com.garritia.baseframe.bean.ImageInfo;
import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.personal.PersonalShow;
import com.garritia.dwqw.bean.personal.PersonalShowList;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalShowPresenter extends BasePresenter {
    /**
     * Receives the results; the activity below is used only as the context for error toasts.
     */
    private PersonalShowView view;
    private Activity activity;

    public PersonalShowPresenter(PersonalShowView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * 删除风采
     */
    public void deleteShow(int showId, final int position){
        Map<String, String> params = new HashMap<>();
        // The id goes into the form parameters and also into the URL query string on the next
        // line.
        params.put("showId", showId+"");
        RequestHelper.deleteForm(ApiEndpoints.deletePersonalShowUrl+"?showId="+showId, params, new ResultCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> tAbsResponse) {
                // Only a non-null successful response calls onDeleteSuccess. The position is
                // handed back unchanged, so the view decides which row to remove. A failed
                // response produces neither a callback nor a toast.
                if(tAbsResponse != null && tAbsResponse.isSuccess()){
                    view.onDeleteSuccess(position);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, e.getMessage());
            }
        });
    }

    /**
     * 加载风采列表
     */
    public void loadShows(final boolean refresh, int pageNum, long pageTime,  final List<PersonalShow> list, String userUid){
        // The list parameter is not read here; the view receives the server's list and the refresh
        // flag and decides whether to replace or append.
        Map<String, String> params = new HashMap<>();
        params.put("uId", userUid+"");
        params.put("pageNum", pageNum+"");
        params.put("pageTime", pageTime+"");
        RequestHelper.postForm(ApiEndpoints.personalShowListUrl, params, new ResultCallback<AbsResponse<PersonalShowList>>() {
            @Override
            public void onResponse(AbsResponse<PersonalShowList> personalShowListAbsResponse) {
                // Every level of the response must be present, otherwise the page is ignored and
                // the view is not told.
                if(personalShowListAbsResponse != null && personalShowListAbsResponse.isSuccess() && personalShowListAbsResponse.getData() != null && personalShowListAbsResponse.getData().getPersonalShowList() != null){
                    for(int i = 0; i < personalShowListAbsResponse.getData().getPersonalShowList().size(); i++){
                        // Shows with a null picture keep whatever pictureList and stringPicture
                        // they were parsed with.
                        if(personalShowListAbsResponse.getData().getPersonalShowList().get(i).getPicture() != null){
                            List<ImageInfo> list1 = new ArrayList<>();
                            List<String> strings = new ArrayList<>();
                            // Each entry is "path" or "path?width&height". For example,
                            // "a.jpg?300&200,b.jpg" gives two entries.
                            List<String> imgList = Arrays.asList(personalShowListAbsResponse.getData().getPersonalShowList().get(i).getPicture().split(","));
                            for(int j = 0; j < imgList.size(); j++){
                                ImageInfo imageInfo = new ImageInfo();
                                // The first '?' splits the path from the size part. Tracing
                                // "a.jpg?300&200": path "a.jpg", size "300&200", width "300",
                                // height "200".
                                if(imgList.get(j).contains("?")){
                                    imageInfo.setPath(imgList.get(j).substring(0, imgList.get(j).indexOf("?")));
                                    String size = imgList.get(j).substring(imgList.get(j).indexOf("?")+1);
                                    // Width and height are set only when the size part has at
                                    // least two '&' pieces. "a.jpg?300" or "a.jpg?300&" yields one
                                    // piece, because split drops trailing empty strings, so the
                                    // size stays unset.
                                    if (size.split("&").length > 1) {
                                        imageInfo.setWidth(size.split("&")[0]);
                                        imageInfo.setHeight(size.split("&")[1]);
                                    }
                                    // strings keeps only the path, in the same order as list1. For
                                    // "a.jpg?300&200,b.jpg" it becomes ["a.jpg", "b.jpg"].
                                    strings.add(imgList.get(j).substring(0, imgList.get(j).indexOf("?")));
                                }else{
                                    imageInfo.setPath(imgList.get(j));
                                    strings.add(imgList.get(j));
                                }
                                list1.add(imageInfo);
                            }
                            personalShowListAbsResponse.getData().getPersonalShowList().get(i).setPictureList(list1);
                            personalShowListAbsResponse.getData().getPersonalShowList().get(i).setStringPicture(strings);
                        }
                    }
                    // The server's pageTime is passed on so the caller can send it with the next
                    // page request.
                    view.onShowsLoaded(personalShowListAbsResponse.getData().getPageTime(), personalShowListAbsResponse.getData().getPersonalShowList(), refresh);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, e.getMessage());
            }
        });
    }

}
