/*
 * Collects a star rating, optional tags and a written comment for a finished bill, then submits
 * them. The constructor fills in the avatar, name, duration and charge, and wires the listeners.
 * Each rating change fetches the tag set for that star count and rebuilds the tag grid, keeping
 * only the response to the latest request. Tag taps toggle selection both in the adapter and in
 * tagList, and submitComment reads tagList to build the comma-separated tag ids. A successful
 * submit notifies commitListener and dismisses the dialog; dismiss() plays the out-animation
 * before the window actually closes.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.RatingBar;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 评分与点评弹框
 */
public class RatingDialog extends Dialog implements View.OnClickListener {

    private LawyerTagAdapter tagAdapter;
    private Context context;
    private View rootView;
    private Animation inAnimation;
    private Animation outAnimation;
    private User user;
    private Bill bill;
    private RelativeLayout userAvatarLayout;
    private RoundedImageView avatarView;
    private ImageView checkIcon;
    private TextView closeButton;
    private TextView nameView;
    private TextView durationView;
    private TextView chargeView;
    private RatingBar ratingBar;
    private TextView commitButton;
    private RecyclerView tagsRecyclerView;
    /**
     * Source of the selected tags at submit time. It starts as the constructor's list and is
     * replaced whenever a tag response for the current star count arrives.
     */
    private LawyertagList tagList = new LawyertagList();
    private EditText commentEdit;
    private TextView commentCountView;
    private LinearLayout selectLayout;
    private ImageView selectIcon;
    /**
     * True while the select option caps the rating at two stars. It starts false.
     */
    private boolean starLimited;
    /**
     * Star count of the most recent tag request. Responses for older counts that arrive late are
     * dropped by comparing against it.
     */
    private int requestedStar;
    /**
     * Called after a successful submit without a null check, so it must be set before the user can
     * submit.
     */
    OnCommitListener commitListener;

    /**
     * constructor
     */
    public RatingDialog(Context context, User user, Bill bill, LawyertagList tagList) {
        super(context, R.style.transparentScrollFrameWindowStyle);
        this.context = context;
        this.user = user;
        this.bill = bill;
        this.tagList = tagList;
        // The order matters: views have to exist before bindUserInfo fills them and
        // bindClickListeners attaches to them.
        this.initAnimations();
        this.initView();
        this.bindUserInfo();
        this.bindClickListeners();
    }

