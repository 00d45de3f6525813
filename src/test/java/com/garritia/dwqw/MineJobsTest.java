/*
 * Drives the personal centre and the screens it leads to under Robolectric, against the stub
 * server's store. These include the profile, settings, feedback, online state, charges, account,
 * withdrawals, certification, invitations, push links, web pages and the cache. Accounts are
 * signed up or signed in through the app's own request layer, and the user that comes back is
 * stored in the session as the app stores it. AccountApi.keep, taken before each test and run
 * after it, drops the accounts a test signed up. Tests that edit a seeded user's record put its
 * fields back in finally. A result from a screen started for a result is handed back with
 * receiveResult, since the test delivers it by hand.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.PayEntity;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.receiver.PushHandler;
import com.garritia.dwqw.ui.acty.AboutActy;
import com.garritia.dwqw.ui.acty.CheckActy;
import com.garritia.dwqw.ui.acty.CheckPhotoUploadActy;
import com.garritia.dwqw.ui.acty.FeedBackActy;
import com.garritia.dwqw.ui.acty.IncomeAndExpenditureActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.ModifyNickOrOther;
import com.garritia.dwqw.ui.acty.MyAccountActy;
import com.garritia.dwqw.ui.acty.NoticeActivity;
import com.garritia.dwqw.ui.acty.One2OneConsultActy;
import com.garritia.dwqw.ui.acty.RelationShipActy;
import com.garritia.dwqw.ui.acty.SettingActy;
import com.garritia.dwqw.ui.acty.ShareSinaActy;
import com.garritia.dwqw.ui.acty.invite.InviteActivity;
import com.garritia.dwqw.ui.acty.invite.MyInviteActivity;
import com.garritia.dwqw.ui.acty.transfer.TransferDealerMoneyActy;
import com.garritia.dwqw.ui.acty.transfer.TransferMoneyActy;
import com.garritia.dwqw.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.garritia.dwqw.ui.acty.verification.VerificationActy;
import com.garritia.dwqw.ui.acty.verification.VerificationPhotoActy;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.ui.acty.webview.WebViewTitleActy;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.garritia.dwqw.view.dialog.OnlineStateDialog;
import com.garritia.dwqw.view.dialog.RechargeDialog2;
import com.garritia.dwqw.view.dialog.ShareDialog2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;

/** The personal centre, profile, settings, links and web pages, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Set once for the class; tests read and edit seeded users' records through it.
     */
    private static Store store;
    /**
     * Taken fresh before each test and run after it.
     */
    private Runnable accounts;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @After
    public void leave() {
        Screens.leave();
        // Runs after the screens are left, so they no longer hold the accounts being removed.
        accounts.run(); // the accounts signed up gone
    }

    @Before
    public void freshDevice() {
        accounts = AccountApi.keep(store);
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** A fresh account (signed up without a code), signed in on this device. */
    private static User signedUp(String phone) {
        Map<String, String> form = new HashMap<>();
        // A sign-up form that asks for no verification code, so no code has to be fetched first.
        form.put("needVeriCode", "0");
        return signedIn(ApiEndpoints.signupUrl, phone, form);
    }

    /** Signs up or in through the app's request layer and keeps the user as the app does. */
    private static User signedIn(String url, String phone, Map<String, String> form) {
        // Adds the phone and the fixed password to the caller's map, so a map passed in is
        // changed.
        form.put("phoneNum", phone);
        form.put("password", "123456");
        // Holds the response's user, or the exception on error, for the wait below.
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
        // The wait is not asserted. An error or a timeout surfaces on the next lines, as a failed
        // cast or a null user.
        Screens.waitFor(() -> result[0] != null);
        User user = (User) result[0];
        // The session user carries the password that was sent, set on the response's user before
        // it is stored.
        user.setPassword("123456");
        AppSessionManager.getInstance().updateCurrentUser(user);
        return user;
    }

    /** The row of the list at the position, once the list shows it. */
    private static UserSettingItem row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_basic_info_recyclerview);
        // Waits for the holder at that adapter position, which exists only once the list has laid
        // that row out.
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return (UserSettingItem) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.user_basic_item);
    }

    /** A finger's tap on a row (its RippleView) over its value where it shows one, else at its middle. */
    private static void tap(View row) {
        View value = row.findViewById(R.id.et_content);
        // The value view is touched when visible, so the tap lands on what a finger would press on
        // a row that shows a value.
        Screens.touch(value.getVisibility() == View.VISIBLE ? value : row);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity screen, String text) {
        return Screens.tree(screen.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aNicknameEditedIsSavedOnTheServerAndShown() {
        Activity mine = mine("13700000271");
        User user = AppSessionManager.getInstance().getCurrentUser();
        mine.findViewById(R.id.user_avatar_ll).performClick();
        Activity profile = Screens.next(mine);
        assertTrue(profile instanceof UserBasicInfoActy);
        // Row 1 of the profile list is the nickname row, the one that opens the nickname editor.
        tap(row(profile, 1).findViewById(R.id.ripple_container));
        Activity edit = Screens.next(profile);
        assertTrue(edit instanceof ModifyNickOrOther);
        // Sixteen characters, so the shown value is compared whole.
        String nick = "一二三四五六七八九十甲乙丙丁戊己"; // 16 characters, shown whole
        ((EditText) edit.findViewById(R.id.et_nick)).setText(nick);
        edit.findViewById(R.id.tb_right_text).performClick();
        assertTrue(edit.isFinishing());
        // The profile started the editor for a result; the editor's code and intent are handed
        // back to it here.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The store's record is checked first, then the session, then the row, following the path
        // the new nickname takes back.
        assertTrue(Screens.waitFor(() -> nick.equals(store.user(user.getuId()).get("nickName").getAsString())));
        assertTrue(Screens.waitFor(() -> nick.equals(AppSessionManager.getInstance().getCurrentUser().getNickName())));
        assertEquals(nick, row(profile, 1).getEditTextView().getText().toString());
    }

    /** The personal centre of a fresh account. */
    private static Activity mine(String phone) {
        signedUp(phone);
        return mine();
    }

    /** The personal centre, once the user's record has come. */
    private static Activity mine() {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView balance = mine.findViewById(R.id.remain_num);
        // Waits until the balance is filled and is no longer the dash shown before the user's
        // record arrives; the result is not asserted.
        Screens.waitFor(() -> balance.length() > 0 && !"-".equals(balance.getText().toString()));
        Screens.tapGuard();
        return mine;
    }

    /** A picture in the device's storage, as the system picker hands it back. */
    private static Intent picture(String name) throws IOException {
        // A 40 by 30 PNG is written to the app's external files folder, so the screen reads a real
        // picture file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's Uri is the data of the intent the picker would return.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Answers the picker the screen opened with the picture. */
    private static void pick(Activity screen, String name) throws IOException {
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // Waits for the screen to open the picker for a result, then answers it with RESULT_OK and
        // the picture.
        assertTrue(Screens.waitFor(() -> (picker[0] = shadowOf(screen).getNextStartedActivityForResult()) != null));
        shadowOf(screen).receiveResult(picker[0].intent, Activity.RESULT_OK, picture(name));
    }

    @Test
    public void feedbackWithAPictureFromTheSettingsIsSentAndClosesTheScreen() throws IOException {
        Activity mine = mine("13700000311");
        tap(mine.findViewById(R.id.setting).findViewById(R.id.ripple_container));
        Activity settings = Screens.next(mine);
        assertTrue(settings instanceof SettingActy);
        tap(settings.findViewById(R.id.help_and_feedback).findViewById(R.id.ripple_container));
        Activity feedback = Screens.next(settings);
        assertTrue(feedback instanceof FeedBackActy);
        EditText content = feedback.findViewById(R.id.et_content);
        // A finger on the field gives it focus, as the next assertion checks.
        Screens.touch(content);
        assertTrue(content.isShown() && content.hasFocus()); // there to type into
        content.setText("页面打不开");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13700000311");
        Screens.tapGuard();
        // The first empty picture slot opens the picker that pick answers.
        feedback.findViewById(R.id.imageview_default_1).performClick();
        pick(feedback, "feedback.png");
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.imageview_delete_1).getVisibility()); // the picture is in
        Screens.tapGuard();
        feedback.findViewById(R.id.btn_send).performClick(); // the picture is uploaded, then the feedback sent
        assertTrue(Screens.waitFor(feedback::isFinishing));
        // The toast is read after the screen finishes.
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedFeedbackPhotoIsRemovedByItsDeleteButton() throws IOException {
        signedUp("13700000312");
        Activity feedback = Robolectric.buildActivity(FeedBackActy.class).setup().get();
        // Opens the picker for the first slot; the screen is built directly, with the user already
        // signed up.
        Screens.touch(feedback.findViewById(R.id.imageview_default_1));
        pick(feedback, "removed.png");
        View delete = feedback.findViewById(R.id.imageview_delete_1);
        assertTrue(delete.isShown()); // the picture is in
        Screens.touch(delete);
        assertFalse(delete.isShown());
        assertFalse(feedback.findViewById(R.id.imageView_1).isShown()); // the picture is gone
        // After the picture is deleted its slot is empty and offers a picture again.
        assertTrue(feedback.findViewById(R.id.imageview_default_1).isShown()); // its slot takes another
    }

    @Test
    public void aLawyerSetsTheOnlineStateFromThePersonalCentre() {
        // An empty form signs in a seeded lawyer; signedIn adds the phone and the password.
        signedIn(ApiEndpoints.signinUrl, "13900000002", new HashMap<>());
        Activity mine = mine();
        tap(mine.findViewById(R.id.online).findViewById(R.id.ripple_container));
        // The dialog opens at once, without waiting on the server.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnlineStateDialog);
        dialog.findViewById(R.id.online_tv).performClick();
        // The dialog closes once the state is set.
        assertTrue(Screens.waitFor(() -> !dialog.isShowing()));
        // Online is stored as 2 and offline as 0, as checked below.
        assertEquals(2, store.user(2002).get("onlineState").getAsInt()); // online, as the app reads it
        // The tree shows a view as its id followed by its quoted text.
        assertTrue(Screens.tree(mine.findViewById(R.id.online)).contains("#et_content \"在线\"")); // shown in its row

        Screens.tapGuard();
        tap(mine.findViewById(R.id.online).findViewById(R.id.ripple_container));
        // The second change chooses offline in a new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.disonline_tv).performClick();
        assertTrue(Screens.waitFor(() -> "离线".equals(((UserSettingItem_Setting) mine.findViewById(R.id.online)).getEditTextView().getText().toString())));
        assertEquals(0, store.user(2002).get("onlineState").getAsInt());
    }

    @Test
    public void aLawyersCentreShowsTheInviteCount() {
        Map<String, String> form = new HashMap<>();
        form.put("needVeriCode", "0");
        form.put("referralCode", "002002"); // from the lawyer 2002's invite link
        // The invitee is signed up first with the lawyer's code, then the lawyer signs in.
        JsonObject invitee = store.user(signedIn(ApiEndpoints.signupUrl, "13700000381", form).getuId());
        try {
            signedIn(ApiEndpoints.signinUrl, "13900000002", new HashMap<>());
            Activity mine = mine();
            // The lawyer's invite row counts the one invitee.
            assertTrue(Screens.waitFor(() -> Screens.tree(mine.findViewById(R.id.invite_guest)).contains("#et_content \"1\"")));
        } finally { // the lawyer's invitees as they were
            invitee.remove("lastFriendUid");
        }
    }

    @Test
    public void aPushedLinkOpensTheScreenItNames() {
        User user = signedUp("13700000331");
        UMessage message = new UMessage();
        // The push's custom field is a JSON text; its actionUrl names the screen to open.
        message.custom = "{\"title\":\"新粉丝\",\"msg\":\"有人关注了你\",\"actionUrl\":\"dwqw://app/user-followers?followedId=2001\"}";
        PushHandler.handleUmengMessage(RuntimeEnvironment.getApplication(), message);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RelationShipActy.class.getName(), opened.getComponent().getClassName());
        // The extra carries the signed-in user's id with the fans tab, not the followedId in the
        // link.
        assertEquals("fans," + user.getuId() + ",0,0", opened.getStringExtra("string_data"));
    }

    @Test
    public void theAgreementOpensInTheWebPageScreen() {
        // No sign-in is needed for the about screen.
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
        Activity[] opened = new Activity[1];
        Screens.held(() -> {
            opened[0] = Robolectric.buildActivity(MyAccountActy.class).setup().get();
            // The increase button is touched twice inside Screens.held, before the amounts arrive.
            Screens.touch(opened[0].findViewById(R.id.btnIncrease)); // two, before the amounts come
        });
        Activity account = opened[0];
        TextView remain = (TextView) account.findViewById(R.id.remain_account);
        assertTrue(Screens.waitFor(() -> "5000".equals(remain.getText().toString())));
        TextView needPay = account.findViewById(R.id.tv_need_pay);
        // After two increases the amount to pay is 12.0.
        assertEquals("12.0", needPay.getText().toString());
        Screens.touch(account.findViewById(R.id.btnDecrease));
        // One decrease brings it to 6.0.
        assertEquals("6.0", needPay.getText().toString());
        // the last amount is typed: 97 coins, 9.7 yuan, charged as 970 fen
        GridView amounts = account.findViewById(R.id.noScrollGridView);
        // The last cell of the grid opens the dialog for typing an amount.
        Screens.touch(amounts.getChildAt(amounts.getChildCount() - 1));
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.edit_text)).setText("97");
        Screens.touch(typed.findViewById(R.id.btn_send));
        // 97 coins are shown as 9.7 yuan.
        assertEquals("9.7", needPay.getText().toString());
        ((EditText) account.findViewById(R.id.etAmount)).setText("99999999999"); // too many for a count: it stays one
        assertEquals("9.7", needPay.getText().toString());
        Screens.tapGuard();
        account.findViewById(R.id.btn_send).performClick();
        // the order goes to WeChat Pay, which pays nothing here
        assertTrue(Screens.waitFor(() -> ReflectionHelpers.getField(account, "orderResult") != null));
        // The total fee is in fen: 9.7 yuan is 970.
        assertEquals(970, ((PayEntity) ReflectionHelpers.getField(account, "payEntity")).getTotalFee());
        assertEquals(5000, store.user(1001).get("balance").getAsInt());
        // No payment happened, so the balance in the store and on screen stays 5000.
        assertEquals("5000", remain.getText().toString());
    }

    @Test
    public void anUnpaidOrderShowsOnThePersonalCentresBadge() {
        signedIn(ApiEndpoints.signinUrl, "13800000001", new HashMap<>());
        Activity mine = mine();
        TextView unpaid = mine.findViewById(R.id.mine_unpaid_num);
        // The seeded user has one unpaid order.
        assertTrue(Screens.waitFor(() -> unpaid.getVisibility() == View.VISIBLE && "1".equals(unpaid.getText().toString())));
        Screens.touch(mine.findViewById(R.id.mine_first_item)); // the centre's first item: the consultations
        assertTrue(Screens.next(mine) instanceof One2OneConsultActy);
    }

    @Test
    public void aLawyerTurnsANoticeSwitchByFinger() {
        // A deep copy is taken before sign-in so the finally block can put the switch fields back
        // exactly.
        JsonObject lawyer = store.user(2001), before = lawyer.deepCopy();
        signedIn(ApiEndpoints.signinUrl, "13900000001", new HashMap<>());
        try {
            Activity mine = mine();
            tap(mine.findViewById(R.id.notice_switch).findViewById(R.id.ripple_container));
            Activity notices = Screens.next(mine);
            assertTrue(notices instanceof NoticeActivity);
            // Reads the lawyer's current pay switch, so the test holds whatever the seed was: with
            // 1 it expects 0 after the touch, with anything else it expects 1.
            int paid = AppSessionManager.getInstance().getCurrentUser().getIsOpenPay() == 1 ? 1 : 0;
            // The touch goes to the switch inside the pay row.
            Screens.touch(notices.findViewById(R.id.slide_switch_pay).findViewById(R.id.slide_switch));
            assertTrue(Screens.waitFor(() -> lawyer.has("isOpenPay") && lawyer.get("isOpenPay").getAsInt() == 1 - paid));
        } finally {
            // Each field is removed and added back only if it existed before, so a field the
            // toggle added is dropped.
            for (String name : new String[]{"isOpenFree", "isOpenPay"}) {
                lawyer.remove(name);
                if (before.has(name)) {
                    lawyer.add(name, before.get(name));
                }
            }
        }
    }

    @Test
    public void aFieldChosenForTheCertificationIsConfirmedByFinger() {
        Activity mine = mine("13700000391");
        tap(mine.findViewById(R.id.certification).findViewById(R.id.ripple_container));
        RecyclerView[] fields = new RecyclerView[1];
        // Waits for the field-choice dialog and its list to have rows, keeping the list for the
        // touch below.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (fields[0] = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerview)) != null && fields[0].getChildCount() > 0));
        Dialog choice = ShadowDialog.getLatestDialog();
        Screens.touch(fields[0].getChildAt(0));
        TextView ok = choice.findViewById(R.id.ok);
        assertEquals("确定", ok.getText().toString());
        Screens.touch(ok);
        Intent certification = shadowOf(mine).getNextStartedActivity();
        assertEquals(CheckWebView.class.getName(), certification.getComponent().getClassName());
        // The certification page is opened with the chosen field's tagId in its URL.
        assertTrue(certification.getStringExtra("string_data").contains("tagId="));
        // Confirming the field closes the dialog.
        assertFalse(choice.isShowing());
    }

    @Test
    public void aLawyersChargeIsSavedAndShownAgain() {
        JsonObject lawyer = store.user(2001), before = lawyer.deepCopy();
        signedIn(ApiEndpoints.signinUrl, "13900000001", new HashMap<>());
        try {
            Activity mine = mine();
            // the field's limits (婚姻家庭: 1 to 20 yuan): below and above them refused, nothing sent
            Dialog dialog = chargeRefused(mine, lawyer, 1, 20);
            EditText charge = dialog.findViewById(R.id.edit_text);
            charge.setText("4");
            ((EditText) dialog.findViewById(R.id.edit_text_time)).setText("6");
            Screens.touch(dialog.findViewById(R.id.confirm_btn));
            assertTrue(Screens.waitFor(() -> AppSessionManager.getInstance().getCurrentUser().getCharge() == 4));
            // The store keeps the charge in fen: 4 yuan is 400.
            assertEquals(400, lawyer.get("charge").getAsInt());

            Screens.tapGuard();
            tap(mine.findViewById(R.id.charge_standard).findViewById(R.id.ripple_container));
            // The same dialog object is read after the row is tapped again, and it holds the saved
            // values.
            assertEquals("4", ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
            assertEquals("6", ((EditText) dialog.findViewById(R.id.edit_text_time)).getText().toString());
        } finally {
            // Restores the three fields the save changed from the deep copy.
            for (String name : new String[]{"charge", "startingMinute", "startingPrice"}) {
                lawyer.add(name, before.get(name));
            }
        }
    }

    @Test
    public void aLawyerWithoutDefaultStartingTermsSavesACharge() {
        JsonObject lawyer = store.user(2001), before = lawyer.deepCopy();
        lawyer.remove("defaultStartingMinute");
        lawyer.remove("defaultStartingPrice");
        try {
            signedIn(ApiEndpoints.signinUrl, "13900000001", new HashMap<>());
            tap(mine().findViewById(R.id.charge_standard).findViewById(R.id.ripple_container));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Without default starting terms, the time field is hidden.
            assertFalse(dialog.findViewById(R.id.edit_text_time).isShown()); // no starting terms to fill in
            ((EditText) dialog.findViewById(R.id.edit_text)).setText("4");
            Screens.touch(dialog.findViewById(R.id.confirm_btn));
            assertTrue(Screens.waitFor(() -> AppSessionManager.getInstance().getCurrentUser().getCharge() == 4));
            assertEquals(400, lawyer.get("charge").getAsInt());
        } finally {
            // Every key of the copy is added back, so the two default fields removed above return.
            for (String name : before.keySet()) {
                lawyer.add(name, before.get(name));
            }
        }
    }

    /** Opens the charge dialog of the signed-in lawyer, and sees 0 and a charge above the ceiling (yuan) refused with its words, nothing sent. */
    private static Dialog chargeRefused(Activity mine, JsonObject lawyer, int floor, int ceiling) {
        // Keeps the stored charge so each refused attempt can be checked as leaving it unchanged.
        JsonElement charge = lawyer.get("charge");
        tap(mine.findViewById(R.id.charge_standard).findViewById(R.id.ripple_container));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RechargeDialog2);
        // Two cases: 0, with the floor message, and one above the ceiling, with the ceiling
        // message. With a ceiling of 20 the second case types 21.
        for (String[] refused : new String[][]{{"0", "输入金额不能低于" + floor + "元"}, {ceiling + 1 + "", "输入金额不能大于" + ceiling + "元"}}) {
            ((EditText) dialog.findViewById(R.id.edit_text)).setText(refused[0]);
            Screens.touch(dialog.findViewById(R.id.confirm_btn));
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast(refused[1])));
            // After a refusal the dialog stays open for another try.
            assertTrue(Screens.waitFor(Screens::answered) && dialog.isShowing());
            assertEquals(charge, lawyer.get("charge"));
        }
        return dialog;
    }

    @Test
    public void aDoctorTypeLawyersChargeIsHeldToItsFieldsOwnLimits() {
        // 王律师, verifiedType 2, of 合同债务 (its limits for that type: 2 to 50 yuan)
        signedIn(ApiEndpoints.signinUrl, "13900000002", new HashMap<>());
        // Lawyer 2002 is held to 2 to 50 yuan rather than the 1 to 20 of the case above.
        chargeRefused(mine(), store.user(2002), 2, 50);
    }

    @Test
    public void anInvitationIsSharedFromThePersonalCentre() {
        Activity mine = mine("13700000301");
        User user = AppSessionManager.getInstance().getCurrentUser();
        tap(mine.findViewById(R.id.invite_guest).findViewById(R.id.ripple_container));
        Activity invite = Screens.next(mine);
        assertTrue(invite instanceof InviteActivity);
        invite.findViewById(R.id.invire_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog2);
        String slogan = "我在知答找到了靠谱的专家，邀请你一起来提问~";
        // The slogan arrives after the dialog opens, so the test waits for its private field.
        assertTrue(Screens.waitFor(() -> slogan.equals(ReflectionHelpers.getField(share, "shareText")))); // the slogan arrives
        GridView targets = (GridView) share.findViewById(R.id.gridview);
        // Position 3 with id 3 is the Weibo target.
        targets.performItemClick(null, 3, 3); // Weibo
        Activity weibo = Screens.next(invite);
        assertTrue(weibo instanceof ShareSinaActy);
        assertEquals(slogan, weibo.getIntent().getStringExtra("content"));
        // The URL ends with addcode and the user's id, padded with any number of zeros: for id 5,
        // both addcode/5 and addcode/000005 match.
        assertTrue(weibo.getIntent().getStringExtra("url").matches(".*/app/h5/#/addcode/0*" + user.getuId()));
    }

    /** Uploads a picture as the photo's box on the certification's photo screen asks for it. */
    private static void uploadPhoto(Activity photos, int box, String field) throws IOException {
        // The box's click opens a bottom dialog, and its first item picks from the gallery.
        photos.findViewById(box).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_items)).getChildAt(0).performClick(); // from the gallery
        pick(photos, field + ".png");
        // The field name is also the picture's file name; the wait ends when the screen's private
        // field of that name holds the uploaded path.
        assertTrue(Screens.waitFor(() -> !TextUtils.isEmpty(ReflectionHelpers.getField(photos, field))));
    }

    @Test
    public void aCertificationWithItsPhotosWaitsForReview() throws IOException {
        User user = signedUp("13700000351");
        // A fresh account is not certified.
        assertEquals("未认证", certification(mine()));
        Activity check = Robolectric.buildActivity(CheckActy.class).setup().get();
        RecyclerView tags = check.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitFor(() -> tags.getChildCount() > 0));
        tags.getChildAt(0).performClick(); // 婚姻家庭
        ((EditText) check.findViewById(R.id.name_et)).setText("赵六");
        check.findViewById(R.id.profession_card_ll).performClick();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitFor(() -> (asked[0] = shadowOf(check).getNextStartedActivityForResult()) != null));
        // The photo screen is built from the intent the check screen asked for, so it gets the
        // same extras.
        Activity photos = Robolectric.buildActivity(CheckPhotoUploadActy.class, asked[0].intent).setup().get();
        uploadPhoto(photos, R.id.iv_name_check, "idCardUrl");
        uploadPhoto(photos, R.id.iv_id_check, "professionProofUrl");
        photos.findViewById(R.id.go_check).performClick();
        assertTrue(photos.isFinishing());
        // Hands the photo screen's result back to the check screen.
        shadowOf(check).receiveResult(asked[0].intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals("已上传", text(check, R.id.profession_card_tv));

        check.findViewById(R.id.tb_right_text).performClick();
        assertTrue(Screens.waitFor(check::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.user(user.getuId()).get("verifiedStatus").getAsInt()); // waiting for review
        assertEquals(1, AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus());
        mine(); // the centre keeps the account's record in the session as it comes; it shows it from the next opening
        assertTrue(Screens.waitFor(Screens::answered));
        // The centre opened after the answer shows the pending review.
        assertEquals("审核中", certification(mine()));
    }

    /** The certification state the personal centre shows. */
    private static String certification(Activity mine) {
        return ((UserSettingItem_Setting) mine.findViewById(R.id.certification)).getEditTextView().getText().toString();
    }

    @Test
    public void aLawyerSeesTheFollowersFromThePersonalCentre() {
        signedIn(ApiEndpoints.signinUrl, "13900000001", new HashMap<>());
        Activity mine = mine();
        mine.findViewById(R.id.mine_four_item).performClick();
        Activity relations = Screens.next(mine);
        assertTrue(relations instanceof RelationShipActy);
        // The followers list shows one masked name and one plain nickname.
        assertTrue(Screens.waitFor(() -> shows(relations, "王*") && shows(relations, "小微")));
    }

    /** The main screen, which keeps the system configs the money screens read. */
    private static void mainScreen() {
        // The screen is built only so it stores the system configs; the wait checks that they are
        // there.
        Robolectric.buildActivity(MainActy.class).setup();
        assertTrue(Screens.waitFor(() -> AppSessionManager.getInstance().getSysConfig(RuntimeEnvironment.getApplication()) != null));
    }

    @Test
    public void aWithdrawalLeavesTheBalanceWithItsFeeAndOneOverTheBalanceIsRefused() {
        signedIn(ApiEndpoints.signinUrl, "13900000001", new HashMap<>());
        mainScreen();
        Activity account = Robolectric.buildActivity(MyAccountActy.class).setup().get();
        account.findViewById(R.id.transfer_btn).performClick();
        Activity transfer = Screens.next(account);
        assertTrue(transfer instanceof TransferMoneyActy);
        // 500 yuan shown; the store holds it in fen, as 50000.
        assertTrue(Screens.waitFor(() -> text(transfer, R.id.remain_money_tv).equals("500元")));
        assertTrue(text(transfer, R.id.transfer_tip).contains("提现额外扣除10%服务费\n"));
        EditText amount = transfer.findViewById(R.id.transfer_money_et);
        amount.requestFocus();
        amount.setText("600");
        // Moving focus away from the amount runs its check: 600 is over the balance, so a toast
        // shows and the field is cleared.
        transfer.findViewById(R.id.transfer_account_et).requestFocus();
        assertEquals("提现金额不能超过账户余额", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());

        amount.setText("100");
        ((EditText) transfer.findViewById(R.id.transfer_account_et)).setText("13900000001");
        ((EditText) transfer.findViewById(R.id.transfer_name_et)).setText("李明");
        transfer.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog));
        assertEquals("提现工单提交成功", ShadowToast.getTextOfLatestToast());
        // The second button copies the account to pay to onto the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn2).performClick(); // copy the account to pay to
        assertEquals("dwqw_kefu@example.com", ((ClipboardManager) transfer.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(transfer.isFinishing());
        // 100 yuan plus the 10% fee is 110 yuan, 11000 fen off 50000.
        assertEquals(50000 - 11000, store.user(2001).get("balance").getAsInt());

        Activity records = Robolectric.buildActivity(IncomeAndExpenditureActy.class).setup().get();
        // The records show the withdrawal with its fee as -110.
        assertTrue(Screens.waitFor(() -> shows(records, "提现（含服务费）") && shows(records, "-110元")));
    }

    @Test
    public void aDistributorSeesContributorsEarningsAndTheVerifiedNameAndWithdraws() {
        signedIn(ApiEndpoints.signinUrl, "13800000001", new HashMap<>());
        mainScreen();
        Activity mine = mine();
        mine.findViewById(R.id.dealer_invite_ll).performClick();
        // nextLaidOut is used for this screen because its counts are read from the layout.
        Activity invite = Screens.nextLaidOut(mine);
        assertTrue(invite instanceof MyInviteActivity);
        // Two invitees in all: one the user's own, one through others, as the two counts below
        // show.
        assertTrue(Screens.waitFor(() -> text(invite, R.id.all_invite_people_num).equals("2")));
        assertEquals("1", text(invite, R.id.my_invite_people_num));
        assertEquals("1", text(invite, R.id.other_invite_people_num));
        assertEquals("325", text(invite, R.id.invite_point_today_price));
        // the contributors by the day they joined, the earnings by day
        assertTrue(Screens.waitFor(() -> shows(invite, "#contact_invite_month \"昨天\"") && shows(invite, "#invite_first_price \"25\"")));
        Screens.touch(invite.findViewById(R.id.amount_ll)); // the earnings' tab
        // Touching the earnings tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) invite.findViewById(R.id.viewPager)).getCurrentItem());

        invite.findViewById(R.id.tb_right_text).performClick();
        Activity verification = Screens.next(invite);
        assertTrue(verification instanceof VerificationActy);
        assertEquals("张三", ((UserSettingItem) verification.findViewById(R.id.real_name)).getEditTextView().getText().toString());
        String idCard = ((UserSettingItem) verification.findViewById(R.id.id_card)).getEditTextView().getText().toString();
        // The ID number is masked: a 1, then 14 to 16 stars, then an optional 4.
        assertTrue(idCard, idCard.matches("1\\*{14,16}4?")); // masked (the row keeps 15 characters)
        tap(verification.findViewById(R.id.id_card_photo).findViewById(R.id.ripple_container));
        Activity photo = Screens.next(verification);
        assertTrue(photo instanceof VerificationPhotoActy);
        // The photo screen gets the stored picture path as an extra.
        assertEquals("auth/fx-id-1001.png", photo.getIntent().getStringExtra("idCardUrl"));

        invite.findViewById(R.id.invite_point_btn).performClick();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitFor(() -> (asked[0] = shadowOf(invite).getNextStartedActivityForResult()) != null));
        Activity withdraw = Robolectric.buildActivity(TransferDealerMoneyActy.class, asked[0].intent).setup().get();
        // The withdrawal screen shows the 325 the invite screen showed.
        assertEquals("325", text(withdraw, R.id.remain_money_tv));
        assertTrue(Screens.waitFor(() -> text(withdraw, R.id.transfer_tip).startsWith("一级分销商提现"))); // the tip of the distributor's level
        ((EditText) withdraw.findViewById(R.id.transfer_money_et)).setText("100");
        ((EditText) withdraw.findViewById(R.id.transfer_account_et)).setText("13800000001");
        ((EditText) withdraw.findViewById(R.id.transfer_name_et)).setText("张三");
        withdraw.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog));
        assertEquals("提现工单提交成功", ShadowToast.getTextOfLatestToast());
        // The first button closes the dialog and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn1).performClick(); // remind no more
        assertTrue(withdraw.isFinishing());
        shadowOf(invite).receiveResult(asked[0].intent, shadowOf(withdraw).getResultCode(), shadowOf(withdraw).getResultIntent());
        // After the result comes back, 325 - 100 = 225 remains.
        assertTrue(Screens.waitFor(() -> text(invite, R.id.invite_point_today_price).equals("225")));
        assertEquals("100", text(invite, R.id.invite_point_ing_price)); // waiting to be paid out
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        // 2048 zero bytes, which the settings show as 2.00KB (2048 / 1024 = 2).
        Files.write(cached.toPath(), new byte[2048]);
        Activity settings = Robolectric.buildActivity(SettingActy.class).setup().get();
        TextView size = ((UserSettingItem_Setting) settings.findViewById(R.id.clear_cache)).getEditTextView();
        assertEquals("2.00KB", size.getText().toString());
        tap(settings.findViewById(R.id.clear_cache).findViewById(R.id.ripple_container));
        // The dialog's second button confirms the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn2).performClick();
        assertFalse(cached.exists());
        // The file is gone and the size reads 0KB.
        assertEquals("0KB", size.getText().toString());
    }
}
