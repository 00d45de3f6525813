package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.normalview.WordImageView;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.IncomeAndExpenditure;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.DismissCallActy;
import com.garritia.dwqw.ui.acty.IncomeAndExpenditureActy;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.One2OneLawyerWatingActy;
import com.garritia.dwqw.ui.acty.One2OneConsultActy;
import com.garritia.dwqw.ui.acty.One2OneScrollDialogActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.reservation.ReservationActivity;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.garritia.dwqw.ui.fragment.reservation.FirstReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.FourReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.ThirdReservationFragment;
import com.garritia.dwqw.ui.fragment.reservation.ZeroReservationFragment;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.UserSettingItem_Setting;
import com.garritia.dwqw.view.dialog.ReservationSuccessDialog;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.dialog.OnlineStateDialog;
import com.garritia.dwqw.view.dialog.RatingDialog;
import com.garritia.dwqw.view.dialog.UnconnectCallDialog;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import stubserver.CentreApi;
import stubserver.MessageApi;
import stubserver.OrderApi;
import stubserver.Store;
import stubserver.StubServer;

/** A paid one-to-one call with a lawyer, the lawyer's side of calls, and the orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @After
    public void leaveTheScreens() {
        Screens.closeAll(); // a call screen left open would take the next test's call
    }

    @Before
    public void freshDevice() {
        Screens.device();
        // on Wi-Fi: the default mobile network counts as 2G, where the app only warns of a weak network
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppSessionManager.getInstance().updateCurrentUser((User) null);
        nobodyOnTheCallService();
    }

    private static void nobodyOnTheCallService() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /** A screen of the app with the user signed in and the system configs that the main screen saves at the start. */
    private static Activity signedIn(long uId) {
        Screens.signIn(store, uId);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigBean config = new ConfigBean();
        config.setAppointmentBillEffectiveTime("24");
        AppSessionManager.getInstance().saveSysConfig(screen, config);
        return screen;
    }

    /** The call dialog of a lawyer, once it shows the lawyer and the caller's own balance (in words), with the call button pressed. */
    private static Activity pressCall(Activity host, long lawyerId, String balance) {
        OneToOneDialog dialog = new OneToOneDialog(host, (int) lawyerId, 1);
        dialog.show();
        TextView price = dialog.findViewById(R.id.charge_text);
        assertTrue(Screens.waitFor(() -> price.getText().length() > 0)); // the lawyer is shown
        ViewGroup money = (ViewGroup) dialog.findViewById(R.id.my_champion_money).getParent();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < money.getChildCount(); i++) {
            words.append(((TextView) money.getChildAt(i)).getText());
        }
        assertTrue(money.isShown());
        assertEquals(balance, words.toString());
        Screens.tapGuard();
        View call = dialog.findViewById(R.id.call_champion_btn);
        Screens.touch(call.isShown() ? call : dialog.findViewById(R.id.call_btn));
        return host;
    }

    @Test
    public void theCallDialogOfALawyerOfAnotherProfessionShowsHisPrice() {
        store.user(2002).addProperty("professionId", 2); // the standard card, not the champion one
        try {
            OneToOneDialog dialog = new OneToOneDialog(signedIn(1001), 2002, 1);
            dialog.show();
            TextView price = dialog.findViewById(R.id.charge);
            assertTrue(Screens.waitFor(() -> price.getText().length() > 0));
            assertTrue(price.getText().toString(), price.getText().toString().startsWith("10分钟20元起,超出后5元/分钟"));
            assertTrue(price.isShown() && price.getHeight() > 0);
        } finally {
            store.user(2002).addProperty("professionId", 1);
        }
    }

    @Test
    public void aUserWithTooLittleBalanceIsSentToRecharge() {
        Activity host = pressCall(signedIn(1002), 2001, "现金余额0元"); // no balance, as a new user (not the lawyer's 500)
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn2) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog lack = ShadowDialog.getLatestDialog();
        Screens.tapGuard();
        lack.findViewById(R.id.center_dialog_btn2).performClick();
        Intent recharge = shadowOf(host).getNextStartedActivity();
        assertEquals(WebView.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getStringExtra("url").endsWith("/userCenter/index.html"));
    }

    /** The paid call of the seed user (50 yuan) with the lawyer 2002 (10 minutes for 20 yuan, then 5 a minute), online now. */
    private static Activity paidCall() {
        Activity host = pressCall(signedIn(1001), 2002, "现金余额50元");
        Activity call = Screens.next(host);
        assertTrue(call instanceof CallActy);
        return call;
    }

    /**
     * What calls change in the store, as it is now: the job returned puts back the user's balance, the orders, the calls'
     * bills, the missed calls and the account records.
     */
    private static Runnable kept() {
        JsonElement balance = store.user(1001).get("balance");
        Runnable orders = OrderApi.keep(store);
        Runnable records = CentreApi.keep(store);
        return () -> {
            store.user(1001).add("balance", balance);
            orders.run();
            records.run();
        };
    }

    /**
     * Runs the job with the lawyer 2002 set online in the app (在线 in the personal centre's online row), then leaves
     * the lawyer and what kept() keeps as they were.
     */
    private static void withLawyerOnline(Runnable job) {
        JsonObject lawyer = store.user(2002);
        Runnable restore = kept();
        signedIn(2002);
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView account = mine.findViewById(R.id.remain_num);
        assertTrue(Screens.waitFor(() -> account.length() > 0 && !"-".equals(account.getText().toString()))); // the account is in
        Screens.tapGuard();
        TextView state = ((UserSettingItem_Setting) mine.findViewById(R.id.online)).getEditTextView();
        Screens.touch(state); // the row, tapped over its value
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OnlineStateDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.online_tv).performClick();
        assertTrue(Screens.waitFor(() -> "在线".equals(state.getText().toString())));
        try {
            job.run();
        } finally {
            lawyer.addProperty("onlineState", 0);
            lawyer.addProperty("onlineSetState", 0);
            restore.run();
        }
    }

    /** 张三's call to 王芳 (the caller's call screen), once it rings: its bill is the store's last, started. */
    private static Activity ringing() {
        // as just after a log-in: the first call signs the user in to the call service
        AppSessionManager.getInstance().saveFirstCall(RuntimeEnvironment.getApplication(), 1);
        int bills = OrderApi.bills(store).size();
        Activity call = paidCall();
        assertTrue(Screens.waitFor(() -> OrderApi.bills(store).size() > bills
                && OrderApi.bills(store).get(bills).get("status").getAsInt() == 1));
        Screens.tapGuard(); // the main screen drops a call that comes within a second of a tap
        return call;
    }

    @Test
    public void theUnpaidTabListsTheUnpaidOrderAloneAndPayingFromTheBalanceLeavesItUnpaid() {
        Activity screen = signedIn(1001);
        Intent unpaidTab = new Intent(screen, ReservationActivity.class).putExtra("from", 4);
        // left before its orders come, the screen takes them without failing
        Screens.held(() -> Robolectric.buildActivity(ReservationActivity.class, unpaidTab).setup().pause().stop().destroy());
        assertTrue(Screens.waitFor(Screens::answered));
        ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, unpaidTab).setup().get();
        View list = tabView(orders, ZeroReservationFragment.class);
        assertTrue(Screens.waitFor(() -> Screens.tree(list).contains("待付款")));
        assertEquals(1, orderCount(list)); // the seed's unpaid order alone
        long all = OrderApi.orders(store).stream().filter(order -> order.get("payerId").getAsLong() == 1001).count();
        View allTab = tabView(orders, FourReservationFragment.class);
        assertTrue(Screens.waitFor(() -> orderCount(allTab) == all)); // the all tab: each of the user's orders
        rowWith(list, "李*").findViewById(R.id.reservation_ll).performClick(); // the seed order with the lawyer 2001
        Activity unpaid = Screens.next(orders);
        assertTrue(unpaid instanceof UnPaidActy);
        TextView price = unpaid.findViewById(R.id.unpaid_price);
        assertTrue(Screens.waitFor(() -> price.getText().toString().equals("10分钟25元")));
        Screens.tapGuard();
        unpaid.findViewById(R.id.unpaid_go_to_pay).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("25元")));
        Screens.tapGuard();
        ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn2).performClick();
        Dialog paying = ShadowDialog.getLatestDialog(); // the progress shown until the server answers
        assertTrue(Screens.waitFor(() -> !paying.isShowing()));
        assertEquals(null, shadowOf(unpaid).getNextStartedActivity()); // the payment is not made: no chat opens
        assertTrue(!unpaid.isFinishing());
    }

    @Test
    public void aLawyerSeesTheMissedCallsAndClearsThem() {
        signedIn(2001);
        Runnable restore = OrderApi.keep(store);
        try {
            Activity missed = Robolectric.buildActivity(DismissCallActy.class).setup().get();
            assertTrue(Screens.waitFor(() -> Screens.tree(missed.getWindow().getDecorView()).contains("小微"))); // 1002 called
            Screens.tapGuard();
            missed.findViewById(R.id.tb_right).performClick();
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Screens.tapGuard();
            ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn1).performClick();
            assertTrue(Screens.waitFor(() -> "清空未接直连列表成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(Screens.waitFor(() -> Screens.tree(missed.getWindow().getDecorView()).contains("暂无未接直连")));
        } finally {
            restore.run(); // the lawyer's missed calls back
        }
    }

    @Test
    public void anOrderRatedFromTheOrdersToRateRatesItsOwnCallThoughThePairHasALaterOne() {
        Activity screen = signedIn(1001);
        JsonObject order = OrderApi.order(store, 1); // finished, its call the seed's first; the seed's third is a later call of the pair
        JsonObject ownCall = OrderApi.bills(store).get(0);
        JsonObject other = OrderApi.order(store, 2); // the pair's other order, finished here (without a call)
        Runnable restore = OrderApi.keep(store);
        other.addProperty("status", 5);
        try {
            Intent rateTab = new Intent(screen, ReservationActivity.class).putExtra("from", 2);
            ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, rateTab).setup().get();
            View list = tabView(orders, ThirdReservationFragment.class);
            assertTrue(Screens.waitFor(() -> orderCount(list) == 2));
            ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollToPosition(1); // the order, listed after the newer one
            String finished = "订单完成:" + DateUtils.formatTime(order.get("finishTime").getAsLong());
            assertTrue(Screens.waitFor(() -> itemWith(list, finished) != null));
            itemWith(list, finished).findViewById(R.id.reservation_style).performClick();
            Activity rating = Screens.next(orders);
            assertTrue(rating instanceof One2OneScrollDialogActy);
            ((RatingBar) rating.findViewById(R.id.star)).setStar(4);
            Screens.tapGuard();
            rating.findViewById(R.id.commit_btn).performClick();
            assertTrue(Screens.waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(rating.isFinishing());
            assertEquals(4, ownCall.get("star").getAsInt());
            assertFalse(OrderApi.bills(store).get(2).has("star"));
            assertEquals(1, order.get("hasComment").getAsInt());
            assertEquals(0, other.get("hasComment").getAsInt()); // the rating is not the other order's
        } finally {
            restore.run();
        }
    }

    @Test
    public void theRatingScreensFirstTapOnTheTwoStarBoxCapsTheStarsAtTwo() {
        Activity screen = signedIn(1001);
        Intent rateTab = new Intent(screen, ReservationActivity.class).putExtra("from", 2);
        ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, rateTab).setup().get();
        View list = tabView(orders, ThirdReservationFragment.class);
        assertTrue(Screens.waitFor(() -> orderCount(list) > 0 && Screens.answered()));
        Screens.tapGuard();
        Screens.touch(((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.reservation_style));
        Activity rating = Screens.next(orders);
        assertTrue(rating instanceof One2OneScrollDialogActy);
        RatingBar stars = rating.findViewById(R.id.star);
        ImageView box = rating.findViewById(R.id.scroll_select);
        Screens.touch(stars); // past the last star: five
        assertEquals(5, (int) stars.getStartCount());
        assertEquals(R.drawable.check_on, shadowOf(box.getDrawable()).getCreatedFromResId()); // five allowed
        Screens.touch(rating.findViewById(R.id.scroll_select_ll));
        assertEquals(2, (int) stars.getStartCount());
        assertEquals(R.drawable.check_off, shadowOf(box.getDrawable()).getCreatedFromResId());
        Screens.leave();
    }

    @Test
    public void theRatingDialogsFirstTapOnTheTwoStarBoxCapsTheStarsAtTwo() {
        signedIn(1001);
        View screen = Robolectric.buildActivity(One2OneConsultActy.class).setup().get().getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.tree(screen).contains("7分5秒")));
        Screens.touch(itemWith(screen, "7分5秒").findViewById(R.id.appraise_btn));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog rating = ShadowDialog.getLatestDialog();
        RatingBar stars = rating.findViewById(R.id.star);
        Screens.touch(stars); // past the last star: five
        assertEquals(5, (int) stars.getStartCount());
        Screens.touch(rating.findViewById(R.id.scroll_select_ll));
        assertEquals(2, (int) stars.getStartCount());
        assertEquals(R.drawable.check_off, shadowOf(((ImageView) rating.findViewById(R.id.scroll_select)).getDrawable()).getCreatedFromResId());
    }

    private static View tabView(ReservationActivity orders, Class<? extends Fragment> type) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** How many orders the tab's list holds. */
    private static int orderCount(View list) {
        return ((BaseLoadMoreAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getDataCount();
    }

    /** The list row that shows the text. */
    private static View rowWith(View list, String text) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.tree(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The item of a list (a child of a RecyclerView) that shows the text. */
    private static View itemWith(View view, String text) {
        if (view.getParent() instanceof RecyclerView && Screens.tree(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = itemWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The reservation dialog, opened from the seed user's chat with the lawyer 2002 (who takes reservations). */
    private static Activity reservationFromTheChat(Activity screen) {
        Intent chatWith = new Intent(screen, MessageChatActivity.class).putExtra("otherID", "2002")
                .putExtra("senderUid", "1001").putExtra("receiverUid", "2002").putExtra("from", 1);
        Activity chat = Robolectric.buildActivity(MessageChatActivity.class, chatWith).setup().get();
        assertTrue(Screens.waitFor(() -> chat.findViewById(R.id.msg_chat_user_bottomll).isShown() && Screens.answered())); // the lawyer is loaded
        Screens.tapGuard();
        chat.findViewById(R.id.chat_call_lawyer_time).performClick();
        Activity reservation = Screens.next(chat);
        assertTrue(reservation instanceof ReservationDialogActivity);
        return reservation;
    }

    /** 张三 reserves 王芳 from their chat: the order made, unpaid. */
    private static JsonObject reserved(Activity screen) {
        reservationFromTheChat(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.tapGuard();
        dialog.findViewById(R.id.reservation_ok).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReservationSuccessDialog));
        List<JsonObject> orders = OrderApi.orders(store);
        return orders.get(orders.size() - 1);
    }

    @Test
    public void theReservationDialogShowsItsCloseButtonWhichClosesIt() {
        Activity reservation = reservationFromTheChat(signedIn(1001));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView close = dialog.findViewById(R.id.dialog_close_img);
        assertTrue(close.isShown() && close instanceof WordImageView); // draws its word on its face
        assertEquals("关闭", close.getContentDescription().toString());
        assertEquals(reservation.getDrawable(R.drawable.login_close).getConstantState(), close.getDrawable().getConstantState());
        Screens.touch(close);
        assertFalse(dialog.isShowing());
        assertTrue(reservation.isFinishing());
    }

    @Test
    public void reservingALawyerFromTheChatMakesAnUnpaidOrderInTheOrders() {
        Activity screen = signedIn(1001);
        Runnable restore = OrderApi.keep(store);
        try {
            reserved(screen);
            Intent unpaidTab = new Intent(screen, ReservationActivity.class).putExtra("from", 4);
            ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, unpaidTab).setup().get();
            View list = tabView(orders, ZeroReservationFragment.class);
            assertTrue(Screens.waitFor(() -> Screens.tree(list).contains("王*")));
        } finally {
            restore.run(); // the reservation gone: the unpaid tab keeps the seed's order alone
        }
    }

    @Test
    public void anOrderRowsChatHoldsThePairsEarlierMessagesAndTakesAText() {
        Activity screen = signedIn(1001);
        Runnable orders = OrderApi.keep(store);
        Runnable messages = MessageApi.keep(store);
        try {
            reserved(screen).addProperty("status", 0); // paid (here by the test): it waits for the lawyer
            ReservationActivity list = Robolectric.buildActivity(ReservationActivity.class, new Intent(screen, ReservationActivity.class)).setup().get();
            View waiting = tabView(list, FirstReservationFragment.class);
            assertTrue(Screens.waitFor(() -> Screens.tree(waiting).contains("王*")));
            rowWith(waiting, "王*").findViewById(R.id.reservation_ll).performClick();
            Activity chat = Screens.next(list);
            assertTrue(chat instanceof MessageChatActivity);
            View chatScreen = chat.getWindow().getDecorView(); // the pair's chat from before the order
            assertTrue(Screens.tree(chatScreen), Screens.waitFor(() -> Screens.tree(chatScreen).contains("您上次咨询的合同问题，还需要帮忙吗？")));
            Screens.touch(chat.findViewById(R.id.lawyer_msg_text)); // 发消息 opens the text box
            ((EditText) chat.findViewById(R.id.message_group_input)).setText("需要的，我已经预约了您。");
            chat.findViewById(R.id.confrim_btn).performClick();
            assertTrue(Screens.waitFor(() -> Screens.tree(chatScreen).contains("需要的，我已经预约了您。")));
        } finally {
            orders.run();
            messages.run();
        }
    }

    @Test
    public void anOrdersTabShowsItsPageAndARowOpensItsChat() {
        Activity screen = signedIn(1001);
        Runnable messages = MessageApi.keep(store); // the chat marks the pair's messages read
        try {
            ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, new Intent(screen, ReservationActivity.class)).setup().get();
            assertEquals("全部", ((TextView) orders.findViewById(R.id.all_tv)).getText().toString());
            Screens.touch(orders.findViewById(R.id.all_ll));
            ViewPager pages = orders.findViewById(R.id.viewPager);
            assertEquals(3, pages.getCurrentItem());
            assertTrue(Screens.waitFor(() -> {
                pages.computeScroll(); // the pager's slide to the page, as each frame runs it
                return pages.getScrollX() == 3 * pages.getWidth();
            }));
            View all = tabView(orders, FourReservationFragment.class);
            assertTrue(Screens.waitFor(() -> Screens.tree(all).contains("订单完成"))); // the seed's finished order with 李明
            Screens.touch(rowWith(all, "订单完成"));
            Activity chat = Screens.next(orders);
            assertTrue(chat instanceof MessageChatActivity);
            assertEquals("1", chat.getIntent().getStringExtra("groupId"));
            assertTrue(Screens.waitFor(Screens::answered)); // its answers in before the store is put back
        } finally {
            messages.run();
        }
    }

    @Test
    public void aLawyersCallBackToAUserWithOnlyAnAcceptedOrdersMinutesRings() {
        Runnable orders = OrderApi.keep(store);
        Runnable messages = MessageApi.keep(store);
        OrderApi.order(store, 3).addProperty("status", 1); // 小微's 10 minutes with 王芳, accepted; 小微 has no balance
        Screens.signIn(store, 2002);
        Intent chatWith = new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class).putExtra("from", 3)
                .putExtra("groupId", "2").putExtra("senderUid", "1002").putExtra("receiverUid", "2002");
        Activity chat = Robolectric.buildActivity(MessageChatActivity.class, chatWith).setup().get();
        View callBack = chat.findViewById(R.id.chat_callback_user);
        try {
            assertTrue(Screens.waitFor(() -> callBack.isShown() && Screens.answered())); // the user is loaded
            Screens.tapGuard();
            Screens.touch(callBack);
            Activity call = Screens.next(chat);
            assertTrue(call instanceof CallActy);
            assertTrue(Screens.waitFor(() -> OrderApi.bills(store).stream().anyMatch(bill -> bill.get("callBack").getAsInt() == 1
                    && bill.get("payerId").getAsLong() == 1002 && bill.get("orderId").getAsLong() == 3
                    && bill.get("status").getAsInt() == 1))); // it rings, on the order's minutes
            call.findViewById(R.id.cancel_call_btn).performClick();
            assertTrue(Screens.waitFor(call::isFinishing));
        } finally {
            Screens.leave();
            orders.run();
            messages.run();
        }
    }

    /**
     * The app started by the saved user on a phone of their own (nobody on the call service yet), on its main screen:
     * LoadActy signs them in again, to the call service too.
     */
    private static ActivityController<MainActy> started(long uId) {
        nobodyOnTheCallService();
        BaseApplication.getInstance().markFirstEnterDone();
        BaseApplication.getInstance().markFirstShowTipDone();
        signedIn(uId);
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
        Activity load = Robolectric.buildActivity(LoadActy.class).setup().get();
        Intent[] main = new Intent[1];
        assertTrue(Screens.waitFor(() -> (main[0] = shadowOf(load).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(MainActy.class, main[0]).setup();
    }

    /** The lawyer's screen of the incoming call, once it shows 张三 (its buttons work from then on). */
    private static Activity incomingCall(ActivityController<MainActy> lawyer) {
        Activity waiting = Screens.next(lawyer.get());
        assertTrue(waiting instanceof One2OneLawyerWatingActy);
        TextView caller = waiting.findViewById(R.id.call_user_name);
        assertTrue(Screens.waitFor(() -> caller.isShown() && "张三".equals(caller.getText().toString())));
        return waiting;
    }

    @Test
    public void aLawyerSetOnlineInTheAppTakesTheCallWhichIsTimedAndBilled() {
        withLawyerOnline(() -> {
            int incomeLines = incomeLines().size(); // the lawyer's
            Activity call = ringing();
            ActivityController<MainActy> lawyer = started(2002);
            try {
                Activity waiting = incomingCall(lawyer);
                waiting.findViewById(R.id.get_call_btn).performClick();
                Activity taken = Screens.next(waiting);
                assertTrue(taken instanceof CallActy);
                assertTrue(Screens.waitFor(() -> taken.findViewById(R.id.rl_control).isShown()));
                assertTrue(Screens.waitFor(() -> OrderApi.bills(store).stream().anyMatch(bill -> bill.get("payerId").getAsLong() == 1001
                        && bill.get("lawyerId").getAsLong() == 2002 && bill.has("connectTime")))); // the call is billed from now
                assertEquals(1, store.user(2002).get("onlineState").getAsInt()); // in a consultation
                TextView time = call.findViewById(R.id.charge_time);
                assertTrue(Screens.waitFor(() -> time.getText().toString().matches("00:00:0[2-9]")));
                call.findViewById(R.id.cancle_btn).performClick();
                assertTrue(Screens.waitFor(call::isFinishing));
                assertEquals(3000, store.user(1001).get("balance").getAsLong()); // the 20 yuan starting price
                assertEquals(2, store.user(2002).get("onlineState").getAsInt()); // online again
                List<IncomeAndExpenditure> lines = incomeLines();
                assertEquals(incomeLines + 1, lines.size());
                assertEquals(20, lines.get(0).getMoney(), 0); // the newest: the 20 yuan
            } finally {
                lawyer.destroy();
            }
        });
    }

    /** The 咨询收入 lines the account records of the one signed in list, newest first. */
    private static List<IncomeAndExpenditure> incomeLines() {
        Activity records = Robolectric.buildActivity(IncomeAndExpenditureActy.class).setup().get();
        assertTrue(Screens.waitFor(Screens::answered));
        List<?> lines = ((BaseLoadMoreAdapter<?, ?>) ((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter()).getItems();
        return lines.stream().map(IncomeAndExpenditure.class::cast).filter(line -> "咨询收入".equals(line.getRecordName()))
                .collect(Collectors.toList());
    }

    @Test
    public void aConnectedCallLastsWithTheHeartbeatsAndEndsOnceTheOtherSideIsGone() {
        withLawyerOnline(() -> {
            Activity call = ringing();
            ActivityController<MainActy> lawyer = started(2002);
            ActivityController<CallActy> taken = null;
            try {
                Activity waiting = incomingCall(lawyer);
                waiting.findViewById(R.id.get_call_btn).performClick();
                Intent[] next = new Intent[1];
                assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(waiting).getNextStartedActivity()) != null));
                taken = Robolectric.buildActivity(CallActy.class, next[0]).setup();
                assertTrue(Screens.waitFor(() -> call.findViewById(R.id.rl_control).isShown())); // connected
                // the caller's check alone counts: on this one device the lawyer's would take the same saved heartbeats
                TimerTask check = heartbeatCheck(call);
                heartbeatCheck(taken.get());
                // a heartbeat comes: the check then counts the seconds without one from nought
                assertTrue(Screens.waitFor(() -> AppSessionManager.getInstance().getLastHeartTime(call) == 1));
                heartbeatSeconds(check, 30);
                assertTrue(Screens.waitFor(Screens::answered));
                assertFalse(call.isFinishing());
                taken.destroy(); // the lawyer's app is gone without hanging up
                heartbeatSeconds(check, 30);
                assertTrue(Screens.waitFor(call::isFinishing));
            } finally {
                if (taken != null && !taken.get().isDestroyed()) {
                    taken.destroy();
                }
                lawyer.destroy();
            }
        });
    }

    /**
     * The call screen's heartbeat check, its own timer (of real seconds) stopped: a loaded machine's real seconds outrun
     * the looper's, on which the heartbeats come.
     */
    private static TimerTask heartbeatCheck(Activity call) {
        ((Timer) ReflectionHelpers.getField(call, "heartbeatTimer")).cancel();
        return ReflectionHelpers.getField(call, "heartbeatTask");
    }

    /** Runs the heartbeat check once a second of the looper's clock, with what falls due in that second. */
    private static void heartbeatSeconds(TimerTask check, int seconds) {
        for (int i = 0; i < seconds; i++) {
            check.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a device
    public void aRefusedCallEndsForTheCallerWithTheMissedCallKeptAndNoBill() {
        withLawyerOnline(() -> {
            int missed = OrderApi.missedCalls(store).size();
            Activity call = ringing();
            assertNotNull(((ImageView) call.findViewById(R.id.cover_blur)).getDrawable()); // the lawyer has no avatar: the default one blurred
            View blur = call.findViewById(R.id.open_or_close_blur);
            Screens.touch(blur); // the caller's own blur turned on while it rings
            assertTrue(blur.isSelected());
            Screens.tapGuard();
            JsonObject bill = OrderApi.bills(store).get(OrderApi.bills(store).size() - 1);
            ActivityController<MainActy> lawyer = started(2002);
            try {
                incomingCall(lawyer).findViewById(R.id.close_btn).performClick();
                assertTrue(Screens.waitFor(call::isFinishing));
                assertTrue(ShadowToast.showedToast("对方已经拒绝您的直连申请"));
                JsonObject record = OrderApi.missedCalls(store).get(missed); // kept for the lawyer
                assertEquals(1001, record.get("userId").getAsLong());
                assertEquals(2002, record.get("lawyerId").getAsLong());
                assertTrue(OrderApi.bills(store).stream().noneMatch(kept -> kept == bill));
            } finally {
                lawyer.destroy();
            }
        });
    }

    @Test
    public void aRingingCallGivenUpWithTheBackKeyEndsWithTheMissedCallKeptAndNoBill() {
        withLawyerOnline(() -> {
            int missed = OrderApi.missedCalls(store).size();
            Activity call = ringing();
            JsonObject bill = OrderApi.bills(store).get(OrderApi.bills(store).size() - 1);
            call.onBackPressed();
            assertTrue(Screens.waitFor(call::isFinishing));
            assertEquals(missed + 1, OrderApi.missedCalls(store).size());
            assertTrue(OrderApi.bills(store).stream().noneMatch(kept -> kept == bill));
        });
    }

    @Test
    public void aLawyerCallsBackAMissedCaller() {
        Runnable restore = kept(); // the missed call dealt with and the one given up with 取消 among them
        Screens.tapGuard();
        ActivityController<MainActy> lawyer = started(2002); // 张三's call to 王芳 was missed
        try {
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnconnectCallDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            Dialog missed = ShadowDialog.getLatestDialog();
            assertEquals("张三", ((TextView) missed.findViewById(R.id.user_name)).getText().toString());
            missed.findViewById(R.id.call_back_btn).performClick();
            Activity call = Screens.next(lawyer.get());
            assertTrue(call instanceof CallActy);
            assertEquals("3678_1001_prod", call.getIntent().getStringExtra("CallNumber"));
            assertTrue(Screens.waitFor(() -> OrderApi.bills(store).stream().anyMatch(bill -> bill.get("callBack").getAsInt() == 1
                    && bill.get("payerId").getAsLong() == 1001 && bill.get("status").getAsInt() == 1))); // the call-back's bill runs
            ShadowToast.reset();
            call.findViewById(R.id.cancel_call_btn).performClick(); // 取消 on the ringing cover
            assertTrue(Screens.waitFor(call::isFinishing));
            assertTrue(Screens.waitFor(Screens::answered));
            assertEquals(0, ShadowToast.shownToastCount()); // the call given up is reported as such, without a failure
        } finally {
            lawyer.destroy();
            restore.run();
        }
    }

    @Test
    public void aCallIsRatedFromTheHistory() {
        signedIn(1001);
        Runnable restore = OrderApi.keep(store);
        try {
            Activity history = Robolectric.buildActivity(One2OneConsultActy.class).setup().get();
            View screen = history.getWindow().getDecorView();
            assertTrue(Screens.waitFor(() -> Screens.tree(screen).contains("7分5秒"))); // the seed call with 王芳, not rated yet
            itemWith(screen, "7分5秒").findViewById(R.id.appraise_btn).performClick();
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing()));
            Dialog rating = ShadowDialog.getLatestDialog();
            ((RatingBar) rating.findViewById(R.id.star)).setStar(4);
            assertTrue(Screens.waitFor(() -> Screens.tree(rating.getWindow().getDecorView()).contains("专业耐心")));
            itemWith(rating.getWindow().getDecorView(), "专业耐心").performClick();
            Screens.tapGuard();
            rating.findViewById(R.id.commit_btn).performClick();
            assertTrue(Screens.waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(!rating.isShowing());
        } finally {
            restore.run();
        }
    }
}
