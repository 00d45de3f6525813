package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.IndexActy;
import com.garritia.dwqw.ui.acty.LoadActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.MainActy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J1: the start, from LoadActy, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.shared();
    }

    @Before
    public void freshDevice() {
        Screens.device();
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    private static Activity start() {
        return Robolectric.buildActivity(LoadActy.class).setup().get();
    }

    private static User savedUser(String phone, String password) {
        BaseApplication.getInstance().markFirstEnterDone();
        User user = new User();
        user.setPhoneNumber(phone);
        user.setPassword(password);
        AppSessionManager.getInstance().updateCurrentUser(user);
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
        return user;
    }

    @Test
    public void firstRunShowsTheGuideAndItsEnterButtonOpensTheMainScreen() {
        Activity guide = Screens.next(start());
        assertTrue(guide instanceof IndexActy);
        ViewPager pages = guide.findViewById(R.id.pic_viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        Screens.settle(300);
        guide.findViewById(R.id.btn_enter).performClick();
        assertTrue(Screens.next(guide) instanceof MainActy);
        assertTrue(!BaseApplication.getInstance().isFirstEnter());
    }

    @Test
    public void savedUserIsSignedInAgain() {
        savedUser("13800000001", "123456");
        assertTrue(Screens.next(start()) instanceof MainActy);
        assertEquals(1001, AppSessionManager.getInstance().getCurrentUserId());
    }

    @Test
    public void savedUserWhosePasswordNoLongerWorksContinuesAsGuest() {
        savedUser("13800000001", "wrong-password");
        assertTrue(Screens.next(start()) instanceof MainActy);
        assertNull(AppSessionManager.getInstance().getCurrentUser());
    }

    @Test
    public void withoutSavedUserTheMainScreenOpensForAGuestAndEachTabOpens() {
        BaseApplication.getInstance().markFirstEnterDone();
        Activity main = Screens.next(start());
        assertTrue(main instanceof MainActy);
        assertNull(AppSessionManager.getInstance().getCurrentUser());
        main.findViewById(R.id.tab_msg).performClick();
        Screens.settle(500);
        main.findViewById(R.id.tab_home).performClick();
        Screens.settle(500);
        main.findViewById(R.id.tab_question).performClick();
        // a guest who asks is sent to log in first
        assertTrue(Screens.next(main) instanceof LoginActy);
    }

    @Test
    public void aSignedInLawyersTabsOpen() {
        savedUser("13900000001", "123456");
        Activity main = Screens.next(start());
        assertEquals(2001, AppSessionManager.getInstance().getCurrentUserId());
        for (int tab : new int[] {R.id.tab_question, R.id.tab_msg, R.id.tab_home}) {
            main.findViewById(tab).performClick();
            Screens.settle(500);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
