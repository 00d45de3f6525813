/*
 * Shows the signed-in user's answered questions as a paged list. A cached copy is shown first,
 * then the list is fetched from the server. initData wires the adapter and starts the first load,
 * pull-to-refresh reloads from page one, and load-more fetches the next page. All three go through
 * loadIssues, which shares the pageNum/pageTime cursor and the issues buffer with the async
 * callback. Tapping a row opens the group chat for that issue.
 */
package com.garritia.dwqw.ui.acty.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.issue.adapter.LawyerContentAdapter;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyNewQuestionActivity extends BaseListActivity implements OnItemClickListener2 {
    private RecyclerView recyclerView6;
    private LawyerContentAdapter adapter12;
    private ACache cache;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private int pageNum = 1;//当前页面 默认是1
    /**
     * Paging cursor taken from each successful response and sent back with the next request; 0
     * means start from the beginning.
     */
    private long pageTime = 0;
    /**
     * Holds only the page being fetched, not the whole list. It is cleared at the start of every
     * request, so refreshData replaces the rows with it and appendData adds it after the existing
     * rows.
     */
    private ArrayList<IssueList> issues = new ArrayList<>();
    User currentUser;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_lawyer_answer;
    }

    @Override
    protected void initData() {
        initTitleBar(R.id.bar , R.drawable.back_icon , null , getResources().getString(R.string.my_answer));

        cache = ACache.get(this);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        currentUser = AppSessionManager.getInstance().getCurrentUser();
        recyclerView6 = getRecyclerView();
        recyclerView6.setHasFixedSize(true);
        adapter12 = new LawyerContentAdapter(this);
        adapter12.setSwipeMenuListener(this);
        // Swipe menus are off, but the adapter still reports row clicks to onItemClick through the
        // listener set above.
        adapter12.setSwipeEnabled(false);
        setAdapter(adapter12);
        recyclerView6.setLayoutManager(new LinearLayoutManager(this));

        // Rows from the "myAnswerData" cache entry are shown right away so the screen is not blank
        // while the first request runs.
        if (null != cache && cache.getAsObject("myAnswerData") != null) {
            ArrayList arrayList = (ArrayList) cache.getAsObject("myAnswerData");
            refreshData(arrayList);
        }
        loadIssues(true);
    }

    @Override
    protected void requestRefresh() {
        loadIssues(true);
    }

    @Override
    public void loadMoreData() {
        loadIssues(false);
    }

    /**
     * 请求加载展示列表
     *
     * @param isFirst true 首次加载 false 非首次加载
     */
    private void loadIssues(final boolean isFirst) {
        // A first load resets the cursor to page 1 and pageTime 0. A load-more moves pageNum
        // forward before sending, and the callbacks below roll it back if that page brings
        // nothing.
        if (isFirst) {
            issues.clear();
            pageNum = 1;
            pageTime = 0;
        } else {
            issues.clear();
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        map.put("pageNum", pageNum + "");
        map.put("pageTime", pageTime + "");

        // The user's uId is both formatted into the URL and sent as a form field.
        RequestHelper.postForm(String.format(ApiEndpoints.myAnswerListUrl, AppSessionManager.getInstance().getCurrentUser().getuId() + ""), map, new ResponseCallback<AbsResponse<IssueList>>() {
            public void handleResponse(AbsResponse<IssueList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {//请求成功
                    // Stored before the rows are handled, so the next load-more sends the cursor
                    // from this page.
                    pageTime = response.getData().getPageTime();
                    for (int i = 0; i < response.getData().getIssueList().size(); i++) {
                        IssueList style = new IssueList();
                        style.setIssue((Issue) response.getData().getIssueList().get(i));
                        // Each Issue is wrapped in an IssueList with type 1 before the adapter
                        // gets it.
                        style.setType123(1);
                        issues.add(style);
                    }
                    // 首次加载
                    if (isFirst) {
                        // The empty view is only shown or hidden on a first load; a load-more that
                        // returns nothing leaves it as it is.
                        if (response.getData().getIssueList().size() == 0) {
                            emptyText.setText("您还没有回答过提问");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        refreshData(issues);
                    }
                    // 非首次加载
                    else {
                        // Rollback example: after pages 1 and 2, load-more asks for page 3. If
                        // page 3 is empty, pageNum goes back to 2, so the next load-more asks for
                        // page 3 again.
                        if(issues.size() ==0){
                            pageNum--;
                        }
                        appendData(issues);
                    }
                }
                else {
                    // On a failed first load pageNum is already 1, so only load-more needs the
                    // rollback. The adapter is not touched, so the rows already shown stay.
                    if (!isFirst) {
                        pageNum--;
                    }
                    ToastUtils2.showToast(MyNewQuestionActivity.this, "加载列表失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error is handled the same way as a failed response: only a load-more
                // rolls pageNum back.
                if (!isFirst) {
                    pageNum--;
                }
                ToastUtils2.showToast(MyNewQuestionActivity.this, "加载列表失败，请稍后重试！");
            }

            @Override
            public void onResponse(AbsResponse<IssueList> o) {
                handleResponse(o);
            }
        });
    }

    @Override
    public void onItemClick(View v, Object position, int source, Object object) {
        switch (v.getId()) {
            case R.id.lawyer_question_ll:
                // The position argument carries the clicked Issue, not an index.
                Issue issue = (Issue) position;
                User currentUser1 = AppSessionManager.getInstance().getCurrentUser();
                Intent intent = new Intent(MyNewQuestionActivity.this, MessageChatGroupActivity.class);
                // isSelf is 0 only when a user is signed in and their uId equals the issue
                // sender's uId; otherwise it is 1.
                if (currentUser1 == null) {
                    intent.putExtra("isSelf", 1);
                } else if (currentUser1.getuId() == issue.getSender().getuId()) {
                    intent.putExtra("isSelf", 0);   //0是自己
                } else {
                    intent.putExtra("isSelf", 1);
                }
                intent.putExtra("issue", issue);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
