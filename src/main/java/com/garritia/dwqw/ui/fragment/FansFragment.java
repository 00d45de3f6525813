/*
 * Loads the signed-in user's list of related users page by page and shows verified users before
 * the rest. Each request posts the page number, a server page time and the user id to a URL
 * formatted with that id. Users whose verified status is 2 become type-1 rows, all others type-3
 * rows, and on refresh a type-2 divider row is placed between the groups when the second group is
 * not empty. Refresh resets paging and decides the empty view, while load-more only appends.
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
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.FansListAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansFragment extends RefreshAndLoadMoreFragment<RelationUser> {

    private RecyclerView recyclerView;
    private FansListAdapter adapter;
    private FrameLayout emptyView;
    private TextView emptyResultText;
    private ImageView emptyIcon;

    /**
     * Server cursor, reset to 0 on refresh and taken from each successful response.
     */
    private long pageTime = 0;
    private int pageNum = 1;
    /**
     * These three lists are cleared and rebuilt for each successful response, so they hold only
     * the latest page.
     */
    List<RelationUser> verifiedUsers = new ArrayList<>();
    List<RelationUser> otherUsers = new ArrayList<>();
    List<RelationUser> displayList = new ArrayList<>();
    /**
     * Without a signed-in user the load fails at once, before the page number moves.
     */
    private void loadFans(final boolean isRefresh) {

        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            onLoadError();
            return;
        }

        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            // Advanced before sending; only a transport error moves it back.
            pageNum += 1;
        }

        Map<String, String> params = new HashMap<>();
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            params.put("followFalg", "1");
        }
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", pageTime + "");
        params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));

        RequestHelper.postForm(String.format(ApiEndpoints.followingsUrl, AppSessionManager.getInstance().getCurrentUser().getuId()), params, new ResponseCallback<AbsResponse<RelationUser>>() {
            @Override
            public void onResponse(AbsResponse<RelationUser> response) {
                // A response without a user list changes nothing, not even the cursor.
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getUserList() != null) {

                    verifiedUsers.clear();
                    otherUsers.clear();
                    displayList.clear();
                    pageTime = response.getData().getPageTime() ;
                    for(int i = 0 ; i < response.getData().getUserList().size(); i++) {
                        RelationUser relationUser = new RelationUser();
                        // For example, users A (status 2), B (0), C (2) give A, C, divider, B on
                        // refresh and A, C, B on load-more.
                        if( response.getData().getUserList().get(i).getVerifiedStatus() == 2)  {
                            relationUser.setType(1);
                            relationUser.setUser(response.getData().getUserList().get(i));
                            verifiedUsers.add(relationUser);
                        } else {
                            relationUser.setType(3);
                            relationUser.setUser(response.getData().getUserList().get(i));
                            otherUsers.add(relationUser);
                        }
                    }

                    RelationUser otherRelation = new RelationUser();
                    otherRelation.setType(2);

                    displayList.addAll(verifiedUsers);

                    // The divider is added only on refresh, so later pages never repeat it.
                    if(otherUsers.size() > 0 && isRefresh) {
                        displayList.add(otherRelation);
                    }

                    displayList.addAll(otherUsers);

                    // The empty message is decided only on refresh.
                    if (isRefresh) {
                        if (displayList.size() == 0) {
                            emptyResultText.setText("您还没有粉丝");
                            emptyIcon.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        onRefreshComplete(displayList);
                    } else {
                        onLoadMoreComplete(displayList);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Undoes the page advance so a retry asks for the same page.
                if (!isRefresh) {
                    pageNum -= 1;
                }
                onLoadError();
            }
        });
    }

    @Override
    protected void initViews(View view) {

        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyResultText = (TextView) emptyView.findViewById(R.id.empty_result);

        emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        adapter = new FansListAdapter(getContext());
        adapter.setShowLoadMore(false);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts the first load as soon as the views are ready.
        requestRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_focuse;
    }

    @Override
    protected void requestLoadMore() {
        loadFans(false);
    }

    @Override
    protected void requestRefresh() {
        loadFans(true);
    }
}
