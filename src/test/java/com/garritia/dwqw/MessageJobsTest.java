package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatServiceActivity;
import com.garritia.dwqw.ui.acty.message.SystemMessageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** J17 and J18: the messages tab's conversations with their unread counts, and a text sent in a chat with a lawyer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the chat screen's plain layout stacks all its bars: a tall screen leaves room for the messages
public class MessageJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.shared();
    }

    @Before
    public void freshDevice() {
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** The main screen of a saved user, on its messages tab. */
    private static Activity messagesTab(String phone, String password) {
        BaseApplication.getInstance().markFirstEnterDone();
        BaseApplication.getInstance().markFirstShowTipDone(); // a returning user: the home guide was seen
        User user = new User();
        user.setPhoneNumber(phone);
        user.setPassword(password);
        AppSessionManager.getInstance().updateCurrentUser(user);
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
        Activity main = Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
        Screens.settle(1000); // the tabs ignore a tap that follows another within a second
        main.findViewById(R.id.tab_msg).performClick();
        return main;
    }

    /** The list row whose title is the name. */
    private static ViewGroup row(Activity screen, String name) {
        return row(screen, R.id.name, name);
    }

    /** The list row whose view of that id shows the text. */
    private static ViewGroup row(Activity screen, int id, String name) {
        View[] found = new View[1];
        Screens.waitFor(() -> (found[0] = find(screen.getWindow().getDecorView(), id, "  " + name)) != null);
        assertNotNull("no row of " + name + " in\n" + Screens.tree(screen.getWindow().getDecorView()), found[0]);
        return (ViewGroup) found[0].getParent();
    }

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
        assertEquals("2", badge.getText().toString());
        assertEquals("  超过一个月未签书面合同的，可以主张二倍工资。",
                ((TextView) ((View) badge.getParent()).findViewById(R.id.message_new)).getText().toString());

        badge.performClick();
        assertTrue(Screens.waitFor(() -> badge.getVisibility() == View.GONE));
        // the server keeps it: the list pulled down again shows no unread count
        SwipeRefreshLayout pull = main.findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertTrue(Screens.waitFor(() -> !pull.isRefreshing()));
        assertEquals(View.GONE, row(main, "李明").findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void aTextSentInTheChatAppearsInTheConversationAndTheList() {
        Activity main = messagesTab("13800000002", "abc12345");
        row(main, "王芳").findViewById(R.id.sml).performClick();
        Activity chat = Screens.next(main);
        assertTrue(chat instanceof MessageChatActivity);
        View screen = chat.getWindow().getDecorView();
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("王律师您好，想请您帮忙看一份租房合同。")));

        ((EditText) chat.findViewById(R.id.message_group_input)).setText("合同第五条写着押金不退，这合法吗？");
        chat.findViewById(R.id.confrim_btn).performClick();
        assertTrue(Screens.waitFor(() -> Screens.tree(screen).contains("合同第五条写着押金不退，这合法吗？")));

        Activity again = messagesTab("13800000002", "abc12345");
        assertEquals("  合同第五条写着押金不退，这合法吗？",
                ((TextView) row(again, "王芳").findViewById(R.id.message_new)).getText().toString());
    }

    @Test
    public void theSystemRowOpensTheNoticesAndIsMarkedRead() {
        Activity main = messagesTab("13800000001", "123456");
        ViewGroup row = row(main, "系统消息");
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        row.findViewById(R.id.sml).performClick();
        Activity notices = Screens.next(main);
        assertTrue(notices instanceof SystemMessageActivity);
        assertTrue(Screens.waitFor(() -> Screens.tree(notices.getWindow().getDecorView()).contains("欢迎使用！遇到法律问题可以随时向律师咨询。")));
        assertTrue(Screens.waitFor(() -> row(main, "系统消息").findViewById(R.id.unread_msg_number).getVisibility() == View.GONE));
    }

    @Test
    public void favouriteALawyerFromTheRowAndCancelIt() {
        Activity main = messagesTab("13800000001", "123456");
        ViewGroup row = row(main, "李明");
        row.findViewById(R.id.exclusive).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("已收藏至：我的律师")));
        TextView label = row(main, "李明").findViewById(R.id.exclusive_lawyer);
        assertEquals("取消我的专属", label.getText().toString());
        row(main, "李明").findViewById(R.id.exclusive).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("已取消专属")));
    }

    @Test
    public void aDeletedConversationLeavesTheList() {
        Activity main = messagesTab("13800000001", "123456");
        row(main, "王芳").findViewById(R.id.btDelete).performClick();
        assertTrue(Screens.waitFor(() -> find(main.getWindow().getDecorView(), R.id.name, "  王芳") == null));
        SwipeRefreshLayout pull = main.findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertTrue(Screens.waitFor(() -> !pull.isRefreshing()));
        row(main, "李明");
        assertNull(find(main.getWindow().getDecorView(), R.id.name, "  王芳"));
    }

    @Test
    public void aTextSentInTheEaseChatShowsInItsList() {
        messagesTab("13800000001", "123456");
        Activity chat = Robolectric.buildActivity(ChatActy.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActy.class).putExtra("userId", "2001")).setup().get();
        View screen = chat.getWindow().getDecorView();
        EditText input = (EditText) first(screen, EditText.class);
        input.setText("李律师，明天上午方便通话吗？");
        Button send = (Button) first(screen, Button.class);
        assertEquals("发送", send.getText().toString());
        send.performClick();
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("李律师，明天上午方便通话吗？")));
    }

    @Test
    public void theServiceChatShowsTheServicesMessageAndTakesAText() {
        Activity main = messagesTab("13800000002", "abc12345");
        row(main, R.id.message_new, "您好，这里是客服，有什么可以帮您？").findViewById(R.id.sml).performClick();
        Activity chat = Screens.next(main);
        assertTrue(chat instanceof MessageChatServiceActivity);
        View screen = chat.getWindow().getDecorView();
        assertTrue(Screens.tree(screen), Screens.waitFor(() -> Screens.tree(screen).contains("您好，这里是客服，有什么可以帮您？")));
        ((EditText) chat.findViewById(R.id.message_group_input)).setText("我想开发票");
        chat.findViewById(R.id.confrim_btn).performClick();
        assertTrue(Screens.waitFor(() -> Screens.tree(screen).contains("我想开发票")));
    }

    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
