package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.receiver.PushHandler;
import com.garritia.dwqw.ui.acty.AboutActy;
import com.garritia.dwqw.ui.acty.FeedBackActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.ModifyNickOrOther;
import com.garritia.dwqw.ui.acty.MyAccountActy;
import com.garritia.dwqw.ui.acty.RelationShipActy;
import com.garritia.dwqw.ui.acty.SettingActy;
import com.garritia.dwqw.ui.acty.ShareSinaActy;
import com.garritia.dwqw.ui.acty.invite.InviteActivity;
import com.garritia.dwqw.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.dwqw.ui.acty.webview.WebViewTitleActy;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.garritia.dwqw.view.dialog.OnlineStateDialog;
import com.garritia.dwqw.view.dialog.ShareDialog2;
import com.squareup.okhttp.Request;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** J27-J34: the personal centre, profile, settings, links and web pages, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private static Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @Before
    public void freshDevice() {
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** A fresh account (signed up without a code), signed in on this device. */
    private static User signedUp(String phone) {
        Map<String, String> form = new HashMap<>();
        form.put("needVeriCode", "0");
        return signedIn(ApiEndpoints.signupUrl, phone, form);
    }

    /** Signs up or in through the app's request layer and keeps the user as the app does. */
    private static User signedIn(String url, String phone, Map<String, String> form) {
        form.put("phoneNum", phone);
        form.put("password", "123456");
        Object[] result = new Object[1];
        RequestHelper.getWithParams(url, form, new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                result[0] = response.getData();
            }

            @Override
            public void onError(Request request, Exception e) {
                result[0] = e;
            }
        });
        Screens.waitFor(() -> result[0] != null);
        User user = (User) result[0];
        user.setPassword("123456");
        AppSessionManager.getInstance().updateCurrentUser(user);
        return user;
    }

    /** The row of the list at the position, laid out. */
    private static UserSettingItem row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_basic_info_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return (UserSettingItem) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.user_basic_item);
    }

    /** A finger's tap in the view's corner (a RippleView row). */
    private static void tap(View view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.settle(500); // the row answers when its ripple ends
    }

    @Test
    public void aNicknameEditedIsSavedOnTheServerAndShown() {
        Activity mine = mine("13700000271");
        User user = AppSessionManager.getInstance().getCurrentUser();
        mine.findViewById(R.id.user_avatar_ll).performClick();
        Activity profile = Screens.next(mine);
        assertTrue(profile instanceof UserBasicInfoActy);
        tap(row(profile, 1).findViewById(R.id.ripple_container));
        Activity edit = Screens.next(profile);
        assertTrue(edit instanceof ModifyNickOrOther);
        ((EditText) edit.findViewById(R.id.et_nick)).setText("新昵称");
        edit.findViewById(R.id.tb_right_text).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(Screens.waitFor(() -> "新昵称".equals(store.user(user.getuId()).get("nickName").getAsString())));
        assertTrue(Screens.waitFor(() -> "新昵称".equals(AppSessionManager.getInstance().getCurrentUser().getNickName())));
        assertEquals("新昵称", row(profile, 1).getEditTextView().getText().toString());
    }

    /** The personal centre of a fresh account. */
    private static Activity mine(String phone) {
        signedUp(phone);
        return mine();
    }

    private static Activity mine() {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.settle(1000);
        return mine;
    }

    @Test
    public void feedbackFromTheSettingsIsSentAndClosesTheScreen() {
        Activity mine = mine("13700000311");
        tap(mine.findViewById(R.id.setting).findViewById(R.id.ripple_container));
        Activity settings = Screens.next(mine);
        assertTrue(settings instanceof SettingActy);
        tap(settings.findViewById(R.id.help_and_feedback).findViewById(R.id.ripple_container));
        Activity feedback = Screens.next(settings);
        assertTrue(feedback instanceof FeedBackActy);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("页面打不开");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13700000311");
        Screens.settle(1000);
        feedback.findViewById(R.id.btn_send).performClick();
        assertTrue(Screens.waitFor(feedback::isFinishing));
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLawyerSetsTheOnlineStateFromThePersonalCentre() {
        signedIn(ApiEndpoints.signinUrl, "13900000002", new HashMap<>());
        Activity mine = mine();
        tap(mine.findViewById(R.id.online).findViewById(R.id.ripple_container));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnlineStateDialog);
        dialog.findViewById(R.id.online_tv).performClick();
        assertTrue(Screens.waitFor(() -> !dialog.isShowing()));
        assertEquals(1, store.user(2002).get("onlineState").getAsInt());
        assertEquals("在线", ((UserSettingItem_Setting) mine.findViewById(R.id.online)).getEditTextView().getText().toString());

        Screens.settle(1000);
        tap(mine.findViewById(R.id.online).findViewById(R.id.ripple_container));
        ShadowDialog.getLatestDialog().findViewById(R.id.disonline_tv).performClick();
        assertTrue(Screens.waitFor(() -> "离线".equals(((UserSettingItem_Setting) mine.findViewById(R.id.online)).getEditTextView().getText().toString())));
        assertEquals(0, store.user(2002).get("onlineState").getAsInt());
    }

    @Test
    public void aPushedLinkOpensTheScreenItNames() {
        User user = signedUp("13700000331");
        UMessage message = new UMessage();
        message.custom = "{\"title\":\"新粉丝\",\"msg\":\"有人关注了你\",\"actionUrl\":\"dwqw://app/user-followers?followedId=2001\"}";
        PushHandler.handleUmengMessage(RuntimeEnvironment.getApplication(), message);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RelationShipActy.class.getName(), opened.getComponent().getClassName());
        assertEquals("fans," + user.getuId() + ",0,0", opened.getStringExtra("string_data"));
    }

    @Test
    public void theAgreementOpensInTheWebPageScreen() {
        Activity about = Robolectric.buildActivity(AboutActy.class).setup().get();
        tap(about.findViewById(R.id.app_protocol).findViewById(R.id.ripple_container));
        Activity page = Screens.next(about);
        assertTrue(page instanceof WebViewTitleActy);
        assertEquals(ApiEndpoints.userAgreementPageUrl,
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theAccountShowsTheBalanceAndARechargeStaysUnpaid() {
        signedIn(ApiEndpoints.signinUrl, "13800000001", new HashMap<>());
        Activity account = Robolectric.buildActivity(MyAccountActy.class).setup().get();
        TextView remain = (TextView) account.findViewById(R.id.remain_account);
        assertTrue(Screens.waitFor(() -> "5000".equals(remain.getText().toString())));
        assertEquals("6.0", ((TextView) account.findViewById(R.id.tv_need_pay)).getText().toString());
        Screens.settle(1000);
        account.findViewById(R.id.btn_send).performClick();
        Screens.settle(1500); // the order goes to WeChat Pay, which pays nothing here
        assertEquals(5000, store.user(1001).get("balance").getAsInt());
        assertEquals("5000", remain.getText().toString());
    }

    @Test
    public void anInvitationIsSharedFromThePersonalCentre() {
        Activity mine = mine("13700000301");
        User user = AppSessionManager.getInstance().getCurrentUser();
        tap(mine.findViewById(R.id.invite_guest).findViewById(R.id.ripple_container));
        Activity invite = Screens.next(mine);
        assertTrue(invite instanceof InviteActivity);
        Screens.settle(1000);
        invite.findViewById(R.id.invire_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog2);
        Screens.settle(1000); // the slogan arrives
        GridView targets = (GridView) share.findViewById(R.id.gridview);
        targets.performItemClick(null, 3, 3); // Weibo
        Activity weibo = Screens.next(invite);
        assertTrue(weibo instanceof ShareSinaActy);
        assertEquals("我在知答找到了靠谱的专家，邀请你一起来提问~", weibo.getIntent().getStringExtra("content"));
        assertTrue(weibo.getIntent().getStringExtra("url").matches(".*/app/h5/#/addcode/0*" + user.getuId()));
    }
}
