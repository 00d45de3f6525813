/*
 * Starts the app from its launch screen against the shared stub back end and follows each screen
 * it opens with Screens.next. The tests cover the first-run guide, saved sign-ins that work or
 * fail, the tabs for a guest and for a lawyer, and links from outside routed through
 * TransparentActy. Each test begins on a fresh device with no user; savedUser stores a phone and
 * password as the current user before start() builds the launch screen, and the tests then check
 * which account the session holds.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.IndexActy;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.TransparentActy;
import com.garritia.dwqw.ui.acty.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The start, from LoadActy, against the back-end replacement; links from outside. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called only so the stub server is running; these tests never read its store.
        StubServer.shared();
    }

    @After
    public void leave() {
        Screens.leave();
    }

    @Before
    public void freshDevice() {
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    private static Activity start() {
        // setup() creates, starts and resumes the launch screen; what it goes on to start is
        // picked up by Screens.next.
        return Robolectric.buildActivity(LoadActy.class).setup().get();
    }

    private static User savedUser(String phone, String password) {
        // Marks the first run as done, so a saved user goes to the main screen rather than the
        // guide.
        BaseApplication.getInstance().markFirstEnterDone();
        User user = new User();
        user.setPhoneNumber(phone);
        user.setPassword(password);
        AppSessionManager.getInstance().updateCurrentUser(user);
        // Login type 0 is the same value Screens.signIn saves.
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
        return user;
    }

    @Test
    public void firstRunShowsTheGuideAndItsEnterButtonOpensTheMainScreen() {
        // No first-run mark was made on this fresh device, so the launch screen is expected to
        // open the guide.
        Activity guide = Screens.next(start());
        assertTrue(guide instanceof IndexActy);
        ViewPager pages = guide.findViewById(R.id.pic_viewpager);
        // The enter button is looked for on the last page, and waited for because the pager builds
        // that page's views as the looper runs.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertTrue(Screens.waitFor(() -> guide.findViewById(R.id.btn_enter) != null));
        guide.findViewById(R.id.btn_enter).performClick();
        assertTrue(Screens.next(guide) instanceof MainActy);
        // Entering through the guide is expected to clear the first-run flag.
        assertTrue(!BaseApplication.getInstance().isFirstEnter());
    }

    @Test
    public void savedUserIsSignedInAgain() {
        savedUser("13800000001", "123456");
        assertTrue(Screens.next(start()) instanceof MainActy);
        // 1001 is the stub's id for the saved phone number.
        assertEquals(1001, AppSessionManager.getInstance().getCurrentUserId());
    }

    @Test
    public void savedUserWhosePasswordNoLongerWorksContinuesAsGuest() {
        savedUser("13800000001", "wrong-password");
        assertTrue(Screens.next(start()) instanceof MainActy);
        // A failed sign-in leaves no current user at all rather than the saved one.
        assertNull(AppSessionManager.getInstance().getCurrentUser());
    }

    @Test
    public void withoutSavedUserTheMainScreenOpensForAGuestAndEachTabOpens() {
        BaseApplication.getInstance().markFirstEnterDone();
        Activity main = Screens.next(start());
        assertTrue(main instanceof MainActy);
        assertNull(AppSessionManager.getInstance().getCurrentUser());
        // tap retries until the tab's label is selected, since the main screen's tab guard may
        // swallow a single click.
        Screens.tap(main.findViewById(R.id.tab_msg), () -> main.findViewById(R.id.msg_tab_item_tv).isSelected());
        Screens.tap(main.findViewById(R.id.tab_home), () -> main.findViewById(R.id.home_tab_item_tv).isSelected());
        // A plain click is enough here: the check is the screen it starts, which next() waits for.
        main.findViewById(R.id.tab_question).performClick();
        // a guest who asks is sent to log in first
        assertTrue(Screens.next(main) instanceof LoginActy);
    }

    @Test
    public void aSignedInLawyersTabsOpen() {
        savedUser("13900000001", "123456");
        Activity main = Screens.next(start());
        // The saved phone belongs to the stub's lawyer account, 2001.
        assertEquals(2001, AppSessionManager.getInstance().getCurrentUserId());
        Screens.tap(main.findViewById(R.id.tab_question), () -> main.findViewById(R.id.animation_question).isSelected());
        Screens.tap(main.findViewById(R.id.tab_msg), () -> main.findViewById(R.id.msg_tab_item_tv).isSelected());
        Screens.tap(main.findViewById(R.id.tab_home), () -> main.findViewById(R.id.home_tab_item_tv).isSelected());
        // For a lawyer the question tab opens in place, so no other screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLinkFromOutsideOpensTheScreenItNames() {
        BaseApplication.getInstance().markFirstEnterDone();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dwqw://app/av-detail?avId=601")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link is resolved through the manifest's intent filters, as the system would route
        // it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(TransparentActy.class.getName(), target.activityInfo.name);
        // Making the intent explicit lets the built activity receive it as the resolved one would.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity opened = Screens.next(Robolectric.buildActivity(TransparentActy.class, link).setup().get());
        assertTrue(opened instanceof MediaDetailActy);
        // The link's avId query value is handed on as the "string_data" extra.
        assertEquals("601", opened.getIntent().getStringExtra("string_data"));
    }

    @Test
    public void aWebAddressFromOutsideOpensInTheAppOnlyOnTheAppsOwnHost() {
        BaseApplication.getInstance().markFirstEnterDone();
        Intent elsewhere = new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/page.html"));
        // A web address on another host is refused: the screen finishes without starting anything.
        Activity refused = Robolectric.buildActivity(TransparentActy.class, elsewhere).setup().get();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        // An address on the app's own host is opened inside the app.
        String page = ApiEndpoints.hostBase() + "/userCenter/index.html";
        Activity opened = Screens.next(Robolectric.buildActivity(TransparentActy.class, new Intent(Intent.ACTION_VIEW, Uri.parse(page))).setup().get());
        // Here WebView is the app's own activity class; the message names the screen that opened
        // instead.
        assertTrue(String.valueOf(opened), opened instanceof WebView);
        assertEquals(page, opened.getIntent().getStringExtra("url"));
    }
}
