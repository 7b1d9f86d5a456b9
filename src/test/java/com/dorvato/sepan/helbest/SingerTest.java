/*
 * Checks the singers page and the singer tiles on the home page against the downloaded data and
 * the click counts kept in interactionDatabase. singerRows reads the list adapter's items, tiles
 * reads the tile texts, and clicks queries the count stored for a singer. Sorting choices are
 * stored in preferences and restored by a new MainActivity, and clicking a row or tile both counts
 * the click and opens a song list filtered by that singer.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvato.sepan.helbest.Classes.Singer;
import com.dorvato.sepan.helbest.Fragments.SongFragment2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SingerTest extends AppTest {

    private static List<String> singerRows(MainActivity main) {
        // Each row's text is the singer name with its song count in brackets, such as "Rojda (3)".
        ListView listView = page(main).getView().findViewById(R.id.singerList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            rows.add(listView.getAdapter().getItem(i).toString());
        return rows;
    }

    private static List<String> tiles(MainActivity main) {
        LinearLayout singerTiles = page(main).getView().findViewById(R.id.singerTiles);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < singerTiles.getChildCount(); i++)
            titles.add(((TextView) singerTiles.getChildAt(i)).getText().toString());
        return titles;
    }

    private static int clicks(MainActivity main, String singer) {
        // Reads the stored click count for one singer by name through a bound parameter.
        return main.interactionDatabase.getInt("select Clicks from gotin_view_singer where SingerName like ?", new String[]{singer});
    }

    @Test
    public void singersPageSortsAsChosenAndKeepsTheOrder() {
        MainActivity main = downloadAndStartMain();
        openItem(main, R.id.nav_stranbej_all);
        // In the default order, the two singers with the most songs come first, Rojda with 3 and
        // Aram with 2.
        assertEquals(List.of("Rojda (3)", "Aram (2)"), singerRows(main).subList(0, 2));

        ((Spinner) page(main).getView().findViewById(R.id.singerSort)).setSelection(1);
        page(main);
        assertEquals(List.of("Rojda (3)", "Dilan & Aram (1)", "Dilan (1)", "Aram & Rojda (1)", "Aram (2)"), singerRows(main));
        assertEquals("za", prefs().getString("pref_sort", ""));

        // A fresh MainActivity reads pref_sort, selects position 1 in the spinner and lists in the
        // same order.
        MainActivity again = startMain(new Intent(context, MainActivity.class));
        openItem(again, R.id.nav_stranbej_all);
        assertEquals(1, ((Spinner) page(again).getView().findViewById(R.id.singerSort)).getSelectedItemPosition());
        assertEquals("Rojda (3)", singerRows(again).get(0));
        assertEquals("Dilan & Aram (1)", singerRows(again).get(1));
    }

    @Test
    public void aSingerRowCountsTheClickAndListsTheSongsWithTheSinger() {
        MainActivity main = downloadAndStartMain();
        openItem(main, R.id.nav_stranbej_all);
        ListView listView = page(main).getView().findViewById(R.id.singerList);
        // Position 1 is Aram. The click raises Aram's count to 1, titles the page "Aram" and lists
        // songs 7, 8, 4 and 5.
        listView.performItemClick(null, 1, 0);
        assertEquals(1, clicks(main, "Aram"));
        assertEquals("Aram", main.toolbar.getTitle().toString());
        assertEquals(List.of(7, 8, 4, 5), SongListTest.shownIds(main));
    }

    @Test
    public void homePageOrdersTheTilesAndOpensSingersAndNewSongs() {
        prefs().edit().putBoolean("pref_dinamic_singer_image", false).commit();
        MainActivity byName = downloadAndStartMain();
        // With dynamic images off, tiles are in name order. The increases then give Rojda 2 clicks
        // and Dilan 1.
        assertEquals(List.of("Aram", "Aram & Rojda", "Dilan", "Dilan & Aram", "Rojda"), tiles(byName));
        byName.interactionDatabase.increaseClicks(new Singer("Dilan", 1));
        byName.interactionDatabase.increaseClicks(new Singer("Rojda", 3));
        byName.interactionDatabase.increaseClicks(new Singer("Rojda", 3));

        prefs().edit().putBoolean("pref_dinamic_singer_image", true).commit();
        MainActivity byClicks = startMain(new Intent(context, MainActivity.class));
        // With dynamic images on, tiles are ordered by clicks: Rojda (2), Dilan (1), then the
        // singers with no clicks in name order.
        assertEquals(List.of("Rojda", "Dilan", "Aram", "Aram & Rojda", "Dilan & Aram"), tiles(byClicks));

        ListView newSongs = page(byClicks).getView().findViewById(R.id.newSongs);
        // The home page lists two new songs, and the second opens "Çiçeka Biharê".
        assertEquals(2, newSongs.getAdapter().getCount());
        newSongs.performItemClick(null, 1, 0);
        assertEquals("Çiçeka Biharê", ((SongFragment2) page(byClicks)).getTitle(context));

        byClicks.onBackPressed();
        // Back returns home, where tile 1 is Dilan. Tapping it raises Dilan's count from 1 to 2
        // and lists songs 6 and 8.
        View dilan = ((LinearLayout) page(byClicks).getView().findViewById(R.id.singerTiles)).getChildAt(1);
        dilan.performClick();
        assertEquals(2, clicks(byClicks, "Dilan"));
        assertEquals(List.of(6, 8), SongListTest.shownIds(byClicks));
    }
}
