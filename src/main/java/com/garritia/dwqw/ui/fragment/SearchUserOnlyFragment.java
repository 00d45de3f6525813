/*
 * Shows paged user search results for the text in the hosting activity's search box, and lets that
 * box and the back image swap fragments in the activity's container. initViews subscribes to the
 * event bus, builds the adapter, installs listeners and starts the first load, and onDestroyView
 * unsubscribes, so the subscription spans the fragment's view. Refresh and load-more from the base
 * class, as well as a type 6 bus event, all lead into loadData, which posts a form request and
 * turns each returned user into a row. pageNum and pageTime carry the paging cursor between calls
 * and are reset together on refresh.
 */
package com.garritia.dwqw.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.UserAndPlay;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.ui.adapter.SearchResultAdapter;
import com.garritia.dwqw.utils.SearchHistory;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * 搜索结果之用户
 */
public class SearchUserOnlyFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {
    /**
     * Buffer for the rows of the latest response only; each success callback clears it first.
     */
    private List<UserAndPlay> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Page number sent to the server; refresh resets it to 1, and load-more increments it before
     * the request, even one that later fails.
     */
    private int pageNum = 1;
    /**
     * Cursor from the previous successful response; 0 means a fresh search and allows the header
     * row.
     */
    private long pageTime = 0;
    private SearchAllFragment searchAllFragment;
    private SearchHistoryFragment searchHistoryFragment;

    /**
     * Sends the search text, paging state and, when someone is signed in, their id, then hands the
     * built rows to onRefreshComplete or onLoadMoreComplete according to refresh.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("condition", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
        // With no current user the currentUid field is left out of the form rather than sent
        // empty.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            map.put("currentUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        }

        map.put("pageNum", pageNum + "");
        map.put("pageTime", pageTime + "");
        map.put("pageSize", "10");
        RequestHelper.postForm(String.format(ApiEndpoints.searchUsersUrl), map, new ResponseCallback<AbsResponse<UserAndPlay>>() {
            public void onSuccess(AbsResponse<UserAndPlay> response) {
                items.clear();
                if (response != null && response.isSuccess() && response.getData() != null) {
                    for (int i = 0; i < response.getData().getUserList().size(); i++) {
                        // A type 1 header with its user-more flag set false precedes the first
                        // user only while pageTime is 0. For a refresh returning 4 users the rows
                        // are header plus 4 users, 5 in all; a load-more returning 4 gives 4 rows.
                        if (i == 0 && pageTime == 0 && response.getData().getUserList().size() > 0) {
                            UserAndPlay userAndPlay = new UserAndPlay();
                            userAndPlay.setType(1);
                            userAndPlay.setUserMoreShow(false);
                            items.add(userAndPlay);
                        }


                        if (response.getData().getUserList().size() > 0) {
                            // Each returned user becomes one type 3 row.
                            UserAndPlay userAndPlay1 = new UserAndPlay();
                            userAndPlay1.setType(3);
                            userAndPlay1.setUser(response.getData().getUserList().get(i));
                            items.add(userAndPlay1);
                        }
                    }
                    // Saved after the loop, so the header check ran against the cursor from before
                    // this response.
                    pageTime = response.getData().getPageTime();
                    if (refresh) {
                        onRefreshComplete(items);
                    } else {
                        onLoadMoreComplete(items);
                    }
                } else {
                    // A null response, a failed status or null data are handled like a transport
                    // error.
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }

            @Override
            public void onResponse(AbsResponse<UserAndPlay> response) {
                onSuccess(response);
            }
        });
    }


    @Override protected void initViews(View view) {
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // The adapter receives the search text current at creation and is registered with the base
        // class before being attached to the RecyclerView.
        adapter = new SearchResultAdapter(getActivity(), ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
        adapter.setLoading(true);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The box is the activity's view, so this listener replaces any one set by another search
        // fragment.
        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down acts, so one Enter press hides the keyboard, saves the text under
                // "search_history" and switches to the all-results fragment once; this list is not
                // reloaded.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
                        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    SearchHistory.saveHistory(getActivity(), "search_history", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
                    if (getActivity()!= null) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getSearchAllFragment()).commit();
                    }
                }
                // Returning false lets the EditText handle the Enter key as well.
                return false;
            }
        });
        // The first request is sent once the adapter is attached and loading.
        loadData(true);
        bindClickListeners();
    }

    @Override protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override protected void requestLoadMore() {
        loadData(false);
    }

    @Override protected void requestRefresh() {
        loadData(true);
    }

    public void bindClickListeners() {
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }

    /**
     * Created on first use and cached, so each navigation reuses one instance.
     */
    public SearchAllFragment getSearchAllFragment() {
        if (searchAllFragment == null) {
            searchAllFragment = new SearchAllFragment();
        }

        return searchAllFragment;
    }

    public SearchHistoryFragment getSearchHistoryFragment() {
        if (searchHistoryFragment == null) {
            searchHistoryFragment = new SearchHistoryFragment();
        }

        return searchHistoryFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    //标记为真时直接结束活动，否则回到综合搜索页
                    if (SearchActy.searchVisible) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getSearchAllFragment()).commit();
                    }
                }
                break;
            // Tapping the search box opens the history fragment.
            case R.id.search_et:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getSearchHistoryFragment()).commit();
                }
                break;
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event bus calls this by its method name for each posted EventMessage, on the posting
     * thread; the work is moved to the UI thread because requestRefresh leads to loadData, which
     * reads the EditText and resets paging.
     */
    public void onEvent(final EventMessage eventMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only type 6 messages trigger a refresh; all other types are ignored.
                if (eventMessage.getType() == 6) {
                    requestRefresh();
                }
            }
        });
    }

}
