/*
 * Personal-center screen that shows the signed-in user's profile, balances and order counters, and
 * sends taps on to other screens. Rendering happens in two passes: refreshUserView paints at once
 * from the session's cached User, and loadUserInfo posts a request and overwrites balances and
 * badges when the server answers. Checked users (isChecked) get extra rows, a local broadcast
 * receiver for online-time updates and a fetched list of online ranges. Other users see the
 * question and attention layout instead. EventBus messages, activity results with request codes
 * 8087 and 8090, and onResume all lead back to a reload, and bindViews must have bound the views
 * before any of these paths run.
 */
package com.garritia.dwqw.ui.acty;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckBean;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.OnlineState;
import com.garritia.dwqw.bean.OnlineStateInfo;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.garritia.dwqw.ui.acty.integral.IntegralActivity;
import com.garritia.dwqw.ui.acty.invite.InviteActivity;
import com.garritia.dwqw.ui.acty.invite.MyInviteActivity;
import com.garritia.dwqw.ui.acty.mine.MyNewQuestionActivity;
import com.garritia.dwqw.ui.acty.question.MyQuestionActivity;
import com.garritia.dwqw.ui.acty.reservation.ReservationActivity;
import com.garritia.dwqw.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.ui.acty.webview.WebViewTitleActy;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.garritia.dwqw.view.dialog.OnlineStateDialog;
import com.garritia.dwqw.view.dialog.RechargeDialog2;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles two kinds of taps: plain View clicks go to onClick and settings-row clicks go to
 * onItemClicked. setClickListeners wires both back to this activity.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener, UserSettingItem_Setting.ItemClickListener {

    private RoundedImageView avatarImage;
    private RoundedImageView avatarTwoImage;
    private TextView nameText;
    private TextView evaluateText;
    private ImageView avatarCheckImage;
    private RelativeLayout unpaidLayout;
    private TextView unpaidNumText;
    private RelativeLayout acceptLayout;
    private TextView acceptNumText;
    private RelativeLayout processingLayout;
    private TextView processingNumText;
    private RelativeLayout evaluateLayout;
    private TextView evaluateNumText;
    private RelativeLayout allLayout;
    private TextView allNumText;

    private UserSettingItem_Setting onlineItem;
    private UserSettingItem_Setting myQuestionItem;
    private UserSettingItem_Setting adNoticeItem;
    private UserSettingItem_Setting inviteGuestItem;
    private UserSettingItem_Setting settingItem;
    private UserSettingItem_Setting chargeStandardItem;
    private UserSettingItem_Setting noticeSwitchItem;
    private UserSettingItem_Setting helpCenterItem;
    private UserSettingItem_Setting qrCodeItem;
    private UserSettingItem_Setting certificationItem;
    private View chargeStandardBelowView;

    private LinearLayout onlineSetLayout;
    private TextView onlineTimeFirst;
    private TextView onlineTimeSecond;
    private TextView onlineTimeThird;

    private LinearLayout userLayout;
    private TextView tagText;
    private TextView titleText;
    private TextView playerTagText;
    private LinearLayout playerTagLayout;
    private FlowLayout tagFlowLayout;
    private LinearLayout dealerInviteLayout;
    private LinearLayout firstItem;
    private LinearLayout secondItem;
    private ImageView secondImage;
    private TextView secondText;
    private LinearLayout thirdItem;
    private ImageView thirdImage;
    private TextView thirdText;
    private LinearLayout fourthItem;
    private ImageView fourthImage;
    private TextView fourthText;
    private LinearLayout avatarLayout;
    private LinearLayout vouchersLayout;
    private LinearLayout remainLayout;
    private TextView onlineText;
    private TextView remainNumText;
    private TextView vouchersNumText;
    private TextView vouchersText;
    private LinearLayout integralLayout;
    private TextView integralNumText;
    private LinearLayout cardItemLayout;
    private TextView cardNumText;
    private TextView inviteText;
    private View userItemLine;



    /**
     * This default stays when loadMixChargeConfig fails or the server returns an empty config
     * list. Otherwise the first config value replaces it.
     */
    private int mixChargeValue = 12;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews, which looks up every view field with
        // findViewById.
        setContentView(R.layout.acty_mine);
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in bindViews, so events stop reaching the activity once it
        // is destroyed.
        eventBus.unregister(this);
        // registerStatusReceiver assigns statusReceiver and broadcastManager together, so a
        // non-null receiver means the manager is set too. For a user never rendered as checked,
        // nothing was registered and this is skipped.
        if (statusReceiver != null) {
            broadcastManager.unregisterReceiver(statusReceiver);
        }
    }

    /**
     * Routes the handling through runOnUiThread because every branch touches views, which may only
     * be changed on the UI thread, whatever thread posted the event. Types 6 and 52 re-render the
     * profile and 25 calls resetState. Type 35 clears the online row text and hides the custom
     * online-time block; other types are ignored.
     */
    public void onEvent(final EventMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getType() == 6 || message.getType() == 52) {
                    refreshUserView();
                } else if(message.getType() == 25) {
                    resetState();
                } else if (message.getType() == 35){
                    onlineItem.getEditTextView().setText("");
                    onlineSetLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the server each time the screen returns, with syncSession 1. The fresh User
        // is then also written to AppSessionManager, so counts changed on other screens show up
        // here.
        loadUserInfo(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8087 is the request code used whenever the QR scanner is started. The scanner's "code"
        // extra is forwarded as the "url" of TransparentActy, with from set to 2. Non-OK results,
        // such as a cancelled scan, are dropped.
        if (requestCode == 8087) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("code");
                Intent intent = new Intent(this, TransparentActy.class);
                intent.putExtra("url", code);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        } else if (requestCode == 8090) {
            // Every certification web page is opened with request code 8090, so returning from any
            // of them re-renders the profile.
            refreshUserView();
        }
    }

    /**
     * Fetches the current user by uId and writes the balance, coupon and points texts and the
     * order badges. With syncSession 1 the result is also stored as the session user; with 2 (from
     * refreshUserView) only the views and the currentUser field change. Nothing is sent when no
     * user is signed in, and an unsuccessful or empty response leaves the views as they were.
     */
    private void loadUserInfo(final int syncSession) {
        resetState();
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("uId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            RequestHelper.postForm(ApiEndpoints.userPathUrl + AppSessionManager.getInstance().getCurrentUser().getuId(), map,
                    new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (syncSession == 1) {
                            AppSessionManager.getInstance().updateCurrentUser(response.getData());
                        }

                        // The field takes the fresh User in both modes, so onItemClicked sees
                        // server data even when the session copy was not updated.
                        currentUser = response.getData();
                        remainNumText.setText(currentUser.getBalanceNew() + "");
                        vouchersNumText.setText(String.valueOf(currentUser.getCoupon()));
                        integralNumText.setText(currentUser.getPoints() + "");
                        // Each badge shows only for a count above zero and is hidden otherwise. A
                        // badge left from an earlier load is therefore cleared when its count
                        // drops to 0.
                        if (currentUser.getUnacceptedBillOrderNum() > 0) {
                            acceptNumText.setVisibility(View.VISIBLE);
                            acceptNumText.setText(currentUser.getUnacceptedBillOrderNum() + "");
                        } else {
                            acceptNumText.setVisibility(View.GONE);
                        }
                        if (currentUser.getInProgressBillOrderNum() > 0) {
                            processingNumText.setVisibility(View.VISIBLE);
                            processingNumText.setText(currentUser.getInProgressBillOrderNum() + "");
                        } else {
                            processingNumText.setVisibility(View.GONE);
                        }
                        if (currentUser.getUnpaidBillOrderNum() > 0) {
                            unpaidNumText.setVisibility(View.VISIBLE);
                            unpaidNumText.setText(currentUser.getUnpaidBillOrderNum() + "");
                        } else {
                            unpaidNumText.setVisibility(View.GONE);
                        }
                        // The same badge slot counts different orders by role: unsettled orders
                        // for checked users, uncommented orders for everyone else.
                        if (currentUser.isChecked()) {
                            if (currentUser.getUnsettledBillOrderNum() > 0) {
                                evaluateNumText.setVisibility(View.VISIBLE);
                                evaluateNumText.setText(currentUser.getUnsettledBillOrderNum() + "");
                            } else {
                                evaluateNumText.setVisibility(View.GONE);
                            }
                        } else {
                            if (currentUser.getUncommentBillOrderNum() > 0) {
                                evaluateNumText.setVisibility(View.VISIBLE);
                                evaluateNumText.setText(currentUser.getUncommentBillOrderNum() + "");
                            } else {
                                evaluateNumText.setVisibility(View.GONE);
                            }
                        }
                        // Shows the dealer invite block, sets the card text to "30" and shows the
                        // direct-invite count in two places when isFxUser is 1 with fxLevel above
                        // 0, or isFxUser is -1. Otherwise the block is hidden and the invite row
                        // shows getFriendNum instead. In that case -2 and -3 still get "30" and
                        // any other value gets "0". The card_item click later passes this card
                        // text on.
                        if ((currentUser.getIsFxUser() == 1 && currentUser.getFxLevel() > 0) || currentUser.getIsFxUser() == -1) {
                            dealerInviteLayout.setVisibility(View.VISIBLE);
                            cardNumText.setText("30");
                            inviteText.setText(currentUser.getDirectNextUserNum() + "");
                            //邀请好友显示的数：
                            inviteGuestItem.getEditTextView().setText(currentUser.getDirectNextUserNum() + "");
                        } else {
                            if (currentUser.getIsFxUser() == -2 || currentUser.getIsFxUser() == -3) {
                                cardNumText.setText("30");
                            } else {
                                cardNumText.setText("0");
                            }

                            dealerInviteLayout.setVisibility(View.GONE);
                            //邀请好友显示的数：
                            inviteGuestItem.getEditTextView().setText(currentUser.getFriendNum() + "");
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
        
    }

    /**
     * Starts a server refresh, then paints straight away from the session user without waiting for
     * it. When the network answer arrives it overwrites only what loadUserInfo touches. Names,
     * tags and the charge text therefore come from the cached session User.
     */
    private void refreshUserView() {
        loadUserInfo(2);
        currentUser = AppSessionManager.getInstance().getCurrentUser();
        // Signed-out state: numbers show the "-" placeholder, every badge is hidden and the
        // generic avatar is shown. setCheckedViews(false) also hides the checked-only rows.
        if (currentUser == null) {
            setCheckedViews(false);
            nameText.setText("");
            evaluateText.setText("");
            avatarImage.setVisibility(View.GONE);
            avatarTwoImage.setVisibility(View.VISIBLE);
            remainNumText.setText("-");
            vouchersNumText.setText("-");
            integralNumText.setText("-");
            cardNumText.setText("-");
            inviteText.setText("-");
            vouchersText.setText("");
            playerTagLayout.setVisibility(View.GONE);
            tagFlowLayout.setVisibility(View.GONE);
            dealerInviteLayout.setVisibility(View.GONE);
            secondImage.setImageResource(R.drawable.mine_answer);
            secondText.setText(this.getResources().getString(R.string.my_question));
            thirdImage.setImageResource(R.drawable.mine_exclusive);
            thirdText.setText(this.getResources().getString(R.string.mine_exclusive));
            fourthImage.setImageResource(R.drawable.mine_attention);
            fourthText.setText(this.getResources().getString(R.string.mine_attention));

            acceptNumText.setVisibility(View.GONE);
            processingNumText.setVisibility(View.GONE);
            evaluateNumText.setVisibility(View.GONE);
            allNumText.setVisibility(View.GONE);
            unpaidNumText.setVisibility(View.GONE);

            unpaidLayout.setVisibility(View.VISIBLE);
            certificationItem.getEditTextView().setText("");
        } else {
            avatarImage.setVisibility(View.VISIBLE);
            avatarTwoImage.setVisibility(View.GONE);
            AppHelper.loadImageSized(this, avatarImage, currentUser.getAvatarThubmnail(), currentUser.getGender(), currentUser.getVerifiedStatus());
            // Checked users: the unpaid tab is hidden and the checked-only rows are shown. Through
            // setCheckedViews(true), the status receiver is registered, and online ranges are
            // loaded when the online set state is 2.
            if (currentUser.isChecked()) {
                unpaidLayout.setVisibility(View.GONE);
                setCheckedViews(true);
                evaluateText.setText("");
                if(currentUser.getOnlineSetState() == 0){
                    onlineItem.getEditTextView().setText("");
                }else if(currentUser.getOnlineSetState() == 1){
                    onlineItem.getEditTextView().setText("");
                }else {
                    onlineItem.getEditTextView().setText("");
                }


                certificationItem.getEditTextView().setText(currentUser.getStatus());
                if (!TextUtils.isEmpty(currentUser.getProfessionName())) {
                    tagText.setText(currentUser.getProfessionName());
                    tagText.setVisibility(View.VISIBLE);
                } else {
                    tagText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(currentUser.getSignature())) {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(currentUser.getSignature());
                } else {
                    titleText.setVisibility(View.GONE);
                }

                // Splitting and re-joining on commas gives back the same text minus any trailing
                // empty parts, since String.split drops them. For example "a,b,," becomes "a,b".
                // An empty string splits into one empty element, so data stays empty.
                String[] strings = currentUser.getLawyerTags().split(",");
                String data = "";
                if(strings.length>0) {
                    for (int i = 0; i < strings.length; i++) {
                        if(i == 0){
                            data = strings[i];
                        }else {
                            data += ("," + strings[i]);
                        }

                    }
                }
                playerTagLayout.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.VISIBLE);
                AppHelper.fillPlainTags(tagFlowLayout, data, this);
                nameText.setText(currentUser.getRealName());
                // The charge text depends on the starting terms. Only the charge shows if the
                // starting minute or starting price is 0, or if the starting minute is 1 and the
                // starting price equals the charge. Otherwise the charge, starting minute and
                // starting price are joined in that order. The charge dialog's submit handler
                // repeats this rule, so both must change together.
                if(currentUser.getStartingMinute() == 0 || currentUser.getStartingPrice() == 0) {
                    chargeStandardItem.getEditTextView().setText(currentUser.getCharge() + "");
                }else{
                    if(currentUser.getStartingMinute() == 1 && currentUser.getStartingPrice() == currentUser.getCharge()) {
                        //按照分钟计费
                        chargeStandardItem.getEditTextView().setText(currentUser.getCharge() + "");
                    }else{
                        chargeStandardItem.getEditTextView().setText(currentUser.getCharge() +"" + currentUser.getStartingMinute()+""+
                                currentUser.getStartingPrice()+"");
                    }
                }

                secondText.setText(this.getResources().getString(R.string.my_answer));
                secondImage.setImageResource(R.drawable.mine_answer);
                thirdImage.setImageResource(R.drawable.mine_user);
                thirdText.setText(this.getResources().getString(R.string.uses));
                fourthImage.setImageResource(R.drawable.mine_fans);
                fourthText.setText(this.getResources().getString(R.string.fans));
                // verifiedType 1 gets the expert badge; every other value gets the talent badge.
                if(currentUser.getVerifiedType() == 1){
                    avatarCheckImage.setImageResource(R.drawable.expert_head);
                }else{
                    avatarCheckImage.setImageResource(R.drawable.talent_head);
                }

            } else {
                // Unchecked users see their nickname instead of their real name and no lawyer tag
                // cloud. The player tag shows their location only when one is set.
                unpaidLayout.setVisibility(View.VISIBLE);
                setCheckedViews(false);
                evaluateText.setText("");
                nameText.setText(currentUser.getNickName());
                vouchersText.setText("");
                secondText.setText(this.getResources().getString(R.string.my_question));
                secondImage.setImageResource(R.drawable.mine_answer);
                thirdImage.setImageResource(R.drawable.mine_exclusive);
                thirdText.setText(this.getResources().getString(R.string.mine_exclusive));
                fourthImage.setImageResource(R.drawable.mine_attention);
                fourthText.setText(this.getResources().getString(R.string.mine_attention));
                certificationItem.getEditTextView().setText(currentUser.getStatus());
                tagFlowLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(currentUser.getLocation())) {
                    playerTagLayout.setVisibility(View.VISIBLE);
                    playerTagText.setText(currentUser.getLocation());
                } else {
                    playerTagLayout.setVisibility(View.GONE);
                }
            }
        }
        helpCenterItem.getEditTextView().setText(this.getResources().getString(R.string.help_setting_tip));

    }

    /**
     * Toggles every row that only checked users see. The online-time block needs both isChecked
     * and an online set state of 2. Because && short-circuits, currentUser is not read when
     * isChecked is false, so this call still works when nobody is signed in.
     */
    private void setCheckedViews(boolean isChecked) {

        onlineItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        onlineText.setVisibility(isChecked?View.VISIBLE:View.GONE);
        userLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        avatarCheckImage.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        chargeStandardItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        noticeSwitchItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        chargeStandardBelowView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        onlineSetLayout.setVisibility(isChecked && currentUser.getOnlineSetState() == 2 ? View.VISIBLE:View.GONE);
        userItemLine.setVisibility(isChecked?View.VISIBLE:View.GONE);
        // Each checked render calls registerStatusReceiver. When the online set state is 2 it also
        // fetches the online ranges again.
        if(isChecked){
            //注册广播
            registerStatusReceiver();
            //更新界面
            if(currentUser.getOnlineSetState() == 2){
                loadOnlineSetList();
            }

        }


    }

    /**
     * refreshUserView sets this from the session, and loadUserInfo responses overwrite it; null
     * means no user is signed in. onItemClicked reads this field, while onClick reads the session
     * user afresh on each tap.
     */
    private User currentUser;
    /**
     * loadOnlineSetList clears this list and then replaces it with the server's list.
     */
    private ArrayList<OnlineState> onlineStates = new ArrayList<>();
    /**
     * Receives the result of requestCameraPermission; 101 is the request code used there, so other
     * codes fall through. A grant opens the scanner for result code 8087, which onActivityResult
     * handles.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 101: {
                    Intent intent = new Intent(MineActivity.this, ActivityCaptureZxing.class);
                    startActivityForResult(intent, 8087);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101: {
                    Toast.makeText(MineActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }

            // After a denial where the user chose never to be asked again, AndPermission's
            // settings dialog is shown with request code 300. The permission can then be granted
            // from system settings.
            if (AndPermission.hasAlwaysDeniedPermission(MineActivity.this, deniedPermissions)) {
                switch (requestCode) {
                    case 101: {
                        AndPermission.defaultSettingDialog(MineActivity.this, 300).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registers this activity for taps on the header, account, order and shortcut views (onClick)
     * and on the settings rows (onItemClicked). It must run after bindViews has found the views,
     * or these calls hit null fields.
     */
    private void setClickListeners() {
        avatarImage.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        remainLayout.setOnClickListener(this);
        vouchersLayout.setOnClickListener(this);
        dealerInviteLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        cardItemLayout.setOnClickListener(this);
        unpaidLayout.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        processingLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        fourthItem.setOnClickListener(this);

        settingItem.setUserInfoItemClickListener(this);
        onlineItem.setUserInfoItemClickListener(this);

        myQuestionItem.setUserInfoItemClickListener(this);
        adNoticeItem.setUserInfoItemClickListener(this);
        inviteGuestItem.setUserInfoItemClickListener(this);
        settingItem.setUserInfoItemClickListener(this);
        chargeStandardItem.setUserInfoItemClickListener(this);
        noticeSwitchItem.setUserInfoItemClickListener(this);
        helpCenterItem.setUserInfoItemClickListener(this);
        qrCodeItem.setUserInfoItemClickListener(this);
        certificationItem.setUserInfoItemClickListener(this);

    }

    private void resetState() {
    }

    /**
     * Binds the title bar and every view field, then registers for events and triggers the first
     * render. Order matters: refreshUserView and setClickListeners dereference the view fields, so
     * every findViewById must come first. refreshUserView paints from the cache, loadUserInfo(1)
     * syncs the session with the server, and loadMixChargeConfig fetches a config value; onResume
     * then runs loadUserInfo again.
     */
    protected void bindViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.user_info_edit, getResources().getString(R.string.personal_center));

        titleBar.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        avatarImage = (RoundedImageView) findViewById(R.id.user_avatar);
        avatarTwoImage = (RoundedImageView) findViewById(R.id.user_avatar_two);
        avatarLayout = (LinearLayout) findViewById(R.id.user_avatar_ll);
        userLayout = (LinearLayout) findViewById(R.id.user_ll);
        tagText = (TextView) findViewById(R.id.user_tag);
        titleText = (TextView) findViewById(R.id.user_title);
        nameText = (TextView) findViewById(R.id.user_name);
        playerTagText = (TextView) findViewById(R.id.player_tag);
        playerTagLayout = (LinearLayout) findViewById(R.id.player_tag_ll);
        tagFlowLayout = (FlowLayout) findViewById(R.id.user_info_flowlayout);
        avatarCheckImage = (ImageView) findViewById(R.id.user_avatar_check);

        dealerInviteLayout = (LinearLayout) findViewById(R.id.dealer_invite_ll);

        unpaidLayout = (RelativeLayout) findViewById(R.id.mine_unpaid_rl);
        unpaidNumText = (TextView) findViewById(R.id.mine_unpaid_num);
        acceptLayout = (RelativeLayout) findViewById(R.id.mine_accept_rl);
        acceptNumText = (TextView) findViewById(R.id.mine_accept_num);
        processingLayout = (RelativeLayout) findViewById(R.id.mine_processing_rl);
        processingNumText = (TextView) findViewById(R.id.mine_processing_num);
        evaluateLayout = (RelativeLayout) findViewById(R.id.mine_evaluate_or_settlement_rl);
        evaluateText = (TextView) findViewById(R.id.mine_evaluate_or_settlement_text);
        evaluateNumText = (TextView) findViewById(R.id.mine_evaluate_or_settlement_num);
        allLayout = (RelativeLayout) findViewById(R.id.mine_all_rl);
        allNumText = (TextView) findViewById(R.id.mine_all_num);

        firstItem = (LinearLayout) findViewById(R.id.mine_first_item);
        secondItem = (LinearLayout) findViewById(R.id.mine_second_item);
        secondImage = (ImageView) findViewById(R.id.mine_second_img);
        secondText = (TextView) findViewById(R.id.mine_second_tv);
        thirdItem = (LinearLayout) findViewById(R.id.mine_three_item);
        thirdImage = (ImageView) findViewById(R.id.mine_three_img);
        thirdText = (TextView) findViewById(R.id.mine_three_tv);
        fourthItem = (LinearLayout) findViewById(R.id.mine_four_item);

        remainLayout = (LinearLayout) findViewById(R.id.remain_item);
        vouchersLayout = (LinearLayout) findViewById(R.id.vourchers_item);
        onlineText = (TextView) findViewById(R.id.online_tv);
        userItemLine = (View) findViewById(R.id.user_item_line);
        onlineItem = (UserSettingItem_Setting) findViewById(R.id.online);
        myQuestionItem = (UserSettingItem_Setting) findViewById(R.id.my_question);
        adNoticeItem = (UserSettingItem_Setting) findViewById(R.id.ad_notice);
        inviteGuestItem = (UserSettingItem_Setting) findViewById(R.id.invite_guest);
        settingItem = (UserSettingItem_Setting) findViewById(R.id.setting);
        helpCenterItem = (UserSettingItem_Setting) findViewById(R.id.help_center);
        qrCodeItem = (UserSettingItem_Setting) findViewById(R.id.qr_code);
        certificationItem = (UserSettingItem_Setting) findViewById(R.id.certification);
        chargeStandardItem = (UserSettingItem_Setting) findViewById(R.id.charge_standard);
        noticeSwitchItem = (UserSettingItem_Setting) findViewById(R.id.notice_switch);
        chargeStandardBelowView = (View) findViewById(R.id.charge_standard_below_view);
        // The row icons are fixed here; the render methods fill in the texts on the right later.
        onlineItem.setLeftImage(R.drawable.online_mine);
        myQuestionItem.setLeftImage(R.drawable.my_question);
        adNoticeItem.setLeftImage(R.drawable.ad_notice);
        settingItem.setLeftImage(R.drawable.setting_mine);
        chargeStandardItem.setLeftImage(R.drawable.charge_standard);
        noticeSwitchItem.setLeftImage(R.drawable.notice_switch);
        inviteGuestItem.setLeftImage(R.drawable.invite_guest);
        helpCenterItem.setLeftImage(R.drawable.help);
        qrCodeItem.setLeftImage(R.drawable.qr_search_main);
        certificationItem.setLeftImage(R.drawable.mine_certification);

        onlineSetLayout = (LinearLayout)findViewById(R.id.onlineset_self_ll);
        onlineTimeFirst  = (TextView)findViewById(R.id.online_time_first);
        onlineTimeSecond  = (TextView)findViewById(R.id.online_time_second);
        onlineTimeThird  = (TextView)findViewById(R.id.online_time_third);

        fourthText = (TextView) findViewById(R.id.mine_four_tv);
        remainNumText = (TextView) findViewById(R.id.remain_num);
        vouchersNumText = (TextView) findViewById(R.id.vouchers_num);
        fourthImage = (ImageView) findViewById(R.id.mine_four_img);
        vouchersText = (TextView) findViewById(R.id.vouchers_tv);
        integralLayout = (LinearLayout) findViewById(R.id.integral_item);
        integralNumText = (TextView) findViewById(R.id.integral_num);
        cardItemLayout = (LinearLayout) findViewById(R.id.card_item);
        cardNumText = (TextView) findViewById(R.id.card_num);
        inviteText = (TextView) findViewById(R.id.mine_invite);
        // Registered only after all views are bound, because the onEvent handlers touch them.
        eventBus.register(this);


        refreshUserView();
        loadUserInfo(1);
        setClickListeners();
        loadMixChargeConfig();

    }

    /**
     * Handles settings-row taps, ignoring any tap that ClickUtils.isRecentClick reports as too
     * close to the previous one. The question, notice and certification rows send signed-out users
     * to LoginActy. The other rows act without that check.
     */
    @Override
    public void onItemClicked(int id) {
        if (!ClickUtils.isRecentClick(this)) {
            switch (id) {
                case R.id.online:
                    // Builds a new OnlineStateDialog on every tap, first dismissing any one still
                    // showing. The dialog receives the online row and the online-time block so it
                    // can update them itself.
                    if (onlineDialog != null && onlineDialog.isShowing()) {
                        onlineDialog.dismiss();
                    }
                    onlineDialog = new OnlineStateDialog(this,onlineItem,onlineSetLayout);
                    onlineDialog.show();
                    break;
                case R.id.charge_standard:
                    // The charge dialog is created once and reused, so its submit listener is
                    // attached only once. On submit, the row text follows the same starting-terms
                    // rule as refreshUserView, reading the starting minute and price from the
                    // current user. The new values are then stored with updateConsultSettings.
                    if (chargeDialog == null) {
                        chargeDialog = new RechargeDialog2(this, currentUser);
                        chargeDialog.setOnRechargeConfirmListener(new RechargeDialog2.OnRechargeConfirmListener() {

                            @Override
                            public void submit(String firstNum,String secondNum,String thirdNum) {
                                if(currentUser.getStartingMinute() == 0 || currentUser.getStartingPrice() == 0) {
                                    chargeStandardItem.getEditTextView().setText(firstNum + "");
                                }else{
                                    if(currentUser.getStartingMinute() == 1 && currentUser.getStartingPrice() == currentUser.getCharge()) {
                                        //按照分钟计费
                                        chargeStandardItem.getEditTextView().setText(firstNum + "");
                                    }else{
                                        chargeStandardItem.getEditTextView().setText(firstNum +"" + secondNum+""+thirdNum+"");
                                    }
                                }

                                AppSessionManager.getInstance().updateConsultSettings(firstNum, "",secondNum,thirdNum);

                            }
                        });

                    }
                    chargeDialog.show();
                    chargeDialog.showKeyboard();
                    break;
                case R.id.notice_switch:
                    startActivity(NoticeActivity.class);
                    break;
                case R.id.my_question:
                    if(currentUser == null){
                        startActivity(LoginActy.class);
                    }else {
                        startActivity(MyQuestionActy.class);
                    }
                    break;
                case R.id.ad_notice:
                    if(currentUser == null){
                        startActivity(LoginActy.class);
                    }else {
                        startActivity(MyAdNoticeActy.class);
                    }
                    break;
                case R.id.help_center:
                    ClickEventTracker.trackClick(this, AppConfig.requestCode30);
                    Intent intent = new Intent(this, WebViewTitleActy.class);
                    // The help page URL carries the app number as its app query parameter.
                    intent.putExtra("url", ApiEndpoints.helpCenterUrl+"?app="+DeviceUtil.getAppNo(BaseApplication.getInstance2().getBaseContext()));
                    startActivity(intent);
                    break;
                case R.id.invite_guest:
                    startActivity(InviteActivity.class);
                    break;
                case R.id.qr_code:
                    requestCameraPermission();
                    break;
                case R.id.setting:
                    startActivity(SettingActy.class);
                    break;
                case R.id.certification:
                    //跳转到认证页面
                    if(currentUser == null){
                        startActivity(LoginActy.class);
                    }else {
                        // Certification routing has three branches, and every one opens
                        // CheckWebView for result 8090. Checked users go straight to the
                        // certification page for their own profession. Users with verifiedStatus 1
                        // use the tag stored by getCheckMsg or, without one, ask the server
                        // through openProfessionWeb. Everyone else first picks a tag in
                        // showLawyerTags.
                        if(currentUser.isChecked()) {
                            String certificationStatusUrl = ApiEndpoints.certificationUrl() + "?tagId=" + currentUser.getProfessionId() + "&tagName=" + currentUser.getProfessionName();
                            Intent intentTransparent = new Intent(this, CheckWebView.class);
                            intentTransparent.putExtra("string_data", certificationStatusUrl);
                            startActivityForResult(intentTransparent, 8090);
                        }else{

                            if(currentUser.getVerifiedStatus() == 1) {
                                int tagID = 0;
                                String tagName = "";
                                Map<String, Object> map = new HashMap<String, Object>();
                                // tagID stays 0 when no stored map exists, which sends the flow to
                                // the server lookup below.
                                if(AppSessionManager.getInstance().getCheckMsg(this) != null){
                                    map = AppSessionManager.getInstance().getCheckMsg(this);
                                    tagID = (int)map.get("tagId");
                                    tagName = (String)map.get("tagName");
                                }
                                if(tagID == 0){
                                    openProfessionWeb();
                                }else{
                                    //用户曾经选择过，直接跳转到标签
                                    String cerificationUrl = ApiEndpoints.certificationUrl() + "?tagId=" + tagID + "&tagName=" + tagName;
                                    Intent intentCheckWeb = new Intent(this, CheckWebView.class);
                                    intentCheckWeb.putExtra("string_data", cerificationUrl);
                                    startActivityForResult(intentCheckWeb, 8090);
                                }
                            }else {
                                //让用户选择标签
                                showLawyerTags();
                            }

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Asks the server for the signed-in user's chosen profession and opens the certification page
     * for that tag id and name. It does nothing without a session user, or when the response is
     * unsuccessful or empty.
     */
    private void openProfessionWeb(){
        if(AppSessionManager.getInstance().getCurrentUser() != null) {
            final User user = AppSessionManager.getInstance().getCurrentUser();
            Map<String, String> map = new HashMap<>();
            map.put("uId", user.getuId() + "");
            RequestHelper.postForm(ApiEndpoints.realNameAuthByUidUrl, map,
                    new ResponseCallback<AbsResponse<CheckBean>>() {
                        @Override
                        public void onResponse(AbsResponse<CheckBean> response) {
                            if (response != null && response.isSuccess() && response.getData() != null) {

                                CheckBean checkBean = response.getData();
                                if (checkBean != null) {
                                    String url = ApiEndpoints.certificationUrl() + "?tagId=" + checkBean.getProfessionId() + "&tagName=" + checkBean.getProfessionName();
                                    Intent intent = new Intent(MineActivity.this, CheckWebView.class);
                                    intent.putExtra("string_data", url);
                                    startActivityForResult(intent, 8090);
                                }
                            }

                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }
                    });

        }

    }
    private OnlineStateDialog onlineDialog;

    private RechargeDialog2 chargeDialog;
    private MineStatusReceiver statusReceiver;
    private IntentFilter receiverFilter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Shows a tag picker: a three-column grid of tags in an AlertDialog sized to 80% of the screen
     * width, for example 864 px on a 1080 px display. AlertDialog installs its own content when
     * first shown. So show() runs first, and the custom layout set on the window afterwards
     * replaces that content.
     */
    public void showLawyerTagDialog(Context context, LawyertagList lawyersTagList) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert winManager != null;
        lp.width = (int) (winManager.getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(lp);
        window.setContentView(R.layout.check_dialog);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.dialog_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        final LawyerTagAdapter adapter = new LawyerTagAdapter(context, lawyersTagList);
        recyclerView.setAdapter(adapter);

        TextView ok = (TextView) window.findViewById(R.id.ok);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        // One-element arrays let the anonymous listeners below write the selection, since captured
        // locals must be effectively final. A tag id of 0 means no tag has been picked yet.
        final int[] selectTagId = {0};
        final String[] selectTagName = {""};
        adapter.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, LawyerTag record) {
                selectTagId[0] = record.getTagId();
                selectTagName[0] = record.getTagName();
                adapter.setSelected(record, false);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, only a toast is shown and the dialog stays open. With a
                // selection, the certification page opens with the tag in its URL and as extras,
                // and the dialog closes.
                if (selectTagId[0] == 0) {
                    ToastUtils2.showToast(MineActivity.this, "");
                } else {
                    String url = ApiEndpoints.certificationUrl() + "?tagId=" + selectTagId[0] + "&tagName=" + selectTagName[0];
                    Intent intent = new Intent(MineActivity.this, CheckWebView.class);
                    intent.putExtra("string_data", url);
                    intent.putExtra("tagId", selectTagId[0]);
                    intent.putExtra("tagName", selectTagName[0]);
                    startActivityForResult(intent, 8090);
                    dialog.dismiss();

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Fills the three online-time views from the right. Three values use all three views, two
     * values use the second and third, and one value uses only the third. An empty second value
     * with a non-empty third matches no branch and leaves the views unchanged.
     */
    public void showOnlineTimes(String firstNum,String secondNum,String thirdNum) {
        if (!TextUtils.isEmpty(secondNum) && !TextUtils.isEmpty(thirdNum)) {
            onlineTimeFirst.setText(firstNum);
            onlineTimeFirst.setVisibility(View.VISIBLE);
            onlineTimeSecond.setText(secondNum);
            onlineTimeSecond.setVisibility(View.VISIBLE);
            onlineTimeThird.setText(thirdNum);
            onlineTimeThird.setVisibility(View.VISIBLE);

        } else if (!TextUtils.isEmpty(secondNum) && TextUtils.isEmpty(thirdNum)) {
            onlineTimeFirst.setVisibility(View.GONE);
            onlineTimeSecond.setText(firstNum);
            onlineTimeSecond.setVisibility(View.VISIBLE);
            onlineTimeThird.setText(secondNum);
            onlineTimeThird.setVisibility(View.VISIBLE);

        }else if((TextUtils.isEmpty(secondNum) && TextUtils.isEmpty(thirdNum))){
            onlineTimeFirst.setVisibility(View.GONE);
            onlineTimeSecond.setVisibility(View.GONE);
            onlineTimeThird.setText(firstNum);
            onlineTimeThird.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the mixCharge system config and stores the first entry as an int. The value must be a
     * decimal integer string, since Integer.valueOf throws NumberFormatException otherwise. An
     * empty list or a failed call keeps the previous value.
     */
    public void loadMixChargeConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("program", "mixCharge");
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, map,
                new ResponseCallback<AbsResponse<SystemConfigList>>() {

                    @Override
                    public void onResponse(AbsResponse<SystemConfigList> response) {
                        if (response != null && response.isSuccess() && response.getData() != null && !response.getData().getSystemConfigList().isEmpty()) {
                            mixChargeValue = Integer.valueOf(response.getData().getSystemConfigList().get(0).getProgramValue());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                       
                    }
                });
    }

    /**
     * Handles plain view taps, reading the user from the session on each tap. While signed out,
     * any tap opens LoginActy, whichever view was hit. Taps that ClickUtils.isRecentClick judges
     * too close together are dropped.
     */
    @Override
    public void onClick(View v) {
        User user = AppSessionManager.getInstance().getCurrentUser();
        if (!ClickUtils.isRecentClick(this)) {
            if (user == null) {
                startActivity(LoginActy.class);
            } else {
                switch (v.getId()) {
                    case R.id.tb_right:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            startActivity(UserBasicInfoActy.class);
                        }
                        break;
                    case R.id.user_avatar:
                    case R.id.user_avatar_ll:
                        // verifiedStatus 2 opens the public profile, passing this User as an extra
                        // with isSelf set. Other statuses open the basic-info editor.
                        if (user.getVerifiedStatus() == 2) {
                            ClickEventTracker.trackClick(this, 12);
                            Intent intent = new Intent(this, UserInfoActy.class);
                            intent.putExtra("userInfo", user);
                            intent.putExtra("isSelf", true);
                            startActivity(intent);
                        } else {
                            startActivity(UserBasicInfoActy.class);
                        }
                        break;
                    case R.id.remain_item:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            ClickEventTracker.trackClick(this, AppConfig.requestCode28);
                            Intent intent = new Intent(this, WebView.class);
                            // The balance page is a web page under hostBase, with the app number
                            // as its appNo parameter.
                            intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html?appNo=" + DeviceUtil.getAppNo(BaseApplication.getInstance2().getBaseContext()));
                            if(user.getVerifiedStatus() == 2){
                                intent.putExtra("title", "");

                            }else {
                                intent.putExtra("title", "");

                            }
                            startActivity(intent);

                        }
                        break;
                    case R.id.integral_item:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, IntegralActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.card_item:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, VouchersActy.class);
                            // Passes on the card text shown on screen, which the render methods
                            // set to "30", "0" or "-". It falls back to "0" when that text is
                            // empty.
                            if(!TextUtils.isEmpty(cardNumText.getText().toString())) {
                                intent.putExtra("cardNum", cardNumText.getText().toString());
                            }else{
                                intent.putExtra("cardNum", "0");
                            }
                            startActivity(intent);

                        }
                        break;
                    case R.id.dealer_invite_ll:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, MyInviteActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.vourchers_item:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            startActivity(VouchersActy.class);
                        }
                        break;
                    case R.id.mine_first_item:
                        startActivity(One2OneConsultActy.class);
                        break;
                    case R.id.mine_second_item:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            if(user.isChecked()) {
                                startActivity(MyNewQuestionActivity.class);
                            }else{
                                startActivity(MyQuestionActivity.class);
                            }

                        }
                        break;
                    case R.id.mine_three_item:

                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            if(user.isChecked()){
                                // RelationShipActy receives one comma-joined string of mode, user
                                // id, following count and fan count. For example, uId 7 with 3
                                // followed and 5 fans gives "user,7,3,5". The fourth item uses the
                                // same format, with mode fans for checked users and focus for
                                // others.
                                startActivityWithData(RelationShipActy.class, "user," + user.getuId() + "," + user.getFollowingNum() + "," + user.getFansNum());
                            }else{
                                startActivity(MyLawyerActy.class);
                            }

                        }
                        break;
                    case R.id.mine_four_item:

                        if(user.isChecked()){
                            startActivityWithData(RelationShipActy.class, "fans," + user.getuId() + "," + user.getFollowingNum() + "," + user.getFansNum());
                        }else {
                            startActivityWithData(RelationShipActy.class, "focus," + user.getuId() + "," + user.getFollowingNum() + "," + user.getFansNum());
                        }

                        break;

                    // Each order tab opens ReservationActivity with a from value that selects the
                    // list: unpaid 4, to accept 0, in progress 1, evaluate or settlement 2, all 3.
                    case R.id.mine_unpaid_rl:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, ReservationActivity.class);
                            intent.putExtra("from", 4);
                            startActivity(intent);
                        }
                        break;
                    case R.id.mine_accept_rl:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, ReservationActivity.class);
                            intent.putExtra("from", 0);
                            startActivity(intent);
                        }
                        break;
                    case R.id.mine_processing_rl:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, ReservationActivity.class);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                        }
                        break;
                    case R.id.mine_evaluate_or_settlement_rl:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, ReservationActivity.class);
                            intent.putExtra("from", 2);
                            startActivity(intent);
                        }
                        break;
                    case R.id.mine_all_rl:
                        if (user == null) {
                            startActivity(LoginActy.class);
                        } else {
                            Intent intent = new Intent(this, ReservationActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public void registerStatusReceiver() {
        // A view refreshed again replaces the receiver it registered before.
        if (statusReceiver != null) {
            broadcastManager.unregisterReceiver(statusReceiver);
        }
        receiverFilter = new IntentFilter();
        // Only broadcasts sent through LocalBroadcastManager with this exact action reach
        // MineStatusReceiver.
        receiverFilter.addAction("com.garritia.dwqw.ONLINE_STATE_SELF");
        statusReceiver = new MineStatusReceiver();
        // The manager is kept in a field so onDestroy and later re-registrations unregister from
        // the same instance.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(statusReceiver, receiverFilter);

    }

    /**
     * From API 23, camera access is a runtime permission, so it is requested through AndPermission
     * with request code 101 and handled by permissionCallback. Older versions grant it at install,
     * so the scanner starts directly.
     */
    public void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(new String[]{"android.permission.CAMERA"})
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(MineActivity.this, rationale).show();
                        }
                    })
                    .start();
        } else {
            Intent intent = new Intent(this, ActivityCaptureZxing.class);
            startActivityForResult(intent, 8087);
        }
    }

    /**
     * Loads the list of profession tags and opens the picker dialog. Both callbacks dismiss the
     * progress dialog, so it does not stay up. An unsuccessful response or a missing list shows
     * nothing more.
     */
    public void showLawyerTags() {
        showInteractingProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawProfessionListUrl, map, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawyerTagList() != null) {
                    showLawyerTagDialog(MineActivity.this, response.getData());
                }
                dismissInteractingProgressDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissInteractingProgressDialog();
            }
        });
    }

    /**
     * Receives online-time updates broadcast locally under the action registered in
     * registerStatusReceiver. It reads three ranges from the extras str1, str2 and str3, shows the
     * online-time block and lays the ranges out through showOnlineTimes.
     */
    class MineStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onlineItem.getEditTextView().setText("");
            onlineSetLayout.setVisibility(View.VISIBLE);
            String firstNum=intent.getStringExtra("str1");
            String secondNum= intent.getStringExtra("str2");
            String thirdNum= intent.getStringExtra("str3");
            showOnlineTimes(firstNum,secondNum,thirdNum);

        }
    }

    /**
     * Fetches the user's custom online ranges, building the endpoint with String.format on
     * onlineSetUrl and the user id. Signed-out users are sent to LoginActy instead.
     */
    private void loadOnlineSetList(){
        onlineStates.clear();
        if(AppSessionManager.getInstance().getCurrentUser()==null){
            startActivity(LoginActy.class);
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            RequestHelper.postForm(String.format(ApiEndpoints.onlineSetUrl,
                    AppSessionManager.getInstance().getCurrentUserId()),map, new ResponseCallback<AbsResponse<OnlineStateInfo>>() {
                @Override
                public void onResponse(AbsResponse<OnlineStateInfo> response) {
                   if(response!=null&&response.isSuccess()&&
                           response.getData()!=null&&response.getData().getOnlineSetList()!=null) {
                       // The response list replaces the field's list rather than filling the one
                       // cleared above.
                       onlineStates=response.getData().getOnlineSetList();
                       String firstTime = "";
                       String secondTime = "";
                       String thirdTime = "";
                       // An empty list hides the whole online-time block, as there are no ranges
                       // to show.
                       if (onlineStates.size() > 0) {
                           // Each hour below 10 gets a leading zero, so a start of 8 becomes "08"
                           // while 18 stays "18". Only the first three ranges are used, and the
                           // third is filled only when the list has exactly three entries.
                           firstTime =(onlineStates.get(0).getStartTime() < 10? "0" +onlineStates.get(0).getStartTime():
                                   onlineStates.get(0).getStartTime()) + "" +
                                   (onlineStates.get(0).getEndTime()<10? "0" +onlineStates.get(0).getEndTime():
                                           onlineStates.get(0).getEndTime())+ "";
                           if (onlineStates.size() >= 2) {
                               secondTime =(onlineStates.get(1).getStartTime() < 10? "0" +onlineStates.get(1).getStartTime():
                                       onlineStates.get(1).getStartTime()) + "" +
                                       (onlineStates.get(1).getEndTime() < 10? "0" +onlineStates.get(1).getEndTime():
                                               onlineStates.get(1).getEndTime())+ "";

                           }
                           if (onlineStates.size() == 3) {
                               thirdTime =(onlineStates.get(2).getStartTime() < 10? "0" +onlineStates.get(2).getStartTime():
                                       onlineStates.get(2).getStartTime()) + "" +
                                       (onlineStates.get(2).getEndTime()<10? "0" +onlineStates.get(2).getEndTime():
                                               onlineStates.get(2).getEndTime()) + "";
                           }
                           // For example, two ranges leave thirdTime empty, so showOnlineTimes
                           // shifts them into the second and third views.
                           showOnlineTimes(firstTime, secondTime, thirdTime);
                       }else{
                           //没有返回数据说明没有在线列表数据
                           onlineSetLayout.setVisibility(View.GONE);
                       }
                   }

                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(MineActivity.this,"获取自定义在线列表失败");
                }
            });


        }

    }

}
