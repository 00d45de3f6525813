/*
 * Runs the app's sign-up and sign-in requests end to end against a stub server under Robolectric.
 * Each test builds form parameters and sends them through RequestHelper. The callback stores the
 * answer or the error in fields, and the test pumps the main looper until one of them arrives. The
 * sign-up test asks for a code and reads the issued code back from the server's store. It then
 * signs up and signs in with the same password, and finally runs the Runnable from AccountApi.keep
 * to undo the sign-up.
 */
package com.garritia.dwqw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.squareup.okhttp.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.StubServer;

/** Sign-up and sign-in against the back-end replacement, through ApiEndpoints' setting and the app's RequestHelper. */
@RunWith(RobolectricTestRunner.class)
public class AccountEndpointsTest {

    /**
     * Set once for the class in startServer and used by every test through its store.
     */
    private static StubServer server;

    /**
     * Written by the callback and polled by send; both fields are reset before each request so an
     * earlier answer is never taken for the new one.
     */
    private AbsResponse<User> response;
    private Exception error;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
    }

    /** A request as the screens send it: RequestHelper.getWithParams, a form POST with the default headers. */
    private AbsResponse<User> send(String url, String... nameValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate name and value, so ("phoneNum", "1", "condition", "2") gives two
        // parameters; an odd count throws on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        response = null;
        error = null;
        RequestHelper.getWithParams(url, params, new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> r) {
                        response = r;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        error = e;
                    }
                });
        // The callback is delivered on the main looper, which Robolectric advances only when
        // idled, so the loop idles it every 5 ms for up to 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (response == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The error is checked before the response so a failed request reports its exception
        // instead of just "no answer".
        assertNull(error);
        assertNotNull("no answer from " + url, response);
        return response;
    }

    @Test
    public void signUpWithTheIssuedCodeThenSignIn() throws Exception {
        String phone = "13612340001";
        // Taken before any request so the Runnable in finally runs even when an assertion fails
        // midway.
        Runnable accounts = AccountApi.keep(server.store());
        try {
            assertTrue(send(ApiEndpoints.verificationCodeUrl, "phoneNum", phone, "condition", "2").isSuccess());
            // The code is read from the server's store, since the code request itself only reports
            // success.
            String code = server.store().verificationCode(phone);

            AbsResponse<User> signUp = send(ApiEndpoints.signupUrl, "phoneNum", phone, "veriCode", code, "password", "pw123456");
            assertTrue(signUp.getHeader().getDescription(), signUp.isSuccess());
            assertEquals(phone, signUp.getData().getPhoneNumber());

            AbsResponse<User> signIn = send(ApiEndpoints.signinUrl, "phoneNum", phone, "password", "pw123456");
            assertTrue(signIn.isSuccess());
            // Both answers carry the same uId, so sign-in found the account just created, and the
            // returned user has no password.
            assertEquals(signUp.getData().getuId(), signIn.getData().getuId());
            assertNull(signIn.getData().getPassword());
        } finally {
            accounts.run(); // the account signed up gone
        }
    }

    @Test
    public void signInWithAWrongPasswordFailsWithTheServersDescription() throws Exception {
        AbsResponse<User> signIn = send(ApiEndpoints.signinUrl, "phoneNum", "13800000001", "password", "wrong-password");
        assertFalse(signIn.isSuccess());
        // The header's description is the server's own text, passed through unchanged.
        assertEquals("密码错误", signIn.getHeader().getDescription());
    }
}
