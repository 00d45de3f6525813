package com.garritia.dwqw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.net.request.HttpRequest;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.fragment.question.QuestionNewFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/** Drives the app's screens under Robolectric: waits for the back-end's answers and follows started screens. */
public final class Screens {

    /** The screens next() opened and closeAll() has not closed yet. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screens() {
    }

    /** A device as a person has it: external storage mounted, and the permissions the app asks for allowed. */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the store's account in on this device as the sign-in leaves it: the record (password included; a WeChat
     * union id also as "unionid"), after the signed-in one is signed out, since a new user keeps its password.
     */
    public static void signIn(Store store, long uId) {
        JsonObject account = store.user(uId).deepCopy();
        if (account.has("wechatUnionId")) {
            account.add("unionid", account.get("wechatUnionId"));
        }
        AppSessionManager.getInstance().updateCurrentUser((User) null);
        AppSessionManager.getInstance().updateCurrentUser(new Gson().fromJson(account, User.class));
        AppSessionManager.getInstance().saveLoginType(RuntimeEnvironment.getApplication(), 0);
    }

    /** On Wi-Fi: Robolectric's default network is a 2G one, on which the app does not go live. */
    public static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Goes live from the publish screen (opened on Wi-Fi): with no cover yet (no template of the field), a tap uploads
     * one and the next asks the first live's question, which is confirmed. The host's screen it opens.
     */
    public static Activity goLive(Activity publish) {
        tap(publish.findViewById(R.id.start_live), () -> ShadowDialog.getLatestDialog() instanceof CenterDialog && ShadowDialog.getLatestDialog().isShowing()
                && publish.getString(R.string.tip_live).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_msg)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_btn2).performClick();
        return next(publish);
    }

    /**
     * Waits until the app's guards against repeated taps let a tap through: ClickUtils' (a second and a half at most
     * since the last tap it took, three seconds since the last call it let through), the main screen's tabs' and the
     * live screen's (200 ms) and the questions tab's refresh (two seconds).
     */
    public static void tapGuard() {
        assertTrue(waitFor(Screens::tapGuardOpen));
    }

    private static boolean tapGuardOpen() {
        return since(ClickUtils.class, "lastClickTime") >= 1500 && since(ClickUtils.class, "lastLoadTime") >= 3000
                && since(MainActy.class, "lastFastClickTime") >= 200 && since(LiveMemberActy.class, "lastClickTime") >= 200
                && since(QuestionNewFragment.class, "lastClickTime") >= 2000;
    }

    private static long since(Class<?> guard, String field) {
        return System.currentTimeMillis() - (long) ReflectionHelpers.getStaticField(guard, field);
    }

    /** Taps the view, and again each time the tap guards let a tap through, until the screen has taken the tap. */
    public static void tap(View view, BooleanSupplier taken) {
        assertTrue(waitFor(() -> {
            if (!taken.getAsBoolean() && tapGuardOpen()) {
                view.performClick();
            }
            return taken.getAsBoolean();
        }));
    }

    /**
     * A finger's tap at the middle of the view, handed on from its window as the touch screen hands it on (a RippleView
     * row answers when its ripple ends).
     */
    public static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Runs the main looper (timers included) until the condition holds. It returns as soon as it does; the limit (a
     * minute) only ends a wait for something that does not come, however loaded the machine is.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * True when the answers are in: no request to the back end is in flight, and what the answers posted to the main
     * looper has run (an answer is posted before its call counts as finished).
     */
    public static boolean answered() {
        boolean none = inFlight() == 0;
        shadowOf(Looper.getMainLooper()).idle();
        return none && inFlight() == 0;
    }

    private static int inFlight() {
        Dispatcher calls = HttpRequest.getClient().getDispatcher();
        return calls.getRunningCallCount() + calls.getQueuedCallCount();
    }

    /**
     * Like next, for a screen that may wait for the person instead: null once its answers are in and it has run ten
     * seconds of its own (the looper's) time without starting another.
     */
    public static Activity nextOrNone(Activity from) {
        long start = SystemClock.uptimeMillis();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || answered() && SystemClock.uptimeMillis() - start > 10000);
        return shadowOf(from).peekNextStartedActivity() == null ? null : next(from);
    }

    /** Waits for the screen to start another one, then creates, starts and resumes that one. */
    public static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next[0]).setup();
            opened.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screen the other one started, its pages laid out before the answers it asked for are handled: as on a
     * device, where the first frame comes before the network's answer, the answers wait for its first layout.
     */
    public static Activity nextLaidOut(Activity from) {
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null));
        Intent intent = started[0];
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        CompletableFuture<Void> laidOut = new CompletableFuture<>();
        Interceptor afterTheFirstFrame = chain -> {
            laidOut.join();
            return chain.proceed(chain.request());
        };
        HttpRequest.getClient().interceptors().add(afterTheFirstFrame);
        try {
            screen.create().get().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> laidOut.complete(null));
            screen.start().postCreate(null).resume().visible();
            // the first frame: attached to its window and laid out, the pager makes its pages
            assertTrue(waitFor(laidOut::isDone));
            return screen.get();
        } finally {
            HttpRequest.getClient().interceptors().remove(afterTheFirstFrame);
            laidOut.complete(null);
        }
    }

    /** The first visible view of the type in the view or below it, or null. */
    public static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the job with the back end's answers held back, as on a slow network: they come once it has returned. */
    public static void held(Runnable job) {
        CompletableFuture<Void> released = new CompletableFuture<>();
        Interceptor slow = chain -> {
            released.join();
            return chain.proceed(chain.request());
        };
        HttpRequest.getClient().interceptors().add(slow);
        try {
            job.run();
        } finally {
            HttpRequest.getClient().interceptors().remove(slow);
            released.complete(null);
        }
    }

    /**
     * Destroys the screens next() opened, newest first, as leaving them does: the listeners they registered with
     * services that outlive a test (the call service) are removed.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).destroy();
            } catch (RuntimeException alreadyGone) {
                // destroyed by the test itself
            }
        }
        opened.clear();
    }

    /** Ends a test once no answer is on its way: one that came later would reach the next test's screens. */
    public static void leave() {
        waitFor(Screens::answered);
    }

    /** The view tree: class, id name and visible text, one view a line. */
    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, "", out);
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
