/*
 * Binds BillInfo items to consultation rows; each item pairs a user with a bill. The isAccepted
 * flag, fixed at construction, selects one of two ways to show the price and whether the row is
 * clickable. A tap on appraiseBtn calls showConsultDialog. That method posts a form request for
 * the comment tag list and, once a usable response arrives, opens a RatingDialog. Committing the
 * dialog reloads the bills through the fragment passed to the constructor. lawTagList is shared by
 * the whole adapter and is overwritten by each successful tag load.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.BillInfo;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.fragment.MyAskedConsultFragment;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.dialog.RatingDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class BillInfoAdapter extends BaseLoadMoreAdapter<BillInfo, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * When true, bind shows the net price and sets no row click. When false, bind shows the new
     * totals and a row click that opens the user's profile.
     */
    private boolean isAccepted;
    /**
     * Starts as an empty instance and is replaced by the data of each successful tag response; the
     * RatingDialog receives it.
     */
    private LawyertagList lawTagList = new LawyertagList();
    /**
     * The commit callback casts this to MyAskedConsultFragment. Passing any other fragment type
     * causes a ClassCastException when a rating is committed.
     */
    private RefreshAndLoadMoreFragment fragment;

    public BillInfoAdapter(Context context, boolean isAccepted, RefreshAndLoadMoreFragment fragment) {
        this.context = context;
        this.isAccepted = isAccepted;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_one_to_one_consult, parent, false);
        return new BillInfoHolder(view);
    }

    /**
     * The dialog is opened asynchronously from the response callback, not during this call. The
     * request sends star=0 as its only parameter.
     */
    public void showConsultDialog(final Context context, final User touser, final Bill bill) {

        Map<String, String> params = new HashMap<>();
        params.put("star", "0");
        RequestHelper.postForm(ApiEndpoints.commentTagListUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                onLawyerTagsLoaded(response);
            }

            public void onLawyerTagsLoaded(AbsResponse<LawyertagList> tagsResponse) {
                // All four checks must pass for the dialog to appear. If any check fails, nothing
                // is shown and lawTagList keeps its previous value.
                if (tagsResponse != null && tagsResponse.isSuccess() && tagsResponse.getData() != null
                        && tagsResponse.getData().getLawTagList() != null) {
                    lawTagList = tagsResponse.getData();
                    RatingDialog ratingDialog = new RatingDialog(context, touser, bill, lawTagList);
                    ratingDialog.setCommitListener(new RatingDialog.OnCommitListener() {

                        // Calls loadBills(true) on the fragment, so the list is fetched again
                        // after a rating is committed.
                        @Override
                        public void onCommitted() {
                            ((MyAskedConsultFragment) fragment).loadBills(true);
                        }
                    });
                    ratingDialog.show();
                }

            }
        });
    }

    /**
     * The cast is unconditional, so every holder passed in must come from createItemViewHolder as
     * a BillInfoHolder.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BillInfoHolder) holder).bind(position, getItem(position));
    }


    private class BillInfoHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView durationView;
        private TextView priceView;
        private TextView timeView;
        private TextView appraiseBtn;
        private TextView starView;
        private LinearLayout rootView;
        private ImageView priMsgView;
        private TextView professionView;

        public BillInfoHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            priMsgView = (ImageView) itemView.findViewById(R.id.pri_msg_iv);
            nameView = (TextView) itemView.findViewById(R.id.name);
            durationView = (TextView) itemView.findViewById(R.id.during_time);
            priceView = (TextView) itemView.findViewById(R.id.price);
            timeView = (TextView) itemView.findViewById(R.id.time);
            appraiseBtn = (TextView) itemView.findViewById(R.id.appraise_btn);
            starView = (TextView) itemView.findViewById(R.id.star);
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            professionView = (TextView) itemView.findViewById(R.id.profession_name);
        }

        /**
         * Assumes getUserInfo() and getBill() are not null. Every branch sets visibility both ways
         * because holders are reused across rows.
         */
        private void bind(int position, final BillInfo billInfo) {
            // Whether the full avatar is empty decides the branch, but the image actually loaded
            // is the thumbnail.
            if (TextUtils.isEmpty(billInfo.getUserInfo().getAvatar())) {
                avatarView.setImageResource(R.drawable.avatar_user_male);
            } else {
                AppHelper.loadContextImageCropped(context, avatarView, billInfo.getUserInfo().getAvatarThubmnail());
            }
            // An empty profession hides the view with GONE, so it leaves no blank gap in the row.
            if (!TextUtils.isEmpty(billInfo.getUserInfo().getProfessionName())) {
                professionView.setVisibility(View.VISIBLE);
                professionView.setText(billInfo.getUserInfo().getProfessionName());
            }else {
                professionView.setVisibility(View.GONE);
            }
            nameView.setText(billInfo.getUserInfo().getNickName());
            timeView.setText(DateUtils.formatDate(billInfo.getBill().getCreated()));
            durationView.setText(DateUtils.formatDurationText(billInfo.getBill().getDuration()));

            if (isAccepted) {
                // Service amounts are taken off before display. With totalBill 100, serviceCash 10
                // and serviceFrozen 5, the price is 85. With frozen 20, the voucher part is 20 - 5
                // = 15.
                double noServicePrice = billInfo.getBill().getTotalBill() - billInfo.getBill().getServiceCash() - billInfo.getBill().getServiceFrozen();
                double noServiceFrozen = billInfo.getBill().getFrozen() - billInfo.getBill().getServiceFrozen();

                // A frozen amount of 0 shows only the price. Any other value adds the 含抵用金
                // (voucher) part, and both amounts pass through formatPrice.
                if (billInfo.getBill().getFrozen() == 0) {
                    priceView.setText(StringUtils.formatPrice(noServicePrice) + "元");
                } else {
                    priceView.setText(StringUtils.formatPrice(noServicePrice) +
                            "元(含抵用金" + StringUtils.formatPrice(noServiceFrozen) + "元)");
                }
                // In this mode both branches hide starView and appraiseBtn. Only a non-zero star
                // also writes its value into starView.
                if (billInfo.getBill().getStar() != 0) {
                    starView.setText(String.valueOf(billInfo.getBill().getStar()));
                    starView.setVisibility(View.GONE);
                    appraiseBtn.setVisibility(View.GONE);
                } else {
                    starView.setVisibility(View.GONE);
                    appraiseBtn.setVisibility(View.GONE);

                }
                priMsgView.setVisibility(View.GONE);
            } else {
                // This mode concatenates getTotalBillNew and getFrozenNew as they are, without
                // formatPrice and without subtracting service amounts.
                if (billInfo.getBill().getFrozen() == 0) {
                    priceView.setText(billInfo.getBill().getTotalBillNew() + "元");
                } else {
                    priceView.setText(billInfo.getBill().getTotalBillNew() + "元(含抵用金" + billInfo.getBill().getFrozenNew() + "元)");
                }

                priMsgView.setVisibility(View.GONE);

                // The row listener is set only in this mode. Because isAccepted is fixed for the
                // adapter, a reused holder never carries a listener from the other mode.
                // Logged-out users always open the profile. Logged-in users open it only when the
                // user isChecked(); otherwise the tap does nothing.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (AppSessionManager.getInstance().getCurrentUser() == null) {
                            Intent intent = new Intent(context, UserInfoActy.class);
                            intent.putExtra("userInfo", billInfo.getUserInfo());
                            intent.putExtra("isSelf", false);
                            context.startActivity(intent);
                        } else {
                            if (billInfo.getUserInfo().isChecked()) {
                                Intent intent = new Intent(context, UserInfoActy.class);
                                intent.putExtra("userInfo", billInfo.getUserInfo());
                                intent.putExtra("isSelf", false);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            }
            // This listener is set in both modes. In accepted mode the button is hidden above; in
            // the other mode its visibility is left as the layout defines it.
            appraiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showConsultDialog(context, billInfo.getUserInfo(), billInfo.getBill());
                }
            });
        }
    }
}
