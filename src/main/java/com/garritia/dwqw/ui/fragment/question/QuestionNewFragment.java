/*
 * Shows a paged list of questions (issues) with a news entry above them, and lets the user open,
 * ignore or publish questions. A refresh runs as a chain of requests: requestRefresh calls
 * loadExpertIssue, which calls loadNewsFeed, which calls loadIssues(true), and each step starts
 * the next only from its own response callback. Load-more calls loadIssues(false) directly. Each
 * pass rebuilds the shared issueItems buffer, tags every entry with a type123 code that the
 * adapter renders, and hands it to the base class's onRefreshComplete or onLoadMoreComplete. The
 * last refreshed list is kept in ACache so it can be shown at start-up and after a failed refresh.
 */
package com.garritia.dwqw.ui.fragment.question;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.GlideImageLoader;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.view.highlight.HighLight;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueList;
import com.garritia.dwqw.bean.NewsHomeList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.webview.WebViewTitleActy;
import com.garritia.dwqw.ui.issue.adapter.IssueListAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.layoutManager.FastScrollManger;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestionNewFragment extends RefreshAndLoadMoreFragment<IssueList> implements View.OnClickListener, OnItemClickListener2 {

    private TextView titleView;
    private TextView questionButton;

    /**
     * Event type that onEvent treats the same as type 40: either one triggers a delayed list
     * refresh.
     */
    private static final int COMMAND_RECOMMEND = 5;

    private ImageView avatarView;

    private RelativeLayout actionBarLayout;

    private IssueListAdapter adapter31;
    private RecyclerView recyclerView22;

    private boolean isLoading = false;

    public HighLight highLight = null;

    private MainActy mainActivity;

    private ImmersionBar immersionBar;
    private ImageView rightIcon;

    private String tipText;

    /**
     * Shared buffer for one request pass. loadNewsFeed clears it before a refresh and
     * loadIssues(false) clears it before each next page, so it only ever holds the entries of the
     * current pass.
     */
    private ArrayList<IssueList> issueItems=new ArrayList<>();  //问题列表的集合

    /**
     * Holds two entries: "questionPageData" is the last refreshed list, and "questionExpertIssue"
     * is the latest issue seen for a checked user. Both survive between runs.
     */
    private ACache cache;
    /**
     * Paging cursor. pageNum counts pages from 1. pageTime is whatever the server returned with
     * the last page, and it is sent back with the next request; a refresh resets it to 0.
     */
    private int pageNum=1;
    private long pageTime=0;

    /**
     * Static, so every instance shares one throttle window in isFastClick.
     */
    private static long lastClickTime;

    /**
     * Read from the session in onResume. onClick and updateFreeSwitch use this snapshot rather
     * than asking the session again.
     */
    User currentUser;

    /**
     * 1 when the latest expert issue differs from the one cached last time, else 0. It is copied
     * into the news entry as its red-dot flag.
     */
    private int hasNewExpertIssue=0;

    /**
     * Sends the new free-switch value together with the user's current pay setting. The local user
     * and the session copy change only after the server reports success with data, so a failed
     * call leaves the switch state as it was. Nothing is sent without a current user.
     */
    private void updateFreeSwitch(final int isOpenFree) {
        if (currentUser != null) {
            showProgress(getActivity().getResources().getString(R.string.loading_tip));
            Map<String, String> map = new HashMap<>();
            map.put("uId", String.valueOf(currentUser.getuId()));
            map.put("isOpenPay",currentUser.getIsOpenPay()+"");
            map.put("isOpenFree",String.valueOf(isOpenFree));
            RequestHelper.getWithParams(ApiEndpoints.updatePushSwitchUrl, map, new ResponseCallback<AbsResponse<String>>() {
                @Override
                public void onResponse(AbsResponse<String> jsonResponse) {
                    dismissProgress();
                    if (jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.getData() != null) {
                        currentUser.setIsOpenFree(isOpenFree);
                        AppSessionManager.getInstance().updateCurrentUser(currentUser);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    dismissProgress();
                    ToastUtils2.showToast(getActivity(), e.getMessage());
                }
            });
        }
    }

    private ImageView topButton;
    /**
     * Finds questionButton but does not attach its listener; initToolbar does that, so this must
     * run first or initToolbar would hit a null view.
     */
    private void initTopViews(View rootView){
        questionButton = (TextView) rootView.findViewById(R.id.question_btn);
        topButton = (ImageView) rootView.findViewById(R.id.toppingImg);
        topButton.setOnClickListener(this);
    }

    /**
     * Updated by the scroll listener and compared with 12 to decide whether the back-to-top button
     * shows.
     */
    int firstVisiblePosition;

    private FastScrollManger layoutManager;

    // true: reload from the first page; false: load the next page
    private void loadIssues(final boolean addWelcome){
        // A refresh resets the cursor but does not clear issueItems, because loadNewsFeed has just
        // cleared it and may already have added the news entry. Calling this with true from
        // anywhere else would append to stale entries.
        if (addWelcome) {
            pageNum = 1;
            pageTime = 0;
        } else {
            // Load-more starts from an empty buffer, so onLoadMoreComplete receives only the new
            // page. The page number is raised before the request and lowered again if the page
            // turns out empty.
            issueItems.clear();
            pageNum ++;

        }
        Map<String, String> values = new HashMap<>();
        values.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
        values.put("pageNum",pageNum+"");
        values.put("pageTime",pageTime+"");
        // Checked users read the expert list; unchecked or logged-out users read the user list.
        String url = ApiEndpoints.userIssueListUrl;
        if(AppSessionManager.getInstance().getCurrentUser()!=null){
            User user_self =  AppSessionManager.getInstance().getCurrentUser();
            if(user_self.isChecked()){
                url = ApiEndpoints.expertIssueListUrl;
            }else{
                url = ApiEndpoints.userIssueListUrl;
            }
        }else{
            url = ApiEndpoints.userIssueListUrl;
        }

        RequestHelper.postForm(url, values, new ResponseCallback<AbsResponse<IssueList>>() {
            @Override
            public void onResponse(AbsResponse<IssueList> jsonResponse) {
                if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.getData() != null){
                    // Stored before the list is parsed, so the next load-more sends the cursor
                    // from this response.
                    pageTime = jsonResponse.getData().getPageTime();

                    // A missing list on a refresh becomes a type 6 entry followed by a type 5 tip.
                    // The tip text comes from the config, expert wording for checked users and
                    // user wording otherwise, and is left unset when the config value is empty. A
                    // missing list on load-more adds nothing. An empty but non-null list gets only
                    // the type 6 entry and no tip.
                    if(jsonResponse.getData().getIssueList() == null){
                        if(addWelcome){
                            IssueList tips = new IssueList();
                            tips.setType123(6);
                            issueItems.add(tips);

                            IssueList tips2 = new IssueList();
                            if(AppSessionManager.getInstance().getCurrentUser()!=null){
                                if(AppSessionManager.getInstance().getCurrentUser().isChecked()){
                                    if((AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips()))){
                                        tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips();
                                        tips2.setContent(tipText);
                                    }
                                }else{
                                    if((AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips())))
                                    {
                                        tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips();
                                        tips2.setContent(tipText);
                                    }
                                }
                            }else{
                                if((AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips())))
                                {
                                    tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips();
                                    tips2.setContent(tipText);
                                }
                            }
                            tips2.setType123(5);
                            issueItems.add(tips2);
                        }
                    }else{
                        if(addWelcome){
                            IssueList tips = new IssueList();
                            tips.setType123(6);
                            issueItems.add(tips);
                        }

                        if (AppSessionManager.getInstance().getCurrentUser() != null) {
                            User user_self = AppSessionManager.getInstance().getCurrentUser();
                            // Each issue is wrapped in an IssueList entry, typed 4 for checked
                            // users and 1 for everyone else, so the adapter picks a different row
                            // layout.
                            if(user_self.isChecked()){
                                for (int i = 0; i < jsonResponse.getData().getIssueList().size(); i++) {
                                    IssueList issueList = new IssueList();
                                    issueList.setIssue(jsonResponse.getData().getIssueList().get(i));
                                    issueList.setType123(4);
                                    issueItems.add(issueList);

                                }
                            }else{
                                for (int i = 0; i < jsonResponse.getData().getIssueList().size(); i++) {
                                    IssueList issueList = new IssueList();
                                    issueList.setIssue(jsonResponse.getData().getIssueList().get(i));
                                    issueList.setType123(1);
                                    issueItems.add(issueList);

                                }
                            }
                        } else {
                            for (int i = 0; i < jsonResponse.getData().getIssueList().size(); i++) {
                                IssueList issueList = new IssueList();
                                issueList.setIssue(jsonResponse.getData().getIssueList().get(i));
                                issueList.setType123(1);
                                issueItems.add(issueList);

                            }
                        }
                    }

                    // Only refresh results are cached. Example: after a refresh pageNum is 1;
                    // load-more raises it to 2; an empty page lowers it back to 1, so the next
                    // load-more asks for page 2 again.
                    if (addWelcome) {
                        onRefreshComplete(issueItems);
                        if(cache!=null){
                            cache.put("questionPageData",issueItems);
                        }
                    } else {
                        if(issueItems.size() == 0){
                            pageNum--;
                        }
                        onLoadMoreComplete(issueItems);
                    }

                } else {
                    // A response that is not successful or has no data ends either kind of load
                    // through onLoadError after a toast.
                    ToastUtils2.showToast(getActivity(), "加载提问列表失败,请稍后尝试");
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(getActivity(), e.getMessage());
                if (!addWelcome) {
                    onLoadError();
                    return;
                }
                // On a network error during a refresh the last cached refresh result is shown.
                // With no cache entry, the list keeps what it had.
                if(cache!=null){
                    if(cache.getAsObject("questionPageData")!=null){
                        ArrayList<IssueList> issueItems11 = (ArrayList<IssueList>) cache.getAsObject("questionPageData");
                        onRefreshComplete(issueItems11);
                    }
                }
            }
        });
    }

    /**
     * Depends on mainActivity having been set in onAttach, which only happens when the host is
     * MainActy, and on initTopViews having found questionButton.
     */
    private void initToolbar(View rootView){
        actionBarLayout = (RelativeLayout) rootView.findViewById(R.id.action_icon_bar_rl);

        titleView = (TextView) rootView.findViewById(R.id.tb_tv);

        rightIcon = (ImageView) rootView.findViewById(R.id.tb_right);
        avatarView = (ImageView) rootView.findViewById(R.id.user_avatar);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.advisory_list));
        immersionBar = mainActivity.getImmersionBar();
        // Applies ImmersionBar's title-bar handling to the action bar layout, then switches the
        // status bar to dark icons.
        ImmersionBar.setTitleBar(getActivity(), actionBarLayout);
        immersionBar.statusBarDarkFont(true).init();

        actionBarLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        questionButton.setOnClickListener(this);
    }

    /**
     * Returns true when less than 2000 ms have passed since the last accepted call. Rejected calls
     * do not move the window. Example: accepted at t=0, rejected at t=1500, accepted at t=2100.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * A logged-in user gets the sized thumbnail, which also takes gender and verified status.
     * Otherwise a fixed no-login image is shown. Does nothing before the views exist.
     */
    private void updateAvatar() {
        if (avatarView != null) {
            User currentUser = AppSessionManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                AppHelper.loadImageSized(getActivity(), avatarView, currentUser.getAvatarThubmnail(), currentUser.getGender(), currentUser.getVerifiedStatus());
            } else {
                GlideImageLoader.loadAvatarResource(getActivity(), avatarView, R.drawable.no_login_head);
            }
        }
    }

    /**
     * Second step of a refresh. Checked users ask with receiverType 2 and their uId; everyone else
     * uses receiverType 1.
     */
    private void loadNewsFeed(){
        issueItems.clear();
        Map<String, String> map = new HashMap<>();
        if(AppSessionManager.getInstance().getCurrentUser()!=null){
            User user1 = AppSessionManager.getInstance().getCurrentUser();
            if(user1.isChecked()){
                map.put("receiverType","2");
                map.put("uId",AppSessionManager.getInstance().getCurrentUserId()+"");
            }else{
                map.put("receiverType","1");
            }
        }else{
            map.put("receiverType","1");
        }

        RequestHelper.postForm(ApiEndpoints.consultNewsFeedUrl, map, new ResponseCallback<AbsResponse<NewsHomeList>>() {
            @Override
            public void onResponse(AbsResponse<NewsHomeList> jsonResponse) {
                // A non-empty feed becomes one type 3 entry carrying the whole feed and the
                // red-dot flag, placed first in the list. The issue request starts only after this
                // succeeds; any failure ends the refresh with onLoadError and no issues are
                // loaded.
                if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.getData()!=null && jsonResponse.getData().getNewsFeedList()!=null){
                    if(jsonResponse.getData().getNewsFeedList().size()>0){
                        IssueList issueList1 = new IssueList();
                        issueList1.setNewsFeedList(jsonResponse.getData().getNewsFeedList());
                        issueList1.setIsHasRed(hasNewExpertIssue);
                        issueList1.setType123(3);
                        issueItems.add(issueList1);
                    }
                    loadIssues(true);
                } else {
                    onLoadError();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
               onLoadError();
            }
        });
    }

    /**
     * First step of a refresh. Only checked users make an extra request for their latest issue;
     * everyone else goes straight to the news feed.
     */
    private void loadExpertIssue(){
        if(AppSessionManager.getInstance().getCurrentUser()!=null){
            User user = AppSessionManager.getInstance().getCurrentUser();
            if(user.isChecked()){//专家登录
                Map<String, String> map = new HashMap<>();
                map.put("uId",AppSessionManager.getInstance().getCurrentUserId()+"");

                RequestHelper.postForm(ApiEndpoints.latestIssueByExpertUrl, map, new ResponseCallback<AbsResponse<IssueList>>() {
                    @Override
                    public void onResponse(AbsResponse<IssueList> jsonResponse) {
                        if(jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.getData()!=null){
                            if(cache!=null){
                                if(cache.getAsObject("questionExpertIssue")!=null){
                                    Issue issue = (Issue) cache.getAsObject("questionExpertIssue");
                                    // With no cached issue, for example on first use, the flag
                                    // keeps its previous value. After that, any change of issue id
                                    // sets it to 1.
                                    if(jsonResponse.getData().getIssue().getIssueId()!=issue.getIssueId()){
                                        hasNewExpertIssue=1;
                                    }else{
                                        hasNewExpertIssue=0;
                                    }
                                }
                                // The latest issue is cached whether or not a previous one
                                // existed, so the next refresh compares against this one.
                                cache.put("questionExpertIssue",jsonResponse.getData().getIssue());
                            }
                            loadNewsFeed();
                        } else {
                            // An unsuccessful response still continues to the feed, but a network
                            // error stops the whole chain.
                            loadNewsFeed();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        onLoadError();
                    }
                });
            }else{//普通用户登录
                loadNewsFeed();
            }
        }else{//未登录用户
            loadNewsFeed();
        }
    }

    /**
     * Sends an ignore request for the issue. On success it removes the row at position from the
     * adapter's own list, not from issueItems, and redraws. Errors are ignored silently, so the
     * row stays.
     */
    public void ignoreIssue(int id, final int position) {
        HashMap<String, String> values = new HashMap<>();
        values.put("issueId", "" + id);
        values.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());

        String url = ApiEndpoints.ignoreIssueUrl;

        RequestHelper.putForm(url, values, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> jsonResponse) {
                if(jsonResponse != null && jsonResponse.isSuccess()){

                    adapter31.removeItem(position);

                    if(adapter31.getItems().size()>0){
                        // When only the type 6 entry remains, with or without the news entry before
                        // it, the last issue has just been removed. A type 5 tip is appended so the
                        // list looks the same as an empty refresh from loadIssues.
                        if((adapter31.getItems().size() == 2 && (adapter31.getItems().get(0).getType123()==3) && (adapter31.getItems().get(1).getType123()==6))
                                || (adapter31.getItems().size() == 1 && adapter31.getItems().get(0).getType123()==6)){
                            IssueList tips2 = new IssueList();
                            if(AppSessionManager.getInstance().getCurrentUser()!=null){
                                if(AppSessionManager.getInstance().getCurrentUser().isChecked()){
                                    if((AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips()))){
                                        tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips();
                                        tips2.setContent(tipText);
                                    }
                                }else{
                                    if((AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()))){
                                        tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips();
                                        tips2.setContent(tipText);
                                    }
                                }
                            }else{
                                if((AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()))){
                                    tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips();
                                    tips2.setContent(tipText);
                                }
                            }
                            tips2.setType123(5);
                            adapter31.getItems().add(tips2);
                        }
                    }
                    adapter31.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    @Override
    protected void initViews(View rootView) {

        // Registered here and unregistered in onDestroy so that onEvent receives EventMessage
        // posts while the fragment exists.
        eventBus.register(this);

        cache = ACache.get(getContext());

        initTopViews(rootView);

        initToolbar(rootView);

        recyclerView22 = getRecyclerView();
        recyclerView22.setHasFixedSize(true);

        // The adapter is given to the base class through setAdapter and also set on the
        // RecyclerView. Swipe-menu clicks come back through onItemClick.
        adapter31 = new IssueListAdapter(getActivity());
        adapter31.setLoading(false);
        adapter31.setSwipeMenuListener(this);
        setAdapter(adapter31);

        recyclerView22.setAdapter(adapter31);

        layoutManager = new FastScrollManger(getActivity());
        recyclerView22.setLayoutManager(layoutManager);

        // Shows the last cached refresh at once, before any request runs.
        if(cache!=null){
            if(cache.getAsObject("questionPageData")!=null){
                ArrayList<IssueList> issueItems11 = (ArrayList<IssueList>) cache.getAsObject("questionPageData");
                onRefreshComplete(issueItems11);
            }
        }

        recyclerView22.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(RecyclerView view, int dx, int dy) {
                                            super.onScrolled(view, dx, dy);
                                            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                            assert view != null;
                                            //列表超过12条且滚过第12条时显示回到顶部按钮
                                            if (adapter31.getItems().size() > 12) {
                                                if (firstVisiblePosition > 12) {
                                                    topButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    topButton.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
    }

    @Override
    public void onItemClick(View view, Object data, int position, Object subData) {
        // Dispatches on the id of the clicked child view. For row clicks, data is the row's Issue
        // and position is its index in the adapter list.
        Issue issue = null;
        switch (view.getId()){
            case R.id.item_question_type_ignore:

                issue = (Issue) data;
                ignoreIssue(issue.getIssueId(),position);
                break;
            case R.id.item_question_ll:
            case R.id.lawyer_question_ll:
            case R.id.item_content_lawyer_ll:
                issue = (Issue) data;
                // isSelf is 0 only when the logged-in user sent the issue; it is 1 for other users
                // and for logged-out users.
                User user = AppSessionManager.getInstance().getCurrentUser();
                Intent intent2 = new Intent(getActivity(), MessageChatGroupActivity.class);
                if (user == null) {
                    intent2.putExtra("isSelf", 1);
                } else {
                    if (user.getuId() == issue.getSender().getuId()) {
                        intent2.putExtra("isSelf", 0);
                    } else {
                        intent2.putExtra("isSelf", 1);
                    }
                }
                intent2.putExtra("issue", issue);
                intent2.putExtra("from", 1);
                startActivity(intent2);
                // After the chat opens, the row is marked read and only that position is redrawn.
                adapter31.getItems().get(position).getIssue().setHasRead(1);
                adapter31.notifyItemChanged(position);
                break;
            case R.id.user_question_ll:
            case R.id.item_content_user_ll:
                issue = (Issue) data;
                Intent intent21 = new Intent(getActivity(), MessageChatGroupActivity.class);
                // These row ids always open the chat with isSelf 1, and afterwards the row's
                // unread count is reset to zero.
                intent21.putExtra("isSelf", 1);
                intent21.putExtra("issue", issue);
                intent21.putExtra("from", 1);
                startActivity(intent21);
                adapter31.getItems().get(position).getIssue().setUnReadNum(0);
                adapter31.notifyItemChanged(position);
                break;
            case R.id.slide_switch_free:
                // For this id, data carries the new free-switch value as an int.
                updateFreeSwitch((int)data);
                break;
            default:
                break;
        }
    }

    /**
     * Throttled by isFastClick, so a second refresh within two seconds of the last accepted one is
     * dropped.
     */
    public void refresh(boolean showSwipe) {
        if(!isFastClick()){
            if (showSwipe) {
                if (getSwipeRefreshLayout() != null) {
                    // The refresh starts first. The spinner is turned on through post, which runs
                    // it later on the UI thread, after the refresh layout has handled the current
                    // message.
                    loadState = 2;
                    requestRefresh();
                    getSwipeRefreshLayout().post(new Runnable() {
                        @Override
                        public void run() {
                            getSwipeRefreshLayout().setRefreshing(true);
                        }
                    });
                } else {
                    requestRefresh();
                }
            } else {
                requestRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_question;
    }

    @Override
    protected void requestLoadMore() {
        // Load-more skips the expert-issue and news-feed steps and only fetches the next issue
        // page.
        loadIssues(false);
    }

    /**
     * 请求刷新
     */
    @Override
    protected void requestRefresh() {
        // Starts the refresh chain: loadExpertIssue, then loadNewsFeed, then loadIssues(true).
        loadExpertIssue();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity stays null with any other host, and initToolbar reads its ImmersionBar.
        if(activity instanceof MainActy){
            mainActivity = (MainActy) activity;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO agent before any handling.
        VdsAgent.onClick(this, v);
        // Clicks that ClickUtils counts as too recent are ignored.
        if(!ClickUtils.isRecentClick(getActivity())){
            switch (v.getId()) {
                case R.id.question_btn:
                    startActivity(new Intent(getActivity(), PublishQuestionActy.class));
                    break;
                case R.id.user_avatar:
                    startActivity(new Intent(getActivity(), MineActivity.class));
                    break;
                case R.id.toppingImg:
                    recyclerView22.smoothScrollToPosition(0);
                    topButton.setVisibility(View.GONE);
                    break;
                case R.id.tb_right:
                    // Uses the currentUser snapshot from onResume. Checked users open the help
                    // page in a web view; all other users open the publish screen.
                    if (currentUser != null) {
                        if (currentUser.isChecked()) {
                            Intent intent = new Intent(getActivity(),WebViewTitleActy.class);
                            intent.putExtra("url", ApiEndpoints.helpAccountUrl);
                            startActivity(intent);
                        }else{
                            startActivity(new Intent(getActivity(), PublishQuestionActy.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), PublishQuestionActy.class));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Runs on the UI thread. For event types 40 and 5 it pauses one second and then calls
     * refresh(true), which is still subject to the two-second isFastClick throttle.
     */
    public void onEvent(final EventMessage event){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 40 || event.getType() == COMMAND_RECOMMEND) {
                    //延时后重新加载问题列表
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    refresh(true);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads the avatar and reapplies dark status-bar icons.
        if (!hidden) {
            updateAvatar();
            if (immersionBar != null) {
                immersionBar.statusBarDarkFont(true).init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user snapshot, the avatar, tipText and the right icon on every resume.
        // Checked users get the tip icon and expert tip text; other users and logged-out users get
        // the publish icon and user tip text. tipText is only replaced when the config exists and
        // its value is non-empty.
        currentUser = AppSessionManager.getInstance().getCurrentUser();

        updateAvatar();
        if(currentUser!=null){
            if (currentUser.isChecked()) {
                if((AppSessionManager.getInstance().getSysConfig(getActivity()) != null)&&(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips())))
                {
                    tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskProfessionWithoutDataTips();
                }
                rightIcon.setImageResource(R.drawable.question_tip);
            } else {
                if((AppSessionManager.getInstance().getSysConfig(getActivity()) != null)&&(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips())))
                {
                    tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips();
                }
                rightIcon.setImageResource(R.drawable.question_sub_btn);
            }
        }else{
            if((AppSessionManager.getInstance().getSysConfig(getActivity()) != null)&&(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips()!=null)&& (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips())))
            {
                tipText = AppSessionManager.getInstance().getSysConfig(getActivity()).getJustAskUserWithoutDataTips();
            }
            rightIcon.setImageResource(R.drawable.question_sub_btn);
        }
    }
}
