/*
 * Drives the app's live rooms, live previews and a video's comments through their real screens
 * under Robolectric, against the stub server whose store is held in a static field. A test signs
 * in through the login screen and builds the target screen with the intent another screen would
 * send. It acts with clicks, touches, key events or drags, then polls with Screens.waitFor until
 * the server's answer shows in views, dialogs, toasts, started intents or the store itself. Most
 * tests take a Runnable from LiveApi.keep before acting and run it in finally, so what they
 * changed is put back even when an assertion fails. @Before signs the user out and @After closes
 * the screens, so tests share nothing but the store.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.bean.AdNotice;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.TextComment;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.AdNoticeDetailActy;
import com.garritia.dwqw.ui.acty.AdPublishActy;
import com.garritia.dwqw.ui.acty.MyAccountActy;
import com.garritia.dwqw.ui.acty.MyAdNoticeActy;
import com.garritia.dwqw.ui.acty.AllAdNoticeActy;
import com.garritia.dwqw.ui.acty.IncomeAndExpenditureActy;
import com.garritia.dwqw.ui.acty.LiveHostActy;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.PublishLiveActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.view.BottomCommentBar;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.dialog.GiftDialog;
import com.garritia.dwqw.view.dialog.LiveExitDialog;
import com.garritia.dwqw.view.dialog.LiveSendGiftDialog;
import com.garritia.dwqw.view.dialog.LiveShareDialog;
import com.garritia.dwqw.view.dialog.LiveVoiceQuestionDialog;
import com.garritia.dwqw.view.dialog.ReportDialog;
import com.garritia.dwqw.view.dialog.TagSelectDialog2;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubserver.CentreApi;
import stubserver.LiveApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Watch a live, host one, previews, and a video's comments, through the screens. The tests share one server:
 * each puts back what it changed in its lives, previews, comments, gifts and balances, so they pass in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * The stub server's data, read directly by the tests for seeded records and balances, and
     * handed to LiveApi and CentreApi to take the snapshots that are restored after each test.
     */
    private static Store store;

    /**
     * Runs once for the class, before any test, so the server is up and the store field is set
     * before the first screen calls the back end.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @After
    public void leaveTheScreens() {
        Screens.closeAll(); // a live room left open would go on with its timers into the next test
    }

    /**
     * Runs before each test, so a user signed in by an earlier test never carries over.
     */
    @Before
    public void freshDevice() {
        Screens.device();
        // The cast picks the User overload of updateCurrentUser; with no current user, each test
        // must sign in through signIn before any screen that needs an account.
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /**
     * Signs in the way a person would, through the login screen's two fields and its button.
     * Calling it again while another user is signed in switches the current user, which the
     * host-and-viewer tests rely on.
     */
    private static void signIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActy.class).setup().get();
        ((UserSettingItem) login.findViewById(R.id.phone_item)).getEditTextView().setText(phone);
        ((UserSettingItem) login.findViewById(R.id.psw_item)).getEditTextView().setText(password);
        login.findViewById(R.id.login_or_rigest_btn).performClick();
        // The login screen finishes itself once sign-in succeeds; if waitFor gives up first, the
        // assertion fails here instead of in a later, harder-to-read step.
        assertTrue(Screens.waitFor(login::isFinishing));
    }

    /**
     * Matches any substring of the whole view-tree dump, so the search spans every view on the
     * screen; for example, "1人预约" would also match a screen showing "11人预约".
     */
    private static boolean shows(Activity screen, String text) {
        return Screens.tree(screen.getWindow().getDecorView()).contains(text);
    }

    /** The items the screen's list holds. */
    private static List<?> items(Activity screen) {
        // Expects the screen to have a RecyclerView with this id whose adapter, once set, is a
        // BaseLoadMoreAdapter.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Returns an empty list until the adapter is set, so waitFor predicates built on it keep
        // polling instead of throwing.
        return list.getAdapter() == null ? Collections.emptyList() : ((BaseLoadMoreAdapter<?, ?>) list.getAdapter()).getItems();
    }

    private static boolean listsComment(Activity screen, String content) {
        // Each item is cast to TextComment, so this helper suits only comment lists; putting
        // content first in equals keeps a comment with null content from throwing.
        return items(screen).stream().anyMatch(item -> content.equals(((TextComment) item).getContent()));
    }

    /** The preview's row in the screen's list, scrolled to; null until it is listed and laid out. */
    private static View previewRow(Activity screen, long prevueId) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<?> items = items(screen);
        for (int i = 0; i < items.size(); i++) {
            if (((AdNotice) items.get(i)).getPrevueId() == prevueId) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A listed item with no holder has not been laid out on screen; the scroll is
                // requested and null returned, so the next poll of waitFor finds the row bound.
                if (holder == null) {
                    list.scrollToPosition(i);
                }
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /**
     * The question with this text among the dialogs showing, or null: another may show over it, as the viewer's mobile
     * network question does, which the live screen's network check (once a second of real time) asks on Robolectric's 2G.
     */
    private static Dialog asked(String question) {
        // Scans every dialog shown so far rather than only the latest, because another dialog may
        // have opened on top of the one sought.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric keeps dialogs in this list after they are dismissed, so isShowing leaves
            // out those that are gone; the CenterDialog check comes before the cast that reads the
            // message view.
            if (dialog instanceof CenterDialog && dialog.isShowing()
                    && question.equals(((TextView) dialog.findViewById(R.id.center_dialog_msg)).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /** The live's screen, handed the open live as a live list hands it over: its ids, type 1, and its host. */
    private static Activity live(Class<? extends Activity> screen, long liveId, long hostId, User host) {
        // Status 0, an open live.
        return live(screen, liveId, hostId, host, 0);
    }

    /** The live's screen, handed the live in this status (0 open, 1 ended). */
    private static Activity live(Class<? extends Activity> screen, long liveId, long hostId, User host, int status) {
        Live live = new Live();
        live.setLiveId(liveId);
        // The chat room id is "88" followed by the live id, so live 501 gets room "88501", the
        // conversation the like test reads its message from.
        live.setChatRoomId("88" + liveId);
        live.setPublisherId(hostId);
        live.setType(1);
        live.setStatus(status);
        live.setPublisher(host);
        Bundle bundle = new Bundle();
        // Nested under "liveBundle" with the key "liveInfo", the same shape the homepage test
        // reads back from the intent the homepage starts.
        bundle.putSerializable("liveInfo", live);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("liveBundle", bundle);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first requests to the server start here.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The viewer's room of the open live, the host known by id alone, watched on Wi-Fi (on mobile data the room asks to go on). */
    private static Activity watch(long liveId, long hostId) {
        // Switched before the room is built, so the room is created on Wi-Fi.
        Screens.wifi();
        User host = new User();
        // Only the id is set; nickname and avatar stay null.
        host.setuId(hostId);
        return live(LiveMemberActy.class, liveId, hostId, host);
    }

    /** The host's screen of the live, the signed-in lawyer hosting it. */
    private static Activity host(long liveId, long hostId) {
        // The host is taken from the session, so the caller must first sign in as the live's
        // lawyer: 13900000001 for live 501 of 2001, 13900000002 for live 502 of 2002.
        return live(LiveHostActy.class, liveId, hostId, AppSessionManager.getInstance().getCurrentUser());
    }

    private static boolean lastMessageIs(String room, String text) {
        // Any of no conversation yet, no message yet or a last message that is not text gives
        // false, so the result can be polled by waitFor.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(room);
        EMMessage last = conversation == null ? null : conversation.getLastMessage();
        return last != null && last.getBody() instanceof EMTextMessageBody && text.equals(((EMTextMessageBody) last.getBody()).getMessage());
    }

    @Test
    public void aViewerEntersTheLiveSeesItsMembersAndLikesInItsChatRoom() {
        Runnable restore = LiveApi.keep(store); // the viewer counted among the members undone after
        try {
            signIn("13800000001", "123456");
            Activity screen = watch(501, 2001);

            TextView count = screen.findViewById(R.id.live_member_count);
            // Polls until the member count reads "2" before tapping, so the like is sent once the
            // room has loaded its members.
            assertTrue(Screens.waitFor(() -> "2".equals(count.getText().toString())));
            Screens.tap(screen.findViewById(R.id.live_like), () -> lastMessageIs("88501", screen.getString(R.string.live_msg_like)));
            EMMessage last = EMClient.getInstance().chatManager().getConversation("88501").getLastMessage();
            // The like is sent with the sender's id as a message attribute; "1001" is the id of
            // the user behind 13800000001, the same record whose balance the gift test reads.
            assertEquals("1001", last.getStringAttribute("uId", null));
        } finally {
            restore.run();
        }
    }

    @Test
    public void aViewerReportsTheLiveFromTheHostCard() {
        Runnable restore = LiveApi.keep(store); // the viewer and the report undone after
        try {
            signIn("13800000001", "123456");
            Activity screen = watch(501, 2001);
            // A one-element array lets the polling lambda hand back the popup it found, since
            // locals captured by lambdas must be effectively final.
            PopupWindow[] card = new PopupWindow[1];
            // Tapping the host's avatar opens the host card as a PopupWindow; the poll waits until
            // it is both created and showing before it is used.
            Screens.tap(screen.findViewById(R.id.head_icon), () -> (card[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && card[0].isShowing());

            card[0].getContentView().findViewById(R.id.report).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ReportDialog);
            // Picking one reason sends the report at once; success is seen only through the toast,
            // polled because the server answers asynchronously.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_reason_langue).performClick();
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.report_success))));
        } finally {
            restore.run();
        }
    }

    @Test
    public void aViewersBackKeyOnTheVoiceQuestionPanelAsksBeforeClosingIt() {
        Runnable restore = LiveApi.keep(store); // the viewer undone after
        try {
            signIn("13800000001", "123456");
            Activity screen = watch(501, 2001);
            Screens.tapGuard();
            Screens.touch(screen.findViewById(R.id.live_text_question));
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveVoiceQuestionDialog));
            Dialog panel = ShadowDialog.getLatestDialog();
            // Both the down and the up event are sent because a dialog handles the back key on its
            // up event after tracking the down.
            panel.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            panel.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(Screens.waitFor(() -> asked("确定取消录音") != null));
            // Advances the main looper by one second, long enough for a pass of the room's network
            // check, to prove that waiting alone does not close the panel while the question is
            // open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(panel.isShowing()); // open until the person confirms
        } finally {
            restore.run();
        }
    }

    @Test
    public void aViewerSharesTheLiveWithItsShareText() {
        Runnable restore = LiveApi.keep(store); // the viewer undone after
        try {
            signIn("13800000001", "123456");
            Activity screen = watch(501, 2001);
            Screens.tap(screen.findViewById(R.id.live_share), () -> ShadowDialog.getLatestDialog() instanceof LiveShareDialog);
            LiveShareDialog share = (LiveShareDialog) ShadowDialog.getLatestDialog();
            // The share text arrives from the server after the dialog opens; tapping before it is
            // set would share nothing.
            assertTrue(Screens.waitFor(() -> share.shareContent != null && !share.shareContent.isEmpty()));

            Intent[] weibo = new Intent[1];
            // peekNextStartedActivity leaves the intent queued, so polling it does not consume it.
            Screens.tap(share.findViewById(R.id.live_share_sina), () -> (weibo[0] = shadowOf(screen).peekNextStartedActivity()) != null);
            assertEquals("律师正在直播答疑，快来直播间看看吧~", weibo[0].getStringExtra("content"));
            // Only the end of the link is checked: it must carry the live's id, here liveId=501.
            assertTrue(weibo[0].getStringExtra("url").endsWith("liveId=501"));
        } finally {
            restore.run();
        }
    }

    @Test
    public void aViewerWithoutCoinsIsOfferedARechargeForAGift() {
        Runnable restore = LiveApi.keep(store); // the viewer undone after
        try {
            // This user is the one with too few coins, so sending a gift raises the recharge
            // question instead of a success toast.
            signIn("13800000002", "abc12345");
            Activity viewer = watch(501, 2001);
            Screens.tap(viewer.findViewById(R.id.live_gift), () -> ShadowDialog.getLatestDialog() instanceof LiveSendGiftDialog);
            Dialog sheet = ShadowDialog.getLatestDialog();
            Screens.tapGuard();
            Screens.touch(sheet.findViewById(R.id.live_gift_send));
            Dialog[] recharge = new Dialog[1];
            assertTrue(Screens.waitFor(() -> (recharge[0] = asked("豆币不足，是否充值？")) != null));
            // The first button of the question accepts the recharge, which must open the account
            // screen.
            recharge[0].findViewById(R.id.center_dialog_btn1).performClick();
            assertEquals(MyAccountActy.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        } finally {
            restore.run();
        }
    }

    @Test
    public void theLandscapeGiftSheetsPicturesStandLevelAndItsLinesLieOnTheCellsEdges() {
        Runnable restore = LiveApi.keep(store); // the viewer undone after
        try {
            signIn("13800000001", "123456");
            Activity viewer = watch(502, 2002);
            Screens.tapGuard();
            // Switching the room to landscape makes the gift button open a GiftDialog instead of
            // the portrait LiveSendGiftDialog.
            Screens.touch(viewer.findViewById(R.id.live_switch_layout));
            Screens.tapGuard();
            Screens.touch(viewer.findViewById(R.id.live_gift));
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog));
            ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
            // Three gifts are expected; the layout checks below read each of the three cells.
            assertTrue(Screens.waitFor(() -> grid.getChildCount() == 3));
            int[] first = new int[2], second = new int[2], third = new int[2], line = new int[2];
            grid.getChildAt(0).findViewById(R.id.live_gift_icon).getLocationOnScreen(first);
            grid.getChildAt(1).findViewById(R.id.live_gift_icon).getLocationOnScreen(second);
            grid.getChildAt(2).findViewById(R.id.live_gift_icon).getLocationOnScreen(third);
            assertEquals(first[1], second[1]); // the first two side by side and level
            assertTrue(second[0] > first[0]);
            // Together with the two checks above, these place the gifts in two columns: first and
            // second on one row, the third starting a new row under the first.
            assertEquals(first[0], third[0]); // the third below the first
            assertTrue(third[1] > first[1]);
            View cell = grid.getChildAt(0), right = cell.findViewById(R.id.line_right);
            assertTrue(right.isShown()); // the first gift's right line, between the first two
            right.getLocationOnScreen(line);
            // The second array is reused, now for the second cell's own corner rather than its
            // icon.
            grid.getChildAt(1).getLocationOnScreen(second);
            // The line's right edge meets the next cell's left edge: a line at x 300 and 2 pixels
            // wide needs the second cell at x 302.
            assertEquals(second[0], line[0] + right.getWidth());
            assertEquals(cell.getHeight(), right.getHeight());
            assertTrue(((TextView) cell.findViewById(R.id.live_gift_count)).getText().length() > 0 && cell.findViewById(R.id.live_gift_count).isShown()); // its price
        } finally {
            restore.run();
        }
    }

    @Test
    public void theLawyersHomepageOpensHisOpenLive() {
        Runnable restore = LiveApi.keep(store); // the viewer that the live screens still listening count as it signs in, undone after
        try {
            signIn("13800000001", "123456");
            // Type 1 with lawyerId 2001 opens the homepage of the lawyer who hosts open live 501.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActy.class)
                    .putExtra("type", 1).putExtra("lawyerId", 2001).putExtra("nickname", "李明");
            Activity page = Robolectric.buildActivity(UserInfoActy.class, intent).setup().get();
            View[] entry = new View[1];
            // The live entry is found and checked on each poll, because the homepage shows it only
            // after the server reports the open live.
            assertTrue(Screens.waitFor(() -> (entry[0] = page.findViewById(R.id.live_ll)) != null && entry[0].getVisibility() == View.VISIBLE));
            Screens.touch(entry[0]);
            // getNextStartedActivity removes the intent from the queue as it reads it.
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(LiveMemberActy.class.getName(), opened.getComponent().getClassName());
            assertEquals(501, ((Live) opened.getBundleExtra("liveBundle").getSerializable("liveInfo")).getLiveId());
        } finally {
            restore.run();
        }
    }

    @Test
    public void theHostCountsAViewerWhoJoins() {
        Runnable restore = LiveApi.keep(store); // the viewer undone after
        try {
            signIn("13900000001", "123456");
            Activity host = host(501, 2001);
            TextView count = host.findViewById(R.id.live_member_count);
            // Waiting for a non-empty count other than "0" once the server has answered keeps the
            // loaded count, not the layout's initial text, as the baseline; parseInt would throw
            // on anything non-numeric.
            assertTrue(Screens.waitFor(() -> Screens.answered() && count.length() > 0 && !"0".equals(count.getText().toString())));
            int before = Integer.parseInt(count.getText().toString());

            // The host's screen stays open while the viewer signs in and joins in the same
            // process.
            signIn("13800000002", "abc12345"); // no avatar: the enter message carries a null one
            watch(501, 2001);
            // The host's count must rise by exactly one, for example from 2 to 3.
            assertTrue(Screens.waitFor(() -> String.valueOf(before + 1).equals(count.getText().toString())));
        } finally {
            restore.run();
        }
    }

    /** The seed's video (601) opened by a signed-in user, its comment listed. */
    private static Activity videoDetail() {
        signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActy.class).putExtra("string_data", "601");
        Activity screen = Robolectric.buildActivity(MediaDetailActy.class, intent).setup().get();
        // Waits for the seeded comment so the list is loaded before a test adds to it.
        assertTrue(Screens.waitFor(() -> listsComment(screen, "讲得很清楚")));
        return screen;
    }

    @Test
    public void aCommentIsSentFromAVideoWhileItPlays() {
        Runnable restore = LiveApi.keep(store); // the comment undone after
        try {
            Activity screen = videoDetail();
            // the video plays from the start, in its box at the top of the screen
            View box = screen.findViewById(R.id.media_item);
            // The video view currently registered with the player manager, the one the screen
            // plays.
            GSYVideoView video = GSYVideoManager.listener();
            assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, video.getCurrentState());
            // The player sits in a wrapper inside the media box, so the box is the video's
            // grandparent.
            assertEquals(box, ((View) video.getParent()).getParent());

            ((BottomCommentBar) screen.findViewById(R.id.bottombar)).getEditText().setText("视频里说的经济补偿怎么算");
            Screens.tapGuard();
            Screens.touch(screen.findViewById(R.id.btn_send_reply));
            assertTrue(Screens.waitFor(() -> listsComment(screen, "视频里说的经济补偿怎么算")));
            // The seeded comment plus the one just sent gives the heading a count of 2.
            assertEquals("最新评论(2)", ((TextView) screen.findViewById(R.id.comment_num)).getText().toString());
            assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, video.getCurrentState());
            assertEquals(box, ((View) video.getParent()).getParent());
            // A second screen built from the same intent reloads from the server, so the comment
            // must have been stored there.
            Activity again = Robolectric.buildActivity(MediaDetailActy.class, screen.getIntent()).setup().get();
            assertTrue(Screens.waitFor(() -> listsComment(again, "视频里说的经济补偿怎么算")));
        } finally {
            restore.run();
        }
    }

    /** A finger's drag up the view, from near its foot to near its top, handed on from its window. */
    private static void dragUp(View view) {
        // Window coordinates are used because the events are dispatched to the root view, which
        // routes them down to the view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Eleven events, 20 ms apart: step 0 is DOWN, step 10 is UP, steps 1 to 9 are MOVE. The y
        // falls from 0.9 to 0.1 of the height; a 1000-pixel view at window y 200 is pressed at
        // 1100 and released at 300.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() * (0.9f - 0.08f * step), 0));
        }
        // Runs what the drag posted, such as scroll callbacks, before the caller checks where the
        // video went.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSmallVideoWindowClosesAndAReplyIsSentBelowIt() {
        Runnable restore = LiveApi.keep(store); // the reply undone after
        try {
            Activity screen = videoDetail();
            View box = screen.findViewById(R.id.media_item);
            GSYVideoView video = GSYVideoManager.listener();
            // a finger drags the list up to the comments: the playing video floats in a small window at the foot
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            dragUp(list);
            // Once the list scrolls past the media box, the video's parent becomes the content
            // frame, the floating small window.
            assertEquals(screen.findViewById(android.R.id.content), video.getParent());

            // its close puts the video back in its box, stopped, with the replay offered
            ArrayList<View> close = new ArrayList<>();
            // The close button is found by its content description; get(0) throws if none is
            // found.
            video.findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            Screens.touch(close.get(0));
            assertEquals(box, ((View) video.getParent()).getParent());
            assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, video.getCurrentState());
            assertTrue(screen.findViewById(R.id.ll_pre_recorded).isShown());

            // the comment's 回复, then 发送 at the foot: the reply is listed
            RecyclerView.ViewHolder comment = list.findViewHolderForAdapterPosition(1);
            Screens.tapGuard();
            Screens.touch(comment.itemView.findViewById(R.id.reply_btn));
            ((EditText) screen.findViewById(R.id.reply_text_two)).setText("试用期也一样吗");
            Screens.tapGuard();
            Screens.touch(screen.findViewById(R.id.btn_send_reply_two));
            assertTrue(Screens.waitFor(() -> listsComment(screen, "试用期也一样吗")));
            // The new reply is first in the list and records 2002 as the user it answers.
            assertEquals(2002, ((TextComment) items(screen).get(0)).getRepliedUid());
        } finally {
            restore.run();
        }
    }

    @Test
    public void bookingAPreviewRaisesItsCount() {
        Runnable restore = LiveApi.keep(store); // the booking undone after
        try {
            signIn("13800000001", "123456");
            Activity all = Robolectric.buildActivity(AllAdNoticeActy.class).setup().get();
            // The title and the count of one booking are seen before acting, so the later "2人预约"
            // can only come from this booking.
            assertTrue(Screens.waitFor(() -> shows(all, "春节前讨薪指南") && shows(all, "1人预约")));
            // Finds the row of preview 901; get() throws if the preview is not listed.
            int row = items(all).indexOf(items(all).stream().filter(item -> ((AdNotice) item).getPrevueId() == 901).findFirst().get());
            RecyclerView list = all.findViewById(R.id.recycler_view);
            Screens.touch(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_item));
            Activity detail = Screens.next(all);
            assertTrue(detail instanceof AdNoticeDetailActy);
            TextView order = detail.findViewById(R.id.tv_order);
            // The button reads "立即预约" only after the detail has loaded, so clicking earlier could
            // act on a blank screen.
            assertTrue(Screens.waitFor(() -> "立即预约".equals(order.getText().toString())));
            order.performClick();
            assertTrue(Screens.waitFor(() -> "取消预约".equals(order.getText().toString())));

            Activity again = Robolectric.buildActivity(AllAdNoticeActy.class).setup().get();
            assertTrue(Screens.waitFor(() -> shows(again, "2人预约")));
        } finally {
            restore.run();
        }
    }

    @Test
    public void aPastPreviewTakesNoBookingAndOneThatDidNotLoadOpensNothing() {
        Runnable restore = LiveApi.keep(store); // the preview's time put back after
        try {
            // The preview's JSON in the store is changed in place, so the server serves the
            // changed time; the restore in finally puts it back before the second half of the
            // test.
            LiveApi.prevues(store).stream().filter(prevue -> prevue.get("prevueId").getAsLong() == 902).findFirst().get()
                    .addProperty("liveTime", 1700000000L); // 王芳's preview, past
            signIn("13800000001", "123456");
            Intent past = new Intent(RuntimeEnvironment.getApplication(), AdNoticeDetailActy.class).putExtra("string_data", "902");
            Activity detail = Robolectric.buildActivity(AdNoticeDetailActy.class, past).setup().get();
            // Both the title and the server's answer are awaited, so the past mark and the booking
            // button are checked in their final state.
            assertTrue(Screens.waitFor(() -> shows(detail, "租房合同里的押金条款") && Screens.answered()));
            assertTrue(detail.findViewById(R.id.iv_past).isShown());
            assertTrue(!detail.findViewById(R.id.tv_order).isShown());
        } finally {
            restore.run();
        }
        // a preview gone from the server: its rows stay as they are, with nothing to open
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), AdNoticeDetailActy.class).putExtra("string_data", "999");
        Activity detail = Robolectric.buildActivity(AdNoticeDetailActy.class, gone).setup().get();
        assertTrue(Screens.waitFor(Screens::answered));
        // Each row that can open another screen is touched, and none may start one.
        for (int row : new int[]{R.id.rl_user, R.id.call_rl, R.id.tv_order}) {
            Screens.tapGuard();
            Screens.touch(detail.findViewById(row));
        }
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aPreviewALawyerPublishesAppearsInThePreviews() {
        Runnable restore = LiveApi.keep(store); // the preview undone after
        try {
            signIn("13900000002", "123456");
            Activity mine = Robolectric.buildActivity(MyAdNoticeActy.class).setup().get();
            // The toolbar's right button opens the publishing screen.
            mine.findViewById(R.id.tb_right).performClick();
            Activity publish = Screens.next(mine);
            assertTrue(publish instanceof AdPublishActy);
            ((EditText) publish.findViewById(R.id.title)).setText("合同审查常见坑");
            publish.findViewById(R.id.time).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month 0 is January, so the date is 15 January of next year, always in the future.
            date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog));
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.tap(publish.findViewById(R.id.tag_select), () -> ShadowDialog.getLatestDialog() instanceof TagSelectDialog2);
            RecyclerView tags = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            assertTrue(Screens.waitFor(() -> tags.getChildCount() > 0));
            // The first tag is chosen, since publishing is tried only after a tag is set.
            tags.getChildAt(0).performClick();
            publish.findViewById(R.id.ad_publish).performClick();
            assertTrue(Screens.waitFor(publish::isFinishing));

            // The publishing screen hands 2001 back as its result before finishing.
            assertEquals(2001, shadowOf(publish).getResultCode());
            Activity all = Robolectric.buildActivity(AllAdNoticeActy.class).setup().get();
            assertTrue(Screens.waitFor(() -> items(all).stream().anyMatch(item -> "合同审查常见坑".equals(((AdNotice) item).getTitle()))));
        } finally {
            restore.run();
        }
    }

    @Test
    public void aGiftAViewerSendsIsInTheirRecordsAndCountsInTheHostsExitSummary() {
        // The viewer's balance is saved before the gift and put back in finally with add, which
        // replaces the property.
        JsonElement balance = store.user(1001).get("balance");
        Runnable lives = LiveApi.keep(store); // the gift, the viewer and the live ended undone after
        Runnable accounts = CentreApi.keep(store); // and the gift's lines in the records
        try {
            signIn("13800000001", "123456");
            Activity viewer = watch(502, 2002);
            Screens.tap(viewer.findViewById(R.id.live_gift), () -> ShadowDialog.getLatestDialog() instanceof LiveSendGiftDialog);
            Dialog sheet = ShadowDialog.getLatestDialog();
            View gifts = sheet.findViewById(R.id.live_gift_pager);
            View[] flower = new View[1]; // the first gift's cell, the gift sent
            assertTrue(Screens.waitFor(() -> gifts.findViewById(R.id.gridview) != null
                    && (flower[0] = ((ViewGroup) gifts.findViewById(R.id.gridview)).getChildAt(0)) != null));
            Screens.touch(flower[0]);
            ViewGroup grid = gifts.findViewById(R.id.gridview);
            View mark = grid.getChildAt(0).findViewById(R.id.live_gift_checked);
            assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0); // the chosen gift's mark shows
            int[] chosen = new int[2], next = new int[2]; // and its picture stands level with the next gift's
            grid.getChildAt(0).findViewById(R.id.live_gift_icon).getLocationOnScreen(chosen);
            grid.getChildAt(1).findViewById(R.id.live_gift_icon).getLocationOnScreen(next);
            assertEquals(next[1], chosen[1]);
            Screens.tapGuard();
            Screens.touch(sheet.findViewById(R.id.live_gift_send));
            assertTrue(Screens.waitFor(() -> ShadowToast.showedToast(viewer.getString(R.string.live_send_gift_success))));
            // The viewer's balance in the store after sending the first gift.
            assertEquals(4900, store.user(1001).get("balance").getAsLong());
            Activity records = Robolectric.buildActivity(IncomeAndExpenditureActy.class).setup().get(); // the sender's
            assertTrue(Screens.waitFor(() -> shows(records, "赠送礼物（鲜花）") && shows(records, "-1元")));

            signIn("13900000002", "123456");
            Activity host = host(502, 2002);
            TextView count = host.findViewById(R.id.live_member_count);
            // The host's count of 1 is the viewer who joined above.
            assertTrue(Screens.waitFor(() -> "1".equals(count.getText().toString())));

            host.findViewById(R.id.close_live).performClick();
            // The first button of the close question confirms ending the live, which opens the
            // exit summary.
            ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn1).performClick();
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveExitDialog));
            assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.user_count)).getText().toString());
            assertEquals("100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.income_count)).getText().toString());
            View income = ShadowDialog.getLatestDialog().findViewById(R.id.ll_income_count); // the count with its label
            // The tree dump is the assertion's message, so a failure shows what the income box
            // held.
            assertTrue(Screens.tree(income), Screens.tree(income).contains("100") && Screens.tree(income).contains("收入"));
            Activity hosts = Robolectric.buildActivity(IncomeAndExpenditureActy.class).setup().get();
            assertTrue(Screens.waitFor(() -> shows(hosts, "收到礼物（鲜花）") && shows(hosts, "+1元")));
        } finally {
            store.user(1001).add("balance", balance);
            lives.run();
            accounts.run();
        }
    }

    @Test
    public void aViewersExitSummaryTakesAFingerToTheHostsHomepageAndBack() {
        Screens.wifi(); // on mobile data the room's prompt to go on watching may come over the summary
        signIn("13800000001", "123456");
        User host = new User();
        host.setuId(2002);
        host.setNickName("王律师");
        // Status 1 makes the room open on its summary instead of playing.
        Activity viewer = live(LiveMemberActy.class, 502, 2002, host, 1); // an ended live opens on its summary
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveExitDialog && Screens.answered()));
        Dialog summary = ShadowDialog.getLatestDialog();
        View watched = summary.findViewById(R.id.ll_user_count); // the count with its label
        assertTrue(Screens.tree(watched), Screens.tree(watched).contains("观看人数"));

        TextView follow = summary.findViewById(R.id.tv_bottom_foucs);
        assertEquals("去关注", follow.getText().toString());
        Screens.touch(follow);
        Intent[] page = new Intent[1];
        assertTrue(Screens.waitFor(() -> (page[0] = shadowOf(viewer).getNextStartedActivity()) != null));
        assertEquals(UserInfoActy.class.getName(), page[0].getComponent().getClassName());
        // The homepage is handed the host User built above, so its id is 2002.
        assertEquals(2002, ((User) page[0].getSerializableExtra("userInfo")).getuId());

        TextView back = summary.findViewById(R.id.tv_bottom_back);
        assertEquals("返回", back.getText().toString());
        Screens.touch(back);
        // The summary's back button finishes the room.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theLawyerOfAPreviewGoesLiveWithACoverIntoTheHostRoom() {
        Runnable restore = LiveApi.keep(store); // the live opened and the one it ended undone after
        try {
            Screens.wifi();
            signIn("13900000002", "123456");
            Activity mine = Robolectric.buildActivity(MyAdNoticeActy.class).setup().get();
            View[] row = new View[1];
            // Polled because previewRow returns null until preview 902 is listed and its row laid
            // out.
            assertTrue(Screens.waitFor(() -> (row[0] = previewRow(mine, 902)) != null));
            // The row's button starts the go-live screen; peekNextStartedActivity leaves the
            // intent for Screens.next to take.
            Screens.tap(row[0].findViewById(R.id.tv_delete_or_pub), () -> shadowOf(mine).peekNextStartedActivity() != null);
            Activity publish = Screens.next(mine);
            assertTrue(publish instanceof PublishLiveActy);

            Activity host = Screens.goLive(publish);
            assertTrue(host instanceof LiveHostActy);
            assertEquals("租房合同里的押金条款", ((LiveHostActy) host).live.getTitle());
            // The cover the host room uses must be the one the publishing screen saved in its
            // "publish_cover" preferences, compared with an empty-string default.
            assertEquals(publish.getSharedPreferences("publish_cover", Context.MODE_PRIVATE).getString("publish_cover", ""),
                    ((LiveHostActy) host).live.getCoverUrl());
        } finally {
            restore.run();
        }
    }
}
