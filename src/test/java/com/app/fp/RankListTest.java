/*
 * Opens the rank list page and checks the first rows of the video, game and other lists. It then
 * moves right to the game list and presses centre, which must send a detail route carrying that
 * app's package, sub-category and category.
 */
package com.app.fp;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three top-5 lists, and a row click opens its detail route. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    private final TvHost host = new TvHost();

    private String title(int listId, int row) {
        ViewGroup list = host.view(listId);
        // Each row holds its title in its own text view, found by id inside the row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.rank_applist_item_view_title)).getText().toString();
    }

    @Test
    public void listsShowTheMostDownloadedAppsOfEachKind() {
        host.start();
        host.open("page=rankList");
        assertEquals("星空影视", title(R.id.view_rank_list_video, 0));
        assertEquals("动漫星球", title(R.id.view_rank_list_video, 4));
        assertEquals("极速赛车", title(R.id.view_rank_list_game, 0));
        assertEquals("清理大师", title(R.id.view_rank_list_other, 0));

        // Right moves focus from the video list's first row to the game list's first row.
        host.press("DPAD_RIGHT");
        host.press("DPAD_CENTER");
        Uri detail = host.lastIntent().getData();
        assertEquals("detail", detail.getQueryParameter("page"));
        assertEquals("com.example.game.racing", detail.getQueryParameter("pkg"));
        assertEquals("game_sport_race", detail.getQueryParameter("subcate"));
        assertEquals("game", detail.getQueryParameter("category"));
    }
}
