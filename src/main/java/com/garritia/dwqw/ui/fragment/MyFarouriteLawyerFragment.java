/*
 * Lists the lawyers the current user has marked as favourites, page by page, through the
 * refresh/load-more base fragment. Both base hooks call loadFavorites. It empties the page list,
 * moves the pageNum/pageTime cursor and, if a user is logged in, posts the request. A successful
 * reply replaces the page list with the server's list and passes it to onRefreshComplete or
 * onLoadMoreComplete. Transport errors go to the base class's onLoadError.
 */
package com.garritia.dwqw.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Favorite;
import com.garritia.dwqw.bean.FavoriteInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.MyLawyerAdapter;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The base class is used as a raw type, so the page lists passed to it are not checked against an
 * element type.
 */
public class MyFarouriteLawyerFragment  extends RefreshAndLoadMoreFragment
{

    /**
     * 用户喜欢的律师的列表
     */
    private RecyclerView recyclerView;
    private MyLawyerAdapter adapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;

    @Override
    protected void initViews(View view)
    {
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        /**
         * 用户喜欢的律师的列表
         */
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new MyLawyerAdapter(getActivity(), getActivity());
        adapter.setLoading(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        requestRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favourite_user_or_lawyer;
    }

    /**
     * Emptied at the start of every load, then pointed at the list object from a successful reply,
     * so it holds only the latest page.
     */
    private ArrayList<Favorite> favorites = new ArrayList<Favorite>();
    /**
     * The paging cursor kept across calls: a one-based page number, and the server's last
     * pageTime, with 0 meaning start over.
     */
    private int pageNum = 1;
    private long pageTime = 0;

    /**
     * isRefresh true starts again at page 1 with an empty cursor; false asks for the following
     * page.
     */
    private void loadFavorites(boolean isRefresh)
    {
        // Runs before the login check, so the list is emptied even on calls that then open the
        // login screen.
        favorites.clear();

        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
        }
        else
            pageNum += 1;

        // This check comes after the counters are updated, so a load-more made while logged out
        // has already advanced pageNum when it opens LoginActy.
        if(AppSessionManager.getInstance().getCurrentUser() == null) {
            openActivity(LoginActy.class);
            return;
        }
        Map<String,String> params = new HashMap<>();
        // The id is read through getCurrentUserId, both here and in the URL, instead of through
        // the user object.
        params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);

        final boolean refresh = isRefresh;
        RequestHelper.postForm(String.format(ApiEndpoints.favoriteUrl, AppSessionManager.getInstance().getCurrentUserId()), params, new ResponseCallback<AbsResponse<FavoriteInfo>>() {
            public void handleResponse(AbsResponse<FavoriteInfo> response)
            {
                if(response != null && response.isSuccess())
                {
                    if(response.getData() != null) {
                        pageTime = response.getData().getPageTime();
                        // The field is reassigned to the response's list rather than filled from
                        // it.
                        favorites = response.getData().getFavoriteList();

                        // The empty-state view is only updated on refresh; a load-more reply never
                        // shows or hides it.
                        if (refresh) {
                            if (favorites.size() == 0) {
                                emptyText.setText("您还没有收藏的律师");
                                emptyImage.setImageResource(R.drawable.empty_iv_first);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            onRefreshComplete(favorites);
                        }
                        else
                            onLoadMoreComplete(favorites);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only reports through onLoadError; pageNum keeps the value it was moved to for
                // this request.
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<FavoriteInfo> response) {
                handleResponse(response);
            }
        });
    }

    @Override
    protected void requestLoadMore() {
        loadFavorites(false);
    }

    @Override
    protected void requestRefresh() {
        loadFavorites(true);
    }
}
