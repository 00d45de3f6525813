/*
 * Rating dialog shown after a one-to-one call: it shows the lawyer's avatar, name, call duration
 * and charge, and collects a star rating, tags and a comment. onCreate reads the lawyer, bill and
 * initial tag list from the intent extras, then wires the views, click listeners and bill text, in
 * that order. Each change to the star count reloads the tag list for that count and rebuilds the
 * adapter. Tag clicks flip selection flags inside lawyerTags. submitComment reads those flags, the
 * stars and the comment, posts them for the bill, and on success returns RESULT_OK with the
 * launching intent.
 */
package com.garritia.dwqw.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.JsonCallback;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter2;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.RatingBar;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 一对一滚动条的评分界面
 */
public class One2OneScrollDialogActy extends Activity implements View.OnClickListener{
    /** User对象 **/
    private User lawyer;
    /** 账单对象 **/
    private Bill bill;

    /**
     * Replaced in onCreate by the "lawyertagList" extra and again by each successful
     * loadLawyerTags; the tag click handlers and submitComment read selection flags from whatever
     * list this field holds at the time.
     */
    private LawyertagList lawyerTags = new LawyertagList();

    private RelativeLayout avatarLayout;
    /** 头像 **/
    private RoundedImageView avatarImage;
    /** 头像的认证标志 **/
    private ImageView avatarCheckIcon;
    /** 关闭按钮 **/
    private TextView closeButton;
    /** 律师名字 **/
    private TextView lawyerNameText;
    /** 通话时长 **/
    private TextView timeText;
    /** 通话费用 **/
    private TextView chargeText;
    /** 评分条 **/
    private RatingBar ratingBar;
    /** 提交按钮 **/
    private TextView commitButton;
    /** 用于选择标签 **/
    private RecyclerView tagRecyclerView;
    /** 评论输入框 **/
    private EditText commentInput;
    /** 输入框的字数统计 **/
    private TextView inputCountText;
    /** 选择框(默认选中) **/
    private LinearLayout scrollSelectLayout;
    /** 选择框 **/
    private ImageView scrollSelectIcon;

    /** 标签的适配器 **/
    private LawyerTagAdapter2 tagAdapter;

    /** 遮罩层，点击关闭 **/
    private View overlayView;

    //传入的格式化时间
    private String formatTime;

