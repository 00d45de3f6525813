/*
 * Lets a signed-in user write a legal question, pick a category and an optional earnest amount,
 * then publish it. onCreate restores the current user's saved draft from the session manager,
 * builds the views, and starts asynchronous loads for the amount options, the category tree and
 * the tip text. A location client fills city and province once permission is granted. The publish
 * button runs a chain of checks; when the balance is too low it opens a recharge page, and the
 * page's result, returned under request code 303, can call submitQuestion. Leaving through the
 * back button saves the draft, and a successful submit clears it.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.MoneyOfQuestion;
import com.garritia.dwqw.bean.RecommendLawyerList;
import com.garritia.dwqw.bean.SaveLawyerInfo;
import com.garritia.dwqw.bean.StructuredConfig;
import com.garritia.dwqw.bean.StructuredConfigBase;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.dialogstyle.PostQuestionActivity;
import com.garritia.dwqw.ui.adapter.MoneyAdapter;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.NoScrollGridView;
import com.garritia.dwqw.view.dialog.RechargeDialog;
import com.garritia.dwqw.view.dialog.TagSelectDialog;
import com.garritia.dwqw.view.dialog.TagSelectDialog3;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 提问页面
 */
public class PublishQuestionActy extends InputValidationActivity
{
    private NoScrollGridView moneyGrid;
    private MoneyAdapter moneyAdapter;
    /**
     * Grid entries in display order: a first entry with money 0, then one entry per server option,
     * then a last "other" entry whose money is -1 until the user types a custom value.
     */
    private ArrayList<MoneyOfQuestion> moneyList = new ArrayList<>();
    private TextView tagText, tagArrow, publishButton;
    private TextView promptText;
    private EditText contentEdit;
    private TextView textLength;
    private LinearLayout tipLayout;
    private TagSelectDialog lawyerTagDialog;
    private RechargeDialog moneyDialog;
    private TagSelectDialog3 childTagDialog;
    private LinearLayout tagLayout, payLayout, freeLayout;
    private SaveLawyerInfo lawyerInfo;
    /**
     * Draft map shared by restore, save and clear. Keys used here are "content", "LawyerTag",
     * "amount" (stored as a string) and "uId", which ties the draft to the user who wrote it.
     */
    private Map<Object, Object> params;
    /**
     * Earnest amount in whole units, shown with "元" in the payment dialog; 0 means the question is
     * published without payment.
     */
    private int amount = 0;
    private int selectedType = 1;
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationReceiver();
    private String city = "";
    private String province = "";
    /**
     * tagName and tagId hold the top-level category; lawTag and lawTagId below hold the
     * sub-category picked from the child dialog.
     */
    private String tagName = "";
    private int tagId;
    private String lawTag = "";
    private int lawTagId;
    /**
     * Replaced wholesale by the list from the amount-options response, so it only holds the last
     * loaded set.
     */
    private List<StructuredConfig> structuredConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_publish_question);
        eventBus.register(this);
        // The saved draft is reused only when its "uId" equals the current user's id; a draft with
        // no owner or another owner is dropped and replaced by an empty map.
        if(AppSessionManager.getInstance().getPublishQuestionContent(this) != null)
        {
            params = AppSessionManager.getInstance().getPublishQuestionContent(this);
            if(params.get("uId") != null && (int) params.get("uId") == AppSessionManager.getInstance().getCurrentUserId())
            {
                // Only the category selection and the draft map are restored here; the text and
                // the amount are applied later by initContent and by the amount-options callback.
                lawyerInfo = (SaveLawyerInfo) params.get("LawyerTag");
            }
            else
            {
                params = new HashMap<>();
            }
        }
        else
        {
            params = new HashMap<>();
        }
        // The order matters: initListeners and initContent use the view fields that initViews
        // assigns, and initContent reads params and lawyerInfo, which are set above.
        initViews();
        initListeners();
        initContent();
        loadLawyerTags();
        loadConsultingTips();
        requestLocationPermission();
    }

    /**
     * With an empty confirmText the dialog has a single button that only dismisses it. Otherwise
     * the second button saves the draft and closes the page with an OK result. The last argument
     * is not read.
     */
    private void showConfirmDialog(Context context, String content, String cancelText, String confirmText, String conformYesOrNo)
    {
        CenterDialog dialog;
        if (TextUtils.isEmpty(confirmText))
        {
            dialog = new CenterDialog(context, null, content, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(cancelText);
        }
        else
        {
            dialog = new CenterDialog(context, null, content);
            dialog.setBtn1Text(cancelText);
            dialog.setBtn2Text(confirmText);
        }
        final CenterDialog centerDialog = dialog;
        dialog.setClickListener(new CenterDialog.ClickListener()
        {
            @Override
            public void onBtn1Click()
            {
                centerDialog.dismiss();
            }

            @Override
            public void onBtn2Click()
            {
                // The single-button mode has no second button, so this guard keeps the save path
                // for two-button dialogs only.
                if (!TextUtils.isEmpty(confirmText))
                {
                    // Empty text is not written, so a previously saved "content" value stays in
                    // the map when the box is left empty.
                    if (!TextUtils.isEmpty(contentEdit.getText().toString()))
                    {
                        params.put("content", contentEdit.getText().toString());
                    }
                    if (lawyerInfo != null)
                    {
                        params.put("LawyerTag", lawyerInfo);
                    }
                    // The amount is stored as a string; loadMoneyOptions parses it back with
                    // Integer.parseInt when the page reopens.
                    params.put("amount", amount + "");
                    if (AppSessionManager.getInstance().getCurrentUser() != null)
                    {
                        params.put("uId", (int) AppSessionManager.getInstance().getCurrentUser().getuId());
                    }
                    // Saving before finishActivityWithOk lets the next onCreate find this draft
                    // for the same user.
                    AppSessionManager.getInstance().savePublishQuestionContent(PublishQuestionActy.this, params);
                    finishActivityWithOk();
                    centerDialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Any grid tap marks the paid option as chosen. The last ("other") entry opens a dialog for a
     * custom amount; any other entry becomes the single selection directly. For example, tapping
     * an entry worth 5 sets amount to 5 and resets the "other" entry to -1.
     */
    private void chooseMoney(final int index)
    {
        payLayout.setBackgroundResource(R.drawable.publish_chose_bg);
        freeLayout.setBackgroundResource(R.drawable.publish_no_chose_bg);
        if (index == moneyList.size() - 1)
        {
            // The dialog and its listener are built once. The captured index is always the last
            // position, because only the last entry reaches this branch.
            if (moneyDialog == null)
            {
                moneyDialog = new RechargeDialog(PublishQuestionActy.this, "诚意");
                moneyDialog.setOnSendListener(new RechargeDialog.OnSendListener()
                {
                    @Override
                    public void onSend(String count)
                    {
                        for (int i = 0; i < moneyList.size(); i++)
                        {
                            moneyList.get(i).setSelect(false);
                        }
                        moneyList.get(index).setSelect(true);
                        // The typed text is parsed with Integer.parseInt, so the dialog's input
                        // has to be a whole number; the custom entry then displays that value and
                        // amount follows it.
                        moneyList.get(index).setMoney(Integer.parseInt(count));
                        moneyAdapter.setMoneys(moneyList);
                        amount = Integer.parseInt(count);
                    }
                });
            }
            moneyDialog.show();
            moneyDialog.showKeyboard();
        }
        else
        {
            for (int i = 0; i < moneyList.size(); i++)
            {
                moneyList.get(i).setSelect(false);
            }
            moneyList.get(index).setSelect(true);
            // Switching back to a fixed option clears any custom value the "other" entry showed.
            moneyList.get(moneyList.size() - 1).setMoney(-1);
            moneyAdapter.setMoneys(moneyList);
            amount = moneyList.get(index).getMoney();
        }
    }

    /**
     * Builds the tip text from system config entries named issueAConsultingDocument1 through 5.
     * Entry 1 restarts the text with its own value, entries 2 to 5 append a line break and their
     * value, and every other entry is skipped. For example, entries in the order doc1 "A", doc2
     * "B" give "A\nB", while doc2 "B" followed by doc1 "A" ends as just "A". A failed request
     * leaves the prompt unchanged.
     */
    private void loadConsultingTips()
    {
        Map<String, String> parms = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, parms, new ResponseCallback<AbsResponse<SystemConfigList>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
            }

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response)
            {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getSystemConfigList() != null)
                {
                    String tips = "";
                    for (int i = 0; i < response.getData().getSystemConfigList().size(); i++)
                    {
                        // The nested conditional picks one of three outcomes per entry: reset to
                        // this value (doc1), append this value on a new line (doc2 to doc5), or
                        // keep tips as is.
                        tips = response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument1") ? response.getData().getSystemConfigList().get(i).getProgramValue() : response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument2") ? tips + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue() : response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument3") ? tips + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue() : response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument4") ? tips + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue() : response.getData().getSystemConfigList().get(i).getProgram().equals("issueAConsultingDocument5") ? tips + "\n" + response.getData().getSystemConfigList().get(i).getProgramValue() : tips;
                    }
                    promptText.setText(tips);
                }
            }
        });
    }

    private void initViews()
    {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.qus);
        contentEdit = (EditText) findViewById(R.id.content);
        textLength = (TextView) findViewById(R.id.text_length);
        tagText = (TextView) findViewById(R.id.publish_chose_tag);
        tagArrow = (TextView) findViewById(R.id.tag_arrow_tv);
        tipLayout = (LinearLayout) findViewById(R.id.tip);
        tagLayout = (LinearLayout) findViewById(R.id.tag_ll);
        publishButton = (TextView) findViewById(R.id.start_publish_btn);
        promptText = (TextView) findViewById(R.id.acty_publish_que_prompt);
        moneyGrid = (NoScrollGridView) findViewById(R.id.noScrollGridView_totle);
        payLayout = (LinearLayout) findViewById(R.id.publish_pay_ll);
        freeLayout = (LinearLayout) findViewById(R.id.publish_free_ll);
        // Starts empty so loadMoneyOptions can call clear() on it before the first response
        // arrives.
        structuredConfigs = new ArrayList<>();
    }

    private void initListeners()
    {
        tagLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // Only shows the count against 300; this watcher does not cut the text.
                textLength.setText(editable.length() + "/300");
            }
        });
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                chooseMoney(i);
            }
        });
    }

    /**
     * Fills the text box and category from the restored draft, requests the amount options,
     * attaches the grid adapter, and installs the Enter-key handler.
     */
    private void initContent()
    {
        if (params.get("content") != null)
        {
            contentEdit.setText(String.valueOf(params.get("content")));
        }
        else
        {
            contentEdit.setText("");
        }
        // The restored label shows the sub-category name, and all four tag fields are copied so a
        // submit without re-picking sends the same category.
        if (lawyerInfo != null)
        {
            tagText.setVisibility(View.VISIBLE);
            tagArrow.setVisibility(View.GONE);
            tagText.setText(lawyerInfo.getLawTag());
            tagId = lawyerInfo.getTagId();
            tagName = lawyerInfo.getTagName();
            lawTag = lawyerInfo.getLawTag();
            lawTagId = lawyerInfo.getLawTagId();
        }
        moneyList.clear();
        loadMoneyOptions();
        // The adapter is created right after the options request is sent; the response callback
        // calls moneyAdapter.setMoneys and depends on this adapter already being set.
        moneyAdapter = new MoneyAdapter(PublishQuestionActy.this, moneyList);
        moneyGrid.setAdapter(moneyAdapter);
        contentEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean filter = false;
                // Enter key events are consumed on both press and release, so they insert no line
                // break. On release the soft keyboard is toggled.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    InputMethodManager imm = (InputMethodManager) PublishQuestionActy.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    filter = true;
                }
                return filter;
            }
        });
    }

    /**
     * Rebuilds moneyList from the server config: a leading entry with money 0, one entry per
     * config row worth getProgramValueSum(), and a trailing "other" entry worth -1. A row whose
     * getProgramValue3() is "1" starts selected and sets amount. A failed or empty response shows
     * a toast and leaves the grid as it was.
     */
    private void loadMoneyOptions()
    {
        structuredConfigs.clear();
        RequestHelper.postForm(ApiEndpoints.structuredConfigListAllUrl, null, new ResponseCallback<AbsResponse<StructuredConfigBase>>()
        {
            @Override
            public void onResponse(AbsResponse<StructuredConfigBase> response)
            {
                if (response != null && response.isSuccess() && response.getData() != null)
                {
                    StructuredConfigBase structuredConfig = response.getData();
                    structuredConfigs = structuredConfig.getStructuredConfigList();
                    MoneyOfQuestion orTemp = new MoneyOfQuestion();
                    orTemp.setMoney(0);
                    orTemp.setOther(false);
                    orTemp.setSelect(false);
                    moneyList.add(orTemp);
                    for (int i = 0; i < structuredConfigs.size(); i++)
                    {
                        MoneyOfQuestion temp = new MoneyOfQuestion();
                        temp.setMoney(structuredConfigs.get(i).getProgramValueSum());
                        if (structuredConfigs.get(i).getProgramValue3().equals("1"))
                        {
                            temp.setSelect(true);
                            amount = structuredConfigs.get(i).getProgramValueSum();
                        }
                        else
                        {
                            temp.setSelect(false);
                        }
                        moneyList.add(temp);
                    }
                    MoneyOfQuestion temp = new MoneyOfQuestion();
                    temp.setMoney(-1);
                    temp.setOther(true);
                    temp.setSelect(false);
                    moneyList.add(temp);
                    // A saved draft amount overrides the server default. Every entry equal to it
                    // is selected. If none matches, the "other" entry is selected and shows the
                    // amount; for example, with options 0, 5, 10 and a saved "7", the last entry
                    // becomes 7.
                    if (params.get("amount") != null && !TextUtils.isEmpty(String.valueOf(params.get("amount"))))
                    {
                        amount = Integer.parseInt(String.valueOf(params.get("amount")));
                        // The flag stays true only when no entry matched the saved amount.
                        boolean hasSelectOne = true;
                        for (int k = 0; k < moneyList.size(); k++)
                        {
                            if (amount == moneyList.get(k).getMoney())
                            {
                                moneyList.get(k).setSelect(true);
                                hasSelectOne = false;
                            }
                            else
                            {
                                moneyList.get(k).setSelect(false);
                            }
                        }
                        if (hasSelectOne)
                        {
                            moneyList.get(moneyList.size() - 1).setSelect(true);
                            moneyList.get(moneyList.size() - 1).setMoney(amount);
                        }
                    }
                    moneyAdapter.setMoneys(moneyList);
                }
                else
                {
                    ToastUtils2.showToast(PublishQuestionActy.this,"服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e)
            {
                ToastUtils2.showToast(PublishQuestionActy.this,"服务器开小差");
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            // The back button in the title bar asks before leaving. The "退出" confirm text gives
            // the two-button dialog, so confirming saves the draft.
            case R.id.tb_left:
                showConfirmDialog(PublishQuestionActy.this, "是否退出编辑？", "再想想", "退出", "退出");
                break;
            case R.id.tag_ll:
                // The category dialog is built on first tap, and only once loadLawyerTags has
                // filled the shared list. Until then the tap does nothing. Later taps reuse the
                // same dialog.
                if (lawyerTagDialog == null)
                {
                    if (lawyerTagList.getLawTagList() != null)
                    {
                        lawyerTagDialog = new TagSelectDialog(PublishQuestionActy.this, lawyerTagList);
                        lawyerTagDialog.setOnTagSelectListener(new TagSelectDialog.OnTagSelectListener()
                        {
                            @Override
                            public void onTagSelected(LawyerTag tag)
                            {

                                // Each top-level pick starts a fresh selection object, so a
                                // sub-category chosen earlier is not carried into the saved draft.
                                lawyerInfo = new SaveLawyerInfo();
                                // A category with no children is final: its name goes into the
                                // label that the publish check reads. An empty name clears the
                                // label and shows the arrow again.
                                if (tag.getChildLawTag() == null)
                                {
                                    if (!TextUtils.isEmpty(tag.getTagName()))
                                    {
                                        tagText.setVisibility(View.VISIBLE);
                                        tagArrow.setVisibility(View.GONE);
                                        tagText.setText(tag.getTagName());
                                        tagName = tag.getTagName();
                                        tagId = tag.getTagId();
                                        lawyerInfo.setTagId(tag.getTagId());
                                        lawyerInfo.setTagName(tag.getTagName());
                                    } else {
                                        tagText.setText("");
                                        tagText.setVisibility(View.GONE);
                                        tagArrow.setVisibility(View.VISIBLE);
                                        tagName = "";
                                    }
                                }
                                else
                                {
                                    // A category with children records the parent, then opens a
                                    // new child dialog for its sub-categories. The label is set
                                    // only once a child is picked.
                                    tagId = tag.getTagId();
                                    tagName = tag.getTagName();
                                    lawyerInfo.setTagId(tag.getTagId());
                                    lawyerInfo.setTagName(tag.getTagName());
                                    if (tag.getChildLawTag() != null)
                                    {
                                        childTagDialog = new TagSelectDialog3(PublishQuestionActy.this, tag.getChildLawTag());
                                        childTagDialog.setListener(new TagSelectDialog3.OnTagSelectedListener()
                                        {
                                            @Override
                                            public void onTagSelected(LawyerTag tag)
                                            {
                                                if (!TextUtils.isEmpty(tag.getTagName()))
                                                {
                                                    tagText.setVisibility(View.VISIBLE);
                                                    tagArrow.setVisibility(View.GONE);
                                                    tagText.setText(tag.getTagName());
                                                    lawTagId = tag.getTagId();
                                                    lawTag = tag.getTagName();
                                                }
                                                else
                                                {
                                                    tagText.setText("");
                                                    tagText.setVisibility(View.GONE);
                                                    tagArrow.setVisibility(View.VISIBLE);
                                                    lawTag = "";
                                                }
                                                // The child's name and id are stored even when the
                                                // name is empty, mirroring the cleared label.
                                                lawyerInfo.setLawTag(tag.getTagName());
                                                lawyerInfo.setLawTagId(tag.getTagId());
                                            }
                                        });
                                    }
                                    childTagDialog.show();
                                }
                            }
                        });
                        lawyerTagDialog.show();
                    }
                }
                else
                {
                    lawyerTagDialog.show();
                }
                break;
            // Publishing checks, in order: signed in, not a repeated quick tap, network present,
            // text present, category label present. It then sends free questions directly, sends
            // short balances to recharge, and otherwise shows the payment confirmation.
            case R.id.start_publish_btn:
                if (AppSessionManager.getInstance().getCurrentUser() == null)
                {
                    // Records that login was triggered from here before opening the login page.
                    AppSessionManager.getInstance().saveNoUser(this, 1);
                    intent = new Intent(PublishQuestionActy.this, LoginActy.class);
                    startActivity(intent);
                    return;
                }
                if (ClickUtils.isRecentClick(PublishQuestionActy.this))
                {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(PublishQuestionActy.this))
                {
                    return;
                }
                if (TextUtils.isEmpty(contentEdit.getText().toString()))
                {
                    ToastUtils2.showToast(PublishQuestionActy.this,"提问内容不能为空");
                    return;
                }
                // The category check reads the label text, not the tag fields, so any shown label
                // counts as a chosen category.
                if (TextUtils.isEmpty(tagText.getText()))
                {
                    ToastUtils2.showToast(PublishQuestionActy.this,"问题类型不能为空");
                    return;
                }
                if(amount == 0) {
                    submitQuestion();
                    return;
                }
                // When the balance is below the amount: if the first-recharge minimum from the
                // session's system config is above the amount, recharge asks the server which
                // recharge page to open; otherwise the quick-recharge page opens directly with the
                // amount times 100, for example 5 becomes 500.
                if(AppSessionManager.getInstance().getCurrentUser().getBalance() < amount)
                {
                    if( AppSessionManager.getInstance().getSysConfig(PublishQuestionActy.this).getFirstRechargeMinLimitDWQW()> amount)
                    {
                        recharge(amount);
                        return;
                    }
                    else
                    {
                        intent = new Intent(PublishQuestionActy.this, WebView.class);
                        ClickEventTracker.trackClick(PublishQuestionActy.this, AppConfig.requestCode27);
                        intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html");
                        intent.putExtra("form", 1);
                        intent.putExtra("amount", amount * 100);
                        // Request code 303 routes the page's result to onActivityResult, which may
                        // submit the question.
                        startActivityForResult(intent, 303);
                        return;
                    }
                }

                // The message lists the amount to be used and the current balance, both followed
                // by "元".
                CommonUtils.showCenterDialog(PublishQuestionActy.this,
                        getResources().getString(R.string.use_money)+amount + "元\n" + getResources().getString(R.string.account_money)
                + AppSessionManager.getInstance().getCurrentUser().getBalanceNew() + "元",
                getResources().getString(R.string.again_think), getResources().getString(R.string.sure_pay), new CommonUtils.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {

                    }

                    @Override
                    public void onCancel()
                    {
                        submitQuestion();
                    }
                });
                break;
            case R.id.publish_free_ll:
                // Switching to free sets amount to 0, deselects every grid entry and resets the
                // "other" entry to -1, so a later submit sends no earnest money.
                freeLayout.setBackgroundResource(R.drawable.publish_chose_bg);
                payLayout.setBackgroundResource(R.drawable.publish_no_chose_bg);
                amount = 0;
                if (moneyList != null && moneyList.size() > 0)
                {
                    for (int i = 0; i < moneyList.size(); i++)
                    {
                        moneyList.get(i).setSelect(false);
                        if( moneyList.get(i).isOther() ) {
                            moneyList.get(i).setMoney(-1);
                        }
                        moneyAdapter.setMoneys(moneyList);
                    }
                }
                break;
        }
    }

    /**
     * Reloads the current user from the server and stores it in the session, so balance checks use
     * fresh values after a failed submit or a recharge. It does nothing when no user is signed in,
     * and errors are ignored.
     */
    private void refreshUser() {
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            // This local map shadows the draft field of the same name.
            Map<String, String> params = new HashMap<>();
            params.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            RequestHelper.postForm(ApiEndpoints.userPathUrl+AppSessionManager.getInstance().getCurrentUser().getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        AppSessionManager.getInstance().updateCurrentUser(response.getData());
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }
    }

    /**
     * Sends the question with the text, both category levels, the amount times 100, and the city
     * and province that the location listener has filled (empty strings if no fix arrived). It
     * needs a signed-in user. The progress dialog is dismissed on every response and error path.
     */
    public void submitQuestion()
    {
        showInteractingProgressDialog("加载中");
        // A separate request map; the draft is reached through PublishQuestionActy.this.params
        // further down.
        Map<String, String> params = new HashMap<>();
        params.put("senderUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        params.put("content", contentEdit.getText().toString());
        params.put("lawTag", lawTag);
        params.put("lawTagId", lawTagId + "");
        params.put("tag", tagName);
        params.put("tagId", tagId + "");
        params.put("earnestMoneyAmount", String.valueOf(amount*100));
        params.put("location", city);
        params.put("locationCity",city);
        params.put("locationProvince",province);
        RequestHelper.getWithParams(ApiEndpoints.issuePostConsultationsUrl, params, new ResponseCallback<AbsResponse<RecommendLawyerList>>()
        {
            @Override
            public void onResponse(AbsResponse<RecommendLawyerList> response)
            {

                if(response != null && response.isSuccess() && response.getData() != null)
                {
                    // On success it opens the main page, then the recommended-lawyer page with the
                    // returned list and the category list. It then clears and saves the empty
                    // draft, finishes, and posts event 40.
                    ToastUtils2.showToast(PublishQuestionActy.this, "发布提问成功");
                    RecommendLawyerList lawyerList = response.getData();
                    Intent intent = new Intent(PublishQuestionActy.this, MainActy.class);
                    intent.putExtra("string_data", "1");
                    startActivity(intent);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lawyerList", lawyerList);
                    Intent lawyersIntent = new Intent();
                    lawyersIntent.setClass(PublishQuestionActy.this, PostQuestionActivity.class);
                    lawyersIntent.putExtra("lawyer_list", bundle);
                    lawyersIntent.putExtra("string_data", lawyerTagList);
                    startActivity(lawyersIntent);
                    // Clearing and saving the empty map means the next onCreate restores nothing.
                    PublishQuestionActy.this.params.clear();
                    AppSessionManager.getInstance().savePublishQuestionContent(PublishQuestionActy.this, PublishQuestionActy.this.params);
                    finish();
                    EventBus.getDefault().post(new EventMessage(40));
                }
                else if(response != null && response.getHeader() != null && !TextUtils.isEmpty(response.getHeader().getDescription()))
                {
                    ToastUtils2.showToast(PublishQuestionActy.this, response.getHeader().getDescription());
                    refreshUser();
                }
                else
                {
                    refreshUser();
                    ToastUtils2.showToast(PublishQuestionActy.this, "发布提问失败");
                }
                dismissInteractingProgressDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                refreshUser();
                ToastUtils2.showToast(PublishQuestionActy.this, e.getMessage());
                dismissInteractingProgressDialog();
            }
        });

    }

    /**
     * Asks the server for a recharge hint for the amount (sent times 100). The alert code
     * "forward:normal-recharge" opens the normal balance page with isNormal set to 1; any other
     * code opens quick recharge with the amount. A request error also falls back to quick
     * recharge, while an unsuccessful response opens nothing.
     */
    public void recharge(final int amount)
    {
        showInteractingProgressDialog();
        Map<String, String> parms = new HashMap<>();
        parms.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
        parms.put("amount", amount * 100 + "");

        RequestHelper.postForm(ApiEndpoints.earnestMoneyMessageUrl, parms, new ResponseCallback<AbsResponse<CheckEarnestInfo>>()
        {
            @Override
            public void onResponse(AbsResponse<CheckEarnestInfo> response)
            {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    Intent intent = new Intent(PublishQuestionActy.this, WebView.class);
                    String alertMessage = response.getData().getAlertMessage();
                    if (response.getData().getAlertCode().equals("forward:normal-recharge"))
                    {
                        ClickEventTracker.trackClick(PublishQuestionActy.this, AppConfig.requestCode28);
                        intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html");
                        intent.putExtra("title", "现金余额");
                        intent.putExtra("form", 1);
                        intent.putExtra("isNormal", 1);
                        intent.putExtra("alertMessage", alertMessage);
                    }
                    else
                    {
                        ClickEventTracker.trackClick(PublishQuestionActy.this, AppConfig.requestCode27);
                        intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html");
                        intent.putExtra("form", 1);
                        intent.putExtra("alertMessage", alertMessage);
                        intent.putExtra("amount", amount * 100);
                    }
                    // Both branches use request code 303, so their results are handled the same
                    // way in onActivityResult.
                    startActivityForResult(intent, 303);
                }
                dismissInteractingProgressDialog();
            }

            @Override
            public void onError(Request request, Exception e)
            {
                Intent intent = new Intent(PublishQuestionActy.this, WebView.class);
                ClickEventTracker.trackClick(PublishQuestionActy.this, AppConfig.requestCode27);
                intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/qrecharge.html");
                intent.putExtra("form", 1);
                intent.putExtra("amount", amount * 100);
                startActivityForResult(intent, 303);
                dismissInteractingProgressDialog();
            }
        });
    }

    /**
     * Shared holder filled in place by loadLawyerTags. The category dialog and the lawyer page
     * receive this same object.
     */
    final LawyertagList lawyerTagList = new LawyertagList();

    /**
     * Returns the holder at once, before the response arrives. The list is set only when the
     * response carries a non-empty category list, so an error or an empty reply leaves it unset
     * and the category tap stays inert.
     */
    public LawyertagList loadLawyerTags()
    {
        Map<String, String> parms = new HashMap<>();
        // The value "0" for "needAll" is passed as is to the category endpoint.
        parms.put("needAll", "0");

        RequestHelper.postForm(ApiEndpoints.lawTagShowAllListUrl, parms, new ResponseCallback<AbsResponse<LawyertagList>>(){

            @Override
            public void onResponse(AbsResponse<LawyertagList> response)
            {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawTagList()!=null && response.getData().getLawTagList().size()>0)
                {
                    lawyerTagList.setLawTagList(response.getData().getLawTagList());
                }
            }

            @Override
            public void onError(Request request, Exception e)
            {
            }
        });
        return lawyerTagList;
    }

    /**
     * Empty handler; the EventBus registration in onCreate needs a method of this name.
     */
    public void onEvent(EventMessage event)
    {
    }

    /**
     * Copies city and province from GPS or network fixes only; any other location type leaves the
     * previous values, initially empty strings.
     */
    private class LocationReceiver implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location.getLocType() == BDLocation.TypeGpsLocation)
            {
                city = location.getCity();
                province = location.getProvince();
            }
            else if (location.getLocType() == BDLocation.TypeNetWorkLocation)
            {
                city = location.getCity();
                province = location.getProvince();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i)
        {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Only result code 2 from the recharge page is handled. Its "isNormal" extra is parsed
            // as an integer, so the returned intent has to carry it as a numeric string. A value
            // of 0 submits the question; any other value only refreshes the user so the new
            // balance is seen.
            case 303:
                switch (resultCode)
                {
                    case 2:
                        if(Integer.parseInt(data.getStringExtra("isNormal")) == 0) {
                            submitQuestion();
                        }
                        else
                        {
                            refreshUser();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * On Android 6.0 and later the location client starts only after the permissions are granted
     * under request code 102. Earlier versions grant permissions at install time, so the client
     * starts at once.
     */
    public void requestLocationPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(102)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(PublishQuestionActy.this, rationale).show();
                        }
                    })
                    .start();
        }
        else {
            initLocation();
            locationClient.start();
        }
    }

    /**
     * On a grant for request code 102 it builds and starts the location client. On a denial it
     * shows a toast; if any permission is denied for good, it offers the settings screen with
     * request code 300.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode)
            {
                case 102:
                    initLocation();
                    locationClient.start();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    Toast.makeText(PublishQuestionActy.this, "请求定位权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            if (AndPermission.hasAlwaysDeniedPermission(PublishQuestionActy.this, deniedPermissions)) { //显示默认的Dialog
                AndPermission.defaultSettingDialog(PublishQuestionActy.this, 300).show();
            }
        }
    };

    /**
     * Registers the listener before setting options. High-accuracy mode with address info is what
     * lets the listener read city and province, and GPS is turned off for this client.
     */
    private void initLocation()
    {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        //Option对象
        LocationClientOption option = new LocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //需要返回地址信息
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Unregisters from EventBus, and stops the location client only if it was created; it stays
     * null when permission was denied.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        eventBus.unregister(this);
        // Without this check a denied permission would leave locationClient null here.
        if (locationClient != null)
        {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }
}
