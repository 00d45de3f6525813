package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.dwqw.bean.LawyerDetail;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.UserInfo;
import com.garritia.dwqw.ui.adapter.UserInfoAdapter;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.SearchActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.view.flashview.FlashView;
import com.garritia.dwqw.ui.acty.userinfo2.AddStyleActivity;
import com.garritia.dwqw.ui.acty.userinfo2.UserEvaluationActivity;
import com.garritia.dwqw.ui.acty.userinfo2.UserStyleActivity;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.view.bannerview.ConvenientBanner;
import com.garritia.dwqw.api.ApiEndpoints;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garritia.dwqw.ui.fragment.secondary.FieldFragment;
import com.garritia.dwqw.view.FilterView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.OrderApi;
import stubserver.Store;
import stubserver.StubServer;

/** The home tab, a person's homepage, lawyer lists by tag, search and the field pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
    }

    @After
    public void leave() {
        Screens.leave();
        Screens.closeAll(); // a field page left open would lay out its tags during the next test
    }

    @Before
    public void freshDevice() {
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** The main screen on its home tab, for a guest (phone null) or for a saved user. */
    private static Activity home(String phone, String password) {
        BaseApplication.getInstance().markFirstEnterDone();
        // a returning user: the home guide over the list was seen before this start (tags bound during it showed the guide)
        BaseApplication.getInstance().markFirstShowTipDone();
        if (phone != null) {
            User user = new User();
            user.setPhoneNumber(phone);
            user.setPassword(password);
            AppSessionManager.getInstance().updateCurrentUser(user);
            AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
        }
        return Screens.next(Robolectric.buildActivity(LoadActy.class).setup().get());
    }

    /** The first visible view with the id (0: any) showing the text, or null. */
    private static TextView text(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (id == 0 || view.getId() == id) && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id in the row (or box) that holds the view. */
    private static View box(View view, int id) {
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** Waits for a view with the id (0: any) showing the text on the phone's screen. */
    private static TextView waitForText(Activity screen, int id, String text) {
        View root = screen.getWindow().getDecorView();
        Screens.waitFor(() -> text(root, id, text) != null);
        return text(root, id, text);
    }

    /** Waits for the rows of the home list (or a field page's), then scrolls it up from its end until a row shows the text. */
    private static TextView scrollTo(Activity main, int id, String text) {
        return scrollTo(main.getWindow().getDecorView(), id, text);
    }

    private static TextView scrollTo(View screen, int id, String text) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TextView[] found = new TextView[1];
        Screens.waitFor(() -> list.getAdapter() != null && (found[0] = scan(list, id, text)) != null);
        return found[0];
    }

    /** Scrolls the list up from its end, laying it out at each row, until a row shows the text; null if none does. */
    private static TextView scan(RecyclerView list, int id, String text) {
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            TextView found = text(list, id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsTheEliteColumnAndTheLawyersAndALawyerOpensTheirHomepage() {
        Activity main = home(null, null);
        // banners, tags, news and the elite column come first, then the lawyers
        assertNotNull(scrollTo(main, R.id.elite_text, "平台推荐的优秀律师"));
        TextView name = scrollTo(main, R.id.player_name, "李*");
        assertNotNull(Screens.tree(main.getWindow().getDecorView()), name);
        Screens.tapGuard();
        Screens.touch(box(name, R.id.lawyer_detail_rl));
        Activity page = Screens.next(main);
        assertTrue(page instanceof UserInfoActy);
    }

    /** A lawyer's homepage as a signed-in user reaches it: the home tab's lawyer list. */
    private static Activity homepage(String phone, String lawyerName) {
        Activity main = home(phone, "123456");
        TextView name = scrollTo(main, R.id.player_name, lawyerName);
        Screens.tapGuard();
        box(name, R.id.lawyer_detail_rl).performClick();
        return Screens.next(main);
    }

    @Test
    public void followOnAHomepageChangesTheFanCountAndUnfollowUndoesIt() {
        int fans = store.user(2001).get("fansNum").getAsInt();
        Activity page = homepage("13800000001", "李*");
        TextView button = page.findViewById(R.id.tb_right_text);
        assertTrue(Screens.waitFor(() -> Screens.answered() && button.isShown() && "＋关注".equals(button.getText().toString())));
        // the title bar lies over the top of the list: 返回 and ＋关注 at the top of the screen
        int[] bar = new int[2];
        int[] list = new int[2];
        page.findViewById(R.id.bar).getLocationInWindow(bar);
        page.findViewById(R.id.recycler_view).getLocationInWindow(list);
        assertEquals(list[1], bar[1]);
        Screens.touch(button);
        Screens.waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(fans + 1, store.user(2001).get("fansNum").getAsInt());
        assertEquals(page.getString(R.string.isfocus), button.getText().toString());
        Screens.touch(button);
        Screens.waitFor(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fans, store.user(2001).get("fansNum").getAsInt());
        assertEquals("＋关注", button.getText().toString());
        Screens.touch(page.findViewById(R.id.tb_left));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aHomepageShowsAPostWithTwoPicturesAndTheReplaysCover() {
        Activity page = homepage("13800000001", "李*");
        TextView post = waitForText(page, R.id.user_info_item_style_title, "今天在社区做了一场劳动法普法讲座，来的人很多。");
        assertNotNull(Screens.tree(page.getWindow().getDecorView()), post);
        RecyclerView pictures = ((View) post.getParent()).findViewById(R.id.sytle_item_recyclerview);
        assertTrue(Screens.waitFor(() -> pictures.getChildCount() == 2 && fetched(pictures.getChildAt(0)) && fetched(pictures.getChildAt(1))));
        View replay = waitForText(page, R.id.title_tv, "劳动合同到期不续签的补偿");
        assertNotNull(Screens.tree(page.getWindow().getDecorView()), replay);
        View cover = ((View) replay.getParent()).findViewById(R.id.list_item_container);
        assertTrue(Screens.waitFor(() -> fetched(cover)));
    }

    /** The field page of the home tab's first tag (婚姻家庭), tapped by finger; the main screen shows it in place of the home tab. */
    private static View fieldPage(Activity main) {
        touchTag(main.getWindow().getDecorView());
        // the main screen is brought back (single task) with the field page in place of the home tab
        Intent back = shadowOf(main).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(MainActy.class.getName(), back.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        View[] field = new View[1];
        Screens.waitFor(() -> {
            for (Fragment shown : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (shown instanceof FieldFragment && !shown.isHidden()) {
                    field[0] = shown.getView();
                }
            }
            return field[0] != null;
        });
        return field[0];
    }

    @Test
    public void aHomeTagOpensItsFieldPageWithTheLawyersOfThatField() {
        View field = fieldPage(home("13800000001", "123456"));
        assertNotNull(field);
        RecyclerView list = field.findViewById(R.id.recycler_view);
        View[] news = new View[1];
        // the news line, whose row carries the lawyers' 免费提问通知 switch: a user's page shows none
        assertTrue(Screens.tree(field), Screens.waitFor(() -> Screens.answered() && (news[0] = list.findViewById(R.id.new_feed_ll)) != null && news[0].isShown()));
        assertFalse(box(news[0], R.id.slide_switch_free).isShown());
        assertNotNull(Screens.tree(field), scrollTo(field, R.id.elite_text, "婚姻家庭领域的推荐律师"));
        assertNotNull(scrollTo(field, R.id.champion_lawyer_name, "李*"));
        assertNull(scan(field.findViewById(R.id.recycler_view), R.id.champion_lawyer_name, "王*"));
    }

    @Test
    public void aFieldPagesLawyerRowShowsHisVideo() {
        // 李律师 of another profession than the app's own, whose lawyers a field page shows in rows without videos
        store.user(2001).addProperty("professionId", 2);
        try {
            View field = fieldPage(home("13800000001", "123456"));
            // his video (only his has that tag) in a lawyer row, the rows that show videos
            assertNotNull(Screens.tree(field), scrollTo(field, R.id.media_tag_tv, "劳动纠纷"));
        } finally {
            store.user(2001).addProperty("professionId", 1);
        }
    }

    /** Touches the tag cell 婚姻家庭 of the screen's tag list once the answers are in. */
    private static void touchTag(View screen) {
        View[] cell = new View[1];
        assertTrue(Screens.waitFor(() -> Screens.answered() && screen.findViewById(R.id.list) != null
                && (cell[0] = text(screen.findViewById(R.id.list), R.id.tag_tv, "婚姻家庭")) != null));
        while (cell[0].getParent() != screen.findViewById(R.id.list)) {
            cell[0] = (View) cell[0].getParent();
        }
        Screens.tapGuard();
        Screens.touch(cell[0]);
    }

    /** The lawyers of the first field's first tag (婚姻家庭, 11), as the home tab leads to them. */
    private static Activity tagPage() {
        Activity main = home("13800000001", "123456");
        touchTag(fieldPage(main));
        Activity tagPage = Screens.next(main);
        assertTrue(tagPage instanceof MainTagDetailActy);
        return tagPage;
    }

    @Test
    public void aFieldTagListsTheLawyersOfThatTag() {
        Activity tagPage = tagPage();
        assertNotNull(Screens.tree(tagPage.getWindow().getDecorView()), waitForText(tagPage, 0, "李*"));
        assertNull(text(tagPage.getWindow().getDecorView(), 0, "王*"));
    }

    /** The home tab's search, with what it finds for the words. */
    private static Activity search(String words) {
        Activity main = home(null, null);
        Screens.tapGuard();
        main.findViewById(R.id.action_icon_bar_rl).findViewById(R.id.tb_right).performClick();
        Activity search = Screens.next(main);
        assertTrue(search instanceof SearchActy);
        ((EditText) search.findViewById(R.id.search_et)).setText(words);
        // what the Enter key does once the keyboard is hidden (the test window has no focused view to hide it from)
        ((SearchActy) search).showSearchFragment();
        return search;
    }

    @Test
    public void searchFromTheHomeTabFindsPeopleAndQuestions() {
        Activity search = search("劳动");
        // a lawyer of that field and a question of it
        assertNotNull(Screens.tree(search.getWindow().getDecorView()), waitForText(search, 0, "李*"));
        assertNotNull(Screens.tree(search.getWindow().getDecorView()), waitForText(search, 0, "公司拖欠两个月工资不发，我该怎么维权？"));
        assertNull(text(search.getWindow().getDecorView(), 0, "王*"));
    }

    @Test
    public void aLawyerAddsAStylePostOnTheirOwnPageAndDeletesIt() {
        Screens.signIn(store, 2001);
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.tapGuard();
        mine.findViewById(R.id.user_avatar_ll).performClick();
        Activity page = Screens.next(mine);
        assertTrue(page instanceof UserInfoActy);
        page.findViewById(R.id.tb_right).performClick();
        Activity add = Screens.next(page);
        assertTrue(String.valueOf(add), add instanceof AddStyleActivity);
        ((EditText) add.findViewById(R.id.add_user_info_style_hide)).setText("周末在社区义务普法。");
        Screens.tapGuard();
        add.findViewById(R.id.tb_right_text).performClick();
        assertTrue(Screens.waitFor(add::isFinishing));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // the page reloads (laid out once its loading dialog is gone): three posts now, two of them shown
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                return false;
            }
            for (UserInfo row : ((UserInfoAdapter) list.getAdapter()).getItems()) {
                if (row.getPersonalShowList() != null && row.getPersonalShowList().getTotalCount() == 3) {
                    return true;
                }
            }
            return false;
        }));
        TextView all = waitForText(page, R.id.all_style_content, "全部3条风采展示");
        assertNotNull(Screens.tree(page.getWindow().getDecorView()), all);
        all.performClick();
        Activity styles = Screens.next(page);
        assertTrue(styles instanceof UserStyleActivity);
        TextView post = waitForText(styles, R.id.user_info_item_style_title, "周末在社区义务普法。");
        assertNotNull(Screens.tree(styles.getWindow().getDecorView()), post);
        ((View) post.getParent()).findViewById(R.id.user_info_item_style_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Screens.waitFor(() -> text(styles.getWindow().getDecorView(), R.id.user_info_item_style_title, "周末在社区义务普法。") == null));
        assertNotNull(text(styles.getWindow().getDecorView(), R.id.user_info_item_style_title, "刚刚帮一位当事人追回了拖欠半年的工资。"));
    }

    @Test
    public void aLawyersEvaluationsShowTheRatingsOfTheirCalls() {
        Runnable restore = OrderApi.keep(store); // the bill unrated again after
        try {
            // a rating as the call's rating keeps it on the bill (OrderApi)
            JsonObject bill = OrderApi.bills(store).get(0);
            bill.addProperty("star", 5);
            bill.addProperty("tagIds", "101");
            JsonArray tags = new JsonArray();
            tags.add("专业耐心");
            bill.add("tags", tags);
            bill.addProperty("comment", "讲得很清楚，谢谢");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserEvaluationActivity.class).putExtra("lawyerId", 2001L);
            Activity evaluations = Robolectric.buildActivity(UserEvaluationActivity.class, intent).setup().get();
            assertNotNull(Screens.tree(evaluations.getWindow().getDecorView()), waitForText(evaluations, 0, "专业耐心(1)"));
            assertNotNull(waitForText(evaluations, 0, "讲得很清楚，谢谢"));
        } finally {
            restore.run();
        }
    }

    /** True once a picture the app fetched shows in the view or below it (the placeholders are drawn shapes). */
    private static boolean fetched(View view) {
        if (view instanceof ImageView) {
            Drawable picture = ((ImageView) view).getDrawable();
            return picture instanceof GlideDrawable || picture instanceof BitmapDrawable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (fetched(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHomeBannersPictureIsFetched() {
        Activity main = home(null, null);
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.banner) != null && fetched(main.findViewById(R.id.banner))));
    }

    @Test
    public void theMiddleBannerOpensItsLink() {
        JsonArray banners = ReflectionHelpers.getField(store, "banners");
        JsonObject help = new JsonObject();
        help.addProperty("position", 5);
        help.addProperty("type", 2);
        help.addProperty("coverUrl", "banner/help.png");
        help.addProperty("actionUrl", "/userCenter/help/");
        synchronized (store) {
            banners.add(help);
        }
        try {
            Activity main = home(null, null);
            FlashView[] banner = new FlashView[1];
            assertTrue(Screens.waitFor(() -> Screens.answered() && (banner[0] = (FlashView) Screens.first(main.getWindow().getDecorView(), FlashView.class)) != null));
            Screens.tapGuard();
            Screens.touch(banner[0]);
            Activity page = Screens.next(main);
            assertTrue(String.valueOf(page), page instanceof WebView);
            assertEquals(ApiEndpoints.helpCenterUrl, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        } finally {
            synchronized (store) {
                banners.remove(help);
            }
        }
    }

    @Test
    public void theHelpBannerOpensItsPage() {
        Activity main = home(null, null);
        // all the home tab's answers in: a later one rebinds the banner, back on its first page, as the screen is laid out
        assertTrue(Screens.waitFor(() -> Screens.answered() && main.findViewById(R.id.banner) != null && fetched(main.findViewById(R.id.banner))));
        Screens.tapGuard();
        // the home tab's second banner (the seed's) is the help page's, turned to and touched. Here no frame is drawn, so
        // the banner's own smooth turns never settle: one begun (its next page already counted as current while the one
        // before still shows; a touch then is taken as a drag or lands on that one) is ended by turning to the first page,
        // then to the second, without one. That is done just after a turn of its own, the next three seconds away, and a
        // frame then lays out the pages made for them.
        ConvenientBanner<?> banner = main.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        int shown = pages.getCurrentItem();
        assertTrue(Screens.waitFor(() -> pages.getCurrentItem() > shown));
        banner.setcurrentitem(0);
        banner.setcurrentitem(1);
        pages.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        Screens.touch(pages);
        Activity page = Screens.next(main);
        assertTrue(String.valueOf(page), page instanceof WebView);
        assertEquals(ApiEndpoints.helpCenterUrl, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The row of the list showing the text (its tappable root). */
    private static View row(RecyclerView list, String text) {
        TextView[] found = new TextView[1];
        assertTrue(Screens.waitFor(() -> (found[0] = text(list, 0, text)) != null));
        View row = found[0];
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aCityPickedInTheFilterListsThatCitysLawyersOnly() {
        // 王律师 (上海) also takes 婚姻家庭 here, beside 李律师 (北京)
        JsonObject wang = store.user(2002);
        String tags = wang.get("lawyerTagIds").getAsString();
        wang.addProperty("lawyerTagIds", tags + ",11");
        try {
            Activity page = tagPage();
            BaseLoadMoreAdapter<?, ?> lawyers = (BaseLoadMoreAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
            assertTrue(Screens.waitFor(() -> lawyerIds(lawyers).size() == 2));
            Screens.tapGuard();
            page.findViewById(R.id.ll_city).performClick();
            // the provinces, and beside them the cities of the one picked
            row(page.findViewById(R.id.lv_left), "上海").performClick();
            row(page.findViewById(R.id.lv_city_right), "上海").performClick();
            assertTrue(Screens.waitFor(() -> List.of(2002L).equals(lawyerIds(lawyers))));
        } finally {
            wang.addProperty("lawyerTagIds", tags);
        }
    }

    @Test
    public void aTapOnTheMaskBelowTheCityPanelClosesIt() {
        Activity page = tagPage();
        FilterView filter = page.findViewById(R.id.filter_view);
        Screens.waitFor(Screens::answered);
        Screens.tapGuard();
        Screens.touch(page.findViewById(R.id.ll_city));
        assertTrue(Screens.waitFor(filter::isPanelShown));
        Screens.touch(page.findViewById(R.id.view_mask_bg));
        assertFalse(filter.isPanelShown());
    }

    private static List<Long> lawyerIds(BaseLoadMoreAdapter<?, ?> adapter) {
        List<Long> ids = new ArrayList<>();
        for (Object row : adapter.getItems()) {
            if (((LawyerDetail) row).getLawyer() != null) {
                ids.add(((LawyerDetail) row).getLawyer().getuId());
            }
        }
        return ids;
    }

    @Test
    public void aSearchFindsAVideoAndOpensIt() {
        Screens.signIn(store, 1001);
        Activity search = search("续签");
        TextView video = waitForText(search, R.id.user_name, "劳动合同到期不续签的补偿");
        assertNotNull(Screens.tree(search.getWindow().getDecorView()), video);
        Screens.tapGuard();
        ((View) video.getParent()).performClick();
        Activity detail = Screens.next(search);
        assertTrue(String.valueOf(detail), detail instanceof MediaDetailActy);
        assertNotNull(Screens.tree(detail.getWindow().getDecorView()), scrollTo(detail, 0, "讲得很清楚")); // below the video, scrolled to
    }

    @Test
    public void aStylePostWithAPictureIsUploadedAndShown() throws IOException {
        Screens.signIn(store, 2001);
        Activity add = Robolectric.buildActivity(AddStyleActivity.class).setup().get();
        RecyclerView photos = add.findViewById(R.id.add_style_recyclerview);
        assertTrue(Screens.waitFor(() -> photos.getChildCount() > 0));
        photos.getChildAt(0).findViewById(R.id.photo_view).performClick();
        // the chooser's first entry: the pictures of the device
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_items)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitFor(() -> (picker[0] = shadowOf(add).getNextStartedActivityForResult()) != null));
        File file = new File(add.getExternalFilesDir(null), "lecture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((EditText) add.findViewById(R.id.add_user_info_style_hide)).setText("普法讲座现场。");
        Screens.tapGuard();
        add.findViewById(R.id.tb_right_text).performClick();
        assertTrue(Screens.waitFor(add::isFinishing));
        // the lawyer's posts: this one with its picture, fetched from where the upload kept it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserStyleActivity.class).putExtra("lawyerId", 2001L);
        Activity styles = Robolectric.buildActivity(UserStyleActivity.class, intent).setup().get();
        TextView post = waitForText(styles, R.id.user_info_item_style_title, "普法讲座现场。");
        assertNotNull(Screens.tree(styles.getWindow().getDecorView()), post);
        ImageView picture = ((View) post.getParent()).findViewById(R.id.user_info_item_style_img);
        assertTrue(Screens.waitFor(() -> fetched(picture)));
    }
}
