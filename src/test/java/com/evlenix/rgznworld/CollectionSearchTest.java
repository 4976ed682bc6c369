/*
 * Checks the collection tab and the search screen against the forum server. Threads are collected
 * through DetailTest.openThread and the collect icon, then read back from the list on the third
 * bottom-bar tab of the main screen. Search types a keyword into SearchActivity and reads the
 * result rows. Both flows end by tapping a row and checking that the started DetailActivity intent
 * carries that thread's tid. rows must run after the list's adapter holds data, or it reads
 * nothing.
 */
package com.evlenix.rgznworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evlenix.rgznworld.activity.DetailActivity;
import com.evlenix.rgznworld.activity.MainActivity;
import com.evlenix.rgznworld.activity.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CollectionSearchTest extends AppTestCase {

    static List<String> rows(ListView list, int titleId) {
        // populateItems lays out the adapter's items as children, so getChildCount covers them;
        // without it the loop may find no rows and return an empty list.
        shadowOf(list).populateItems();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), titleId));
        }
        return titles;
    }

    static SearchActivity search(String keyword) throws Exception {
        MainActivity main = openMain();
        click(main, R.id.et_search);
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // Pressing R.id.right sends the keyword typed into et_search; the activity is returned
        // before any result arrives, so callers must wait for the list themselves.
        click(search, R.id.right);
        return search;
    }

    @Test
    public void collectedThreadsAreListedAndOpen() throws Exception {
        click(DetailTest.openThread("机器人会取代程序员吗"), R.id.iv_collection);
        click(DetailTest.openThread("量子计算入门资料"), R.id.iv_collection);

        MainActivity main = openMain();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.recycle_collection);
        List<String> titles = rows(list, R.id.tv_title);
        assertEquals(2, titles.size());
        assertTrue(titles.contains("机器人会取代程序员吗"));
        assertTrue(titles.contains("量子计算入门资料"));
        // Row 0's time view is expected to begin with a fixed year prefix, which shows that the
        // collect time was stored and formatted.
        assertTrue(text(list.getChildAt(0), R.id.t_time).startsWith("2026-"));

        // The row index is looked up rather than fixed, because the test asserts only which titles
        // appear, not their order.
        int row = titles.indexOf("量子计算入门资料");
        list.getChildAt(row).findViewById(R.id.ll_click).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("tid"));
    }

    @Test
    public void searchListsMatchingThreadsThatOpen() throws Exception {
        final SearchActivity search = search("机器人");
        final ListView list = (ListView) search.findViewById(R.id.recycle_collection);
        // Results arrive asynchronously, so the test polls until the adapter has at least one item
        // before laying out rows.
        waitFor("the results", () -> list.getAdapter().getCount() > 0);
        // Each row carries both a picture layout (tv_title) and a no-picture layout
        // (tv_nopic_title). Reading the list twice yields each row's title from both, and the
        // assertions use the one each row shows: row 0 has its picture layout visible, and row 1
        // uses the no-picture one.
        List<String> titles = rows(list, R.id.tv_nopic_title);
        List<String> picTitles = rows(list, R.id.tv_title);
        assertEquals(2, titles.size());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_vispic).getVisibility());
        assertEquals("机器人会取代程序员吗", picTitles.get(0));
        assertEquals("家用机器人体验", titles.get(1));
        assertEquals(View.GONE, search.findViewById(R.id.rl_show).getVisibility());

        list.getChildAt(1).findViewById(R.id.ll_nopic).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("tid"));

        click(search, R.id.back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void emptyKeywordOrNoMatch() throws Exception {
        // A keyword of spaces alone is refused with a snackbar. A second search call then opens a
        // fresh SearchActivity for the no-match case.
        SearchActivity search = search("  ");
        assertEquals("关键词不能为空", snackbar(search));

        final SearchActivity none = search("没有这样的帖子");
        // With no match, the empty-result view rl_show appears and the list itself is hidden.
        waitFor("the empty result", () -> none.findViewById(R.id.rl_show).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recycle_collection).getVisibility());
    }
}
