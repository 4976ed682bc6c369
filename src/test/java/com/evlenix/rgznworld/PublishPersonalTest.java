/*
 * Tests the publish tab and the personal-center tab of the main screen. Text is entered through
 * type, which inserts one character at a time at the cursor so that limits applied while typing
 * take effect as they would for a person. A thread is published through the board popup and the
 * submit button in include_publish, then looked up in its category's home feed. The checks before
 * sending run in a fixed order. The network and the server are cut in turn to confirm the submit
 * button stays enabled after each failure.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evlenix.rgznworld.activity.LoginActivity;
import com.evlenix.rgznworld.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import forum.ForumServer;

public class PublishPersonalTest extends AppTestCase {

    static MainActivity openTab(int tab) throws Exception {
        MainActivity main = openMain();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Types as a person does, one character at a time at the cursor. */
    static void type(MainActivity main, int id, String text) {
        EditText edit = (EditText) main.findViewById(id);
        for (char c : text.toCharArray()) {
            // Inserting at the selection passes each character through the field's filters and
            // watchers separately. For example, the 23rd title character is the one refused.
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
        }
    }

    static void chooseBoard(MainActivity main, int board) {
        click(main, R.id.choose);
        // The board chooser is a PopupWindow. The application shadow exposes the latest popup, so
        // a board view inside it can be clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(board).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String submit(MainActivity main) {
        // Resetting first means the returned toast is the one this submit raised, or null if it
        // raised none.
        ShadowToast.reset();
        main.findViewById(R.id.include_publish).findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishedThreadShowsInItsBoardsFeed() throws Exception {
        logIn();
        final MainActivity main = openTab(1);
        chooseBoard(main, R.id.home_apocalypto);
        // Choosing home_apocalypto writes that board's name into the choose view.
        assertEquals("艺术", text(main.getWindow().getDecorView(), R.id.choose));
        String title = "新帖" + System.nanoTime();
        type(main, R.id.et_title, title);
        type(main, R.id.et_content, "内容 & 更多");
        submit(main);
        // Publishing is asynchronous, so the test waits for the success toast instead of using the
        // value submit returned.
        waitFor("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(0);
        // Category 3 of the home tab lists the board just chosen. The new thread is the newest
        // there, so it is row 0, shown with the no-picture layout because no picture was sent.
        HomeTest.selectCategory(main, 3);
        HomeTest.waitForRows(main, 3);
        assertEquals(title, text(HomeTest.shownFeed(main).getChildAt(0), R.id.tv_nopic_title));
    }

    @Test
    public void titleAndContentStopAtTheirLimits() throws Exception {
        MainActivity main = openTab(1);
        // Twenty-three characters are typed; the field keeps 22 and shows the limit toast.
        type(main, R.id.et_title, "一二三四五六七八九十一二三四五六七八九十一二三");
        assertEquals(22, ((EditText) main.findViewById(R.id.et_title)).length());
        assertEquals("输入字数已达到22字", ShadowToast.getTextOfLatestToast());
        // Builds 2001 copies of one character by replacing the NUL chars of a fresh array. Only
        // 2000 of them are kept.
        type(main, R.id.et_content, new String(new char[2001]).replace('\0', '字'));
        assertEquals(2000, ((EditText) main.findViewById(R.id.et_content)).length());
        assertEquals("输入字数已达到2000字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishChecksSendNothing() throws Exception {
        logIn();
        MainActivity main = openTab(1);
        type(main, R.id.et_title, "标题");
        // The checks run in this order: board first, then empty title or content, then title
        // length. The title "标题" has two characters; appending three more makes five, which passes
        // the four-character minimum.
        assertEquals("请选择发布板块", submit(main));
        chooseBoard(main, R.id.home_library);
        assertEquals("标题或内容不能为空", submit(main));
        type(main, R.id.et_content, "内容");
        assertEquals("标题长度不能少于4个字", submit(main));
        type(main, R.id.et_title, "再长些");
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, submit answers with the snack_infor text. The saved NetworkInfo
        // is put back afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(main.getString(R.string.snack_infor), submit(main));
        final View right = main.findViewById(R.id.include_publish).findViewById(R.id.right);
        assertTrue(right.isEnabled());

        shadowOf(manager).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the request itself fails with a
        // network-error toast. After both failures the button must still be enabled.
        ForumServer.stop();
        try {
            submit(main);
            waitFor("the failure", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ForumServer.start();
        }
        assertTrue(right.isEnabled());
    }

    @Test
    public void personalCenterShowsTheUser() throws Exception {
        logIn();
        MainActivity main = openTab(3);
        assertEquals("rgzn", text(main.getWindow().getDecorView(), R.id.tv_username));
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        final ImageView avatar = (ImageView) main.findViewById(R.id.iv_avatar);
        // The avatar appears only after a load, so the test waits until the ImageView has a
        // drawable.
        waitFor("the avatar", () -> avatar.getDrawable() != null);
    }

    @Test
    public void personalCenterOfNobodyOffersLogin() throws Exception {
        MainActivity main = openTab(3);
        // With nobody logged in, the username is empty and tv_login starts LoginActivity.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.tv_username));
        click(main, R.id.tv_login);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
