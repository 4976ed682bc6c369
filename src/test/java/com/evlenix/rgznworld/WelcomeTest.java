/*
 * Tests the first screen the app launches. With no saved user it offers login, register and
 * browse, and each opens its own activity. Once a username is saved it offers a single button that
 * enters the main screen. launch is called again before every click, so each click starts from a
 * fresh welcome screen.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.evlenix.rgznworld.activity.LoginActivity;
import com.evlenix.rgznworld.activity.MainActivity;
import com.evlenix.rgznworld.activity.RegisterActivity;
import com.evlenix.rgznworld.bean.User;

import org.junit.Test;

public class WelcomeTest extends AppTestCase {

    @Test
    public void nobodySavedOffersLoginRegisterAndBrowse() throws Exception {
        Activity welcome = launch();
        System.out.println("welcome screen: " + text(welcome.getWindow().getDecorView(), R.id.login) + " "
                + text(welcome.getWindow().getDecorView(), R.id.register) + " "
                + text(welcome.getWindow().getDecorView(), R.id.tv_browse));
        assertEquals("登陆", text(welcome.getWindow().getDecorView(), R.id.login));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.register).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_browse).getVisibility());
        click(welcome, R.id.login);
        next(welcome, LoginActivity.class);
        welcome = launch();
        click(welcome, R.id.register);
        next(welcome, RegisterActivity.class);
        welcome = launch();
        click(welcome, R.id.tv_browse);
        next(welcome, MainActivity.class);
    }

    @Test
    public void savedUserOnlyEnters() throws Exception {
        Activity any = launch();
        // Saving a username through the User singleton, with any activity as the context, is all
        // the next launch needs to treat someone as logged in.
        User.getInstance().setUsername(any, "rgzn");
        Activity welcome = launch();
        assertEquals("进入", text(welcome.getWindow().getDecorView(), R.id.login));
        // INVISIBLE rather than GONE: the two buttons keep their space in the layout but cannot be
        // seen.
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.register).getVisibility());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.tv_browse).getVisibility());
        click(welcome, R.id.login);
        next(welcome, MainActivity.class);
    }
}
