/*
 * Robolectric tests for the song lists and the two searches, together with plain checks of the
 * query builders and the Kurdish sort order. The list helpers wait for the list's adapter, read
 * the Stran ids in row order, and click rows to open the song fragment. The detail search is run
 * by filling in its text field and pressing its button. The search results change with the exact
 * and include settings.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.Comparators.KrdStranComparator;
import com.dorvato.sepan.helbest.Comparators.KrdStringComparator;
import com.dorvato.sepan.helbest.Fragments.SongFragment2;
import com.dorvato.sepan.helbest.Utils.Func;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SongListTest extends AppTest {

    // The ids of the list shown, once the search has ended
    static List<Integer> shownIds(MainActivity main) {
        ListView listView = page(main).getView().findViewById(R.id.songList);
        // The adapter is set only once the search has ended, so reading it any earlier would see
        // no list.
        idleUntil(() -> listView.getAdapter() != null);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            ids.add(((Stran) listView.getAdapter().getItem(i)).id);
        return ids;
    }

    static SongFragment2 openRow(MainActivity main, int position) {
        ListView listView = page(main).getView().findViewById(R.id.songList);
        // Only the position is given, and the test then expects the current page to be the song
        // fragment.
        listView.performItemClick(null, position, 0);
        return (SongFragment2) page(main);
    }

    private static List<Integer> detail(MainActivity main, String text) {
        // The detail page is opened again on each call, so that each search starts from a fresh
        // form.
        openItem(main, R.id.nav_search_detail);
        ((EditText) page(main).getView().findViewById(R.id.detailText)).setText(text);
        page(main).getView().findViewById(R.id.detailButton).performClick();
        return shownIds(main);
    }

    @Test
    public void allSongsListsEverySongAndARowOpensIt() {
        MainActivity main = downloadAndStartMain();
        openItem(main, R.id.nav_stran_all);
        // The ids come in title order, not id order, so row 2 is id 8.
        assertEquals(List.of(6, 7, 8, 1, 2, 3, 4, 5), shownIds(main));
        SongFragment2 song = openRow(main, 2);
        assertEquals("Bêrîvan", song.getTitle(context));
        assertEquals("Bêrîvan", main.toolbar.getTitle().toString());
    }

    @Test
    public void favouritesListOnlyTheSongsMarked() {
        MainActivity main = downloadAndStartMain();
        openItem(main, R.id.nav_stran_fav);
        assertEquals(List.of(), shownIds(main));
        main.interactionDatabase.favToggle(5);
        main.interactionDatabase.favToggle(2);
        main.interactionDatabase.favToggle(4);
        // Toggling a song twice leaves it out of the favourites.
        main.interactionDatabase.favToggle(4);
        // A view alone does not make a song a favourite.
        main.interactionDatabase.increaseViews(1);
        // A favourite whose song the database no longer holds
        main.interactionDatabase.favToggle(99);
        openItem(main, R.id.nav_stran_fav);
        // Song 4 was toggled off again, song 1 has only a view, and song 99 has no song, so only 2
        // and 5 are listed.
        assertEquals(List.of(2, 5), shownIds(main));
    }

    @Test
    public void quickSearchFindsFoldedTextAndHandsItsQueryOn() {
        MainActivity main = downloadAndStartMain();
        main.searchView.setQuery("çiçek", true);
        assertEquals(List.of(8, 1), shownIds(main));
        // Submitting the query collapses the search view again.
        assertTrue(main.searchView.isIconified());
        // Capitals and plain letters find the same songs, because the text is folded before
        // searching.
        main.searchView.setQuery("CICEK", true);
        assertEquals(List.of(8, 1), shownIds(main));
        // The song page marks the query it was handed
        WebView webView = openRow(main, 1).getView().findViewById(R.id.songWebView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Li çiyê <span style=\"background-color: #ff00ff\">çiçek</span> şîn bûn"));
    }

    @Test
    public void detailSearchFollowsTheExactAndIncludeSettings() {
        MainActivity main = downloadAndStartMain();
        // Exact: the lyrics as they are, and the titles with include
        assertEquals(List.of(3), detail(main, "stranek"));
        assertEquals(List.of(), detail(main, "cicek"));
        // Not exact: the folded lyrics, and the Latin column with include
        prefs().edit().putBoolean("prefSearchExact", false).putBoolean("prefSearchInclude", false).commit();
        assertEquals(List.of(8, 1), detail(main, "cicek"));
        assertEquals(List.of(), detail(main, "stranek"));
        prefs().edit().putBoolean("prefSearchInclude", true).commit();
        assertEquals(List.of(3), detail(main, "stranek"));
    }

    @Test
    public void searchTextAndKurdishOrderRules() {
        // The builder trims and lowercases the text and folds Ç, Û and Ş to c, u and s. It wraps
        // the result as '%…%', while the NoFilter form keeps the letters.
        assertEquals("'%cicek u sev%'", Func.toSearchQuery("  Çiçek û Şev "));
        assertEquals("'%çiçek û şev%'", Func.toSearchQueryNoFilter("  Çiçek û Şev "));
        // The quote is doubled so that the SQL literal stays whole.
        assertEquals("'%dil''ê%'", Func.toSearchQuery("Dil'ê"));

        KrdStringComparator order = new KrdStringComparator();
        // Ç sorts after C and before D, and Ê sorts after E.
        assertTrue(order.compare("Ciwan", "Çiya") < 0);
        assertTrue(order.compare("Çiya", "Dil") < 0);
        assertTrue(order.compare("Ez", "Êvar") < 0);
        // A name sorts before a longer name that begins with it, and case is ignored.
        assertTrue(order.compare("Aram", "Aram & Rojda") < 0);
        assertEquals(0, order.compare("şev", "ŞEV"));
        // Songs compare by title here, so Şev sorts after Sor even though its id is lower.
        assertTrue(new KrdStranComparator().compare(new Stran(1, "Şev", "", "", "", ""), new Stran(2, "Sor", "", "", "", "")) > 0);
    }
}
