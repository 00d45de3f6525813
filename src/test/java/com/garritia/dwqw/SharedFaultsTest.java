package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.AboutActy;
import com.garritia.dwqw.ui.acty.reservation.ReservationActivity;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Faults several jobs share, each through the screen it stopped: typed answers (the accepted orders) and the version
 * check.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFaultsTest {

    private static Store store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = StubServer.shared().store();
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

    @Test
    public void theAcceptedOrdersAreListed() {
        Screens.signIn(store, 1002);
        Intent acceptTab = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("from", 0);
        ReservationActivity orders = Robolectric.buildActivity(ReservationActivity.class, acceptTab).setup().get();
        View list = null;
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FirstReservationFragment) {
                list = fragment.getView();
            }
        }
        View accepted = list;
        assertTrue(Screens.waitFor(() -> Screens.tree(accepted).contains("王")
                && Screens.tree(accepted).contains(orders.getString(R.string.reservation_accept_tip))));
    }

    @Test
    public void theVersionCheckOffersTheNewerVersion() {
        Activity about = Robolectric.buildActivity(AboutActy.class).setup().get();
        Screens.touch(about.findViewById(R.id.app_version));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本号: V1.2.4", ((TextView) update.findViewById(R.id.version)).getText().toString());
    }
}
