/*
 * Shows the logged-in user's followed users as a paged list, using the refresh and load-more
 * support of RefreshAndLoadMoreFragment. initViews sets up the adapter and starts the first
 * refresh. requestRefresh and requestLoadMore both call loadFavorites, which posts uId, pageNum
 * and pageTime and passes the returned page to onRefreshComplete or onLoadMoreComplete. pageNum
 * and pageTime are the paging state shared across calls, and each successful response supplies the
 * pageTime for the next request. An optional TotalCountListener receives the server's total count.
 */
package com.garritia.dwqw.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Favorite;
import com.garritia.dwqw.bean.FavoriteInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.adapter.FavoriteAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的关注的user..
 */
public class MyFavouriteUserFragment extends RefreshAndLoadMoreFragment {
    /**
     * Holds only the latest page: it is cleared when each load starts and then replaced by the
     * list from the response.
     */
    private ArrayList<Favorite> favorites = new ArrayList<>();
    private RecyclerView recyclerView;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyIcon;
    private FavoriteAdapter favoriteAdapter;
    /**
     * Page counter: 1 after a refresh and raised before each load-more, so successive requests ask
     * for pages 1, 2, 3 and so on.
     */
    private int pageNum = 1;
    TotalCountListener countListener;
    /**
     * Server paging cursor: 0 on refresh, afterwards the pageTime returned by the last successful
     * response.
     */
    private long pageTime = 0;

    /**
     * A refresh resets both paging fields. A load-more increments pageNum before the request, so
     * the first load-more after a refresh asks for page 2. With no current user, LoginActy is
     * opened and no request is sent.
     */
    private void loadFavorites(final boolean refresh) {
        favorites.clear();
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            ++pageNum;
        }
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            openActivity(LoginActy.class);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            map.put("pageNum", pageNum + "");
            map.put("pageTime", pageTime + "");
            // The URL is formatted with the current user id, and the same id is also sent as the
            // uId form field.
            RequestHelper.postForm(String.format(ApiEndpoints.lawyerUsersUrl, AppSessionManager.getInstance().getCurrentUserId()), map, new ResponseCallback<AbsResponse<FavoriteInfo>>() {
                @Override
                public void onResponse(AbsResponse<FavoriteInfo> respose) {
                    // A response that fails this check is dropped: neither a completion method nor
                    // onLoadError is called.
                    if (respose != null && respose.isSuccess() && respose.getData() != null) {
                        // Stored so the next load-more sends the cursor the server returned with
                        // this page.
                        pageTime = respose.getData().getPageTime();
                        favorites = respose.getData().getLawyerUsersList();
                        // The total is reported on every successful page, to a listener if one
                        // was set with setCountListener.
                        if (countListener != null)
                        countListener.onTotalCount(respose.getData().getTotalCount());
                        // The empty-state panel is handled only on refresh; an empty load-more
                        // page is passed on as an empty list.
                        if (refresh) {
                            if (favorites.size() == 0) {
                                emptyText.setText("暂无用户");
                                emptyIcon.setImageResource(R.drawable.empty_iv_first);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            onRefreshComplete(favorites);
                        } else {
                            onLoadMoreComplete(favorites);
                        }

                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // Network failures go to the base fragment through onLoadError, with no
                    // message shown here.
                    onLoadError();
                }
            });
        }
    }

    public void setCountListener(TotalCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * The empty-view children are found inside R.id.empty_view, so the layout must nest them
     * there. The last call loads the first page as soon as the views are ready.
     */
    @Override
    protected void initViews(View v) {
        emptyView = (FrameLayout) v.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        favoriteAdapter = new FavoriteAdapter(getActivity(), getActivity());
        favoriteAdapter.setLoading(false);
        // The adapter is registered with the base fragment through setAdapter and also attached
        // directly to the RecyclerView.
        setAdapter(favoriteAdapter);
        recyclerView.setAdapter(favoriteAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        requestRefresh();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favourite_user_or_lawyer;

    }

    @Override
    protected void requestLoadMore() {
        loadFavorites(false);
    }

    @Override
    protected void requestRefresh() {
        loadFavorites(true);
    }

    /**
     * Receives the totalCount reported with each successful page.
     */
    public interface TotalCountListener{
        void onTotalCount(int totalCount);
    }
}
