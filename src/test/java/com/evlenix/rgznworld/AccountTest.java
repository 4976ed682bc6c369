/*
 * Drives the account flows end to end under Robolectric against the ForumServer that AppTestCase
 * starts: registering with a code, logging in, a wrong password, and the input checks that must
 * stop each request before it is sent. Each test reaches its screen from the launcher activity,
 * types into fields and clicks, then asserts on toasts, snackbars, started activities and what
 * User reports. Reflection reads and writes RegisterActivity's fields verifycode and time_authcode
 * by name, so renaming either breaks these tests at run time, not at compile time.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evlenix.rgznworld.activity.LoginActivity;
import com.evlenix.rgznworld.activity.MainActivity;
import com.evlenix.rgznworld.activity.RegisterActivity;
import com.evlenix.rgznworld.bean.User;
import com.evlenix.rgznworld.utils.ValidUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

public class AccountTest extends AppTestCase {

    /**
     * setText bypasses keys and the soft keyboard, but text watchers on the field still fire.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * getDeclaredField looks only at RegisterActivity itself, so the field must be declared there
     * rather than inherited; a misspelt name throws NoSuchFieldException.
     */
    private static Object field(Activity activity, String name) throws Exception {
        Field field = RegisterActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static void setField(Activity activity, String name, String value) throws Exception {
        Field field = RegisterActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(activity, value);
    }

    /**
     * The welcome screen's register button must start RegisterActivity, otherwise next fails the
     * test.
     */
    private static RegisterActivity openRegister() throws Exception {
        Activity welcome = launch();
        click(welcome, R.id.register);
        return next(welcome, RegisterActivity.class);
    }

    @Test
    public void registerSendsCodeCountsDownThenRegistersAndLogsIn() throws Exception {
        final RegisterActivity register = openRegister();
        // Uses a random 139 number so each run registers an unused phone: 10000000 plus
        // nextInt(89999999) lies between 10000000 and 99999998, always eight digits, giving an
        // 11-digit number that passes isMobileNO.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        type(register, R.id.et_phone, phone);
        click(register, R.id.bt_get_code);
        // The tap opens a dialog, and its positive button continues the request, after which the
        // button shows a countdown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final TextView getCode = (TextView) register.findViewById(R.id.bt_get_code);
        waitFor("the code", () -> getCode.getText().toString().endsWith("秒后重新发送"));
        assertFalse(getCode.isClickable());
        // idleFor moves the paused main looper's clock forward 61 seconds and runs whatever fell
        // due, so the countdown must finish within that time and restore the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The test types the code the activity keeps in verifycode instead of waiting for an SMS,
        // so the typed code always matches.
        type(register, R.id.et_code, (String) field(register, "verifycode"));
        type(register, R.id.et_password, "abc12345");
        click(register, R.id.bt_register);
        // Registering also logs in: MainActivity starts, the phone becomes the username, and an
        // auth value is stored.
        waitFor("MainActivity", () -> shadowOf(register).peekNextStartedActivity() != null);
        next(register, MainActivity.class);
        assertEquals(phone, User.getInstance().getUsername(register));
        assertFalse(ValidUtil.isNullOrEmpty(User.getInstance().getAuth(register)));
    }

    @Test
    public void loginSavesUserAndWelcomeThenEnters() throws Exception {
        // 13800138000 with abc123 is the account the forum accepts; AppTestCase.logIn uses the
        // same pair.
        final LoginActivity login = tryLogin("13800138000", "abc123");
        waitFor("MainActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        User user = User.getInstance();
        // These values come from what the login saved: the server's username, an avatar path, an
        // auth exactly 32 characters long and a non-empty saltkey.
        assertEquals("rgzn", user.getUsername(login));
        assertTrue(user.getAvatar(login).endsWith("avatar.png"));
        assertEquals(32, user.getAuth(login).length());
        assertFalse(ValidUtil.isNullOrEmpty(user.getSaltkey(login)));
        // A fresh launch of the welcome screen now labels the login button 进入, because a user is
        // saved.
        assertEquals("进入", text(launch().getWindow().getDecorView(), R.id.login));
    }

    @Test
    public void wrongPasswordFailsLogin() throws Exception {
        final LoginActivity login = tryLogin("13800138000", "abc124");
        // A rejected password must show this snackbar, start nothing, and leave the username at
        // the logged-out value "-1".
        waitFor("the snackbar", () -> "登陆失败，请检查账号密码".equals(snackbar(login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("-1", User.getInstance().getUsername(login));
    }

    /**
     * Each check fires only once the one before it passes, so the inputs are fixed in order:
     * phone, password present, password format, then network.
     */
    @Test
    public void loginChecksStopTheRequest() throws Exception {
        LoginActivity login = tryLogin("", "");
        assertEquals(login.getString(R.string.phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "13800138000");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.r_password), ShadowToast.getTextOfLatestToast());
        // "abc" has only three characters, below the six that isValidPWD requires, so this gives
        // passworderror.
        type(login, R.id.et_password, "abc");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.passworderror), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "abc123");
        ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkNetwork returns false, so the request stops with the
        // snack_infor message and nothing starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.snack_infor), snackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Pressing back on the login screen must lead to MainActivity.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(login, MainActivity.class);
    }

    /**
     * Walks the register checks in the order the activity applies them, leaving each one by fixing
     * the input it complains about.
     */
    @Test
    public void registerChecksStopTheRequest() throws Exception {
        RegisterActivity register = openRegister();
        click(register, R.id.bt_get_code);
        assertEquals(register.getString(R.string.phone), snackbar(register));
        // "12345678901" fails because its second digit is 2, outside [3-9], and the dialog must
        // not appear.
        type(register, R.id.et_phone, "12345678901");
        click(register, R.id.bt_get_code);
        assertEquals(register.getString(R.string.invalid), snackbar(register));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(register, R.id.et_phone, "13912345678");
        click(register, R.id.bt_register);
        assertEquals(register.getString(R.string.code), snackbar(register));
        // Sets a known code directly, so a wrong code and then the right one can be typed without
        // any request.
        setField(register, "verifycode", "123456");
        type(register, R.id.et_code, "654321");
        click(register, R.id.bt_register);
        assertEquals(register.getString(R.string.error), snackbar(register));
        type(register, R.id.et_code, "123456");
        click(register, R.id.bt_register);
        assertEquals(register.getString(R.string.r_password), snackbar(register));
        // The space is outside [A-Za-z0-9], so "abc 123" fails even though it has seven
        // characters.
        type(register, R.id.et_password, "abc 123");
        click(register, R.id.bt_register);
        assertEquals(register.getString(R.string.passworderror), snackbar(register));
        type(register, R.id.et_password, "abc12345");
        // A code time set long before now must make the activity report the code as expired, and
        // nothing may start.
        setField(register, "time_authcode", "2020-01-01 10:00");
        click(register, R.id.bt_register);
        assertEquals(register.getString(R.string.outtime), snackbar(register));
        assertNull(shadowOf(register).getNextStartedActivity());

        register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(register, MainActivity.class);
    }
}
