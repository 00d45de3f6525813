/*
 * Runs the account flows end to end through the real screens against a stub server: phone and
 * password login, SMS registration from the login tab and from the register screen, WeChat, QQ and
 * Weibo sign-in with phone binding, referral codes, invite links and logout. Activities are built
 * with Robolectric, and the Screens helpers find the activity each screen starts and wait for the
 * server's answers. The shared Store holds the server-side users and SMS codes. Tests read it to
 * type the code a phone would receive and to check what the server saved. Before each test, a
 * snapshot of the accounts is kept, the device is reset and the session and chat login are
 * cleared; after each test, the screens are closed and the accounts are restored. Tests that edit
 * seeded users undo the edit in finally.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.RegisitActy;
import com.garritia.dwqw.ui.acty.SettingActy;
import com.garritia.dwqw.ui.acty.ThirdBindPhoneActy;
import com.garritia.dwqw.ui.acty.TransparentActy;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.dialog.RegisterInfoDialog;
import com.garritia.dwqw.view.dialog.UpdateInfoDialog;
import com.garritia.dwqw.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;


/** Log in, register with an SMS code, sign in with WeChat, QQ or Weibo, and log out, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Taken once from the shared stub server and seen by every test, so each test must undo its
     * own changes.
     */
    private static Store store;
    /**
     * Returned by AccountApi.keep at the start of each test and run after it to drop the accounts
     * the test created.
     */
    private Runnable accounts;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @After
    public void leave() {
        // The screens are closed before the accounts are restored, so no open screen is left using
        // an account that is removed.
        Screens.leave();
        Screens.closeAll(); // a main screen left open would lay out during the next test's start
        accounts.run(); // the accounts signed up gone
    }

    @Before
    public void freshDevice() {
        // Taken first, before anything can sign up, so everything created afterwards belongs to
        // this test.
        accounts = AccountApi.keep(store);
        Screens.device();
        // The cast picks the updateCurrentUser overload that takes a User, since a bare null would
        // not select one.
        AppSessionManager.getInstance().updateCurrentUser((User) null);
        // the chat stand-in lives as long as the test JVM: no chat login is left from the test before
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The login screen as a guest reaches it: the main screen's questions tab. */
    private static Activity loginScreen() {
        // Set before LoadActy is built, so that this start takes the path that the next line
        // expects to end on the main screen.
        BaseApplication.getInstance().markFirstEnterDone();
        Activity main = Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
        // A guest tapping the questions tab is sent to login, and Screens.next returns the
        // activity that the main screen started.
        main.findViewById(R.id.tab_question).performClick();
        Activity login = Screens.next(main);
        assertTrue(login instanceof LoginActy);
        return login;
    }

    /**
     * Sets the text of the EditText inside the UserSettingItem directly, with no key events.
     */
    private static void type(Activity screen, int item, String text) {
        ((UserSettingItem) screen.findViewById(item)).getEditTextView().setText(text);
    }

    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.phone_item, phone);
        type(login, R.id.psw_item, password);
        login.findViewById(R.id.login_or_rigest_btn).performClick();
    }

    /** A first third-party sign-in: binds the phone with its SMS code. */
    private static void bindPhone(Activity from, String phone) {
        bindPhone(from, phone, null);
    }

    /** The same, with the referral code typed into its row's box when one is given. */
    private static void bindPhone(Activity from, String phone, String referralCode) {
        // The bind screen is the activity that `from` started.
        Activity bind = Screens.next(from);
        assertTrue(bind instanceof ThirdBindPhoneActy);
        type(bind, R.id.phone_item, phone);
        if (referralCode != null) {
            EditText box = ((UserSettingItem) bind.findViewById(R.id.referral_code_item)).getEditTextView();
            // The box must be visible and focusable before it is filled, so a hidden referral row
            // fails the test.
            assertTrue(box.isShown() && box.isFocusable()); // there to type into
            box.setText(referralCode);
        }
        // The code is taken from the store, as an SMS would bring it, once the server has issued
        // one for this phone.
        Screens.tap(bind.findViewById(R.id.verify_button), () -> store.verificationCode(phone) != null);
        type(bind, R.id.verify_item, store.verificationCode(phone));
        Screens.tap(bind.findViewById(R.id.bind), bind::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so the bind
        // screen's result is handed to `from` by hand.
        shadowOf(from).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
    }

    /** A first third-party sign-in: binds the phone with its SMS code, then answers the profile questions. */
    private static User bindPhoneAndAnswerTheProfile(Activity from, String phone) {
        bindPhone(from, phone);
        // The profile questions appear as a RegisterInfoDialog once the phone is bound.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterInfoDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog profile = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.avatar_women_rl).performClick();
        // After the women avatar is picked, confirming must close the screen that began the
        // sign-in.
        Screens.tap(profile.findViewById(R.id.confirm_btn), from::isFinishing);
        User user = AppSessionManager.getInstance().getCurrentUser();
        assertEquals(phone, user.getPhoneNumber());
        // The phone is checked in both the local session and the server's record.
        assertEquals(phone, store.user(user.getuId()).get("phoneNumber").getAsString());
        return user;
    }

    /** The next start: LoadActy signs the saved user in again, with the saved login type. */
    private static void nextStartSignsInAgain(User user) {
        // A new LoadActy must reach MainActy with the same user signed in, with no login screen in
        // between.
        assertTrue(Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get()) instanceof MainActy);
        assertEquals(user.getuId(), AppSessionManager.getInstance().getCurrentUserId());
    }

    /** WeChat's answer, after the person allowed the sign-in, handed to the screen that takes it. */
    private static WXEntryActivity weChatSignIn(String code) {
        BaseApplication.getInstance().markFirstEnterDone();
        // WeChat's reply is handed straight to WXEntryActivity.onResp, so no WeChat app is
        // involved.
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 1); // LoginActy's WeChat icon
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer);
        return entry;
    }

    @Test
    public void weChatSignInBindsAPhoneAndTheNextStartSignsTheUserInAgain() {
        WXEntryActivity entry = weChatSignIn("wx-code-13700000041");
        User user = bindPhoneAndAnswerTheProfile(entry, "13700000041");
        // Each sign-in path stores its own type: 1 for WeChat here, 2 for QQ and 3 for Weibo in
        // the tests below.
        assertEquals(1, user.getThirdAuthType());
        assertEquals(user.getUnionid(), AppSessionManager.getInstance().getWechatUnionId(entry));
        nextStartSignsInAgain(user);
    }

    @Test
    public void aVerifiedLawyerWithNoRealNameIsAskedForItThenForAFieldOnSigningIn() {
        // The deep copy keeps every original field so that finally can put the seeded user back.
        JsonObject lawyer = store.user(2002), before = lawyer.deepCopy();
        lawyer.remove("realName"); // verified, but no real name given yet
        try {
            WXEntryActivity entry = weChatSignIn("wx-code-13900000002");
            bindPhone(entry, "13900000002"); // the lawyer's own phone: the WeChat account joins the lawyer's
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            // The current user is the existing lawyer, 2002, not a new account.
            assertEquals(2002, AppSessionManager.getInstance().getCurrentUserId());
            Screens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn)); // 选择认证领域

            RecyclerView[] fields = new RecyclerView[1];
            // The one-element array lets the lambda hand back the list it found. The wait ends
            // only when the field list has rows to tap.
            assertTrue(Screens.waitFor(() -> (fields[0] = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerview)) != null
                    && fields[0].getChildCount() > 0));
            fields[0].getChildAt(0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            // Choosing a field starts CheckWebView with a URL carrying the chosen tagId.
            Intent certification = shadowOf(entry).getNextStartedActivity();
            assertEquals(CheckWebView.class.getName(), certification.getComponent().getClassName());
            assertTrue(certification.getStringExtra("string_data").contains("tagId="));
        } finally { // the real name back and the WeChat binding gone
            // The same object the store holds is edited in place: keys the test added are removed
            // first, then every original value is put back.
            lawyer.keySet().removeIf(name -> !before.has(name));
            before.entrySet().forEach(field -> lawyer.add(field.getKey(), field.getValue()));
        }
    }

    @Test
    public void aReferralCodeTypedOnTheBindScreenNamesTheInviter() {
        try {
            bindPhone(weChatSignIn("wx-code-13700000044"), "13700000044", "001002");
            // The typed code 001002 must be saved on the new account as inviter 1002.
            assertEquals(1002, store.user(AppSessionManager.getInstance().getCurrentUserId()).get("lastFriendUid").getAsLong());
        } finally { // the inviter's invitees as they were
            JsonObject bound = store.user(AppSessionManager.getInstance().getCurrentUserId());
            // The lookup can give null if the test failed before any account was bound.
            if (bound != null) {
                bound.remove("lastFriendUid");
            }
        }
    }

    @Test
    public void theBindScreensBackClosesItAndTheSignInOnceTheDeviceIsRemoved() {
        WXEntryActivity entry = weChatSignIn("wx-code-13700000045");
        Activity bind = Screens.next(entry);
        assertTrue(bind instanceof ThirdBindPhoneActy);
        Screens.tapGuard();
        Screens.touch(bind.findViewById(R.id.tb_left));
        // it closes on the server's answer that the device is removed (a refusal leaves it open)
        assertTrue(Screens.waitFor(() -> Screens.answered() && bind.isFinishing()));
        // not bound: the sign-in closes too, back to the screen it was started from
        shadowOf(entry).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqSignInFromTheLoginScreenBindsAPhoneAndTheNextStartSignsTheUserInAgain() {
        Activity login = loginScreen();
        login.findViewById(R.id.qq).performClick();
        User user = bindPhoneAndAnswerTheProfile(login, "13700000042");
        assertEquals(2, user.getThirdAuthType());
        nextStartSignsInAgain(user);
    }

    @Test
    public void weiboSignInFromTheLoginScreenBindsAPhone() {
        Activity login = loginScreen();
        login.findViewById(R.id.sina).performClick();
        assertEquals(3, bindPhoneAndAnswerTheProfile(login, "13700000043").getThirdAuthType());
    }

    @Test
    public void phoneAndPasswordSignInTheUser() {
        Activity login = loginScreen();
        logIn(login, "13800000001", "123456");
        // Success closes the login screen. The session, the chat client and the live client must
        // then all hold user 1001.
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals(1001, AppSessionManager.getInstance().getCurrentUserId());
        assertEquals("123456", AppSessionManager.getInstance().getCurrentUser().getPassword());
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        assertEquals("3678_1001_prod", ILiveLoginManager.getInstance().getMyUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Activity login = loginScreen();
        logIn(login, "13800000001", "654321");
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("密码错误")));
        // The latest dialog at this point is the one shown while signing in.
        Dialog signingIn = ShadowDialog.getLatestDialog();
        assertTrue(Screens.waitFor(() -> !signingIn.isShowing()));
        assertFalse(ShadowToast.showedToast("登录失败")); // the refused password is not sent again
        assertNull(AppSessionManager.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    /** Registers the phone on the login screen's register tab with the SMS code sent, up to the profile questions. */
    private static void register(Activity login, String phone) {
        // The register tab is opened, the phone is typed and a code is requested. The code is read
        // from the store once the server has one, typed in with a password, and the terms box is
        // checked before submitting.
        login.findViewById(R.id.regist_ll).performClick();
        type(login, R.id.regist_phone_item, phone);
        login.findViewById(R.id.verify_button).performClick();
        assertTrue(Screens.waitFor(() -> store.verificationCode(phone) != null));
        type(login, R.id.regist_verify_item, store.verificationCode(phone));
        type(login, R.id.rigest_psw_item, "abc123");
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);
        login.findViewById(R.id.login_or_rigest_btn).performClick();
        // Registering ends with the profile questions, the same dialog that third-party sign-ins
        // show.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterInfoDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a phone's screen, its words measured as a phone does
    public void registerWithTheSmsCodeSignsInAndTheProfileIsAnsweredByFinger() {
        String phone = "13700000031";
        Activity login = loginScreen();
        register(login, phone);
        User user = AppSessionManager.getInstance().getCurrentUser();
        assertEquals(phone, user.getPhoneNumber());
        // The server must already hold the account before the profile is answered.
        JsonObject stored = store.user(user.getuId());
        assertNotNull(stored);

        Dialog profile = ShadowDialog.getLatestDialog();
        Screens.touch(profile.findViewById(R.id.avatar_women_rl));
        RecyclerView decades = profile.findViewById(R.id.recycler_view);
        // The decade at adapter position 2 must be saved as birthday 1980, as the last check
        // shows.
        Screens.touch(decades.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_sale)); // 80后
        Screens.touch(profile.findViewById(R.id.from_other_ll));
        assertEquals(login.getResources().getColor(R.color.message_group_loading_text),
                ((TextView) profile.findViewById(R.id.from_other_tv)).getCurrentTextColor()); // 其他 chosen
        Screens.tapGuard();
        Screens.touch(profile.findViewById(R.id.confirm_btn));
        // Confirming must close the dialog, open MainActy and close login. The server record then
        // holds gender 2 and birthday 1980.
        assertTrue(Screens.waitFor(() -> !profile.isShowing()));
        assertTrue(Screens.next(login) instanceof MainActy);
        assertTrue(login.isFinishing());
        assertEquals(2, stored.get("gender").getAsInt());
        assertEquals("1980", stored.get("birthday").getAsString());
    }

    @Test
    public void aSignUpFromAnInviteLinkIsCountedByTheInviter() {
        // An invite link with code 001002 in its h5 path opens TransparentActy, which must lead to
        // the login screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dwqw://app/h5?ppp=" + ApiEndpoints.websiteHost() + "/app/h5/#/addcode/001002"));
        Activity login = Screens.next(Robolectric.buildActivity(TransparentActy.class, link).setup().get());
        assertTrue(login instanceof LoginActy);
        register(login, "13700000033");
        assertEquals(1002, AppSessionManager.getInstance().getCurrentUser().getLastFriendUid());

        // Signs in as the inviter to read the counts it now sees.
        Screens.signIn(store, 1002); // the inviter, a distributor with one member so far
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The count is read only after the server has answered, since it arrives from the server.
        assertTrue(Screens.waitFor(Screens::answered));
        assertEquals("2", ((TextView) mine.findViewById(R.id.mine_invite)).getText().toString()); // the centre's count too
        Screens.tapGuard();
        mine.findViewById(R.id.dealer_invite_ll).performClick();
        Activity invite = Screens.nextLaidOut(mine);
        // The invite screen loads its own count, so the test waits until it shows 2 as well.
        assertTrue(Screens.waitFor(() -> "2".equals(((TextView) invite.findViewById(R.id.my_invite_people_num)).getText().toString())));
    }

    @Test
    public void theRegisterScreenRegistersWithTheSmsCodeToo() {
        String phone = "13700000032";
        // RegisitActy is started directly rather than reached through the login screen.
        Activity register = Robolectric.buildActivity(RegisitActy.class).setup().get();
        type(register, R.id.phone_item, phone);
        register.findViewById(R.id.verify_button).performClick();
        assertTrue(Screens.waitFor(() -> store.verificationCode(phone) != null));
        type(register, R.id.verify_item, store.verificationCode(phone));
        type(register, R.id.psw_item, "abc123");
        ((CheckBox) register.findViewById(R.id.agree)).setChecked(true);
        register.findViewById(R.id.regisit).performClick();

        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterInfoDialog));
        assertEquals(phone, AppSessionManager.getInstance().getCurrentUser().getPhoneNumber());
        // Registering also signs the chat client in, with the new user id as text.
        assertEquals(String.valueOf(AppSessionManager.getInstance().getCurrentUserId()), EMClient.getInstance().getCurrentUser());
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn), register::isFinishing);
        assertTrue(Screens.next(register) instanceof MainActy);
    }

    @Test
    public void logoutInTheSettingsClearsTheUserAndUnbindsTheDevice() {
        Activity login = loginScreen();
        // The account is logged in first, so the logout has a signed-in user and bound device to
        // clear.
        logIn(login, "13800000002", "abc12345"); // an account that is also bound to WeChat
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals("1002", EMClient.getInstance().getCurrentUser());

        Activity settings = Robolectric.buildActivity(SettingActy.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // btn2 confirms the logout. The session, the chat login and the live client id must all be
        // cleared once settings closes.
        Screens.tap(confirm.findViewById(R.id.center_dialog_btn2), settings::isFinishing);
        assertNull(AppSessionManager.getInstance().getCurrentUser());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals("", ILiveLoginManager.getInstance().getMyUserId());
    }
}
