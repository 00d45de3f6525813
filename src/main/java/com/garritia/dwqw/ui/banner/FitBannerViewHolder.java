/*
 * Shows the fitted banner carousel in a list row, following the same steps as BannerViewHolder
 * with different sizes and images. The height is the screen width divided by 1.8, covers come from
 * each Banner's fit cover URL, and the indicator uses the newer dot drawables. Swiping is enabled
 * only with more than one page. updateBanners fills parallel cover, action and type lists, and
 * onItemClick reads them by page index. Type 1 pages fetch a user and open that user's profile,
 * and other pages open an http link in a web view.
 */
package com.garritia.dwqw.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.view.bannerview.ConvenientBanner;
import com.garritia.baseframe.view.bannerview.holder.CBViewHolderCreator;
import com.garritia.baseframe.view.bannerview.holder.Holder;
import com.garritia.baseframe.view.bannerview.listener.OnItemClickListener;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Banner;
import com.garritia.dwqw.bean.MainPageData;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitBannerViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener {
    private ConvenientBanner banner;
    private Activity activity;
    /**
     * coverUrls, actionUrls and bannerTypes are parallel lists: index i of each describes page i.
     * All three are cleared and refilled together in updateBanners.
     */
    private List<String> coverUrls = new ArrayList<>();
    private List<String> actionUrls = new ArrayList<>();
    private boolean singleBanner = true;
    private List<Integer> bannerTypes = new ArrayList<>();

    public FitBannerViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        initBanner();
    }

    private void initBanner(){
        banner = (ConvenientBanner) itemView.findViewById(R.id.banner);
        // A width of 0 leaves the pager at its layout height. Otherwise, for example, a width of
        // 1080 gives 1080 / 1.8 = 600.
        if(MainActy.screenWidth != 0){
            int height = (int) Math.round((MainActy.screenWidth / 1.8));
            banner.setViewPagerHeight(height);
        }

    }

    /**
     * Fetches the user by id and opens the profile screen with the returned User. isSelf is true
     * only when someone is logged in and the returned uId equals theirs. An unsuccessful response
     * or missing data opens nothing.
     */
    private void openUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", userId);

        RequestHelper.postForm(ApiEndpoints.userPathUrl+userId, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if(response!=null && response.isSuccess()){
                    User data = response.getData();
                    if(data!=null){
                        Intent intent;
                        if(AppSessionManager.getInstance().getCurrentUser()==null){
                            intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo",response.getData());
                            intent.putExtra("isSelf",false);
                            activity.startActivity(intent);
                        }else {
                            intent = new Intent(activity, UserInfoActy.class);
                            intent.putExtra("userInfo",response.getData());
                            if(response.getData().getuId()==AppSessionManager.getInstance().getCurrentUser().getuId()){
                                intent.putExtra("isSelf",true);
                            }else {
                                intent.putExtra("isSelf",false);
                            }

                            activity.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * data must not be null, because getBannerInfo is called on it directly. A missing banner info
     * or banner list leaves all three lists empty, so the carousel gets no pages.
     */
    public void updateBanners(int position, MainPageData data) {
        coverUrls.clear();
        actionUrls.clear();
        bannerTypes.clear();
        if(data.getBannerInfo()!=null) {
            if(data.getBannerInfo().getBannerList()!=null){
                List<Banner> bannerList = data.getBannerInfo().getBannerList();
                // singleBanner follows the latest list, so a rebind with one banner stops turning.
                singleBanner = bannerList.size() <= 1;
                if (!singleBanner && !banner.isTurning()) {
                    banner.startTurning(3000);
                } else if (singleBanner && banner.isTurning()) {
                    banner.stopTurning();
                }
                for(int i = 0; i < bannerList.size(); i++){
                    coverUrls.add(bannerList.get(i).getFitCoverUrl());
                    actionUrls.add(bannerList.get(i).getActionUrl());
                    bannerTypes.add(bannerList.get(i).getType());
                }
            }
        }
        // setPages runs on every update and replaces the pages with the current fit covers. This
        // holder is registered as the click listener, so a click reaches onItemClick with the page
        // index.
        banner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public FitBannerImageHolder createHolder() {
                        return new FitBannerImageHolder();
                    }
                }, coverUrls)
                .setPageIndicator(new int[]{R.drawable.banner_point_unaccept_new, R.drawable.banner_point_accept_new})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(this);
        // Scrolling is set from the cover count after the pages are set. For example, a single
        // banner gives SetCanScroll(false), so that one page cannot be swiped.
        if (coverUrls.size() > 1) {
            banner.SetCanScroll(true);
        } else {
            banner.SetCanScroll(false);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Every click is tracked, including ones that isRequestBlocked then stops from opening
        // anything.
        ClickEventTracker.trackClick(activity, AppConfig.requestCode1);
        if (!ClickUtils.isRequestBlocked(itemView.getContext())) {
            // Type 1 banners carry a user id instead of a web link
            if(bannerTypes.get(position) == 1){
                openUserInfo(actionUrls.get(position));
            }else{
                // The action must be non-empty and contain "http" somewhere. Any other value makes
                // the click do nothing.
                if(!TextUtils.isEmpty(actionUrls.get(position)) && actionUrls.get(position).contains("http")){
                    Intent intent = new Intent(itemView.getContext(), WebView.class);
                    intent.putExtra("url", actionUrls.get(position));
                    itemView.getContext().startActivity(intent);
                }

            }
        }
    }

    /**
     * Page view for one fit cover: a center-cropped ImageView created by createView and filled
     * from the URL passed to UpdateUI.
     */
    private class FitBannerImageHolder implements Holder {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            // Each data value is an element of coverUrls, so the cast to String holds.
            loadImage(context, position, (String) data);
        }

        public void loadImage(Context context, int position, String coverUrl) {
            AppHelper.loadImageWithPlaceholder(context, imageView, coverUrl, R.drawable.default_banner_bg);
        }
    }
}
