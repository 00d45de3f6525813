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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LiveHostActy;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.MyQuestionActy;
import com.garritia.dwqw.ui.acty.PublishQuestionActy;
import com.garritia.dwqw.ui.acty.dialogstyle.PostQuestionActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.QuestionDetailActy;
import com.garritia.dwqw.ui.acty.QuestionOfficalActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.question.ContentLawyerActivity;
import com.garritia.dwqw.ui.acty.question.ContentUserActivity;
import com.garritia.dwqw.ui.acty.question.MyQuestionActivity;
import com.garritia.dwqw.ui.fragment.question.QuestionNewFragment;
import com.garritia.dwqw.utils.VoiceRecorder;
import com.garritia.dwqw.view.dialog.LiveExitDialog;
import com.garritia.dwqw.view.dialog.VoiceQuestionDialog;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.CentreApi;
import stubserver.LiveApi;
import stubserver.QuestionApi;
import stubserver.Store;
import stubserver.StubServer;

/** Ask a question, the questions tab, a question's thread and answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    private static Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @After
    public void leave() {
        Screens.leave();
        Screens.closeAll(); // screens left open would sign their user in again during the next test
    }

    @Before
    public void freshDevice() {
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** The main screen the start leads to, its questions tab tapped. */
    private static Activity questionsTab() {
        BaseApplication.getInstance().markFirstEnterDone();
        BaseApplication.getInstance().markFirstShowTipDone(); // a returning user: the home guide, which covers the screen, was seen
        Activity main = Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
        Screens.tapGuard();
        main.findViewById(R.id.tab_question).performClick();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** The questions tab's own view. */
    private static View questionsView(Activity main) {
        View[] view = new View[1];
        Screens.waitFor(() -> {
            for (Fragment shown : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (shown instanceof QuestionNewFragment) {
                    view[0] = shown.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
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
        Screens.waitFor(() -> (found[0] = text(root, words)) != null);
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

    /**
     * The list row that shows the words and holds the view (the questions tab's news line shows a question too), laid
     * out again in its window for a finger.
     */
    private static View row(View root, String words, int id) {
        View[] row = new View[1];
        assertTrue(Screens.tree(root), Screens.waitFor(() -> shown(root, words) != null && Screens.answered() && (row[0] = rowWith(root, words, id)) != null));
        root.requestLayout();
        assertTrue(Screens.waitFor(() -> !root.isLayoutRequested()));
        return row[0];
    }

    private static View rowWith(View view, String words, int id) {
        if (view.getParent() instanceof RecyclerView && view.findViewById(id) != null && text(view, words) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowWith(((ViewGroup) view).getChildAt(i), words, id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aLawyersTextAnswerAppearsInTheThread() {
        Runnable questions = QuestionApi.keep(store); // the text answer undone after
        try {
            Screens.signIn(store, 2001);
            Activity main = questionsTab();
            Screens.tapGuard();
            Screens.touch(row(main.getWindow().getDecorView(), "拖欠两个月工资", R.id.lawyer_question_ll).findViewById(R.id.lawyer_question_ll));
            Activity thread = Screens.next(main);
            assertTrue(thread instanceof MessageChatGroupActivity);
            assertNotNull(shown(thread.getWindow().getDecorView(), "拖欠两个月工资"));
            assertTrue(Screens.waitFor(() -> thread.findViewById(R.id.chat_lawyer_ll).getVisibility() == View.VISIBLE));
            thread.findViewById(R.id.start_publish_msg).performClick();
            ((EditText) thread.findViewById(R.id.message_group_input)).setText("可以先申请劳动仲裁，保留考勤和工资记录。");
            thread.findViewById(R.id.confrim_btn).performClick();
            assertNotNull(shown(thread.getWindow().getDecorView(), "可以先申请劳动仲裁"));
        } finally {
            questions.run();
        }
    }

    @Test
    public void aQuestionDeletedInMyQuestionsLeavesTheList() {
        Screens.signIn(store, 1002);
        JsonElement asked = store.user(1002).get("myIssueNum");
        try {
            Activity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
            View root = mine.getWindow().getDecorView();
            assertNotNull(shown(root, "租房押金房东不退"));
            assertTrue(Screens.waitFor(Screens::answered)); // the kept list refreshed from the store before the tap
            row(root, "邻居装修噪音").findViewById(R.id.user_question_ll).performLongClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.findViewById(R.id.ok).performClick();
            assertTrue(Screens.waitFor(() -> text(root, "邻居装修噪音") == null));
            assertTrue(Screens.waitFor(Screens::answered)); // the store has deleted it
            View again = Robolectric.buildActivity(MyQuestionActivity.class).setup().get().getWindow().getDecorView();
            assertNotNull(shown(again, "拖欠两个月工资"));
            assertNull(text(again, "邻居装修噪音"));
        } finally { // the seed's question shown again
            QuestionApi.question(store, "邻居装修噪音").remove("isShow");
            store.user(1002).add("myIssueNum", asked);
        }
    }

    @Test
    public void myQuestionsFromThePersonalCentreListTheQuestionsAsked() {
        Screens.signIn(store, 1002);
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.touch(mine.findViewById(R.id.my_question));
        Activity mineQuestions = Screens.next(mine);
        assertTrue(String.valueOf(mineQuestions), mineQuestions instanceof MyQuestionActy);
        assertNotNull(shown(mineQuestions.getWindow().getDecorView(), "拖欠两个月工资"));
        assertNotNull(shown(mineQuestions.getWindow().getDecorView(), "租房押金房东不退"));
    }

    /** The ask screen: the questions tab opens it for one who has asked nothing yet, the tab's title button for others. */
    private static Activity askScreen(long uId) {
        Screens.signIn(store, uId);
        Activity main = questionsTab();
        if (store.user(uId).has("myIssueNum") && store.user(uId).get("myIssueNum").getAsInt() > 0) {
            View tab = questionsView(main);
            Screens.tapGuard();
            tab.findViewById(R.id.tb_right).performClick();
        }
        Activity ask = Screens.next(main);
        assertTrue(String.valueOf(ask), ask instanceof PublishQuestionActy);
        return ask;
    }

    /** Writes the question and picks its field (劳动工伤) and tag (劳动纠纷). */
    private static void write(Activity ask, String content) {
        ((EditText) ask.findViewById(R.id.content)).setText(content);
        assertTrue(Screens.waitFor(() -> {
            ask.findViewById(R.id.tag_ll).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        pickTag("劳动工伤");
        pickTag("劳动纠纷");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals("劳动纠纷", ((TextView) ask.findViewById(R.id.publish_chose_tag)).getText().toString());
    }

    @Test
    public void aFreeQuestionIsPostedTheRecommendedLawyersShowAndTheNewsLineOpensItsField() {
        Runnable questions = QuestionApi.keep(store); // the question and its news undone after
        JsonElement asked = store.user(1001).get("myIssueNum");
        try {
            Activity ask = askScreen(1001);
            ((EditText) ask.findViewById(R.id.content)).setText("加班费怎么算？");
            Screens.tapGuard();
            Screens.touch(ask.findViewById(R.id.start_publish_btn));
            assertEquals("问题类型不能为空", ShadowToast.getTextOfLatestToast());
            write(ask, "加班费怎么算？");
            Screens.touch(ask.findViewById(R.id.publish_free_ll));
            Screens.tapGuard();
            Screens.touch(ask.findViewById(R.id.start_publish_btn));
            assertTrue(Screens.waitFor(ask::isFinishing));
            Activity lawyers = Screens.next(ask);
            assertTrue(String.valueOf(lawyers), lawyers instanceof PostQuestionActivity);
            View recommended = lawyers.getWindow().getDecorView();
            assertNotNull(Screens.tree(recommended), shown(recommended, "李*"));
            Screens.touch(lawyers.findViewById(R.id.more_lawyer_btn)); // the tag's lawyers, opened without a tag name
            Activity tagLawyers = Screens.next(lawyers);
            assertTrue(String.valueOf(tagLawyers), tagLawyers instanceof MainTagDetailActy);
            assertTrue(Screens.waitFor(Screens::answered));
            assertFalse(tagLawyers.isFinishing());
            // a lawyer sees it in the questions tab and hears of it on the news line, which opens the questions of its field (劳动工伤)
            Screens.signIn(store, 2002);
            Activity main = questionsTab();
            View tab = questionsView(main);
            assertNotNull(Screens.tree(tab), shown(tab, "加班费怎么算"));
            View[] news = new View[1];
            assertTrue(Screens.waitFor(() -> Screens.answered() && (news[0] = tab.findViewById(R.id.news_question_ll)) != null && news[0].isShown()));
            assertTrue(((View) news[0].getParent().getParent()).findViewById(R.id.slide_switch_free).isShown()); // the checked lawyer's 免费提问通知 switch
            Screens.tapGuard();
            Screens.touch(news[0]);
            Activity field = Screens.next(main);
            assertTrue(String.valueOf(field), field instanceof ContentLawyerActivity);
            View list = field.getWindow().getDecorView();
            assertNotNull(Screens.tree(list), shown(list, "加班费怎么算"));
        } finally {
            questions.run();
            if (asked == null) {
                store.user(1001).remove("myIssueNum");
            } else {
                store.user(1001).add("myIssueNum", asked);
            }
        }
    }

    @Test
    public void aDepositBeyondTheBalanceOpensTheRechargeForWhatIsMissing() {
        store.user(1002).addProperty("balance", 0);
        Activity ask = askScreen(1002);
        write(ask, "工伤认定需要多长时间？");
        tap(ask.findViewById(R.id.noScrollGridView_totle), "5");
        Screens.tapGuard();
        ask.findViewById(R.id.start_publish_btn).performClick();
        Activity recharge = Screens.next(ask);
        assertTrue(String.valueOf(recharge), recharge instanceof WebView);
        assertEquals(500, recharge.getIntent().getIntExtra("amount", 0));
        assertEquals("余额不足，还需充值5.0元", recharge.getIntent().getStringExtra("alertMessage"));
        assertFalse(ask.isFinishing());
    }

    @Test
    public void aLawyerIgnoresAQuestionAndItLeavesTheirList() {
        Screens.signIn(store, 2002);
        View tab = questionsView(questionsTab());
        row(tab, "租房押金房东不退").findViewById(R.id.item_question_type_ignore).performClick();
        assertTrue(Screens.waitFor(() -> text(tab, "租房押金房东不退") == null));
        View again = questionsView(questionsTab());
        assertNotNull(shown(again, "拖欠两个月工资"));
        // once the list the tab kept is replaced by the server's
        assertTrue(Screens.waitFor(() -> text(again, "租房押金房东不退") == null && text(again, "拖欠两个月工资") != null));
    }

    /** The detail of the official question, opened from the official list by the one signed in. */
    private static View officialDetail(long uId) {
        Screens.signIn(store, uId);
        Activity official = Robolectric.buildActivity(QuestionOfficalActy.class).setup().get();
        tap(official.getWindow().getDecorView(), "婚前按揭的房产");
        Activity detail = Screens.next(official);
        assertTrue(String.valueOf(detail), detail instanceof QuestionDetailActy);
        View root = detail.getWindow().getDecorView();
        assertNotNull(shown(root, "婚前按揭的房产"));
        return root;
    }

    /** Types the words in the comment bar's typing row and sends them by finger; the list shows what it shows then. */
    private static void comment(View detail, String words, String shows) {
        ((EditText) detail.findViewById(R.id.reply_text_two)).setText(words);
        Screens.tapGuard();
        Screens.touch(detail.findViewById(R.id.btn_send_reply_two));
        assertNotNull(Screens.tree(detail), shown(detail, shows));
    }

    @Test
    public void anOfficialQuestionsDetailTakesACommentAndAReplyToIt() {
        Runnable questions = QuestionApi.keep(store); // the comment and the reply undone after
        try {
            View asker = officialDetail(1001);
            Screens.touch(asker.findViewById(R.id.reply_text)); // the bar's typing row opens
            View face = asker.findViewById(R.id.IM_Face_two);
            Screens.touch(face);
            assertEquals("键盘", String.valueOf(face.getContentDescription())); // the faces shown, the button brings the keyboard back
            comment(asker, "房贷婚后共同还的部分要补偿吗？", "房贷婚后共同还的部分要补偿吗？");
            View other = officialDetail(1002);
            Screens.touch(row(other, "房贷婚后共同还的部分要补偿吗？", R.id.reply_btn).findViewById(R.id.reply_btn));
            comment(other, "要补偿，按共同还贷的部分算。", "回复" + store.user(1001).get("nickName").getAsString() + "：要补偿，按共同还贷的部分算。");
            // the reply held down by its writer and deleted: one comment is left
            TextView total = other.findViewById(R.id.total_comment);
            assertTrue(Screens.waitFor(() -> "2".equals(total.getText().toString()) && Screens.answered()));
            View words = text(row(other, "要补偿，按共同还贷的部分算。", R.id.reply_btn), "要补偿，按共同还贷的部分算。");
            int[] at = new int[2];
            words.getLocationInWindow(at);
            MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    at[0] + words.getWidth() / 2f, at[1] + words.getHeight() / 2f, 0);
            Screens.tapGuard();
            words.getRootView().dispatchTouchEvent(down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
            MotionEvent up = MotionEvent.obtain(down);
            up.setAction(MotionEvent.ACTION_UP);
            words.getRootView().dispatchTouchEvent(up);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(Screens.tree(confirm.getWindow().getDecorView()).contains("确认删除这条评论吗?"));
            Screens.touch(confirm.findViewById(R.id.center_dialog_btn1));
            assertTrue(Screens.waitFor(() -> Screens.answered() && text(other, "要补偿，按共同还贷的部分算。") == null));
            assertEquals("1", total.getText().toString());
        } finally {
            questions.run();
        }
    }

    /** The thread of the question, opened from the questions tab of the one signed in. */
    private static Activity thread(long uId, String question, int rowId) {
        Screens.signIn(store, uId);
        Activity main = questionsTab();
        Screens.tapGuard();
        Screens.touch(row(questionsView(main), question, rowId).findViewById(rowId)); // the question's box, by finger
        Activity thread = Screens.next(main);
        assertTrue(String.valueOf(thread), thread instanceof MessageChatGroupActivity);
        assertNotNull(shown(thread.getWindow().getDecorView(), question));
        return thread;
    }

    /** The lawyer answers in the thread by voice: the record button held for the three seconds a voice answer needs at least. */
    private static void answerByVoice(Activity lawyer) {
        assertTrue(Screens.waitFor(() -> lawyer.findViewById(R.id.chat_lawyer_ll).getVisibility() == View.VISIBLE));
        lawyer.findViewById(R.id.start_publish_video).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceQuestionDialog && ShadowDialog.getLatestDialog().isShowing()));
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.live_ic_audio_record);
        // a microphone gives its samples in real time (8000 16-bit samples a second), silence here
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        ReflectionHelpers.setStaticField(VoiceRecorder.class, "elapsedSeconds", 0f); // a recording before this one's time
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(Screens.waitFor(() -> (Float) ReflectionHelpers.getStaticField(VoiceRecorder.class, "elapsedSeconds") >= 3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 1, 1, 0));
        TextView sent = shown(lawyer.getWindow().getDecorView(), "3\"");
        assertNotNull(Screens.tree(lawyer.getWindow().getDecorView()), sent);
    }

    @Test
    public void aThreadAnsweredByVoiceIsPlayedAndItsDepositPaid() {
        JsonElement balance = store.user(1002).get("balance");
        Runnable questions = QuestionApi.keep(store); // the voice answer and the deposit on the question and its thread undone after
        Runnable records = CentreApi.keep(store); // and the deposit's 提问诚意金 line
        try {
            answerByVoice(thread(2001, "租房押金房东不退", R.id.lawyer_question_ll));
            // the asker hears it (the device plays the recording) and pays a deposit from the balance
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            store.user(1002).addProperty("balance", 2000);
            Activity asker = thread(1002, "租房押金房东不退", R.id.user_question_ll);
            View voice = row(asker.getWindow().getDecorView(), "3\"");
            View bubble = voice.findViewById(R.id.id_recorder_length);
            View dot = voice.findViewById(R.id.id_recorder_time_red);
            assertEquals(View.VISIBLE, dot.getVisibility());
            Screens.touch(bubble);
            // played: the row drawn again without its unplayed dot
            assertTrue(Screens.waitFor(() -> row(asker.getWindow().getDecorView(), "3\"")
                    .findViewById(R.id.id_recorder_time_red).getVisibility() == View.INVISIBLE));
            Screens.tapGuard();
            asker.findViewById(R.id.pub_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn2).performClick();
            assertNotNull(shown(asker.getWindow().getDecorView(), "诚意金 ¥5"));
            assertEquals(1500, store.user(1002).get("balance").getAsInt());
        } finally {
            if (balance == null) {
                store.user(1002).remove("balance");
            } else {
                store.user(1002).add("balance", balance);
            }
            questions.run();
            records.run();
        }
    }

    /** 我的回答 of the lawyer signed in, from the personal centre. */
    private static View myAnswers() {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.tapGuard();
        Screens.touch(mine.findViewById(R.id.my_question));
        Activity answers = Screens.next(mine);
        assertTrue(String.valueOf(answers), answers instanceof MyQuestionActy);
        return answers.getWindow().getDecorView();
    }

    @Test
    public void aLawyersVoiceOnlyAnswerIsListedUnderMyAnswers() {
        Runnable questions = QuestionApi.keep(store); // the voice answer undone after
        try {
            answerByVoice(thread(2002, "拖欠两个月工资", R.id.lawyer_question_ll));
            assertNotNull(shown(myAnswers(), "拖欠两个月工资"));
        } finally {
            questions.run();
        }
    }

    /** The lawyer answers in the thread by video: a live published for the question, ended at once. Its host screen. */
    private static LiveHostActy answerByVideo(Activity lawyer) {
        assertTrue(Screens.waitFor(() -> lawyer.findViewById(R.id.chat_lawyer_ll).getVisibility() == View.VISIBLE));
        Screens.wifi();
        Screens.tapGuard();
        lawyer.findViewById(R.id.start_publish_btn).performClick();
        Activity host = Screens.goLive(Screens.next(lawyer));
        assertTrue(String.valueOf(host), host instanceof LiveHostActy);
        host.findViewById(R.id.close_live).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn1).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveExitDialog));
        return (LiveHostActy) host;
    }

    @Test
    public void aLawyersVideoOnlyAnswerIsInTheThreadAndUnderMyAnswers() {
        Runnable questions = QuestionApi.keep(store); // the video answer undone after
        Runnable lives = LiveApi.keep(store); // and the live it published
        try {
            answerByVideo(thread(2002, "邻居装修噪音", R.id.lawyer_question_ll));
            assertNotNull(shown(myAnswers(), "邻居装修噪音"));
            View asker = thread(1002, "邻居装修噪音", R.id.user_question_ll).getWindow().getDecorView();
            assertTrue(Screens.tree(asker), Screens.tree(asker).contains("#video_success_rl"));
        } finally {
            questions.run();
            lives.run();
        }
    }

    @Test
    public void aQuestionRowShowsItsVideoAnswersWhoAnsweredAndOneOpens() {
        Runnable kept = QuestionApi.keep(store); // the video answer undone after
        Runnable lives = LiveApi.keep(store); // and the live it published
        try {
            LiveHostActy host = answerByVideo(thread(2001, "租房押金房东不退", R.id.lawyer_question_ll));
            // the live's cover: the first cover template of the question's field (合同纠纷)
            assertEquals(ApiEndpoints.fileUrl + "cover/contract.png", host.live.getCoverUrl());
            Screens.signIn(store, 1001);
            // the questions of a field, as the home tab's news of that field opens them
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentUserActivity.class)
                    .putExtra("actionUrl", "/content?parentTagId=3&parentTagName=合同债务");
            Activity questions = Robolectric.buildActivity(ContentUserActivity.class, intent).setup().get();
            View row = row(questions.getWindow().getDecorView(), "租房押金房东不退");
            // its video answers counted (no deposit on it), the latest answerer named
            assertNotNull(Screens.tree(row), shown(row, "个视频回答>"));
            assertTrue(((TextView) row.findViewById(R.id.item_content_user_lawyers)).getText().toString().startsWith("李*"));
            RecyclerView answers = row.findViewById(R.id.recycler_view);
            assertTrue(Screens.waitFor(() -> answers.getChildCount() > 0));
            Screens.tap(answers.getChildAt(0), () -> shadowOf(questions).peekNextStartedActivity() != null);
            Activity detail = Screens.next(questions);
            assertTrue(String.valueOf(detail), detail instanceof MediaDetailActy);
            assertNotNull(Screens.tree(detail.getWindow().getDecorView()), shown(detail.getWindow().getDecorView(), "租房押金房东不退"));
            // the answerer's card above them opens his homepage
            Screens.tapGuard();
            Screens.touch(row.findViewById(R.id.rl_user_avatar));
            Intent homepage = shadowOf(questions).getNextStartedActivity();
            assertEquals(UserInfoActy.class.getName(), homepage.getComponent().getClassName());
            assertEquals(2001, homepage.getIntExtra("lawyerId", 0));

            // another tag picked in the filter: the question without answers now listed first, where this one was, names no one
            View list = questions.getWindow().getDecorView();
            Screens.tapGuard();
            questions.findViewById(R.id.ll_category).performClick();
            tap(questions.findViewById(R.id.lv_right), "借贷纠纷");
            assertTrue(Screens.waitFor(() -> shown(list, "朋友借钱不还") != null && text(list, "租房押金房东不退") == null));
            View unanswered = row(list, "邻居装修噪音");
            assertNull(Screens.tree(unanswered), text(unanswered, "个视频回答>"));
            assertNull(Screens.tree(unanswered), text(unanswered, "李*"));
        } finally {
            kept.run();
            lives.run();
        }
    }
}
