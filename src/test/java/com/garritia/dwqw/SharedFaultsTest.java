/*
 * Runs against the single stub back end that StubServer.shared() gives every test class, and picks
 * accounts from its store by id. Each test starts on a prepared device with nobody signed in,
 * builds the screen it checks directly or follows one the app starts, and polls with
 * Screens.waitFor, because the answers arrive on other threads and are handled on the main looper.
 * Each test ends only when no request is in flight, so a late answer cannot land on the next
 * test's screens.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garritia.baseframe.util.StorageUtils;
import com.garritia.baseframe.view.normalview.WordImageView;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.AboutActy;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.dialogstyle.MessageUrlActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.question.ContentUserActivity;
import com.garritia.dwqw.ui.acty.reservation.ReservationActivity;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.ui.fragment.reservation.FirstReservationFragment;
import com.garritia.dwqw.view.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.Supplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * What several screens share, each through one of them: typed answers (the accepted orders) and the version
 * check, and the words of the buttons: the title bars' icons, the group chat's, a user's question header; the web
 * screens' bridge, which hands the user's details only to the host the screen opened.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFaultsTest {

    /**
     * The stub server's data, fetched once per class; Screens.signIn copies an account from it
     * into the session by id (1001, 1002 below).
     */
    private static Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the store is kept; the server itself stays up and is shared with the other test
        // classes.
        store = StubServer.shared().store();
    }

    @After
    public void leave() {
        Screens.leave();
    }

    @Before
    public void freshDevice() {
        // Mounted storage and granted permissions come first, before any screen in the test is
        // built.
        Screens.device();
        // Signing out here matters for tests that never call signIn, such as the version check,
        // which must start as a guest.
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    @Test
    public void theAcceptedOrdersAreListed() {
        Screens.signIn(store, 1002);
        // The intent carries "from" = 0, the value this test opens the orders screen with to reach
        // its accepted list.
        Intent acceptTab = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("from", 0);
        ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, acceptTab).setup().get();
        View list = null;
        // If several FirstReservationFragment instances are attached, the loop keeps the last
        // one's view.
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FirstReservationFragment) {
                list = fragment.getView();
            }
        }
        // list is reassigned in the loop, so the lambda below needs this effectively final copy.
        View accepted = list;
        // The tree is rebuilt on each poll and holds only visible views, so both texts must be on
        // screen at the same time.
        assertTrue(Screens.waitFor(() -> Screens.tree(accepted).contains("王")
                && Screens.tree(accepted).contains(orders.getString(R.string.reservation_accept_tip))));
    }

    @Test
    public void theVersionCheckOffersTheNewerVersionAndDownloadsIt() {
        Activity about = Robolectric.buildActivity(AboutActy.class).setup().get();
        // touch sends a real down/up pair through the window and then runs the looper for 500 ms,
        // so a row that answers only to touch events still answers.
        Screens.touch(about.findViewById(R.id.app_version));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        // The stub's newer version is 1.2.4; the same number names the downloaded file below.
        assertEquals("版本号: V1.2.4", ((TextView) update.findViewById(R.id.version)).getText().toString());

        // 立即更新: the version's file is downloaded, then its install is asked for
        File apk = new File(StorageUtils.getSdCardPath() + "wsx/apk/", "dwqw-1.2.4.apk");
        // The touch on the version row went through the repeated-tap guards just before, so the
        // update button's tap waits until every guard lets it through.
        Screens.tapGuard();
        Screens.touch(update.findViewById(R.id.go_update));
        // Read straight after the touch, before the looper runs again, so the download's dialog is
        // still the latest one.
        Dialog progress = ShadowDialog.getLatestDialog(); // the download's progress dialog opened over it
        // Comparing by identity makes sure a new dialog opened over the update dialog, with the
        // progress bar in it.
        assertTrue(progress != update && progress.findViewById(R.id.pb_down_schedule) != null);
        Intent[] install = new Intent[1];
        // waitFor keeps the looper running while the download goes on; the install request is
        // started from the about screen.
        assertTrue(Screens.waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("dwqw-1.2.4.apk"));
        // A non-empty file at that path shows the bytes were written before the install was asked
        // for.
        assertTrue(apk.length() > 0);
        assertFalse(progress.isShowing()); // and closed
    }

    @Test
    public void theTitleBarsAndTheGroupChatsButtonsShowTheirWords() {
        Screens.signIn(store, 1001);
        // the questions of a field, as the home tab's news of that field opens them: back and search
        Intent field = new Intent(RuntimeEnvironment.getApplication(), ContentUserActivity.class)
                .putExtra("actionUrl", "/content?parentTagId=3&parentTagName=合同债务");
        Activity questions = Robolectric.buildActivity(ContentUserActivity.class, field).setup().get();
        // word gives null for a view that is not a WordImageView or is not shown, so either case
        // fails the comparison.
        assertEquals("返回", word(questions.findViewById(R.id.tb_left)));
        assertEquals("搜索", word(questions.findViewById(R.id.tb_right)));

        // The user ids are passed as strings, with "from" set to 1.
        Intent chatWith = new Intent(questions, MessageChatActivity.class).putExtra("otherID", "2002")
                .putExtra("senderUid", "1001").putExtra("receiverUid", "2002").putExtra("from", 1);
        Activity chat = Robolectric.buildActivity(MessageChatActivity.class, chatWith).setup().get();
        // Waiting also for answered() makes the checks below run only after the chat's answers
        // have been handled.
        assertTrue(Screens.waitFor(() -> chat.findViewById(R.id.msg_chat_user_bottomll).isShown() && Screens.answered()));
        assertEquals("返回", word(chat.findViewById(R.id.tb_left)));
        assertTrue(chat.findViewById(R.id.action_bar_rl).getTop() < chat.findViewById(R.id.swipe_refreshlayout).getTop()); // on top
        // buttons and words are parallel arrays: entry i of one pairs with entry i of the other,
        // and both hold seven entries.
        int[] buttons = {R.id.chat_callback_pic, R.id.chat_call_lawyer_time, R.id.chat_callback_user, R.id.chat_callback_lawyer,
                R.id.chat_callback_lawyer_status_btn, R.id.chat_callback_lawyer_status_btn_three, R.id.chat_callback_lawyer_status_btn_four};
        String[] words = {"发送图片", "预约通话", "回拨", "呼叫律师", "呼叫律师", "呼叫律师", "联系客服"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(words[i], ((TextView) chat.findViewById(buttons[i])).getText().toString());
        }
    }

    @Test
    public void aUsersQuestionHeaderShowsNoLawyersButton() {
        Screens.signIn(store, 1002); // a user who has asked
        // With the first run marked done, the launch screen skips the guide, and next() follows it
        // to the main screen.
        BaseApplication.getInstance().markFirstEnterDone();
        Activity main = Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
        // The main screen's tabs ignore taps within 200 ms of the last one, so the tap waits for
        // its guard first.
        Screens.tapGuard();
        main.findViewById(R.id.tab_question).performClick();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.user_my_reply) != null && main.findViewById(R.id.user_my_reply).isShown()));
        // The message is the whole view tree, so a failure shows what the header held.
        assertFalse(Screens.tree(main.getWindow().getDecorView()), Screens.tree(main.getWindow().getDecorView()).contains("我的回答"));
    }

    @Test
    public void theWebScreensHandTheUsersDetailsOnlyToPagesOnTheHostTheyOpened() {
        Screens.signIn(store, 1001);
        String page = ApiEndpoints.certificationUrl() + "?tagId=1";
        Intent certification = new Intent(RuntimeEnvironment.getApplication(), CheckWebView.class).putExtra("string_data", page);
        ActivityController<CheckWebView> check = Robolectric.buildActivity(CheckWebView.class, certification).setup();
        ActivityController<MessageUrlActivity> message = Robolectric.buildActivity(MessageUrlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageUrlActivity.class).putExtra("url", page)).setup();
        // The finally block destroys both web screens even when an assertion fails.
        try {
            handedOnlyOnItsHost(check.get().findViewById(R.id.webView), page, check.get()::getlogininfo);
            handedOnlyOnItsHost(message.get().findViewById(R.id.dialog_web), page, message.get()::getlogininfo);
        } finally {
            check.destroy();
            message.destroy();
        }
    }

    /** The signed-in user's details go to the page the screen opened, and to none that it goes on to elsewhere. */
    private static void handedOnlyOnItsHost(WebView web, String page, Supplier<String> loginInfo) {
        // Makes the shadow WebView call the page client's started and finished callbacks on each
        // loadUrl, which a Robolectric WebView does not do by itself.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(page);
        // Runs the callbacks posted to the main looper before the details are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected prefix is account 1001's id and phone, comma-separated; the message shows
        // the actual value.
        assertTrue(loginInfo.get(), loginInfo.get().startsWith("1001,13800000001,"));
        // A page on another host must clear the details, leaving an empty string.
        web.loadUrl("https://elsewhere.example/page.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", loginInfo.get());
    }

    /** The word an icon button shows on its face. */
    private static String word(View button) {
        // String.valueOf turns a missing content description into the text "null" rather than
        // null.
        return button instanceof WordImageView && button.isShown() ? String.valueOf(button.getContentDescription()) : null;
    }
}
