/*
 * Drives the thread detail screen. openThread finds a thread by title in the home screen's
 * category tab 1 and taps its row; the tests then check posts, paging, the collect toggle and
 * replies. waitForPosts is the common gate: every helper that hands back a DetailActivity first
 * waits until its post list has data and laid-out rows. Collect state is checked both through the
 * icon's drawable resource and through DBHelper. reopen starts a new activity from the same intent
 * to prove that state survives. The reply tests differ only in whether logIn ran first.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evlenix.rgznworld.activity.DetailActivity;
import com.evlenix.rgznworld.activity.LoginActivity;
import com.evlenix.rgznworld.db.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

    /** Opens the thread of that title from the 科技 feed, as a tap on its row does. */
    static DetailActivity openThread(String title) throws Exception {
        Activity main = openMain();
        HomeTest.selectCategory(main, 1);
        HomeTest.waitForRows(main, 5);
        RecyclerView feed = HomeTest.shownFeed(main);
        // Scrolls one position at a time, because only laid-out children can be matched. The loop
        // stops as soon as a click has started an activity, so a later row with the same title is
        // never tapped.
        for (int pos = 0; pos < feed.getAdapter().getItemCount() && shadowOf(main).peekNextStartedActivity() == null; pos++) {
            feed.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < feed.getChildCount(); i++) {
                View row = feed.getChildAt(i);
                // The title is checked in both the picture and the no-picture view of the row, and
                // the container holding the match is clicked.
                if (title.equals(text(row, R.id.tv_title))) row.findViewById(R.id.ll_vispic).performClick();
                if (title.equals(text(row, R.id.tv_nopic_title))) row.findViewById(R.id.ll_nopic).performClick();
            }
        }
        return waitForPosts(next(main, DetailActivity.class), 1);
    }

    static DetailActivity waitForPosts(final DetailActivity detail, final int count) throws InterruptedException {
        final RecyclerView posts = (RecyclerView) detail.findViewById(R.id.recycle_detailnews);
        // Both conditions are needed. The adapter count rises when data arrives, but getChildAt
        // would still return null until the RecyclerView has laid out at least one row.
        waitFor(count + " posts", () -> posts.getAdapter().getItemCount() >= count && posts.getChildCount() > 0);
        return detail;
    }

    static DetailActivity reopen(DetailActivity detail) throws Exception {
        // Copying the old intent keeps its extras, such as the tid, so the new activity loads the
        // same thread. Any collect or reply state it shows must therefore come from storage or the
        // server, not from the first activity.
        return waitForPosts((DetailActivity) start(new Intent(detail.getIntent())), 1);
    }

    static int collectIcon(DetailActivity detail) {
        // Robolectric's drawable shadow records the resource id the drawable was built from. This
        // lets the test tell the collected icon from the uncollected one without comparing images.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_collection)).getDrawable()).getCreatedFromResId();
    }

    static String lastPost(DetailActivity detail) {
        RecyclerView posts = (RecyclerView) detail.findViewById(R.id.recycle_detailnews);
        // Scrolling to the last adapter position and idling makes the final item a laid-out child,
        // so the last child read below is that item. For example, with 7 items it is position 6.
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return text(posts.getChildAt(posts.getChildCount() - 1), R.id.medium_text_view);
    }

    @Test
    public void postsShowAuthorFloorAndMessageThenTheNextPage() throws Exception {
        // Waiting for five posts ensures the whole first page has arrived before rows 0 and 1 are
        // read.
        DetailActivity detail = waitForPosts(openThread("机器人会取代程序员吗"), 5);
        RecyclerView posts = (RecyclerView) detail.findViewById(R.id.recycle_detailnews);
        assertEquals(5, posts.getAdapter().getItemCount());
        View first = posts.getChildAt(0), second = posts.getChildAt(1);
        assertEquals("rgzn", text(first, R.id.author));
        // Only the first post's author is marked with louzhu; the second row must hide it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.louzhu).getVisibility());
        assertEquals("1楼", text(first, R.id.floor));
        assertEquals("最近的代码生成工具越来越强，大家怎么看？", text(first, R.id.medium_text_view).trim());
        assertEquals("xiaoming", text(second, R.id.author));
        assertEquals(View.GONE, second.findViewById(R.id.louzhu).getVisibility());
        assertEquals("2楼", text(second, R.id.floor));

        // Scrolling far past the end asks for the next page. A total of 7 means the second page
        // added two posts, and the last of them is read back.
        posts.scrollBy(0, 10000);
        waitForPosts(detail, 7);
        assertEquals(7, posts.getAdapter().getItemCount());
        assertEquals("第二页的回复。", lastPost(detail).trim());
    }

    @Test
    public void collectTogglesAndIsKeptOnReopening() throws Exception {
        DetailActivity detail = openThread("量子计算入门资料");
        assertEquals(R.drawable.hot_shoucang, collectIcon(detail));
        click(detail, R.id.iv_collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shoucang02_new, collectIcon(detail));
        // A separate DBHelper confirms that the tap wrote tid "2" to the database, not just that
        // it changed the icon.
        assertTrue(new DBHelper(detail).isCollect("2"));

        detail = reopen(detail);
        assertEquals(R.drawable.shoucang02_new, collectIcon(detail));
        click(detail, R.id.iv_collection);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hot_shoucang, collectIcon(detail));
        // After un-collecting, a fresh reopen must show the uncollected icon again.
        assertEquals(R.drawable.hot_shoucang, collectIcon(reopen(detail)));
    }

    @Test
    public void replyIsSentAndShowsInTheThread() throws Exception {
        // logIn must come before sending. The last test shows that a reply sent without a login
        // opens LoginActivity instead.
        logIn();
        final DetailActivity detail = openThread("芯片制程到底有多难");
        click(detail, R.id.edt_input);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.in_reply).getVisibility());
        // The forum server keeps its store for as long as the process runs, so System.nanoTime
        // makes this reply distinct from any sent earlier. The ampersand checks that the message
        // is encoded, since the server splits an unencoded form body at every &.
        String reply = "光刻机 & 工艺 " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.et_comment)).setText(reply);
        click(detail, R.id.iv_comment_submit_new);
        // The test waits for the reply box to hide, which marks the end of the send, and only then
        // checks the toast.
        waitFor("the reply", () -> detail.findViewById(R.id.in_reply).getVisibility() == View.GONE);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // Reopening reloads the posts from the server. At least two are needed, the original post
        // and the new reply, and the last must be exactly the text just sent.
        assertEquals(reply, lastPost(waitForPosts(reopen(detail), 2)));
    }

    @Test
    public void emptyReplyOrNobodyLoggedInSendsNothing() throws Exception {
        DetailActivity detail = openThread("芯片制程到底有多难");
        click(detail, R.id.edt_input);
        click(detail, R.id.iv_comment_submit_new);
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty reply is refused with a toast, and no activity is started.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        ((EditText) detail.findViewById(R.id.et_comment)).setText("回复");
        click(detail, R.id.iv_comment_submit_new);
        // With text but no saved user, submitting starts LoginActivity, and the success toast is
        // not shown.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(ShadowToast.getTextOfLatestToast().equals("回复成功"));
    }
}
