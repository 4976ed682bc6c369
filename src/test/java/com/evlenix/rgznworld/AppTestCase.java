/*
 * Serves as the base for the app's Robolectric tests. It starts the ForumServer once per test
 * class, clears the User singleton's cached fields before each test, and gives helpers that start
 * activities as Android would: from the launcher intent, or from the intent an activity started.
 * next takes the last started intent, checks its target and starts it, so tests follow the app's
 * real navigation. Network answers arrive on other threads, so waitFor keeps idling the main
 * looper until a condition holds.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlenix.rgznworld.activity.LoginActivity;
import com.evlenix.rgznworld.activity.MainActivity;

import com.evlenix.rgznworld.bean.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import forum.ForumServer;

/**
 * Starts the forum stand-in and the app as Android would, and waits for the app's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startForum() throws Exception {
        ForumServer.start();
    }

    /** Each test starts with fresh preferences, so the user's cached copy of them goes too. */
    @Before
    public void forgetUser() {
        User user = User.getInstance();
        // All four are cleared together so that no value from an earlier test's login reaches the
        // next test.
        user.username = user.avatar = user.auth = user.saltkey = null;
    }

    /** The manifest's launcher activity, started from the launcher's intent. */
    protected static Activity launch() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity; a null result means
        // none is declared, and the test fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertNotNull(intent);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name, and setup takes it
        // through create, start and resume to visible, like a real launch.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen, reached by browsing from the welcome screen. */
    protected static MainActivity openMain() throws Exception {
        Activity welcome = launch();
        click(welcome, R.id.tv_browse);
        return next(welcome, MainActivity.class);
    }

    /** Opens LoginActivity from the welcome screen, types the phone and password, and taps 登陆. */
    protected static LoginActivity tryLogin(String phone, String password) throws Exception {
        Activity welcome = launch();
        click(welcome, R.id.login);
        LoginActivity login = next(welcome, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.bt_login);
        return login;
    }

    /** Logs the forum's seed account in. */
    protected static void logIn() throws Exception {
        final LoginActivity login = tryLogin("13800138000", "abc123");
        // peek leaves the intent in place for waitFor; the following getNextStartedActivity
        // consumes it so that a later next does not pick it up.
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    /** The activity that {@code from} started last, now started itself; it must be of the given type. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) start(intent);
    }

    /** Runs the main looper until the condition holds, while the forum answers on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 seconds of wall time. The condition is tested after every idle, so one
        // already true returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs what is queued on the main looper, including the callbacks that
            // OkHttpUtils posts there from OkHttp's threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Sleeping 20 ms between checks gives the server and network threads time to answer.
            Thread.sleep(20);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper, so its toast
        // or snackbar can be checked at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        // Takes the first SnackbarLayout found by a depth-first walk of the decor view, so if
        // several are shown the earliest in the tree wins.
        View view = find(activity.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        return view == null ? null : text(view, android.support.design.R.id.snackbar_text);
    }

    /**
     * The walk is depth-first and pre-order: the view itself is tested before its children, and
     * the first match is returned.
     */
    protected static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
