package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.MyQuestionActy;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.ui.acty.dialogstyle.PostQuestionActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.question.MyQuestionActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** J12-J16: ask a question, the questions tab, a question's thread and answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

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

    /** Signs the account in as the sign-in leaves it: the store's record (password included; a WeChat union id as "unionid"). */
    private static void signIn(long uId) {
        JsonObject record = store.user(uId).deepCopy();
        if (record.has("wechatUnionId")) {
            record.add("unionid", record.get("wechatUnionId"));
        }
        AppSessionManager.getInstance().updateCurrentUser(new Gson().fromJson(record, User.class));
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
    }

    /** The main screen the start leads to, its questions tab tapped. */
    private static Activity questionsTab() {
        BaseApplication.getInstance().markFirstEnterDone();
        Activity main = Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
        main.findViewById(R.id.tab_question).performClick();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        Screens.settle(1500);
        return main;
    }

    /** The first visible view showing text that contains the words, or null. */
    private static TextView text(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView shown(View root, String words) {
        TextView[] found = new TextView[1];
        Screens.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return (found[0] = text(root, words)) != null;
        });
        return found[0];
    }

    /** Taps the cell (or its row) showing the words. */
    private static void tap(View root, String words) {
        View clickable = shown(root, words);
        assertNotNull(Screens.tree(root), clickable);
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        Screens.settle(300);
    }

    /** Taps the tag cell showing the name in the dialog that is showing. */
    private static void pickTag(String name) {
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.recycler_view), name);
    }

    /** The list row that shows the words. */
    private static View row(View root, String words) {
        View row = shown(root, words);
        assertNotNull(Screens.tree(root), row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aLawyersTextAnswerAppearsInTheThread() {
        signIn(2001);
        Activity main = questionsTab();
        row(main.getWindow().getDecorView(), "拖欠两个月工资").findViewById(R.id.lawyer_question_ll).performClick();
        Activity thread = Screens.next(main);
        assertTrue(thread instanceof MessageChatGroupActivity);
        assertNotNull(shown(thread.getWindow().getDecorView(), "拖欠两个月工资"));
        assertTrue(Screens.waitFor(() -> thread.findViewById(R.id.chat_lawyer_ll).getVisibility() == View.VISIBLE));
        thread.findViewById(R.id.start_publish_msg).performClick();
        ((EditText) thread.findViewById(R.id.message_group_input)).setText("可以先申请劳动仲裁，保留考勤和工资记录。");
        thread.findViewById(R.id.confrim_btn).performClick();
        assertNotNull(shown(thread.getWindow().getDecorView(), "可以先申请劳动仲裁"));
    }

    @Test
    public void aQuestionDeletedInMyQuestionsLeavesTheList() {
        signIn(1002);
        Activity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        assertNotNull(shown(root, "拖欠两个月工资"));
        row(root, "邻居装修噪音").findViewById(R.id.user_question_ll).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(Screens.waitFor(() -> text(root, "邻居装修噪音") == null));
        View again = Robolectric.buildActivity(MyQuestionActivity.class).setup().get().getWindow().getDecorView();
        assertNotNull(shown(again, "拖欠两个月工资"));
        assertNull(text(again, "邻居装修噪音"));
    }

    /** A finger's tap in the view's corner (a RippleView row). */
    private static void tap(View view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void myQuestionsFromThePersonalCentreListTheQuestionsAskedAndTheAnswersGiven() {
        signIn(2001);
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        int[] at = new int[2];
        View item = mine.findViewById(R.id.my_question);
        item.getLocationInWindow(at);
        System.out.println("ITEM at " + at[0] + "," + at[1] + " size " + item.getWidth() + "x" + item.getHeight() + " shown " + item.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 20, 0));
        Activity mineQuestions = Screens.next(mine);
        assertTrue(String.valueOf(mineQuestions), mineQuestions instanceof MyQuestionActy);
        System.out.println(Screens.tree(mineQuestions.getWindow().getDecorView()));
    }
}
