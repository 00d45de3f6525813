/*
 * Drives the app's message screens under Robolectric against a shared stub server. Most tests sign
 * a seeded user in through the load screen, open the messages tab, and find conversation rows by
 * their title or last-message text. They then tap those rows as a finger would and wait for the
 * next screen, the list or the server's store to settle. The server is started once for the class,
 * and before each test the device is reset and the session user cleared. Tests that change a
 * record in the shared store put it back in a finally block so later tests see the seeded data.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.ChatActy;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.MyLawyerActy;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatServiceActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.message.MessageFreeQusActy;
import com.garritia.dwqw.ui.acty.message.SystemMessageActivity;
import com.garritia.dwqw.ui.acty.dialogstyle.ReservationDialogActivity;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import stubserver.MessageApi;
import stubserver.OrderApi;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The messages tab's conversations with their unread counts, a text sent in a chat with a lawyer, the
 * lawyer's free consultations and the lawyer accepting an order in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once so the server exists before the first test sends a request; tests that need
        // the store call shared() again.
        StubServer.shared();
    }

    @After
    public void leave() {
        // Runs after every test, even a failing one, so the next test does not start on this
        // test's screens.
        Screens.leave();
    }

    @Before
    public void freshDevice() {
        Screens.device();
        // Without this a test would start signed in as whoever the previous test used.
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** The main screen of a saved user, on its messages tab. */
    private static Activity messagesTab(String phone, String password) {
        BaseApplication.getInstance().markFirstEnterDone();
        BaseApplication.getInstance().markFirstShowTipDone(); // a returning user: the home guide was seen
        User user = new User();
        user.setPhoneNumber(phone);
        user.setPassword(password);
        // The session user carries only a phone and a password. The load screen started next works
        // from this saved user and login type 0, not from a typed form.
        AppSessionManager.getInstance().updateCurrentUser(user);
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
        // Screens.next hands back the activity the load screen started, which the tab click below
        // expects to be the main screen.
        Activity main = Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
        Screens.tapGuard();
        main.findViewById(R.id.tab_msg).performClick();
        return main;
    }

    /** The list row whose title is the name. */
    private static ViewGroup row(Activity screen, String name) {
        return row(screen, R.id.name, name);
    }

    /** The list row whose view of that id shows the text. */
    private static ViewGroup row(Activity screen, int id, String text) {
        // The one-element array lets the lambda keep the view it found. The text is matched with
        // two leading spaces because the list shows its titles with that padding, as the
        // last-message texts asserted below also show.
        View[] found = new View[1];
        Screens.waitFor(() -> (found[0] = find(screen.getWindow().getDecorView(), id, "  " + text)) != null);
        // The waitFor result is not checked. This assertion fails instead, with the whole view
        // tree in its message, so a missing row shows what the screen held.
        assertNotNull("no row of " + text + " in\n" + Screens.tree(screen.getWindow().getDecorView()), found[0]);
        return item(found[0]);
    }

    /** The item of the list that holds the view. */
    private static ViewGroup item(View view) {
        // Climbs until the direct parent is the RecyclerView, so the returned view is the whole
        // list item rather than the text inside it. A view that is not inside a RecyclerView
        // climbs past the decor view, where the cast or the null parent throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    /**
     * Depth-first search in child order that returns the first TextView with both the id and
     * exactly the text, or null. contentEquals compares a styled CharSequence by its characters.
     */
    private static View find(View view, int id, String text) {
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTabShowsTheUnreadCountAndTappingTheBadgeMarksTheConversationRead() {
        Activity main = messagesTab("13800000001", "123456");
        TextView badge = row(main, "李明").findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The seeded conversation with this lawyer has two unread messages.
        assertEquals("2", badge.getText().toString());
        assertEquals("  超过一个月未签书面合同的，可以主张二倍工资。",
                ((TextView) row(main, "李明").findViewById(R.id.message_new)).getText().toString());

        Screens.touch(badge);
        // Touching the badge itself, not the row, is what clears it.
        assertTrue(Screens.waitFor(() -> badge.getVisibility() == View.GONE));
        // the server keeps it: the list pulled down again shows no unread count
        SwipeRefreshLayout pull = main.findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertTrue(Screens.waitFor(() -> !pull.isRefreshing()));
        // The row is found again because the reload rebinds the list; the badge touched above may
        // no longer be on screen.
        assertEquals(View.GONE, row(main, "李明").findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void aTextSentInTheChatAppearsInTheConversationAndTheList() {
        Activity main = messagesTab("13800000002", "abc12345");
        Screens.touch(row(main, "王芳").findViewById(R.id.sml)); // a finger on the row
        Activity chat = Screens.next(main);
        assertTrue(chat instanceof MessageChatActivity);
        View screen = chat.getWindow().getDecorView();
        // The tree is the assertion's message, so a failure shows what the chat held.
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("王律师您好，想请您帮忙看一份租房合同。")));

        Screens.touch(chat.findViewById(R.id.lawyer_msg_text)); // 发消息 opens the text box
        ((EditText) chat.findViewById(R.id.message_group_input)).setText("合同第五条写着押金不退，这合法吗？");
        // The text is sent with the confirm button after it is typed into the input the text
        // button opened.
        Screens.touch(chat.findViewById(R.id.confrim_btn));
        assertTrue(Screens.waitFor(() -> Screens.tree(screen).contains("合同第五条写着押金不退，这合法吗？")));

        // A second main screen on the same session. The wait below loops until the server's list
        // replaces the cached one and the row's last message is the text just sent.
        Activity again = messagesTab("13800000002", "abc12345"); // the list kept from before shows first, then the server's
        assertTrue(Screens.waitFor(() -> "  合同第五条写着押金不退，这合法吗？".equals(
                ((TextView) row(again, "王芳").findViewById(R.id.message_new)).getText().toString())));
    }

    @Test
    public void theSystemRowOpensTheNoticesAndIsMarkedRead() {
        Activity main = messagesTab("13800000001", "123456");
        // The system row is found by its title like any conversation, and carries one unread
        // notice.
        ViewGroup row = row(main, "系统消息");
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        Screens.touch(row.findViewById(R.id.sml));
        Activity notices = Screens.next(main);
        assertTrue(notices instanceof SystemMessageActivity);
        assertTrue(Screens.waitFor(() -> Screens.tree(notices.getWindow().getDecorView()).contains("欢迎使用！遇到法律问题可以随时向律师咨询。")));
        // The main screen is still running behind the notices, so its row loses the badge without
        // being reopened.
        assertTrue(Screens.waitFor(() -> row(main, "系统消息").findViewById(R.id.unread_msg_number).getVisibility() == View.GONE));
    }

    @Test
    public void favouriteALawyerFromTheRowAndCancelIt() {
        Activity main = messagesTab("13800000001", "123456");
        ViewGroup row = row(main, "李明");
        row.findViewById(R.id.exclusive).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("已收藏至：我的律师")));
        // Looked up afresh after the toast because the favourite call rebinds the row; its label
        // now offers the cancel action.
        TextView label = row(main, "李明").findViewById(R.id.exclusive_lawyer);
        assertEquals("取消我的专属", label.getText().toString());
        row(main, "李明").findViewById(R.id.exclusive).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("已取消专属")));
    }

    @Test
    public void aDeletedConversationLeavesTheList() {
        Activity main = messagesTab("13800000001", "123456");
        row(main, "王芳").findViewById(R.id.btDelete).performClick();
        // The row leaves the local list first.
        assertTrue(Screens.waitFor(() -> find(main.getWindow().getDecorView(), R.id.name, "  王芳") == null));
        SwipeRefreshLayout pull = main.findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertTrue(Screens.waitFor(() -> !pull.isRefreshing()));
        // Waits until the reloaded list shows a row at all, so the check below reads the server's
        // list and not an empty list mid-reload.
        row(main, "李明");
        // The deleted conversation stays gone after the reload, so the server dropped it too.
        assertNull(find(main.getWindow().getDecorView(), R.id.name, "  王芳"));
    }

    @Test
    public void aTextSentInTheEaseChatShowsInItsList() {
        // Only signs the user in and starts the app; the main screen is not used.
        messagesTab("13800000001", "123456");
        Activity chat = Robolectric.buildActivity(ChatActy.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActy.class).putExtra("userId", "2001")).setup().get();
        View screen = chat.getWindow().getDecorView();
        // The first EditText and the first Button in the tree are the input and its send button;
        // the next assertion checks that the button found is the one labelled for sending.
        EditText input = (EditText) Screens.first(screen, EditText.class);
        input.setText("李律师，明天上午方便通话吗？");
        Button send = (Button) Screens.first(screen, Button.class);
        assertEquals("发送", send.getText().toString());
        send.performClick();
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("李律师，明天上午方便通话吗？")));
    }

    @Test
    public void theServiceChatShowsTheServicesMessageAndTakesAText() {
        Activity main = messagesTab("13800000002", "abc12345");
        // The service row is found by its last message, through the overload that matches any id's
        // text.
        Screens.touch(row(main, R.id.message_new, "您好，这里是客服，有什么可以帮您？").findViewById(R.id.sml));
        Activity chat = Screens.next(main);
        assertTrue(chat instanceof MessageChatServiceActivity);
        View screen = chat.getWindow().getDecorView();
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("您好，这里是客服，有什么可以帮您？")));
        Screens.touch(chat.findViewById(R.id.service_msg_text)); // 发消息 opens the text box
        ((EditText) chat.findViewById(R.id.message_group_input)).setText("我想开发票");
        Screens.touch(chat.findViewById(R.id.confrim_btn));
        assertTrue(Screens.waitFor(() -> Screens.tree(screen).contains("我想开发票")));
    }

    @Test
    public void aTextTypedInTheChatOfMyLawyersPrivateMessageReachesTheLawyer() throws Exception {
        Store store = StubServer.shared().store();
        JsonObject lawyer = store.user(2001);
        // keep returns a Runnable that puts the store's messages back; it runs in the finally
        // block.
        Runnable messages = MessageApi.keep(store); // the conversation the text makes, undone after
        lawyer.addProperty("professionId", 2); // 小微's lawyer 李明, here of another field: his row offers 私信, not a call
        try {
            Screens.signIn(store, 1002); // 小微 has never chatted with him
            Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
            Screens.tapGuard();
            mine.findViewById(R.id.mine_three_item).performClick();
            Activity lawyers = Screens.next(mine);
            assertTrue(lawyers instanceof MyLawyerActy);
            View[] name = new View[1];
            // The my-lawyers list shows the name without the two-space padding the messages list
            // uses.
            assertTrue(Screens.waitFor(() -> (name[0] = find(lawyers.getWindow().getDecorView(), R.id.name, "李律师")) != null));
            // The private-message icon sits beside the name, in the same parent.
            Screens.touch(((View) name[0].getParent()).findViewById(R.id.pri_msg_iv));
            Activity chat = Screens.next(lawyers);
            assertTrue(chat instanceof MessageChatActivity);
            // The chat is left to finish loading before the text box is opened.
            assertTrue(Screens.waitFor(Screens::answered));
            Screens.touch(chat.findViewById(R.id.lawyer_msg_text)); // 发消息 opens the text box
            ((EditText) chat.findViewById(R.id.message_group_input)).setText("李律师您好，试用期的事还想再问问您。");
            Screens.touch(chat.findViewById(R.id.confrim_btn));
            View screen = chat.getWindow().getDecorView(); // the chat shows what the server keeps of it
            assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("李律师您好，试用期的事还想再问问您。")));
        } finally {
            // Restored in finally so a failure above does not leave the lawyer in the other field
            // for later tests.
            lawyer.addProperty("professionId", 1);
            messages.run();
        }
    }

    @Test
    public void aLawyerOpensTheFreeConsultationsFromTheirRow() {
        Activity main = messagesTab("13900000001", "123456");
        View[] title = new View[1];
        assertTrue(Screens.waitFor(() -> (title[0] = find(main.getWindow().getDecorView(), R.id.name,
                "【免费咨询】朋友借钱不还，只有微信聊天记录能起诉吗？")) != null)); // the latest of the lawyer's two
        ViewGroup row = item(title[0]);
        // The unread count of 2 covers both consultations.
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        Screens.touch(row.findViewById(R.id.sml));
        Activity free = Screens.next(main);
        assertTrue(free instanceof MessageFreeQusActy);
        View screen = free.getWindow().getDecorView();
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("  试用期被辞退，公司需要给补偿吗？")
                && Screens.tree(screen).contains("  朋友借钱不还，只有微信聊天记录能起诉吗？")));
        // Opens the second question from the free-consultation list.
        Screens.touch(item(find(screen, R.id.name, "  朋友借钱不还，只有微信聊天记录能起诉吗？")).findViewById(R.id.sml));
        Activity thread = Screens.next(free); // the consultation's question thread
        assertTrue(thread instanceof MessageChatGroupActivity);
        View threadScreen = thread.getWindow().getDecorView(); // the question, with its field, as the questions keep it
        assertTrue(Screens.waitFor(() -> Screens.tree(threadScreen).contains("[合同债务]朋友借钱不还，只有微信聊天记录能起诉吗？")));
    }

    @Test
    public void aLawyerAcceptsAPaidOrderInTheChat() throws Exception {
        JsonObject order = OrderApi.order(StubServer.shared().store(), 2); // 张三's order with 李明, paid: it waits for the lawyer
        // Status 0 puts the order in the waiting-for-the-lawyer state the accept button belongs
        // to.
        order.addProperty("status", 0);
        try {
            Activity main = messagesTab("13900000001", "123456");
            Screens.touch(row(main, "张三").findViewById(R.id.sml));
            Activity chat;
            View accept;
            synchronized (StubServer.shared().store()) { // the server answers nothing meanwhile: the chat as it opens
                chat = Screens.next(main);
                accept = chat.findViewById(R.id.lawyer_message_accept);
                // Checked while the store is held, so the screen is seen before any answer
                // arrives.
                assertFalse(accept.isShown()); // no 接受 before the order is loaded
            }
            assertTrue(chat instanceof MessageChatActivity);
            // Once the lock is released the order loads and its accept button appears.
            assertTrue(Screens.waitFor(accept::isShown));
            assertTrue(Screens.waitFor(() -> Screens.tree(chat.getWindow().getDecorView()).contains("超过一个月未签书面合同的，可以主张二倍工资。")));
            Screens.touch(accept);
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // Confirms in the dialog the accept button opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            TextView minutes = chat.findViewById(R.id.lawyer_message_remaining_time);
            // The remaining time shown after the order is accepted.
            assertTrue(Screens.waitFor(() -> "当前可用直连时长(可累计):10分钟".equals(minutes.getText().toString())));
            // The order's record in the store now has status 1, so accepting reached the server.
            assertEquals(1, order.get("status").getAsInt());
            assertFalse(accept.isShown()); // the note and its buttons go with the waiting order
        } finally {
            // Puts back the status and removes the two fields accepting adds, so later tests see
            // the seeded order.
            order.addProperty("status", -1);
            order.remove("acceptTime");
            order.remove("effectiveEndTime");
        }
    }

    @Test
    public void theUserWaitingForTheLawyerSeesNoOrderButtons() {
        Activity main = messagesTab("13800000002", "abc12345"); // 小微's paid order with 王芳 waits for the lawyer
        Screens.touch(row(main, "王芳").findViewById(R.id.sml));
        Activity chat = Screens.next(main);
        TextView note = chat.findViewById(R.id.lawyer_message_content);
        // The user side sees the waiting note instead of the order buttons.
        assertTrue(Screens.waitFor(() -> "等待对方接受...".equals(note.getText().toString())));
        assertFalse(chat.findViewById(R.id.lawyer_message_accept).isShown());
        assertFalse(chat.findViewById(R.id.lawyer_message_refuse).isShown());
    }

    @Test
    public void aUsersChatWithoutAnOrderShowsNoOrderButtonsNorTheLawyersCallBackAndItsReservationOpens() throws Exception {
        Screens.signIn(StubServer.shared().store(), 1001); // 张三 has no open order with 王芳
        // The chat is opened straight from an intent that names both sides and sets from to 1,
        // with no conversation row to tap.
        Intent chatWith = new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class).putExtra("otherID", "2002")
                .putExtra("senderUid", "1001").putExtra("receiverUid", "2002").putExtra("from", 1);
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<MessageChatActivity> screen = Robolectric.buildActivity(MessageChatActivity.class, chatWith).setup();
        Activity chat = screen.get();
        assertTrue(Screens.waitFor(() -> chat.findViewById(R.id.msg_chat_user_bottomll).isShown())); // the lawyer is loaded
        assertTrue(Screens.waitFor(Screens::answered)); // and the order bar
        assertFalse(chat.findViewById(R.id.lawyer_message_accept).isShown());
        assertFalse(chat.findViewById(R.id.lawyer_message_refuse).isShown());
        assertFalse(chat.findViewById(R.id.chat_callback_user).isShown()); // 回拨 is the lawyer's
        Screens.touch(chat.findViewById(R.id.chat_call_lawyer_time)); // 预约通话
        assertTrue(Screens.next(chat) instanceof ReservationDialogActivity);
        // Destroying the chat stops it before the device is reset for the next test.
        screen.destroy();
    }
}
