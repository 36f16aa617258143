/*
 * Drives the search page as a remote would and reads back its result text, tabs, counts and event
 * log. Each test opens the page by route, then types on the full or the digit keyboard, either by
 * pressing arrows and OK or by clicking keys by child index. On the full keyboard focus starts on
 * A and letters run six to a row from index 0. So three downs reach S at 18, D is 3 and Q is 16.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The search page, its keyboards and the rules of its search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final TvHost host = new TvHost();

    /**
     * Every test starts here; the route's searchType decides which hot items load and which
     * category tab is chosen when it has hits.
     */
    private void openSearch(String type) {
        host.start();
        host.open("page=search&searchType=" + type);
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /**
     * Clicking a key found by its child index types it without moving focus over the keyboard.
     */
    private View key(int keyboardId, int index) {
        return ((ViewGroup) host.view(keyboardId)).getChildAt(index);
    }


    @Test
    public void typedLettersAreSearchedAndShownInTabs() {
        openSearch("game");
        // With type game the hot area holds 4 posters and 6 recommended items.
        assertEquals(4, ((ViewGroup) host.view(R.id.search_hot_postergrid)).getChildCount());
        assertEquals(6, ((ViewGroup) host.view(R.id.search_hot_recommendgrid)).getChildCount());

        // Three downs from A reach S and OK types it; three ups go back to A and three rights
        // reach D, so the text becomes SD.
        for (String key : "DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_CENTER,DPAD_UP,DPAD_UP,DPAD_UP,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER".split(",")) {
            host.press(key);
        }
        assertEquals("SD", text(R.id.search_keyboard_searchresult));
        assertEquals(View.VISIBLE, host.view(R.id.search_result).getVisibility());
        assertEquals(View.INVISIBLE, host.view(R.id.search_hot).getVisibility());
        ViewGroup tabs = host.view(R.id.search_res_catelist);
        // Each tab shows its name and hit count: 全部 (all) and 游戏 (game) each hold the one hit, and
        // the game tab, matching the route's searchType, is the one drawn in selectedColor.
        assertEquals("全部 [1]", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("游戏 [1]", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
        int selectedColor = host.app.getResources().getColor(2131165228);
        assertEquals(selectedColor, ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        assertEquals("1个", text(R.id.search_res_count));

        // From D, right past E and F onto the result grid, which hands the focus to its cell.
        for (String key : "DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER".split(",")) {
            host.press(key);
        }
        // OK on the result cell sends a view intent for that app's detail, and the click is logged
        // with the typed text and the tab it came from.
        Uri detail = host.lastIntent().getData();
        assertEquals("com.example.game.sudoku", detail.getQueryParameter("pkg"));
        assertTrue(TvHost.logged("searchresult_click", "\"searchText\":\"SD\"", "\"searchTab\":\"游戏\""));
    }

    @Test
    public void withNoHitsOfTheSearchTypeTheFirstTabIsShown() {
        openSearch("game");
        // Four downs from A reach Y and one right reaches Z; Z has no game hits, so the first tab,
        // with its three hits, is shown instead.
        for (String key : "DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_CENTER".split(",")) {
            host.press(key);
        }
        assertEquals("Z", text(R.id.search_keyboard_searchresult));
        assertEquals("3个", text(R.id.search_res_count));
        assertEquals(3, ((ViewGroup) host.view(R.id.search_result_grid_view)).getChildCount());
    }

    @Test
    public void okOnAHotPosterOrAHotWordOpensItsApp() {
        openSearch("other");
        // Five rights cross A to F and the sixth leaves the keyboard for the first hot poster,
        // whose OK opens its app and logs it as 海报 (poster) at index 0.
        for (int i = 0; i < 6; i++) {
            host.press("DPAD_RIGHT");
        }
        host.press("DPAD_CENTER");
        assertEquals("com.example.other.cleaner", host.lastIntent().getData().getQueryParameter("pkg"));
        assertTrue(TvHost.logged("searchresult_click", "\"allSearchType\":\"海报\"", "\"allSearchIndex\":\"0\""));

        // Two downs from that poster land on the hot word logged as 热搜词 (hot word) at index 4.
        for (String key : "DPAD_DOWN,DPAD_DOWN,DPAD_CENTER".split(",")) {
            host.press(key);
        }
        assertEquals("com.example.other.speedtest", host.lastIntent().getData().getQueryParameter("pkg"));
        assertTrue(TvHost.logged("searchresult_click", "\"allSearchType\":\"热搜词\"", "\"allSearchIndex\":\"4\""));
    }

    @Test
    public void onlyTheLastQuickChangeIsSearchedAndOlderRepliesAreDropped() {
        openSearch("launcher");
        // Fewer than four hot items all show as posters.
        assertEquals(3, ((ViewGroup) host.view(R.id.search_hot_postergrid)).getChildCount());
        // Key 18 types S and sends its search.
        key(R.id.search_full_keyboard_view, 18).performClick();
        // "D" is typed in the same main-thread turn that sends the search for "S", before its reply.
        new Handler(Looper.getMainLooper()).postDelayed(() -> key(R.id.search_full_keyboard_view, 3).performClick(), 200);
        // Advancing the main clock 200 ms runs both clicks, S first and D at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // idle() runs only tasks already due and never moves the clock, so tasks posted with a
        // delay stay pending, while the real sleeps, 20 times 25 ms, give the background reply
        // time to come back.
        for (int i = 0; i < 20; i++) {
            // The reply for "S" arrives while the text is "SD": it is not shown.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After the S reply has been handled, the result area is still hidden.
        assertEquals(View.INVISIBLE, host.view(R.id.search_result).getVisibility());
        // settle() moves the clock on, so the search for SD runs and its single hit is shown.
        host.settle();
        assertEquals("1个", text(R.id.search_res_count));

        // Key 37 removes the D and key 16 types Q; SQ matches nothing, so the no-result view shows
        // with a count of 0.
        key(R.id.search_full_keyboard_view, 37).performClick();
        key(R.id.search_full_keyboard_view, 16).performClick();
        host.settle();
        assertEquals("SQ", text(R.id.search_keyboard_searchresult));
        assertEquals(View.VISIBLE, host.view(R.id.search_res_none).getVisibility());
        assertEquals("0个", text(R.id.search_res_count));
    }

    @Test
    public void digitKeyboardPopupCommitsOnceAndItsClearAndDeleteEdit() {
        openSearch("video");
        // Switching to the digit keyboard logs the change from the full layout (all) to T9.
        host.view(R.id.search_digit_keyboard).performClick();
        host.settle();
        assertTrue(TvHost.logged("typewritting_swtich", "\"preTypeWritting\":\"all\"", "\"postTypeWritting\":\"T9\""));

        // Key 1 of the digit keyboard is the 2 key; 300 ms after the click its five-key popup is
        // up.
        key(R.id.search_digit_keyboard_view, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View popup = host.view(R.id.pop_fivekey_view);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Focus rests on the center key, "2", for a second: it is committed, once.
        host.settle();
        // settle() has moved the clock at least 1200 ms, past the one-second wait, and the text
        // holds a single 2, so the commit happened once and the popup closed.
        assertEquals("2", text(R.id.search_keyboard_searchresult));
        assertEquals(View.GONE, popup.getVisibility());

        key(R.id.search_digit_keyboard_view, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Focusing the popup's left key and clicking it commits that key's letter, A, after the 2.
        View left = host.view(R.id.search_fivekey_keyleft_layout);
        left.requestFocus();
        left.performClick();
        host.settle();
        assertEquals("2A", text(R.id.search_keyboard_searchresult));

        // Key 11 deletes the last character and key 9 clears the text; once the text is empty the
        // hot area comes back.
        key(R.id.search_digit_keyboard_view, 11).performClick();
        assertEquals("2", text(R.id.search_keyboard_searchresult));
        key(R.id.search_digit_keyboard_view, 9).performClick();
        host.settle();
        assertEquals("", text(R.id.search_keyboard_searchresult));
        assertEquals(View.VISIBLE, host.view(R.id.search_hot).getVisibility());
    }
}
