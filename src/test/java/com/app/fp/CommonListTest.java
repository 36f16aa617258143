/*
 * Robolectric tests for the common list page, driven through TvHost routes and D-pad presses. They
 * check the category column and the app grid loaded for a route, the position counter as focus
 * moves, the detail and search routes that clicks open together with their logged events, a sort
 * that runs after focus rests on the hot tab, and paging: no loading past the total, and keys
 * consumed while a page is loading.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fp.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The common list page, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CommonListTest {

    private final TvHost host = new TvHost();

    /**
     * With textId 0 each child is taken as the text itself; otherwise the text view is looked up
     * inside the child. Children that are not TextViews are skipped.
     */
    private List<String> texts(int groupId, int textId) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = host.view(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = textId == 0 ? group.getChildAt(i) : group.getChildAt(i).findViewById(textId);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private List<String> apps() {
        return texts(R.id.common_list_app_gridview, R.id.applist_item_app_name);
    }

    private String counter() {
        return ((TextView) host.view(R.id.view_common_list_app_currentPosition)).getText().toString();
    }

    @Test
    public void categoriesAndAppsLoadAndClicksOpenTheirRoutes() {
        host.start();
        host.open("page=commonList&type=game&position=0");
        List<String> categories = texts(R.id.view_common_list_left_view, 0);
        // type=game with position 0 gives the game categories, eight apps and the counter at 1/8.
        assertEquals("[全部, 益智, 棋牌, 休闲, 球类, 竞速, 射击]", categories.toString());
        assertEquals("[功夫格斗, 极速赛车, 快乐钓鱼, 欢乐象棋, 街头篮球, 数独大师, 太空射击, 森林探险]", apps().toString());
        assertEquals("1/8", counter());

        // Down from the sort tab gives the focus to the grid, which hands it to a cell.
        for (String key : new String[]{"DPAD_RIGHT", "DPAD_UP", "DPAD_DOWN", "DPAD_DOWN"}) {
            host.press(key);
        }
        // Down from the first cell lands on the fourth, so the counter reads 4/8.
        assertEquals("4/8", counter());
        host.press("DPAD_CENTER");
        Uri detail = host.lastIntent().getData();
        assertEquals("com.example.game.chess", detail.getQueryParameter("pkg"));
        assertEquals("game_leisure_chess", detail.getQueryParameter("subcate"));
        assertEquals("game", detail.getQueryParameter("category"));
        // resultIndex is zero-based, so the fourth cell logs 3.
        assertTrue(TvHost.logged("\"eventId\":\"app_click\"", "\"appPkg\":\"com.example.game.chess\"", "\"resultIndex\":\"3\""));

        host.view(R.id.common_list_app_search).performClick();
        host.settle();
        assertTrue(host.current instanceof SearchActivity);
        // The search route carries the list's type as searchType.
        assertEquals("game", host.current.getIntent().getData().getQueryParameter("searchType"));
        assertTrue(TvHost.logged("\"clickContent\":\"search\""));
    }

    @Test
    public void aRouteWithoutAKnownTypeOrPositionTakesAllSubjects() {
        host.start();
        // Position 9 is out of range, yet the game categories are still listed.
        host.open("page=commonList&type=game&position=9");
        assertEquals("[全部, 益智, 棋牌, 休闲, 球类, 竞速, 射击]", texts(R.id.view_common_list_left_view, 0).toString());
        host.open("page=commonList");
        // Without a type, the left column holds a single entry.
        assertEquals("[全部应用]", texts(R.id.view_common_list_left_view, 0).toString());
    }

    @Test
    public void focusOnTheHotTabSortsByDownloadsAfter200Ms() {
        host.start();
        host.open("page=commonList&type=game&position=0");
        host.view(R.id.text_hot_app_btn).requestFocus();
        // At 150 ms, short of the 200 ms delay, the grid still has its first order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("功夫格斗", apps().get(0));
        // settle lets the delayed sort run, and the grid is reordered by downloads.
        host.settle();
        assertEquals("[极速赛车, 街头篮球, 欢乐象棋, 太空射击, 数独大师, 快乐钓鱼, 功夫格斗, 森林探险]", apps().toString());
    }

    @Test
    public void loadingMoreStopsAtTheTotal() {
        host.start();
        host.open("page=commonList&type=game&position=0");
        host.press("DPAD_RIGHT");
        for (String key : new String[]{"DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN"}) {
            host.press(key);
        }
        // Focus reaches the eighth cell, and no app beyond the total of eight is added.
        assertEquals("8/8", counter());
        assertEquals(8, apps().size());
        host.press("DPAD_UP");
        // Up moves back one grid row, three cells, from 8/8 to 5/8.
        assertEquals("5/8", counter());
    }

    @Test
    public void keysAreConsumedWhileMoreAppsLoad() {
        host.start();
        host.open("page=commonList&type=game&position=0");
        // Keys go straight to this activity so the test can read the consumed result of
        // dispatchKeyEvent.
        Activity page = host.current;
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Focus on the first app starts loading the next page.
        ((ViewGroup) host.view(R.id.common_list_app_gridview)).getChildAt(0).requestFocus();
        // The key is consumed while the next page loads, and focus stays on the first cell at 1/8.
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertEquals("1/8", counter());
        host.settle();
        // Once loading has finished, the same key moves focus again, to 4/8.
        host.press("DPAD_DOWN");
        assertEquals("4/8", counter());
    }
}