    /** 是否默认选中滚动条打分 **/
    private boolean scrollSelected;
    /**
     * 初始化界面
     */
    private void initViews() {
        overlayView = findViewById(R.id.view);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        avatarImage = (RoundedImageView) findViewById(R.id.avatar);
        avatarCheckIcon = (ImageView) findViewById(R.id.user_avatar_check);
        closeButton = (TextView) findViewById(R.id.close_btn);
        lawyerNameText = (TextView) findViewById(R.id.lawyer_name);
        timeText = (TextView) findViewById(R.id.time_during);
        chargeText = (TextView) findViewById(R.id.charge);
        ratingBar = (RatingBar) findViewById(R.id.star);
        commitButton = (TextView) findViewById(R.id.commit_btn);
        tagRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tags are laid out four per row.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        //评论输入框
        commentInput = (EditText) findViewById(R.id.one_to_one_scroll_et);
        inputCountText = (TextView) findViewById(R.id.input_text_nums);
        scrollSelectLayout = (LinearLayout) findViewById(R.id.scroll_select_ll);
        scrollSelectIcon = (ImageView) findViewById(R.id.scroll_select);


        //监听输入框变化
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                // Shows the current length after every edit, so deleting text lowers the count
                // too.
                inputCountText.setText(String.valueOf(editable.length()));
            }
        });

        //根据评分加载标签
        ratingBar.setStepSize(RatingBar.StepSize.Full);
        // With full steps the listener receives whole star counts, and each change fetches the
        // tags that belong to that count.
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float starCount) {
                loadLawyerTags((int) starCount);
            }
        });

        // The first adapter shows the list passed in through the intent until a tag request for a
        // rating succeeds.
        tagAdapter = new LawyerTagAdapter2(this, lawyerTags.getLawTagList());
        tagRecyclerView.setAdapter(tagAdapter);
        // Selection is matched by tag name, so every tag in the list with the clicked tag's name
        // is toggled together.
        tagAdapter.setOnTagClickListener(new LawyerTagAdapter2.OnTagClickListener() {
            @Override
            public void onTagClick(View v, LawyerTag lawyerTag) {
                if (lawyerTag.getIsSelect()) {
                    tagAdapter.notifyDataSetChanged();
                    for (int i=0;i<lawyerTags.getLawTagList().size();i++){
                        if (lawyerTags.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())){
                            lawyerTags.getLawTagList().get(i).setIsSelect(false);
                        }
                    }
                } else {
                    tagAdapter.notifyDataSetChanged();
                    for (int i=0;i<lawyerTags.getLawTagList().size();i++){
                        if (lawyerTags.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())){
                            lawyerTags.getLawTagList().get(i).setIsSelect(true);
                        }
                    }
                }
            }
        });

        // Stretches the dialog window to the full display width; only the width is changed.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);

        // Tapping the overlay outside the card closes the dialog without rating.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * 绑定对话框图片文字
     */
    private void bindUserInfo(){
        // Matches the check-on state of the scroll option, which allows up to five stars until
        // onClick toggles it.
        scrollSelected = true;
        AppHelper.loadImageSized(this, avatarImage, lawyer.getAvatarThubmnail(), lawyer.getGender(),
                lawyer.getVerifiedStatus());
        // 设置昵称
        lawyerNameText.setText(lawyer.getNickName());
        // A duration of 0 means the bill is not settled yet, so both fields show a settling
        // placeholder. Otherwise, with a voucher part (frozen > 0), the charge reads
        // "<total>(含抵用金<frozen>元)"; without one it is just "<total>元".
        if (bill.getDuration() == 0) {
            timeText.setText("结算中...");
            chargeText.setText("结算中...");
        } else {
            timeText.setText(DateUtils.formatDuration(bill.getDuration()));
            if (bill.getFrozen()>0) {
                chargeText.setText(bill.getTotalBillNew() + "(含抵用金" + bill.getFrozenNew() + "元)");
            } else {
                chargeText.setText(bill.getTotalBillNew() + "元");
            }
        }
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        scrollSelectLayout.setOnClickListener(this);
    }

    /**
     * 提交评论
     */
    public void submitComment() {

        // Without a network connection the tap does nothing, and no message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Without a logged-in user, the login screen is started and this dialog stays open.
            if ((AppSessionManager.getInstance().getCurrentUser() == null)) {
                Intent intent = new Intent(this, LoginActy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                if (ratingBar.getStartCount() == 0) {
                    ToastUtils2.showToast(this, "不能打零颗星");
                } else {
                    // Joins the ids of the selected tags with commas, e.g. tags 3 and 7 selected
                    // give "3,7"; with nothing selected it stays empty and is sent as an empty
                    // string.
                    String tagIds = "";
                    for (int i = 0;i<lawyerTags.getLawTagList().size();i++){
                        if (lawyerTags.getLawTagList().get(i).getIsSelect()){
                            tagIds = TextUtils.isEmpty(tagIds) ? String.valueOf(lawyerTags.getLawTagList().get(i).getTagId()) : tagIds + "," + String.valueOf(lawyerTags.getLawTagList().get(i).getTagId());
                        }
                    }
                    // The count is a float, so a rating of 4 becomes "4.0"; keeping only the first
                    // character sends "4". This works because the bar allows at most five stars.
                    String stars = String.valueOf(ratingBar.getStartCount());
                    stars = stars.substring(0, 1);
                    Map<String, String> params = new HashMap<>();
                    params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
                    params.put("star",stars);
                    params.put("billId", String.valueOf(bill.getBillId()));
                    params.put("tagIds",tagIds);
                    params.put("comment",commentInput.getText().toString());

                    // The bill id goes into both the URL, through the format pattern, and the form
                    // body.
                    RequestHelper.postForm(String.format(ApiEndpoints.billGradeUrl, String.valueOf(bill.getBillId())), params, new JsonCallback<AbsResponse<Object>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils2.showToast(One2OneScrollDialogActy.this, "评价失败！");
                        }

                        @Override
                        public void onResponse(AbsResponse<Object> response) {
                            // Success needs a successful flag and non-null data; anything else
                            // counts as a failure.
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                ToastUtils2.showToast(One2OneScrollDialogActy.this, "评价成功！");
                                // The caller reads "position" (the rated row) from the result.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            } else {
                                // Shows the server's description when the header carries one, else
                                // a generic failure message.
                                if (response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription())) {
                                    ToastUtils2.showToast(One2OneScrollDialogActy.this, response.getHeader().getDescription());
                                } else {
                                    ToastUtils2.showToast(One2OneScrollDialogActy.this, "评价失败！");
                                }
                            }
                        }

                    });
                }
            }
        }
    }

    /**
     * 获取律师擅长标签
     */
    public void loadLawyerTags(int stars) {
        // Asks the server for the tags that match the given star count.
        Map<String, String> params = new HashMap<>();
        params.put("star", ""+stars);
        RequestHelper.getWithParams(ApiEndpoints.commentTagListUrl, params, new JsonCallback<AbsResponse<LawyertagList>>() {
            // A failed request is ignored, so the previous tags and their selections stay on
            // screen.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawTagList() != null) {
                    // The new list carries its own selection flags, so tags picked before the
                    // rating changed are dropped.
                    lawyerTags = response .getData();
                    tagAdapter = new LawyerTagAdapter2(One2OneScrollDialogActy.this, lawyerTags.getLawTagList());
                    // A new adapter needs the click listener attached again, since the old
                    // adapter's listener does not carry over.
                    tagRecyclerView.setAdapter(tagAdapter);
                    tagAdapter.setOnTagClickListener(new LawyerTagAdapter2.OnTagClickListener() {
                        @Override
                        public void onTagClick(View v, LawyerTag lawyerTag) {
                            if (lawyerTag.getIsSelect()) {
                                tagAdapter.notifyDataSetChanged();
                                for (int i=0;i<lawyerTags.getLawTagList().size();i++){
                                    if (lawyerTags.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())){
                                        lawyerTags.getLawTagList().get(i).setIsSelect(false);
                                    }
                                }
                            } else {
                                tagAdapter.notifyDataSetChanged();
                                for (int i=0;i<lawyerTags.getLawTagList().size();i++){
                                    if (lawyerTags.getLawTagList().get(i).getTagName().equals(lawyerTag.getTagName())){
                                        lawyerTags.getLawTagList().get(i).setIsSelect(true);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches on the id of the clicked view; the close, commit and scroll-select views are
        // the only ones registered with this listener.
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.commit_btn: {
                submitComment();
                break;
            }
            case R.id.scroll_select_ll:
                // Turning the scroll option off caps the rating at two stars. For example, a
                // current rating of 4 is lowered to 2, while a rating of 1 is kept.
                if (scrollSelected) {
                    scrollSelected = false;
                    scrollSelectIcon.setImageResource(R.drawable.check_off);

                    float maxRating = ratingBar.getStartCount();
                    if (maxRating >= 2) {
                        maxRating = 2;
                        ratingBar.setStar(maxRating);
                    }
                    ratingBar.setStepMax(2);

                } else {
                    scrollSelected = true;
                    scrollSelectIcon.setImageResource(R.drawable.check_on);

                    // Turning the option back on restores the five-star maximum but leaves the
                    // current rating unchanged.
                    ratingBar.setStepMax(5);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because a window feature requested after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_to_one_scroll);
        // The extras are read before initViews, because initViews builds the first adapter from
        // lawyerTags and bindUserInfo reads lawyer and bill.
        if(getIntent() != null) {
            Intent intent = getIntent();
            lawyer = (User) intent.getSerializableExtra("lawyer");
            bill = (Bill) intent.getSerializableExtra("bill");
            lawyerTags = (LawyertagList) intent.getSerializableExtra("lawyertagList");
            formatTime=intent.getStringExtra("fomateTime");
        }
        // initViews has to come first, because both later calls use the view fields it assigns.
        initViews();
        bindClickListeners();
        bindUserInfo();
    }


}
