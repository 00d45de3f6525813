/*
 * Shows the current user's followings as a paged list inside the refresh/load-more base fragment.
 * initViews connects the adapter to the RecyclerView and starts the first refresh. The base
 * class's refresh and load-more hooks both call loadFollows, which moves the pageNum/pageTime
 * cursor, posts the form and hands each page back through onRefreshComplete or onLoadMoreComplete.
 * pageNum and pageTime carry over between requests: a refresh resets them, and each successful
 * reply stores the server's pageTime for the next request.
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
import com.garritia.dwqw.bean.RelationUser;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.FansListAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocuseFragment extends RefreshAndLoadMoreFragment<RelationUser> {

    private RecyclerView recyclerView;
    private FansListAdapter adapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Paging cursor sent with every request; 0 asks for the first page, and after each successful
     * reply it holds the pageTime the server returned.
     */
    private long pageTime = 0;
    /**
     * One-based page counter that is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageNum = 1;


    /**
     * Holds only the entries built from the latest reply; it is cleared each time a reply with a
     * user list arrives.
     */
    List<RelationUser> pageUsers = new ArrayList<RelationUser>();
    List<RelationUser> cachedUsers = new ArrayList<RelationUser>();
    /**
     * List handed to onRefreshComplete or onLoadMoreComplete; it is cleared and refilled on each
     * such reply, so it never holds more than one page.
     */
    List<RelationUser> users = new ArrayList<>();

    /**
     * isRefresh true starts again from page 1 with pageTime 0; false asks for the page after the
     * last one requested.
     */
    private void loadFollows(final boolean isRefresh)
    {
        // The return comes before the counters change, so with no logged-in user only the base
        // error hook runs and pageNum stays as it was.
        if(AppSessionManager.getInstance().getCurrentUser() == null) {
            onLoadError();
            return;
        }
        if(isRefresh)
        {
            // Example: after three load-mores pageNum is 4; a refresh puts it back to 1 and clears
            // the cursor.
            pageTime = 0;
            pageNum = 1;
        }
        else
        {
            // Raised before the request so the server is asked for the next page; onError undoes
            // this for load-more only.
            pageNum++;
        }

        Map<String, String> params = new HashMap<String, String>();
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            // The user was checked above, so this condition always holds here and followFalg is
            // always sent.
            params.put("followFalg", "0");
        }
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        RequestHelper.postForm(String.format(ApiEndpoints.followingsUrl, AppSessionManager.getInstance().getCurrentUser().getuId()),
                params,
                new ResponseCallback<AbsResponse<RelationUser>>() {

                    /**
                     * 请求成功时被调用
                     */
                    public void handleResponse(AbsResponse<RelationUser> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getData() != null && response.getData().getUserList() != null) {
                                pageUsers.clear();
                                users.clear();
                                pageTime = response.getData().getPageTime();

                                // Each raw list entry is cast to User and wrapped in a
                                // RelationUser with type 1 before it reaches the adapter.
                                for (int i = 0; i < response.getData().getUserList().size(); i++) {
                                    RelationUser user = new RelationUser();
                                    user.setType(1);
                                    user.setUser((User) response.getData().getUserList().get(i));
                                    pageUsers.add(user);
                                }
                                users.addAll(pageUsers);

                                // The empty view is only updated on refresh, so an empty load-more
                                // page leaves it unchanged.
                                if (isRefresh) {
                                    if (users.size() == 0) {
                                        emptyText.setText("您还没有关注");
                                        emptyImage.setImageResource(R.drawable.empty_iv_first);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    onRefreshComplete(users);
                                } else
                                    onLoadMoreComplete(users);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Example: a load-more raised pageNum from 3 to 4; on failure it drops
                        // back to 3, so a retry asks for the same page. A refresh needs no undo
                        // because it already set the counter to 1.
                        if (!isRefresh) {
                            pageNum--;
                        }
                        onLoadError();
                    }

                    /**
                     * 请求成功时被调用
                     *
                     * @param response 请求返回的实体对象
                     */
                    @Override
                    public void onResponse(AbsResponse<RelationUser> response) {
                        handleResponse(response);
                    }
                });
    }

    @Override
    protected void initViews(View view) {

        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        // The same adapter is registered both with the base class, which feeds it pages, and with
        // the RecyclerView, which draws it.
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new FansListAdapter(getContext());
        adapter.setLoading(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The first page is requested only after the empty-view fields are assigned, because the
        // callback writes to them.
        requestRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_focuse;
    }

    @Override
    protected void requestLoadMore() {
        loadFollows(false);
    }

    @Override
    protected void requestRefresh() {
        loadFollows(true);
    }

}
