/*
 * Paged list of personal show entries for the lawyer id given in the "lawyerId" extra, with
 * deletion behind a confirm dialog. BaseListActivity calls requestRefresh and loadMoreData, which
 * go through loadData to PersonalShowPresenter.loadShows with the page, lastShowId, styleList and
 * the id as text. Results arrive in onShowsLoaded: a refresh replaces the list, while load-more
 * appends. A tap on an item's delete view asks for confirmation, then calls deleteShow, and
 * onDeleteSuccess drops that row.
 */
package com.garritia.dwqw.ui.acty.userinfo2;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.personal.PersonalShow;
import com.garritia.dwqw.ui.acty.userinfo.personalshow.PersonalShowPresenter;
import com.garritia.dwqw.ui.acty.userinfo.personalshow.PersonalShowView;
import com.garritia.dwqw.ui.personalshow.PersonalShowAdapter;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class UserStyleActivity extends BaseListActivity<PersonalShow> implements PersonalShowView,OnItemClickListener2{
    private SwipeRefreshLayout swipeRefreshLayout;
    private PersonalShowAdapter adapter18;
    private List<PersonalShow> styleList;
    private long lawyerId;
    /**
     * Reset to 0 on refresh, set from totalCount in each onShowsLoaded, and sent with every
     * loadShows call.
     */
    private long lastShowId = 0;
    private int page4 = 1;
    private PersonalShowPresenter presenter;

    private void loadData(boolean isRefresh) {

        if (isRefresh) {
            page4 = 1;
            lastShowId = 0;
        } else {
            // On load-more, the list is emptied before it goes to loadShows. On refresh it is
            // passed unchanged.
            styleList.clear();
            page4++;
        }
        // The id is turned into text by concatenation, so 42 becomes "42".
        presenter.loadShows(isRefresh,page4,lastShowId,styleList,""+lawyerId);
    }

    private void initParams() {
        lawyerId = getIntent().getLongExtra("lawyerId",0);
        presenter = new PersonalShowPresenter(this,this);
    }

    private void initViews() {
        initTitleBar(R.id.bar,R.drawable.back_icon,0,R.string.user_style_title);
        styleList = new ArrayList<>();
        WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        assert wm1 != null;
        swipeRefreshLayout = getRefreshLayout();
        // Keeps the refresh layout's children from taking focus.
        swipeRefreshLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter18 = new PersonalShowAdapter(this,wm1.getDefaultDisplay().getWidth());
        setAdapter(adapter18);
        adapter18.setClickListener(this);
        requestRefresh();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the top edge of the first visible child, or 0 when the list is empty. A
                // top of -40 means the list is scrolled and pull-to-refresh is turned off; a top
                // of 0 turns it back on.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_style;
    }

    @Override
    public void onDeleteSuccess(int position) {
        ToastUtils2.showToast(this,"删除成功");
        // Animates removal at the index, then deletes the matching item from the adapter's list.
        adapter18.notifyItemRemoved(position);
        adapter18.getItems().remove(position);
    }

    @Override
    public void onShowsLoaded(long totalCount, List<PersonalShow> infos, boolean isRefresh) {
        styleList = infos;
        lastShowId = totalCount;
        if (isRefresh) {
            refreshData(infos);
        } else {
            // An empty load-more page rolls page4 back, so the same page is asked for again next
            // time.
            if (styleList.size() == 0) {
                page4--;
            }
            appendData(infos);
        }
    }

    @Override
    public void onItemClick(View view, Object data, final int position, Object data2) {
        final PersonalShow show = (PersonalShow) data;
        switch (view.getId()) {
            case R.id.user_info_item_style_delete:
                // Only onConfirm acts. It deletes the captured show and passes its position
                // through, so onDeleteSuccess can remove that row.
                CommonUtils.showConfirmDialog(this, getString(R.string.delete_style), new CommonUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                            presenter.deleteShow(show.getShowId(),position);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, 0, "", "");
                break;
        }
    }

    @Override
    protected void initData() {
        // initParams runs first, because the requestRefresh inside initViews needs the presenter
        // and lawyerId.
        initParams();
        initViews();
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
