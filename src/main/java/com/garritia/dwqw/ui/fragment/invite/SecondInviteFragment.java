/*
 * Shows the current user's paged list of account records, plus an earnings summary with a transfer
 * button. initViews binds the views and makes this fragment the button's click listener. It then
 * attaches an InviteSecondAdapter and loads the first page. Refresh and load-more both go through
 * loadData, which shares the pageTime/pageNum cursor fields with earlier calls. The summary is
 * filled from outside through showDealerBaseInfo, which also stores the account that onClick needs
 * before it will open the transfer screen.
 */
package com.garritia.dwqw.ui.fragment.invite;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.dealer.DealerBaseInfo;
import com.garritia.dwqw.bean.dealer.DealerInfo;
import com.garritia.dwqw.bean.invite.BaseInvite;
import com.garritia.dwqw.bean.invite.Invite;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter2.InviteSecondAdapter;
import com.garritia.dwqw.ui.acty.transfer.TransferDealerMoneyActy;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondInviteFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {


    private RecyclerView recyclerView;
    private TextView todayPriceText;
    private TextView transferBtn;
    private TextView allPriceText;
    private TextView ingPriceText;
    private LinearLayout noMsgLayout;

    private InviteSecondAdapter adapter;
    private List<Invite> invites;
    /**
     * Set only by showDealerBaseInfo: it stays null until that method has run with an account, and
     * it keeps its last value if a later call carries none.
     */
    private DealerInfo dealerAccount;

    /**
     * Same paging cursor as in the dealer list: on refresh pageTime is 0 and pageNum is 1, and
     * pageTime is replaced from each successful response.
     */
    private long pageTime = 0;
    private int pageNum = 1;

    @Override
    protected void initViews(View inflaterView) {
        findViews(inflaterView);
        // Called after findViews, since setListeners reads transferBtn and would find it null
        // before that.
        setListeners();
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        adapter = new InviteSecondAdapter(getActivity());
        adapter.setLoading(true);
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadData(true);
    }


    private void findViews(View view) {
        todayPriceText = (TextView) view.findViewById(R.id.invite_point_today_price);
        transferBtn = (TextView) view.findViewById(R.id.invite_point_btn);
        allPriceText = (TextView) view.findViewById(R.id.invite_point_all_price);
        ingPriceText = (TextView) view.findViewById(R.id.invite_point_ing_price);
        noMsgLayout = (LinearLayout) view.findViewById(R.id.invite_no_msg);
    }


    private void setListeners() {
        transferBtn.setOnClickListener(this);
    }


    private void loadData(final boolean isFirst) {
        if (isFirst) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        // The user id is sent both as the uId form field and inside the URL, and the page size is
        // fixed at 5.
        map.put("uId", AppSessionManager.getInstance().getCurrentUserId() + "");
        map.put("pageTime", pageTime + "");
        map.put("pageNum", pageNum + "");
        map.put("pageSize", "5");
        // String.format puts the current user's uId into the endpoint template.
        RequestHelper.postForm(String.format(ApiEndpoints.fxAccountRecordByTimeUrl, AppSessionManager.getInstance().getCurrentUser().getuId()), map, new ResponseCallback<AbsResponse<BaseInvite>>() {
            @Override
            public void onResponse(AbsResponse<BaseInvite> response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        // A response without a record list is reported as a load error.
                        if (response.getData() != null && response.getData().getFxTransactionRecordList() != null) {
                            pageTime = response.getData().getPageTime();
                            invites = response.getData().getFxTransactionRecordList();
                            // Only a first page decides whether the empty-state layout shows;
                            // load-more pages never change it.
                            if (isFirst) {
                                if (invites != null && invites.size() > 0) {
                                    noMsgLayout.setVisibility(View.GONE);
                                } else {
                                    noMsgLayout.setVisibility(View.VISIBLE);
                                }
                                onRefreshComplete(invites);
                            } else {
                                onLoadMoreComplete(invites);
                            }
                            return;
                        }
                    }
                }
                // A null response, an unsuccessful one or one without usable data ends here, just
                // like a transport error.
                onLoadError();
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadError();
            }
        });
    }


    /**
     * Today's amount is sale + repurchase + team; for example 10 + 5 + 2.5 gives 17.5 before
     * formatPrice. The total and pending cash-order amounts are taken straight from info. Without
     * an account, that text and dealerAccount keep their previous values.
     */
    public void showDealerBaseInfo(DealerBaseInfo info) {
        if (info.getFxUserAccount() != null) {
            dealerAccount = info.getFxUserAccount();
            todayPriceText.setText(StringUtils.formatPrice(dealerAccount.getSaleAmount() + dealerAccount.getRepurchaseAmount() + dealerAccount.getTeamAmount()));
        }
        allPriceText.setText(StringUtils.formatPrice(info.getCashOrderTotalAmount()));
        ingPriceText.setText(StringUtils.formatPrice(info.getUntreatedCashOrderAmount()));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_second;
    }

    @Override
    protected void requestLoadMore() {
        loadData(false);
    }

    @Override
    protected void requestRefresh() {
        loadData(true);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the VdsAgent instrumentation before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.invite_point_btn:
                // account info not loaded yet
                if (dealerAccount == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), TransferDealerMoneyActy.class);
                // The price extra is the same three-part sum that todayPriceText shows, recomputed
                // from the stored account.
                intent.putExtra("price", dealerAccount.getSaleAmount() + dealerAccount.getRepurchaseAmount() + dealerAccount.getTeamAmount());
                // Started from the host activity rather than from the fragment, so the result for
                // request code 8082 arrives in the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 8082);
                break;
            default:
                break;
        }
    }
}
