/*
 * Lists the signed-in user's own live-broadcast previews in a load-more RecyclerView, one inner
 * view holder per row, greying out expired previews and offering edit, share, cancel, start-live
 * and delete actions on the rest. Expired previews are kept in a separate list: the owning
 * activity fills it through addExpiredNotices and turns on a toggle on the last row with
 * setExpandable. Tapping that toggle appends the whole expired list to the adapter items or
 * removes it again. A delete is sent to the server; on success the row is dropped locally, the
 * toggle may be switched off, and the activity is asked to refresh once no items remain.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.AdNoticeDetailActy;
import com.garritia.dwqw.ui.acty.AdPublishActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MyAdNoticeActy;
import com.garritia.dwqw.ui.acty.PublishLiveActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.FinishCallback;
import com.garritia.dwqw.utils.TagViewFactory;
import com.garritia.dwqw.view.dialog.ShareDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdNoticeAdapter2 extends BaseLoadMoreAdapter<AdNotice, RecyclerView.ViewHolder> {
    /**
     * Owning screen, used as the context for toasts, tags and resources, to launch other screens,
     * and as the target of onRefresh when the list empties.
     */
    private MyAdNoticeActy activity;
    /**
     * When true, the last row shows the expand/collapse toggle; deleteNotice sets it back to false
     * once no non-expired items or no expired notices remain.
     */
    private boolean expandable;
    /**
     * Snapshot of the current user taken once at construction; it is used only as the cover
     * fallback, while the reserve click reads the session again at tap time.
     */
    private User user;

    /**
     * Expired previews held apart from the adapter items; depending on the toggle state the items
     * list may or may not contain them, and removeAll/addAll match them through AdNotice.equals.
     */
    private List<AdNotice> expiredNotices = new ArrayList<>();

    public AdNoticeAdapter2(MyAdNoticeActy activity) {
        this.activity = activity;
        user = AppSessionManager.getInstance().getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_* attributes on the root of the item layout are
        // not applied to the row.
        View view = View.inflate(parent.getContext(), R.layout.acty_ad_notice, null);
        return new AdNoticeViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders created by createItemViewHolder are bound here; any other holder type
        // passed in is left untouched.
        if (holder instanceof AdNoticeViewHolder) {
            AdNoticeViewHolder viewHolder = (AdNoticeViewHolder) holder;

            viewHolder.bindData(position, getItems().get(position));
        }
    }

    /**
     * One click listener serves every button and the row itself, dispatched by view id or tag in
     * onClick; position and notice are reassigned on every bind, so a click acts on the item bound
     * most recently.
     */
    private class AdNoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private AdNotice notice;
        private ShareDialog shareDialog;
        private RoundedImageView cover;
        private TextView title;
        private TextView time;
        private TextView content;
        private LinearLayout passLayout;
        private TextView deleteOrPubButton;
        private TextView editButton;
        private TextView cancelButton;
        private TextView shareButton;
        private LinearLayout rootLayout;
        private TextView orderText;
        private TextView expandButton;
        private View bottomLayout;
        private FlowLayout specialtyLayout;
        private CenterDialog cancelDialog;

        public AdNoticeViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Shows comma-separated tags as chips, grey for expired previews; an empty string hides
         * the layout with INVISIBLE, which keeps its space in the row.
         */
        private void addTagViews(String tagName, boolean isExpired) {
            if (TextUtils.isEmpty(tagName)) {
                specialtyLayout.setVisibility(View.INVISIBLE);
            } else {
                specialtyLayout.setVisibility(View.VISIBLE);
                // Recycled holders still carry the previous item's chips, so they are cleared
                // before new ones are added.
                specialtyLayout.removeAllViews();
                // split drops trailing empty strings, so "a,b," gives two chips, while a value
                // made only of commas such as "," gives an empty array and falls to the else
                // branch.
                String[] tags = tagName.split(",");
                if (tags.length > 0) {
                    for (int i = 0; i < tags.length; i++) {
                        if (isExpired) {
                            specialtyLayout.addView(TagViewFactory.createGrayTag(activity, tags[i], i));
                        } else {
                            specialtyLayout.addView(TagViewFactory.createTag(activity, tags[i], i));
                        }
                    }
                } else {
                    if (isExpired) {
                        // Fallback for the empty-array case: the raw string is added as a single
                        // chip at index 0.
                        specialtyLayout.addView(TagViewFactory.createGrayTag(activity, tagName, 0));
                    } else {
                        specialtyLayout.addView(TagViewFactory.createTag(activity, tagName, 0));
                    }
                }
            }

        }

        private void initViews() {
            rootLayout = (LinearLayout) (itemView.findViewById(R.id.rootView));
            cover = (RoundedImageView) itemView.findViewById(R.id.ad_cover);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            content = (TextView) itemView.findViewById(R.id.content);
            passLayout = (LinearLayout) (itemView.findViewById(R.id.pass_ll));
            deleteOrPubButton = (TextView) itemView.findViewById(R.id.tv_delete_or_pub);
            editButton = (TextView) itemView.findViewById(R.id.tv_edit);
            cancelButton = (TextView) itemView.findViewById(R.id.tv_cancel);
            shareButton = (TextView) itemView.findViewById(R.id.tv_share);
            expandButton = (TextView) itemView.findViewById(R.id.tv_expand);
            orderText = (TextView) itemView.findViewById(R.id.order);
            bottomLayout = itemView.findViewById(R.id.rl_bottom);
            specialtyLayout = (FlowLayout) itemView.findViewById(R.id.fl_specialty);
        }

        /**
         * Selected state of the count text mirrors the notice's isOrdered flag; it is called both
         * on bind and after a reserve toggle finishes.
         */
        public void updateOrderState() {
            if (notice.isOrdered()) {
                orderText.setSelected(true);
            } else {
                orderText.setSelected(false);
            }
        }

        /**
         * The toggle appears only on the last row and only when expandable; its label follows that
         * row's state, e.g. items [A, B] both active show "expand" with a down arrow, and after
         * the expired [C] is appended the last row C is expired, so it shows "collapse" with an up
         * arrow.
         */
        public void bindData(int position, final AdNotice data) {
            this.notice = data;
            this.position = position;
            // This tag lets onClick tell a tap on the row itself apart from taps on its buttons.
            itemView.setTag("item");
            if (position == getItems().size() - 1 && expandable) {
                if (data.isOverTime()) {
                    expandButton.setText("收起已过期直播预告");
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_jiantou, 0);
                } else {
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_jiantou, 0);
                    expandButton.setText("展开已过期直播预告");
                }
                expandButton.setVisibility(View.VISIBLE);
            } else {
                expandButton.setVisibility(View.GONE);
            }
            //设置预约人数和相应按钮状态
            orderText.setText(data.getPrevueNumber() + "人预约");
            updateOrderState();
            // Expired and active rows set opposite colours, visibilities, texts and filters,
            // because a recycled holder keeps whatever the previous item set.
            if (data.isOverTime()) {
                passLayout.setVisibility(View.VISIBLE);
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 turns the cover greyscale; the active branch clears the filter with
                // setColorFilter(null).
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                cover.setColorFilter(filter);
                title.setTextColor(itemView.getResources().getColor(R.color.gray_text));
                time.setTextColor(itemView.getResources().getColor(R.color.gray_text));
                content.setTextColor(itemView.getResources().getColor(R.color.gray_text));
                if (TextUtils.isEmpty(notice.getContent())) {
                    content.setVisibility(View.GONE);
                } else {
                    // Html.fromHtml renders the bold monospace label, and any markup inside the
                    // content string is rendered as HTML too.
                    content.setText(Html.fromHtml("<b><tt>直播简介:</tt></b>" + notice.getContent()));
                    content.setVisibility(View.VISIBLE);
                }
                editButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                deleteOrPubButton.setText("删除");
                time.setText("直播时间:" + DateUtils.formatDateTime(data.getLiveTime()));
                deleteOrPubButton.setBackgroundResource(R.drawable.ad_btn_over_time);
                addTagViews(data.getTagName(), true);
                orderText.setTextColor(activity.getResources().getColor(R.color.gray_text));
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ad_prepare_off);
                // setCompoundDrawables draws nothing unless the drawable has bounds, unlike the
                // WithIntrinsicBounds variant used for the toggle arrow.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderText.setCompoundDrawables(drawable, null, null, null);
            } else {
                cover.setColorFilter(null);
                passLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                deleteOrPubButton.setText("开始直播");
                time.setText(Html.fromHtml("<b><tt>直播时间:</tt></b>" + DateUtils.formatDateTime(data.getLiveTime())));
                title.setTextColor(itemView.getResources().getColor(R.color.color_black));
                time.setTextColor(itemView.getResources().getColor(R.color.color_black));
                content.setTextColor(itemView.getResources().getColor(R.color.color_black));
                if (TextUtils.isEmpty(notice.getContent())) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setText(Html.fromHtml("<b><tt>直播简介:</tt></b>" + notice.getContent()));
                    content.setVisibility(View.VISIBLE);
                }
                deleteOrPubButton.setBackgroundResource(R.drawable.verify_button_disable_bg);
                rootLayout.setBackgroundResource(R.color.white);
                addTagViews(data.getTagName(), false);
                orderText.setTextColor(activity.getResources().getColor(R.color.about_black));
                // A new listener is set on every bind and captures this bind's data for the sender
                // check.
                orderText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Session is read again at tap time rather than from the field, so a login
                        // after the adapter was built is seen here.
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user != null) {
                            // Taps on the user's own preview do nothing.
                            if (user.getuId() != data.getSenderUid()) {
                                if (notice.isOrdered()) {
                                    // Ordered notice: calls AppHelper.praisePrevue and, when it
                                    // finishes, marks the notice unordered and decrements the
                                    // count locally, e.g. 5 becomes 4, without rebinding the row.
                                    AppHelper.praisePrevue(notice.getPrevueId(), new FinishCallback() {
                                        @Override
                                        public void onFinish() {
                                            notice.setIsOrdered(0);
                                            notice.setPrevueNumber(notice.getPrevueNumber() - 1);
                                            orderText.setText(notice.getPrevueNumber() + "人预约");
                                            updateOrderState();
                                        }
                                    });
                                } else {
                                    // Unordered notice: calls AppHelper.cancelPraisePrevue and,
                                    // when it finishes, marks it ordered and increments the count,
                                    // e.g. 4 becomes 5.
                                    AppHelper.cancelPraisePrevue(notice.getPrevueId(), new FinishCallback() {
                                        @Override
                                        public void onFinish() {
                                            notice.setIsOrdered(1);
                                            notice.setPrevueNumber(notice.getPrevueNumber() + 1);
                                            orderText.setText(notice.getPrevueNumber() + "人预约");
                                            updateOrderState();
                                        }
                                    });
                                }

                            }
                        } else {
                            // No signed-in user, so the tap opens the login screen instead.
                            Intent intent = new Intent(activity, LoginActy.class);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
            // Cover falls back from the preview's own cover, to the current user's avatar (sized
            // by gender and verified status), to the default male avatar when no user is signed
            // in.
            if (!TextUtils.isEmpty(data.getCover())) {
                AppHelper.loadContextImageCroppedSized(itemView.getContext(), cover, data.getCover(), 0, 0);
            } else {
                if (user != null) {
                    AppHelper.loadContextImageCroppedSized(itemView.getContext(), cover, user.getAvatarMidThubmnail(), user.getGender(), user.getVerifiedStatus());
                } else {
                    cover.setImageResource(R.drawable.avatar_user_male);
                }
            }
            title.setText(data.getTitle());

            editButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            deleteOrPubButton.setOnClickListener(this);
            expandButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Sends a DELETE with the user id and preview id both in the formatted URL and in the form
         * params; isExpired says whether the notice must also be removed from expiredNotices.
         */
        public void deleteNotice(final boolean isExpired) {
            HashMap<String, String> params = new HashMap<>();
            params.put("prevueId", "" + notice.getPrevueId());
            params.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());
            RequestHelper.deleteForm(String.format(ApiEndpoints.prevueDetailUrl, AppSessionManager.getInstance().getCurrentUserId(), notice.getPrevueId()), params,
                    new ResponseCallback<AbsResponse<Object>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure only a toast is shown and the list is left as it was.
                            ToastUtils2.showToast(activity, "删除预告失败");
                        }

                        // Called from onResponse below, so a successful response is handled only
                        // here and a null or unsuccessful one changes nothing.
                        public void onSuccess(AbsResponse<Object> response) {
                            if (response != null && response.isSuccess()) {
                                ToastUtils2.showToast(activity, "删除预告成功");
                                // Removes by the index recorded at the last bind of this holder.
                                getItems().remove(position);
                                int number = 0;
                                // Counts the remaining non-expired items; e.g. items [C(expired)]
                                // after deleting the last active one give 0, so the toggle is
                                // switched off.
                                for (int i = 0; i < getItems().size(); i++) {// 删除完之后，列表中没有未过期预告的时候,展开按钮消失
                                    AdNotice notice = getItems().get(i);
                                    if (!notice.isOverTime()) {
                                        number++;
                                    }
                                }
                                if (number == 0) {
                                    expandable = false;
                                }
                                if (isExpired) {
                                    // The loop's local notice is scoped to the loop, so this
                                    // removes the holder's own notice from the expired store.
                                    expiredNotices.remove(notice);
                                    // 删除完之后，列表中没有过期预告时,展开按钮消失
                                    if (expiredNotices.size() == 0) {
                                        expandable = false;
                                    }
                                }
                                // 列表数据为0时,刷新列表
                                if (getItems().size() == 0) {
                                    // An empty list makes the activity reload from scratch.
                                    activity.onRefresh();
                                }

                                // A full notify rather than notifyItemRemoved makes every row
                                // rebind, so positions, the toggle on the new last row and its
                                // label are recomputed.
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResponse(AbsResponse<Object> o) {
                            onSuccess(o);
                        }
                    });
        }

        /**
         * The dialog is created once per holder and reused; one that is already showing is
         * dismissed first so it is not stacked.
         */
        public void showCancelDialog() {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            if (cancelDialog == null) {
                cancelDialog = new CenterDialog(itemView.getContext(), null, "是否确认取消直播预告");
                cancelDialog.setBtn1Text("再想想");
                cancelDialog.setBtn2Text("确认");
                cancelDialog.setClickListener(new CenterDialog.ClickListener() {
                    @Override
                    public void onBtn1Click() {
                        cancelDialog.dismiss();
                    }

                    @Override
                    public void onBtn2Click() {
                        // Confirming deletes the preview as non-expired, so expiredNotices is not
                        // touched.
                        deleteNotice(false);
                        cancelDialog.dismiss();
                    }
                });
            }
            cancelDialog.show();
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Every click is dropped when ClickUtils.isRequestBlocked returns true for this
            // context.
            if (ClickUtils.isRequestBlocked(itemView.getContext())) return;
            if (v.getId() == R.id.tv_edit) {
                Intent i = new Intent(itemView.getContext(), AdPublishActy.class);
                // The item is looked up by position and the edit screen is started for a result
                // with request code 2000, which returns to the activity.
                i.putExtra("ad_notice", getItem(position));
                activity.startActivityForResult(i, 2000);
            } else if (v.getId() == R.id.tv_delete_or_pub) {
                // The same button deletes an expired preview and starts a live broadcast for an
                // active one, passing title, tags and the cover thumbnail when a cover exists.
                if (notice.isOverTime()) {
                    deleteNotice(true);
                } else {
                    Intent intent = new Intent(itemView.getContext(), PublishLiveActy.class);
                    intent.putExtra("title", notice.getTitle());
                    intent.putExtra("lawTag", notice.getTagName());
                    if (!TextUtils.isEmpty(notice.getCover())) {
                        intent.putExtra("cover", notice.getCoverMidThubmnail());
                    }
                    itemView.getContext().startActivity(intent);
                }
            } else if (v.getId() == R.id.tv_share) {
                if (shareDialog == null) {
                    // The share dialog is created once per holder, then given the current item
                    // before each show because the holder may have been rebound.
                    shareDialog = new ShareDialog(activity, false, getItem(position));
                }
                shareDialog.setAdNotice(getItem(position));
                shareDialog.show();

            } else if (v.getId() == R.id.tv_expand) {
                // An expired last row means the list is expanded, so all expired notices are
                // removed; otherwise they are appended after the active ones, e.g. [A, B] becomes
                // [A, B, C].
                if (notice.isOverTime()) {
                    getItems().removeAll(expiredNotices);
                    notifyDataSetChanged();
                } else {
                    getItems().addAll(expiredNotices);
                    notifyDataSetChanged();
                }
            } else if (v.getTag() != null && v.getTag().equals("item")) {
                Intent intent = new Intent(activity, AdNoticeDetailActy.class);
                intent.putExtra("string_data", notice.getPrevueId() + "");
                activity.startActivity(intent);
            } else if (v.getId() == R.id.tv_cancel) {
                showCancelDialog();
            }
        }
    }

    /**
     * Appends without checking for duplicates, so calling it twice with the same data stores each
     * notice twice.
     */
    public void addExpiredNotices(List<AdNotice> expiredData) {
        expiredNotices.addAll(expiredData);

    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the adapter
     * directly.
     */
    public List<AdNotice> getExpiredNotices() {
        return expiredNotices;
    }
}
