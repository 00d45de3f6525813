package com.garritia.dwqw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.request.HttpRequest;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.AboutActy;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.CheckActy;
import com.garritia.dwqw.ui.acty.FeedBackActy;
import com.garritia.dwqw.ui.acty.message.MessageFreeQusActy;
import com.garritia.dwqw.ui.acty.reservation.ReservationActivity;
import com.garritia.dwqw.ui.acty.transfer.TransferDealerMoneyActy;
import com.garritia.dwqw.ui.fragment.reservation.FirstReservationFragment;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.dialog.UpdateDialog;
import com.garritia.dwqw.view.swipemenu.SwipeMenuRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Faults several jobs share, each through the screen it stopped: an upload, layouts that declare the classes the code
 * casts to, typed answers, the version check, and a drawable that code decodes. Bitmaps are decoded as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** The app ignores a click that comes within 1.5 s of the last one it took (ClickUtils): wait past that. */
    private static void clickable(long lastClick) {
        Screens.waitFor(() -> System.currentTimeMillis() - lastClick > 1500);
    }

    @Test
    public void aFeedbackPictureIsUploadedAndItsUrlAnswersWithItsBytes() throws Exception {
        long start = System.currentTimeMillis();
        List<String> uploads = new ArrayList<>();
        Interceptor answers = chain -> {
            Response response = chain.proceed(chain.request());
            if (!chain.request().method().equals("POST") || !chain.request().urlString().startsWith(ApiEndpoints.fileUrl)) {
                return response;
            }
            String body = response.body().string();
            uploads.add(body);
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
        };
        HttpRequest.getClient().interceptors().add(answers);
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "complaint.png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Screens.signIn(store, 1001);
            Activity feedback = Robolectric.buildActivity(FeedBackActy.class).setup().get();
            ShadowActivity screen = shadowOf(feedback);
            clickable(start);
            feedback.findViewById(R.id.imageview_default_1).performClick();
            long picked = System.currentTimeMillis();
            assertTrue(Screens.waitFor(() -> screen.peekNextStartedActivityForResult() != null));
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            ((EditText) feedback.findViewById(R.id.et_content)).setText("附上截图");
            clickable(picked);
            feedback.findViewById(R.id.btn_send).performClick();
            assertTrue(Screens.waitFor(feedback::isFinishing));

            JsonObject file = new JsonParser().parse(uploads.get(0)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals(40, file.get("width").getAsInt());
            Response back = HttpRequest.getClient().newCall(new Request.Builder()
                    .url(ApiEndpoints.fileUrl + file.get("uri").getAsString()).build()).execute();
            assertArrayEquals(Files.readAllBytes(picture.toPath()), back.body().bytes());
        } finally {
            HttpRequest.getClient().interceptors().remove(answers);
        }
    }

    @Test
    public void theFreeConsultationsAndTheCertificationFormOpen() {
        Screens.signIn(store, 2001);
        BaseListActivity free = Robolectric.buildActivity(MessageFreeQusActy.class).setup().get();
        assertTrue(free.getRecyclerView() instanceof SwipeMenuRecyclerView);
        assertNotNull(free.getRecyclerView().getAdapter());

        Activity check = Robolectric.buildActivity(CheckActy.class).setup().get();
        String form = Screens.tree(check.getWindow().getDecorView());
        assertTrue(form, form.contains("律师认证") && form.contains("提交"));
    }

    @Test
    public void theAcceptedOrdersAndTheDealerWithdrawalTipAreRead() {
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

        Activity withdraw = Robolectric.buildActivity(TransferDealerMoneyActy.class).setup().get();
        TextView tip = withdraw.findViewById(R.id.transfer_tip);
        assertTrue(Screens.waitFor(() -> "二级分销商提现：不低于100元\n1-3个工作日到账".equals(tip.getText().toString())));
    }

    @Test
    public void theVersionCheckOffersTheNewerVersion() {
        Activity about = Robolectric.buildActivity(AboutActy.class).setup().get();
        View row = about.findViewById(R.id.app_version).findViewById(R.id.ripple_container);
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        row.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本号: V1.2.4", ((TextView) update.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void theCallBlursTheDefaultAvatarOfALawyerWithoutOne() {
        long start = System.currentTimeMillis();
        JsonObject lawyer = store.user(2002);
        long balance = store.user(1001).get("balance").getAsLong();
        lawyer.addProperty("onlineState", 2);
        try {
            Screens.signIn(store, 1001);
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE); // on Wi-Fi: on 2G the app calls nobody
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ConfigBean config = new ConfigBean(); // as the app keeps it from its start
            config.setAppointmentBillEffectiveTime("24");
            AppSessionManager.getInstance().saveSysConfig(host, config);
            OneToOneDialog dialog = new OneToOneDialog(host, 2002, 1);
            dialog.show();
            TextView price = dialog.findViewById(R.id.charge_text);
            assertTrue(Screens.waitFor(() -> price.getText().length() > 0)); // the lawyer is shown
            View call = dialog.findViewById(R.id.call_champion_btn);
            Screens.waitFor(Screens::answered); // a press while the dialog still loads is ignored
            clickable(start);
            (call.isShown() ? call : dialog.findViewById(R.id.call_btn)).performClick();
            Activity screen = Screens.next(host);
            assertTrue(screen instanceof CallActy);
            assertNotNull(((ImageView) screen.findViewById(R.id.cover_blur)).getDrawable());
        } finally {
            lawyer.addProperty("onlineState", 0);
            store.user(1001).addProperty("balance", balance);
        }
    }
}