    /**
     * 加载动画
     */
    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.settingswindow_in_anim);
        outAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.settingswindow_out_anim);
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_one_to_one_scroll, null);
        setContentView(rootView);
        userAvatarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_avatar);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.avatar);
        checkIcon = (ImageView) rootView.findViewById(R.id.user_avatar_check);
        closeButton = (TextView) rootView.findViewById(R.id.close_btn);
        nameView = (TextView) rootView.findViewById(R.id.lawyer_name);
        durationView = (TextView) rootView.findViewById(R.id.time_during);
        chargeView = (TextView) rootView.findViewById(R.id.charge);
        ratingBar = (RatingBar) rootView.findViewById(R.id.star);
        commitButton = (TextView) rootView.findViewById(R.id.commit_btn);
        tagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Tags are laid out four per row.
        tagsRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        commentEdit = (EditText) rootView.findViewById(R.id.one_to_one_scroll_et);
        commentCountView = (TextView) rootView.findViewById(R.id.input_text_nums);
        selectLayout = (LinearLayout) findViewById(R.id.scroll_select_ll);
        selectIcon = (ImageView) findViewById(R.id.scroll_select);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current comment length in characters. This listener enforces no limit.
                commentCountView.setText(String.valueOf(s.length()));
            }
        });
        // Whole-star steps make the float passed to onRatingChange an integer value, so the cast
        // below loses nothing.
        ratingBar.setStepSize(RatingBar.StepSize.Full);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                loadTagsByStar((int) RatingCount);
            }
        });
        tagAdapter = new LawyerTagAdapter(context, tagList);
        tagsRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, LawyerTag LawyerTag) {
                // Entries in tagList are matched by tag name rather than by identity, so every
                // entry sharing the tapped tag's name is toggled along with the adapter's state.
                if (LawyerTag.getIsSelect()) {
                    tagAdapter.deselect(LawyerTag);
                    for (int i = 0; i < tagList.getLawTagList().size(); i++) {
                        if (tagList.getLawTagList().get(i).getTagName().equals(LawyerTag.getTagName())) {
                            tagList.getLawTagList().get(i).setIsSelect(false);
                        }
                    }

                } else {
                    tagAdapter.setSelected(LawyerTag, true);
                    for (int i = 0; i < tagList.getLawTagList().size(); i++) {
                        if (tagList.getLawTagList().get(i).getTagName().equals(LawyerTag.getTagName())) {
                            tagList.getLawTagList().get(i).setIsSelect(true);
                        }
                    }
                }

            }
        });
        // The cast requires an Activity context. The window width is then set to the full display
        // width.
        Display disPlay = ((Activity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.width = disPlay.getWidth();
        this.getWindow().setAttributes(lp);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the root view itself starts the animated close. Returning
                // false leaves the event unconsumed.
                dismiss();
                return false;
            }
        });
    }

    private void bindUserInfo() {
        // Requires non-null user and bill. The charge line shows the bill total followed by the
        // frozen amount in parentheses.
        AppHelper.loadContextImageCroppedSized(context, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
        nameView.setText(user.getNickName());
        durationView.setText(DateUtils.formatDuration(bill.getDuration()));
        chargeView.setText(bill.getTotalBillNew() + "(含抵用金" + bill.getFrozenNew() + "元)");
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    /**
     * 提交评论
     */
    public void submitComment() {
        // Without a logged-in user, nothing is sent and the login screen opens. NEW_TASK lets the
        // start work from a non-Activity context.
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(context, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // A zero rating is rejected before any request is built.
            if (ratingBar.getStartCount() == 0) {
                ToastUtils2.showToastDirect(context, "不能打零颗星");
                return;
            }
            // Selected tag ids are joined with commas in list order. For example, selected ids 3
            // and 7 give "3,7", and no selection sends an empty string.
            String tagIds = "";
            for (int i = 0; i < tagList.getLawTagList().size(); i++) {
                if (tagList.getLawTagList().get(i).getIsSelect()) {
                    if (TextUtils.isEmpty(tagIds)) {
                        tagIds = String.valueOf(tagList.getLawTagList().get(i).getTagId());
                    } else {
                        tagIds = tagIds + "," + String.valueOf(tagList.getLawTagList().get(i).getTagId());
                    }
                }
            }
            // Only the first character is kept, so a count printed as "4" or as "4.0" both send
            // "4". This relies on the count staying below 10.
            String count = String.valueOf(ratingBar.getStartCount()).substring(0, 1);
            Map<String, String> params = new HashMap<>();
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
            params.put("star", count);
            params.put("billId", String.valueOf(bill.getBillId()));
            params.put("tagIds", tagIds);
            params.put("comment", commentEdit.getText().toString());
            // The bill id goes both into the formatted URL and into the billId parameter.
            RequestHelper.getWithParams(String.format(ApiEndpoints.billGradeUrl, String.valueOf(bill.getBillId())), params, new ResponseCallback<AbsResponse<Object>>() {

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(context, "评价失败！");
                }

                @Override
                public void onResponse(AbsResponse<Object> o) {
                    AbsResponse res = o;
                    // A null response, a failure flag or missing data all count as failure. The
                    // server's header description is shown when present, otherwise a generic
                    // failure toast.
                    if (res == null || !res.isSuccess() || res.getData() == null) {
                        if (res != null && res.getHeader() != null && !TextUtils.isEmpty(res.getHeader().getDescription())) {
                            ToastUtils2.showToastDirect(context, res.getHeader().getDescription());
                        } else {
                            ToastUtils2.showToastDirect(context, "评价失败！");
                        }
                        return;
                    }
                    ToastUtils2.showToastDirect(context, "评价成功！");
                    // The caller is notified before the animated close starts.
                    commitListener.onCommitted();
                    dismiss();
                }
            });
        }
    }

    /**
     * 向服务器发送请求，加载相应等级的标签
     *
     * @param startCount 星级
     */
    public void loadTagsByStar(final int startCount) {
        // Recorded before sending so each response can tell whether a newer request has replaced
        // it. For example, choosing 3 and then 5 makes a late reply for 3 be ignored.
        requestedStar = startCount;
        Map params = new HashMap();
        params.put("star", startCount + "");
        RequestHelper.postForm(ApiEndpoints.commentTagListUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {

            // A failed request leaves the current tags in place and shows no message.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> o) {
                AbsResponse res = o;
                // Incomplete responses also leave the grid unchanged.
                if (res == null || !res.isSuccess() || res.getData() == null || ((LawyertagList) res.getData()).getLawTagList() == null) {
                    return;
                }
                if (startCount != requestedStar) {
                    return;
                }
                // Replacing tagList drops selections made on the previous list, since
                // submitComment reads only this one. A new adapter is built with the same toggle
                // behaviour as the one set up in initView.
                tagList = ((LawyertagList) res.getData());
                tagAdapter = new LawyerTagAdapter(context, tagList);
                tagsRecyclerView.setAdapter(tagAdapter);
                tagAdapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, LawyerTag LawyerTag) {
                        if (LawyerTag.getIsSelect()) {
                            tagAdapter.deselect(LawyerTag);
                            for (int i = 0; i < tagList.getLawTagList().size(); i++) {
                                if (tagList.getLawTagList().get(i).getTagName().equals(LawyerTag.getTagName())) {
                                    tagList.getLawTagList().get(i).setIsSelect(false);
                                }
                            }

                        } else {
                            tagAdapter.setSelected(LawyerTag, true);
                            for (int i = 0; i < tagList.getLawTagList().size(); i++) {
                                if (tagList.getLawTagList().get(i).getTagName().equals(LawyerTag.getTagName())) {
                                    tagList.getLawTagList().get(i).setIsSelect(true);
                                }
                            }
                        }

                    }
                });
            }
        });
    }

    public void setCommitListener(OnCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    public interface OnCommitListener {
        /**
         * 提交成功
         */
        void onCommitted();
    }

    /**
     * dismiss
     */
    @Override
    public void dismiss() {
        // The real Dialog.dismiss is deferred to the end of the out-animation, so the window stays
        // up while the content animates out.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RatingDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(outAnimation);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Hands the click to VdsAgent first, then dispatches on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.close_btn:
                // This only starts the animated close, so the notice below is requested right away
                // without waiting for the animation.
                this.dismiss();
                // Verified status 2 selects notice 0, anything else notice 1; without a logged-in
                // user no notice is shown.
                User currentUser = AppSessionManager.getInstance().getCurrentUser();
                if (currentUser == null) {
                    break;
                }
                if (currentUser.getVerifiedStatus() == 2) {
                    CommonUtils.showNoticeIfNeeded(context, 0);
                } else {
                    CommonUtils.showNoticeIfNeeded(context, 1);
                }
                break;
            case R.id.commit_btn:
                submitComment();
                break;
            case R.id.scroll_select_ll:
                // When starLimited is false, tapping caps the bar at two stars and lowers a higher
                // current rating to 2. Tapping again allows up to five.
                if (starLimited) {
                    starLimited = false;
                    // check_on marks the uncapped state and check_off marks the two-star cap.
                    selectIcon.setImageResource(R.drawable.check_on);
                    ratingBar.setStepMax(5);
                } else {
                    starLimited = true;
                    selectIcon.setImageResource(R.drawable.check_off);
                    if (ratingBar.getStartCount() >= 2.0F) {
                        // The rating is lowered before the cap is applied: a current rating of 4
                        // becomes 2, while 1 stays at 1.
                        ratingBar.setStar(2.0F);
                    }
                    ratingBar.setStepMax(2);
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The in-animation starts after super.show(), so the root view is already attached to a
        // visible window.
        this.rootView.startAnimation(inAnimation);
    }
}
