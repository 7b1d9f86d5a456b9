/*
 * Robolectric tests for the song page, each checking the HTML last loaded into the song WebView. A
 * page is reached in one of two ways: by starting the main activity with an intent that names a
 * song id, or by opening the song fragment on a list of songs with a search text. The tests cover
 * how the settings style the page, how opening a song counts views and the checkbox stores a
 * favourite, and how the search text is marked.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dorvato.sepan.helbest.Classes.LastSongList;
import com.dorvato.sepan.helbest.Fragments.SongFragment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class SongFragmentTest extends AppTest {

    /**
     * The tests below rely on this intent opening the song page for the given id.
     */
    private static Intent songIntent(int stranId) {
        return new Intent(context, MainActivity.class).putExtra("pref_song_today", true).putExtra("StranId", stranId);
    }

    private static ShadowWebView webView(MainActivity main) {
        // The shadow records what was loaded into the WebView, so the HTML can be read without
        // rendering it.
        return shadowOf((WebView) page(main).getView().findViewById(R.id.songWebView));
    }

    // The song page opened from a list with the search text given
    private static String htmlFoundBy(MainActivity main, String query) {
        // Index 2 of the full list is used, and the query is handed on so that the page can mark
        // it.
        main.openFragment(new SongFragment2().setLastSongList(new LastSongList(main.mainDatabase.all(), 2, query)));
        return webView(main).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pageStylesTheSongFromTheSettings() {
        // These settings are committed before the activity starts, so the page reads them when it
        // is built. With bold on, the font setting segoe.ttf is expected to load segoeb.ttf.
        prefs().edit().putString("pref_background_color", "6").putString("prefSongFontFamily", "segoe.ttf")
                .putBoolean("prefSongFontBold", true).putInt("prefFontSize", 30).commit();
        download();
        MainActivity main = startMain(songIntent(6));
        ShadowWebView.LoadDataWithBaseURL loaded = webView(main).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.contains("<b>Ava Zozanan</b>\nDilan<hr>Ava zozanan sar û zelal"));
        assertTrue(loaded.data.contains("src: url('segoeb.ttf')"));
        assertTrue(loaded.data.contains("color: #ffffff; font-size: 30px;"));
        assertTrue(loaded.data.contains("border-top: 1px solid #6C000000"));
        assertEquals(0x50F44336, webView(main).getBackgroundColor());
    }

    @Test
    public void openingCountsAViewAndTheControlTogglesTheFavourite() {
        download();
        MainActivity main = startMain(songIntent(3));
        // Each start of the same song adds one view. The same database is read through the first
        // activity, so the count is shared across starts.
        assertEquals(1, main.interactionDatabase.getInt("select Views from gotin_view_fav where GotinId=3"));
        startMain(songIntent(3));
        assertEquals(2, main.interactionDatabase.getInt("select Views from gotin_view_fav where GotinId=3"));

        CheckBox favourite = page(main).getView().findViewById(R.id.songFav);
        assertFalse(favourite.isChecked());
        // A click both checks the box and stores the favourite, and a second click undoes both.
        favourite.performClick();
        assertTrue(favourite.isChecked());
        assertTrue(main.interactionDatabase.isFav(3));
        favourite.performClick();
        assertFalse(favourite.isChecked());
        assertFalse(main.interactionDatabase.isFav(3));
    }

    @Test
    public void searchTextIsMarkedInTheChosenColour() {
        // With colour setting 1, the expected mark is #ff0000.
        prefs().edit().putInt("prefSearchColorQuery", 1).commit();
        MainActivity main = downloadAndStartMain();
        // The third song by title is Bêrîvan
        assertTrue(htmlFoundBy(main, " Cicek").contains("Destê wê de <span style=\"background-color: #ff0000\">çiçek</span> hene"));
        // A null query gives no mark at all.
        assertFalse(htmlFoundBy(main, null).contains("<span"));
        // Turning this setting off stops the marking even when a query is given.
        prefs().edit().putBoolean("prefSearchShowQuery", false).commit();
        assertFalse(htmlFoundBy(main, "cicek").contains("<span"));
    }
}
