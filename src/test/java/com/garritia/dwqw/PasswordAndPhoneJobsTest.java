/*
 * Drives the password-reset, password-change and phone-change screens under Robolectric against a
 * shared StubServer, then checks the outcome through direct app requests and the server's store.
 * Before each test the device has no current user, and the store's accounts are snapshotted so
 * that they can be restored after the screens are left. The helper answer blocks on
 * Screens.waitFor until a RequestHelper callback fills a one-slot array. The helper signedUp
 * creates an account and makes it the current user, so the screens find someone signed in.
 */
package com.garritia.dwqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.FindPwdActy;
import com.garritia.dwqw.ui.acty.changepassword.ChangePassWordActivity;
import com.garritia.dwqw.ui.acty.modifyphone.BindingPhoneNumActy;
import com.garritia.dwqw.ui.acty.modifyphone.ModifyPhoneActivity;
import com.garritia.dwqw.view.UserSettingItem;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.AccountApi;
import stubserver.StubServer;

/** Reset and change the password, and change the phone, through the screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneJobsTest {

    /**
     * Obtained once for the whole class and shared by every test, so each test must undo its own
     * changes to the store.
     */
    private static StubServer server;
    /**
     * The restore action returned by AccountApi.keep, replaced before each test so it only covers
     * that test's sign-ups.
     */
    private Runnable accounts;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
    }

    @After
    public void leave() {
        Screens.leave();
        accounts.run(); // the accounts signed up gone
    }

    @Before
    public void freshDevice() {
        // Taken before any sign-up, so running it afterwards removes every account the test
        // created.
        accounts = AccountApi.keep(server.store());
        Screens.device();
        // Clears any user a previous test left, so screens start without auth.
        AppSessionManager.getInstance().updateCurrentUser((User) null);
    }

    /** Sends a request through the app's RequestHelper (with the current user's auth) and waits for its answer. */
    private static AbsResponse<User> answer(Consumer<ResponseCallback<AbsResponse<User>>> request) {
        // The callback can only write to an effectively final holder; it receives either the
        // response or the exception, so null means no answer has arrived yet.
        Object[] result = new Object[1];
        request.accept(new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                result[0] = response;
            }

            @Override
            public void onError(Request request, Exception e) {
                result[0] = e;
            }
        });
        Screens.waitFor(() -> result[0] != null);
        // An error callback stores the Exception, which fails here with its message.
        assertTrue("no answer: " + result[0], result[0] instanceof AbsResponse);
        @SuppressWarnings("unchecked")
        AbsResponse<User> response = (AbsResponse<User>) result[0];
        return response;
    }

    /**
     * Reads the arguments as name, value pairs: form("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws on nameValues[i + 1], and a repeated name keeps its last value.
     */
    private static Map<String, String> form(String... nameValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        return params;
    }

    private static boolean signsIn(String phone, String password) {
        // Only reports whether the server accepts the credentials; the session's current user is
        // left as it is.
        return answer(c -> RequestHelper.getWithParams(ApiEndpoints.signinUrl, form("phoneNum", phone, "password", password), c)).isSuccess();
    }

    /** A fresh account, signed in on this device. */
    private static User signedUp(String phone, String password) {
        AbsResponse<User> signUp = answer(c -> RequestHelper.getWithParams(ApiEndpoints.signupUrl,
                form("phoneNum", phone, "password", password, "needVeriCode", "0"), c));
        assertTrue(signUp.isSuccess());
        User user = signUp.getData();
        // The password is put on the returned user before it becomes current, so the session holds
        // it as the password-change test later compares.
        user.setPassword(password);
        AppSessionManager.getInstance().updateCurrentUser(user);
        return user;
    }

    /** A request that needs the current user's Basic auth (the device's push token, as the app saves it). */
    private static boolean currentUserAuthenticates() {
        // Needs a current user, whose id is sent as the form's uId.
        String uId = String.valueOf(AppSessionManager.getInstance().getCurrentUserId());
        return answer(c -> RequestHelper.patchForm(ApiEndpoints.signinInfoUrl, form("uId", uId), c)).isSuccess();
    }

    private static void type(Activity screen, int item, String text) {
        ((UserSettingItem) screen.findViewById(item)).getEditTextView().setText(text);
    }

    /** Taps "get code" and returns the code the server sent to the phone. */
    private static String askCode(Activity screen, String phone) {
        // The tap returns once the store holds a code for that phone, so the read below is not
        // null.
        Screens.tap(screen.findViewById(R.id.verify_button), () -> server.store().verificationCode(phone) != null);
        return server.store().verificationCode(phone);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = "15750000001";
        signedUp(phone, "old123456");
        // Signed out again so the reset screen runs as on a device with no user.
        AppSessionManager.getInstance().updateCurrentUser((User) null);
        Activity screen = Robolectric.buildActivity(FindPwdActy.class).setup().get();
        type(screen, R.id.phone_item, phone);
        type(screen, R.id.verify_item, askCode(screen, phone));
        type(screen, R.id.psw_item, "new123456");
        Screens.tap(screen.findViewById(R.id.complete), screen::isFinishing);
        assertTrue(signsIn(phone, "new123456"));
    }

    @Test
    public void signedInUserChangesThePassword() {
        String phone = "15750000002";
        signedUp(phone, "old123456");
        Activity screen = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        // The code is requested before the fields are typed; it is sent to the current user's
        // phone.
        String code = askCode(screen, phone);
        type(screen, R.id.old_psw, "old123456");
        type(screen, R.id.new_psw, "new123456");
        type(screen, R.id.verify_item, code);
        Screens.tap(screen.findViewById(R.id.modify), screen::isFinishing);
        // The screen must update the password kept in the session, not only on the server.
        assertEquals("new123456", AppSessionManager.getInstance().getCurrentUser().getPassword());
        assertTrue(currentUserAuthenticates());
        assertTrue(signsIn(phone, "new123456"));
    }

    @Test
    public void signedInUserChangesTheBoundPhone() {
        String newPhone = "15750000004";
        User user = signedUp("15750000003", "pass123456");
        Activity binding = Robolectric.buildActivity(BindingPhoneNumActy.class).setup().get();
        // Waits until the binding screen has started its next activity, which Screens.next then
        // builds.
        Screens.tap(binding.findViewById(R.id.change_phonenum), () -> shadowOf(binding).peekNextStartedActivity() != null);
        Activity modify = Screens.next(binding);
        assertTrue(modify instanceof ModifyPhoneActivity);
        type(modify, R.id.psw_item, "pass123456");
        type(modify, R.id.phone_item, newPhone);
        type(modify, R.id.verify_item, askCode(modify, newPhone));
        Screens.tap(modify.findViewById(R.id.modify), modify::isFinishing);
        // Robolectric does not route results between activities built this way, so the modify
        // screen's result is handed to the binding screen by hand.
        shadowOf(binding).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

        // The binding screen masks the number as its first three digits, stars and its last four:
        // 15750000004 shows "157 **** 0004".
        assertEquals("157 **** 0004", ((UserSettingItem) binding.findViewById(R.id.phone_num)).getEditTextView().getText().toString());
        assertEquals(newPhone, AppSessionManager.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(newPhone, server.store().user(user.getuId()).get("phoneNumber").getAsString());
        // Auth built from the session must still be accepted after the phone changes.
        assertTrue(currentUserAuthenticates());
    }
}
