/*
 * Shows a dialog that cannot be cancelled and collects a role tab, a gender, a birth decade and a
 * source choice. Most of the state lives in the views rather than in fields. The chosen gender is
 * read from which select marker is visible, the role from the confirm button's text, and the
 * decade from the birthYear field that the grid listener keeps up to date. On confirm, if a gender
 * is chosen, submitInfo sends the gender and birth year to the current user's endpoint as a PUT
 * form. Its success callback then takes the same two routes as confirming with no gender: the
 * lawyer-tag flow for the lawyer tab, or the main activity, which also ends the host activity.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.http.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.BirthdayBean;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.birthday.BirthdayAdapter;
import com.garritia.dwqw.utils.CommonUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Tab headers. Each tab has a title text and an underline view that switchTab recolours and
     * shows or hides.
     */
    private LinearLayout userTabLayout;
    private TextView userTabText;
    private TextView userTabLine;
    private LinearLayout lawyerTabLayout;
    private TextView lawyerTabText;
    private TextView lawyerTabLine;

    private RecyclerView recyclerView;
    private BirthdayAdapter birthdayAdapter;
    private GridLayoutManager layoutManager;
    private List<BirthdayBean> birthdayList;

    private LinearLayout cardLayout;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private ImageView maleBoldIv;
    private ImageView femaleBoldIv;
    private ImageView maleIv;
    private ImageView maleSelectIv;
    private ImageView femaleIv;
    private ImageView femaleSelectIv;

    private ImageView marketIv;
    private TextView marketTv;
    private ImageView baiduIv;
    private TextView baiduTv;
    private ImageView friendsIv;
    private TextView friendsTv;
    private ImageView bannerIv;
    private TextView bannerTv;
    private ImageView otherIv;
    private TextView otherTv;
    /**
     * The five source-row icons in index order 0 to 4 (market, baidu, friends, banner, other),
     * filled by bindViews. updateFromSelection relies on this order matching maleLabels.
     */
    private ArrayList<ImageView> maleIcons = new ArrayList<ImageView>();
    private ArrayList<TextView> maleLabels = new ArrayList<TextView>();

    private TextView confirmBtn;

    private LinearLayout marketLayout;
    private LinearLayout baiduLayout;
    private LinearLayout friendsLayout;
    private LinearLayout bannerLayout;
    private LinearLayout otherLayout;
    /**
     * The birth year sent on confirm. It starts at "1960" to match the first grid item, which is
     * preselected.
     */
    private String birthYear;

    private Activity activity;

    public RegisterInfoDialog(Activity context) {
        super(context, R.style.LoginDialog);
        this.activity = context;
        // Sets the window animation before the content is attached.
        getWindow().setWindowAnimations(R.style.AnimBottom); // 添加动画
        setContentView(R.layout.login_success_dialog);// 绑定布局
        // setContentView must run first, because bindViews looks up views in that layout.
        bindViews();
        // Neither a back press nor an outside touch closes the dialog. It closes only through the
        // confirm paths that call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Runs after bindViews because it needs recyclerView.
        initBirthdayList();
        bindClickListeners();
        // Selects the user tab at start. This also sets the avatars and the confirm button text
        // that later branches compare against.
        switchTab(userTabText, userTabLine, lawyerTabText, lawyerTabLine);
    }

    private void initBirthdayList() {
        birthYear = "1960";
        birthdayList = new ArrayList<>();
        // Builds five decade items in a fixed order. Only item 0 is marked selected, which matches
        // the default birthYear.
        for (int i = 0; i < 5; i++) {
            BirthdayBean birthdayBean = new BirthdayBean();
            switch (i) {
                case 0:
                    birthdayBean.setContent("60后");
                    birthdayBean.setSelect(true);
                    break;
                case 1:
                    birthdayBean.setContent("70后");
                    birthdayBean.setSelect(false);
                    break;
                case 2:
                    birthdayBean.setContent("80后");
                    birthdayBean.setSelect(false);
                    break;
                case 3:
                    birthdayBean.setContent("90后");
                    birthdayBean.setSelect(false);
                    break;
                case 4:
                    birthdayBean.setContent("00后");
                    birthdayBean.setSelect(false);
                    break;
            }
            birthdayList.add(birthdayBean);
        }

        birthdayAdapter = new BirthdayAdapter(activity, birthdayList, R.layout.login_sucess_dialog_item);
        // The grid has four columns, so the five items sit as four on the first row and one on the
        // second.
        layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(birthdayAdapter);

        birthdayAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int pos) {
                BirthdayBean birthdayBean = (BirthdayBean) data;
                // After the adapter updates its selection, the loop below rereads every item
                // instead of trusting the clicked one.
                birthdayAdapter.updateSelection(birthdayBean);
                // Each selected item overwrites birthYear, so if several are marked the last one
                // in list order wins. Example: with only index 3 selected, birthYear becomes
                // "1990". If no item is selected, the previous value is kept.
                for (int i = 0; i < birthdayAdapter.getData().size(); i++) {
                    if (((BirthdayBean) birthdayAdapter.getData().get(i)).isSelect()) {
                        switch (((BirthdayBean) birthdayAdapter.getData().get(i)).getContent()) {
                            case "60后":
                                birthYear = "1960";
                                break;
                            case "70后":
                                birthYear = "1970";
                                break;
                            case "80后":
                                birthYear = "1980";
                                break;
                            case "90后":
                                birthYear = "1990";
                                break;
                            case "00后":
                                birthYear = "2000";
                                break;
                            // A label outside the five known ones leaves birthYear unchanged.
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Highlights the source row at index and resets all others. An index outside 0 to 4 resets
     * every row without throwing, since the index is only compared. Example: index 2 checks the
     * friends icon, colours its label, and unchecks the rest.
     */
    private void updateFromSelection(int index) {
        for (int i = 0; i < maleIcons.size(); i++) {
            if (i == index) {
                maleIcons.get(i).setImageDrawable(activity.getResources().getDrawable(R.drawable.log_sucess_check));
                // maleLabels.get(i) assumes maleLabels is at least as long as maleIcons. bindViews
                // adds five to each.
                maleLabels.get(i).setTextColor(activity.getResources().getColor(R.color.message_group_loading_text));
            } else {
                maleIcons.get(i).setImageDrawable(activity.getResources().getDrawable(R.drawable.log_sucess_un_check));
                maleLabels.get(i).setTextColor(activity.getResources().getColor(R.color.about_black));
            }
        }
    }

    /**
     * Shows the select marker and bold ring of the chosen avatar and hides the other pair. The
     * confirm handler reads these visibilities to pick the gender code.
     */
    private void switchGender(ImageView selectIv, ImageView otherSelectIv, ImageView boldIv, ImageView otherBoldIv) {
        selectIv.setVisibility(View.VISIBLE);
        boldIv.setVisibility(View.VISIBLE);
        otherSelectIv.setVisibility(View.GONE);
        otherBoldIv.setVisibility(View.GONE);
    }

    /**
     * Colours the chosen tab's title and shows its underline, then greys and hides the other. The
     * first argument pair is always the one being selected.
     */
    private void switchTab(TextView titleTv, TextView textLineTv, TextView otherTitleTv, TextView otherTextLineTv) {
        titleTv.setTextColor(activity.getResources().getColor(R.color.center_blue));
        textLineTv.setVisibility(View.VISIBLE);
        textLineTv.setBackgroundColor(activity.getResources().getColor(R.color.center_blue));
        otherTitleTv.setTextColor(activity.getResources().getColor(R.color.login_regist_tv));
        otherTextLineTv.setVisibility(View.INVISIBLE);
        // The role is detected by comparing the selected title's text with the user-tab literal.
        // Any other text takes the lawyer branch.
        if ("我是用户".equals(titleTv.getText().toString())) {
            maleIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_user_male));
            femaleIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_user_female));
            // Each branch sets a different confirm label. submitInfo and onClick later compare
            // against the lawyer label to choose where to go.
            confirmBtn.setText("去咨询");
        } else {
            maleIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_lawyer_male));
            femaleIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_lawyer_female));
            confirmBtn.setText("去认证");
        }
    }

    private void bindViews() {
        cardLayout = (LinearLayout) findViewById(R.id.card);
        userTabLayout = (LinearLayout) findViewById(R.id.user_tab_ll);
        userTabText = (TextView) findViewById(R.id.user_tab_tv);
        userTabLine = (TextView) findViewById(R.id.user_tab_line);
        lawyerTabLayout = (LinearLayout) findViewById(R.id.lawyer_tab_ll);
        lawyerTabText = (TextView) findViewById(R.id.lawyer_tab_tv);
        lawyerTabLine = (TextView) findViewById(R.id.lawyer_tab_line);

        maleLayout = (RelativeLayout) findViewById(R.id.avatar_male_rl);
        femaleLayout = (RelativeLayout) findViewById(R.id.avatar_women_rl);
        maleBoldIv = (ImageView) findViewById(R.id.male_iv_bold);
        femaleBoldIv = (ImageView) findViewById(R.id.female_iv_bold);
        maleIv = (ImageView) findViewById(R.id.male_iv);
        maleSelectIv = (ImageView) findViewById(R.id.male_is_select_iv);
        femaleIv = (ImageView) findViewById(R.id.female_iv);
        femaleSelectIv = (ImageView) findViewById(R.id.female_is_select_iv);

        marketIv = (ImageView) findViewById(R.id.from_market_iv);
        marketTv = (TextView) findViewById(R.id.from_market_tv);
        baiduIv = (ImageView) findViewById(R.id.from_baidu_iv);
        baiduTv = (TextView) findViewById(R.id.from_baidu_tv);
        friendsIv = (ImageView) findViewById(R.id.from_friends_iv);
        friendsTv = (TextView) findViewById(R.id.from_friends_tv);
        bannerIv = (ImageView) findViewById(R.id.from_banner_iv);
        bannerTv = (TextView) findViewById(R.id.from_banner_tv);
        otherIv = (ImageView) findViewById(R.id.from_other_iv);
        otherTv = (TextView) findViewById(R.id.from_other_tv);

        confirmBtn = (TextView) findViewById(R.id.confirm_btn);

        marketLayout = (LinearLayout) findViewById(R.id.from_market_ll);
        baiduLayout = (LinearLayout) findViewById(R.id.from_baidu_ll);
        friendsLayout = (LinearLayout) findViewById(R.id.from_friends_ll);
        bannerLayout = (LinearLayout) findViewById(R.id.from_banner_ll);
        otherLayout = (LinearLayout) findViewById(R.id.from_other_ll);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Adding icons and labels in the same order keeps index i on the same row in both lists.
        // onClick passes these indices 0 to 4.
        maleIcons.add(marketIv);
        maleIcons.add(baiduIv);
        maleIcons.add(friendsIv);
        maleIcons.add(bannerIv);
        maleIcons.add(otherIv);
        maleLabels.add(marketTv);
        maleLabels.add(baiduTv);
        maleLabels.add(friendsTv);
        maleLabels.add(bannerTv);
        maleLabels.add(otherTv);
    }

    private void bindClickListeners() {
        userTabLayout.setOnClickListener(this);
        lawyerTabLayout.setOnClickListener(this);

        // All five source rows share this dialog as their listener and are told apart by view id
        // in onClick.
        marketLayout.setOnClickListener(this);
        baiduLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        confirmBtn.setOnClickListener(this);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    /**
     * Does nothing when ClickUtils.isRequestBlocked returns true, or when no user is logged in.
     * Both checks come before any parameter is built.
     */
    public void submitInfo(String gender, String birth) {
        if (ClickUtils.isRequestBlocked(activity)) {
            return;
        }
        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        // An empty or null gender is still sent, as an empty string. An empty birth year leaves
        // the birthday key out entirely.
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        } else {
            params.put("gender", "");
        }
        if (!TextUtils.isEmpty(birth)) {
            params.put("birthday", birth);
        }
        // The target URL is ApiEndpoints.userUrl with the current user's uId appended.
        String url = ApiEndpoints.userUrl + String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId());

        RequestHelper.putForm(url, params, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                // Only a non-null, successful response moves on. Anything else leaves the dialog
                // open for another confirm.
                if (response != null && response.isSuccess()) {
                    // The confirm text was set by switchTab, so it reflects the tab that was
                    // active when the response arrives.
                    if ("去认证".equals(confirmBtn.getText().toString())) {
                        CommonUtils.showLawyerTags(activity, 1, activity, RegisterInfoDialog.this);
                    } else {
                        Intent intent = new Intent(RegisterInfoDialog.this.getContext(), MainActy.class);
                        RegisterInfoDialog.this.getContext().startActivity(intent);
                        // Finishes the host activity after starting the main one, then dismisses
                        // this dialog.
                        activity.finish();
                        RegisterInfoDialog.this.dismiss();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.user_tab_ll:
                switchTab(userTabText, userTabLine, lawyerTabText, lawyerTabLine);
                break;
            case R.id.lawyer_tab_ll:
                switchTab(lawyerTabText, lawyerTabLine, userTabText, userTabLine);
                break;
            case R.id.from_market_ll:
                updateFromSelection(0);
                break;
            case R.id.from_baidu_ll:
                updateFromSelection(1);
                break;
            case R.id.from_friends_ll:
                updateFromSelection(2);
                break;
            case R.id.from_banner_ll:
                updateFromSelection(3);
                break;
            case R.id.from_other_ll:
                updateFromSelection(4);
                break;
            case R.id.confirm_btn:
                // A visible male marker sends gender code "1" and a visible female marker sends
                // "2". Male is checked first.
                if (maleSelectIv.getVisibility() == View.VISIBLE) {
                    submitInfo("1", birthYear);
                } else if (femaleSelectIv.getVisibility() == View.VISIBLE) {
                    submitInfo("2", birthYear);
                } else {
                    // With neither marker visible, nothing is submitted and the dialog goes
                    // straight to the same destinations as a successful submit.
                    if ("去认证".equals(confirmBtn.getText().toString())) {
                        CommonUtils.showLawyerTags(activity, 1, activity, this);
                    } else {
                        Intent intent = new Intent(activity, MainActy.class);
                        activity.startActivity(intent);
                        activity.finish();
                        dismiss();
                    }
                }
                break;
            case R.id.avatar_male_rl:
                switchGender(maleSelectIv, femaleSelectIv, maleBoldIv, femaleBoldIv);
                break;
            case R.id.avatar_women_rl:
                switchGender(femaleSelectIv, maleSelectIv, femaleBoldIv, maleBoldIv);
                break;
            default:
                break;
        }
    }

}
