/*
 * Tests the main screen: bottom-bar switching, the category tabs of the home feed, paging by
 * scrolling, and recovery when the forum server is unreachable. shownFeed, waitForRows,
 * boardsShown and selectCategory are helpers that DetailTest and PublishPersonalTest also call.
 * All of them act on whichever category fragment inside home_frame is visible. Failure cases stop
 * ForumServer and restart it in a finally block, so later tests still find a listening server even
 * when a wait fails.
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
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evlenix.rgznworld.activity.DetailActivity;
import com.evlenix.rgznworld.activity.MainActivity;
import com.evlenix.rgznworld.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import forum.ForumServer;

public class HomeTest extends AppTestCase {

    /** The feed of the category tab that is shown. */
    static RecyclerView shownFeed(Activity main) {
        // Each category tab owns a child of home_frame and only the selected one is visible. The
        // method returns null when none is, which waitForRows treats as not ready yet.
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.home_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (RecyclerView) frame.getChildAt(i).findViewById(R.id.recycle_topnews);
            }
        }
        return null;
    }

    static void waitForRows(final Activity main, final int count) throws InterruptedException {
        // shownFeed is called afresh on each check because the visible fragment can change while
        // waiting. The child-count guard ensures rows are laid out, not just counted.
        waitFor(count + " rows", () -> shownFeed(main) != null && shownFeed(main).getAdapter().getItemCount() >= count
                && shownFeed(main).getChildCount() > 0);
    }

    /** The board names that the shown feed's rows show. */
    static Set<String> boardsShown(Activity main) {
        Set<String> boards = new HashSet<>();
        RecyclerView feed = shownFeed(main);
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            // Rows that have no ll_vispic carry no board name and are skipped.
            if (row.findViewById(R.id.ll_vispic) == null) continue;
            boolean pic = row.findViewById(R.id.ll_vispic).getVisibility() == View.VISIBLE;
            // Exactly one of the picture and no-picture layouts must be visible. The board name is
            // then read from the column view belonging to that layout.
            assertEquals(pic, row.findViewById(R.id.ll_nopic).getVisibility() != View.VISIBLE);
            boards.add(text(row, pic ? R.id.column : R.id.nopic_column));
        }
        return boards;
    }

    static void selectCategory(Activity main, int position) {
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(position).select();
        // Idling the main looper runs the tab-change callbacks, so the newly selected fragment is
        // visible before shownFeed looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarSwitchesFragmentsAndSearchShowsOnHomeOnly() throws Exception {
        MainActivity main = openMain();
        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_bar);
        assertTrue(main.findViewById(R.id.home_tab).isShown());
        int[] shown = {R.id.home_tab, R.id.et_title, R.id.recycle_collection, R.id.tv_login};
        // tab % 4 visits tabs 1, 2, 3 and then 0, so the home tab is checked last, after the
        // others. shown[i] must be visible exactly when i equals the selected tab; for example,
        // tab 2 shows only recycle_collection.
        for (int tab = 1; tab <= 4; tab++) {
            bar.selectTab(tab % 4);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < shown.length; i++) {
                View view = main.findViewById(shown[i]);
                assertEquals("tab " + tab % 4 + ", view " + i, i == tab % 4, view != null && view.isShown());
            }
            // rl_main is expected only on tab 0. The loop ends on tab 0, which is why et_search
            // can be clicked afterwards.
            assertEquals(tab % 4 == 0, main.findViewById(R.id.rl_main).isShown());
        }
        click(main, R.id.et_search);
        next(main, SearchActivity.class);
    }

    @Test
    public void categoriesListTheirBoardsAndScrollingLoadsTheNextPage() throws Exception {
        MainActivity main = openMain();
        waitForRows(main, 5);
        // The first category mixes boards, so more than one board name shows. Categories 2 and 1
        // below each show a single board.
        assertTrue(boardsShown(main).size() > 1);

        selectCategory(main, 2);
        waitForRows(main, 2);
        assertEquals(Set.of("图书馆"), boardsShown(main));

        selectCategory(main, 1);
        waitForRows(main, 5);
        assertEquals(Set.of("科技"), boardsShown(main));
        final RecyclerView feed = shownFeed(main);
        assertEquals(5, feed.getAdapter().getItemCount());
        // Scrolling 10000 pixels passes the end of the five rows. A loading row is appended at
        // once, making the count 6. When the second page arrives it holds one thread, so the count
        // stays at 6.
        feed.scrollBy(0, 10000);
        assertEquals("with the loading row", 6, feed.getAdapter().getItemCount());
        waitForNextPage(feed);
        assertEquals(6, feed.getAdapter().getItemCount());

        feed.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = feed.getChildAt(0);
        // Row 0 holds thread 1, and tapping its picture layout passes both its tid and its title
        // as intent extras.
        row.findViewById(R.id.ll_vispic).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("tid"));
        assertEquals("机器人会取代程序员吗", intent.getStringExtra("title"));
    }

    /** Waits until the row after the first page is a thread, not the loading row. */
    static void waitForNextPage(final RecyclerView feed) throws InterruptedException {
        // A positive view type at position 5 tells a thread row from the loading row, which would
        // also make the count exceed 5.
        waitFor("the next page", () -> feed.getAdapter().getItemCount() > 5 && feed.getAdapter().getItemViewType(5) > 0);
    }

    @Test
    public void failedNextPageIsAskedAgainOnScrolling() throws Exception {
        final MainActivity main = openMain();
        selectCategory(main, 1);
        waitForRows(main, 5);
        final RecyclerView feed = shownFeed(main);
        // stop closes the server's listening socket, so the page request fails and the app shows
        // the snack_infor snackbar. start in the finally block reopens it with the same threads.
        ForumServer.stop();
        try {
            feed.scrollBy(0, 10000);
            waitFor("the snackbar", () -> main.getString(R.string.snack_infor).equals(snackbar(main)));
        } finally {
            ForumServer.start();
        }
        // Each check advances the main looper clock by one second so the snackbar's timeout can
        // pass. Only then is the feed expected to be back at five rows, without the loading row.
        waitFor("the snackbar to go", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return snackbar(main) == null;
        });
        assertEquals(5, feed.getAdapter().getItemCount());
        // The retry comes from a fresh scroll to the end, so the feed is first scrolled back up.
        feed.scrollBy(0, -10000);
        feed.scrollBy(0, 10000);
        waitForNextPage(feed);
        assertEquals(6, feed.getAdapter().getItemCount());
    }

    @Test
    public void recreatedMainShowsEachScreenOnce() throws Exception {
        Activity welcome = launch();
        click(welcome, R.id.tv_browse);
        // The intent the welcome screen started is handed to a built MainActivity, which is set up
        // and then recreated, as happens on a configuration change.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity())
                .setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation each frame must show exactly one child; a count above 1 would mean two
        // screens show at once.
        for (int id : new int[]{R.id.layFrame, R.id.home_frame}) {
            ViewGroup frame = (ViewGroup) main.findViewById(id);
            int shown = 0;
            for (int i = 0; i < frame.getChildCount(); i++) {
                if (frame.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
            }
            assertEquals(1, shown);
        }
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // The server is down before the main screen opens, so the very first feed load fails and
        // the feed stays empty.
        ForumServer.stop();
        MainActivity main;
        try {
            main = openMain();
            final MainActivity shown = main;
            waitFor("the snackbar", () -> shown.getString(R.string.snack_infor).equals(snackbar(shown)));
            assertEquals(0, shownFeed(main).getAdapter().getItemCount());
        } finally {
            ForumServer.start();
        }
        // The retry control is the snackbar's action view, found through the SnackbarLayout in the
        // window's view tree. Clicking it after the server restarts must load five rows.
        View retry = find(main.getWindow().getDecorView(), android.support.design.widget.Snackbar.SnackbarLayout.class)
                .findViewById(android.support.design.R.id.snackbar_action);
        assertNotNull(retry);
        retry.performClick();
        waitForRows(main, 5);
        assertFalse(boardsShown(main).isEmpty());
    }
}
