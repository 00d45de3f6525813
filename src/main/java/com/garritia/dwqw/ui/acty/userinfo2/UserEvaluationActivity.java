/*
 * Paged list of tags and comments for the lawyer whose id arrives in the "lawyerId" extra.
 * BaseListActivity calls requestRefresh and loadMoreData, which both go through loadData to
 * TagCommentPresenter with a page number and lastId. The presenter answers in onTagsLoaded, which
 * flattens each response into rows. A refresh gives one type-0 row holding every tag, then one
 * type-1 row per comment, and replaces the list. Later pages add only comment rows, which are
 * appended.
 */
package com.garritia.dwqw.ui.acty.userinfo2;

import android.support.v7.widget.RecyclerView;

import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.UserInfoTagAndComment;
import com.garritia.dwqw.ui.acty.userinfo.tagcomment.TagCommentPresenter;
import com.garritia.dwqw.ui.acty.userinfo.tagcomment.TagCommentView;
import com.garritia.dwqw.ui.personalshow.UserEvaluationAdapter;
import com.garritia.dwqw.utils.DividerItemDecoration2;

import java.util.ArrayList;

public class UserEvaluationActivity  extends BaseListActivity<UserInfoTagAndComment> implements TagCommentView {

    private RecyclerView recyclerView10;
    private UserEvaluationAdapter adapter17;
    private long lawyerId;
    /**
     * Sent with each page request. It is reset to 0 on refresh and set from each response's pageTime.
     */
    private long lastId = 0;
    /**
     * Page number sent with each request. It starts at 1, rises by one per load-more and steps
     * back when a load-more returns no rows.
     */
    private int page3 = 1;
    private TagCommentPresenter presenter;
    /**
     * Scratch list of rows built for one response and then handed to refreshData or appendData.
     */
    ArrayList<UserInfoTagAndComment> dataList;

    private void loadData(boolean isRefresh) {
        // Cleared before every request, so rows from the previous response are not handed to the
        // list a second time.
        dataList.clear();
        if (isRefresh) {
            page3 = 1;
            lastId = 0;
        } else {
            page3 ++;
        }
        presenter.loadTagsAndComments(isRefresh,lawyerId,page3,lastId);
    }

    private void findViews() {
        recyclerView10 = getRecyclerView();
    }

    private void initData3() {
        initTitleBar(R.id.bar,R.drawable.back_icon,0,R.string.user_evaluation_title);
        // Falls back to 0 when the extra is missing.
        lawyerId = getIntent().getLongExtra("lawyerId",0);
        dataList = new ArrayList<>();
        presenter = new TagCommentPresenter(this,this);
        initRecyclerView();
        // Runs last, after the presenter and adapter exist, to load the first page.
        requestRefresh();
    }

    private void initRecyclerView() {
        adapter17 = new UserEvaluationAdapter(this);
        recyclerView10.addItemDecoration(new DividerItemDecoration2(this));
        recyclerView10.setFocusableInTouchMode(false);
        recyclerView10.requestFocus();
        setAdapter(adapter17);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_evaluation;
    }

    @Override
    public void onTagsLoaded(long totalCount, boolean isRefresh, UserInfoTagAndComment userInfoTagAndComment) {
        // lastId is taken from pageTime on every response, whether refresh or load-more, and is
        // sent with the next page request.
        lastId = userInfoTagAndComment.getPageTime();
        if (isRefresh) {
            // The tag row is built only on refresh and only when the tag list is non-empty.
            // Without tags the list begins directly with comments.
            if (userInfoTagAndComment.getLawTagList() != null && userInfoTagAndComment.getLawTagList().size() > 0) {
                UserInfoTagAndComment tagAndComment = new UserInfoTagAndComment();
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0;i<userInfoTagAndComment.getLawTagList().size();i++){
                    // Each tag becomes its name followed by its count in brackets. For example, a
                    // tag "Patient" with count 3 becomes "Patient(3)".
                    arrayList.add(userInfoTagAndComment.getLawTagList().get(i).getTagName() + "(" + userInfoTagAndComment.getLawTagList().get(i).getTagCount() +")");
                }
                tagAndComment.setType(0);
                tagAndComment.setTagList(arrayList);
                dataList.add(tagAndComment);
            }
            if (userInfoTagAndComment.getLawyerCommentList() != null && userInfoTagAndComment.getLawyerCommentList().size() > 0) {
                for (int i = 0;i<userInfoTagAndComment.getLawyerCommentList().size();i++){
                    UserInfoTagAndComment tagAndComment = new UserInfoTagAndComment();
                    tagAndComment.setType(1);
                    tagAndComment.setUserInfoLawyerComment(userInfoTagAndComment.getLawyerCommentList().get(i));
                    dataList.add(tagAndComment);
                }
            }
            refreshData(dataList);
        } else {
            if (userInfoTagAndComment.getLawyerCommentList() != null && userInfoTagAndComment.getLawyerCommentList().size() > 0) {
                for (int i = 0;i<userInfoTagAndComment.getLawyerCommentList().size();i++){
                    UserInfoTagAndComment tagAndComment = new UserInfoTagAndComment();
                    tagAndComment.setType(1);
                    tagAndComment.setUserInfoLawyerComment(userInfoTagAndComment.getLawyerCommentList().get(i));
                    dataList.add(tagAndComment);
                }
            }
            // An empty page undoes the increment from loadData. If page 3 comes back empty, page3
            // returns to 2, so the next load-more asks for page 3 again.
            if (dataList.size() == 0) {
                page3--;
            }
            appendData(dataList);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils2.showToast(this,msg);
    }

    @Override
    protected void initData() {
        // findViews must run before initData3, because initRecyclerView uses recyclerView10.
        findViews();
        initData3();
    }

    @Override
    public void loadMoreData() {
        loadData(false);
    }

    @Override
    protected void requestRefresh() {
        loadData(true);
    }
}
