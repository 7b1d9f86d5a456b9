/*
 * Starts MainActivity on the downloaded database and checks its colours from stored preferences,
 * behaviour with a missing database, drawer navigation, the settings panel, the order in which
 * back closes things, and the song-of-the-day start intent. The drawer's slide is stepped by hand
 * through settle, and pages are read from the nav host after idling. Preferences are committed
 * before an activity starts so that its setup reads them.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.preference.ListPreference;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.dorvato.sepan.helbest.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.helbest.Fragments.MainFragment;
import com.dorvato.sepan.helbest.Fragments.SingerFragment;
import com.dorvato.sepan.helbest.Fragments.SongFragment2;
import com.dorvato.sepan.helbest.Fragments.SongListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    /**
     * Assumes the view's background is a ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // Lets the drawer slide: nothing draws here, so its scroll is stepped by hand
    static void settle(MainActivity main) {
        // 40 steps of 50 ms advance the clock by 2 s, with computeScroll moving the drawer after
        // each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.drawer.computeScroll();
        }
    }

    @Test
    public void opensOnTheHomePageInTheStoredColours() {
        // commit writes synchronously, so MainActivity reads these values during setup. The test
        // shows "1" giving purple bars and "6" giving a black background with white icons and
        // text.
        prefs().edit().putString("pref_statusbar_color", "1").putString("pref_background_color", "6").commit();
        MainActivity main = downloadAndStartMain();
        assertTrue(page(main) instanceof MainFragment);
        assertEquals("Home", main.toolbar.getTitle().toString());
        int purple = ContextCompat.getColor(context, R.color.material_600_purple);
        assertEquals(purple, color(main.toolbar));
        assertEquals(purple, color(main.appBarLayout));
        assertEquals(purple, main.getWindow().getStatusBarColor());
        assertEquals(Color.BLACK, color(main.backImgColorView));
        assertEquals(R.drawable.ic_menu_home_white, shadowOf(main.navigationView.getMenu().findItem(R.id.nav_home).getIcon()).getCreatedFromResId());
        assertEquals(Color.WHITE, main.navigationView.getItemTextColor().getDefaultColor());
    }

    @Test
    public void aMissingDatabaseShowsTheProblemInsteadOfCrashing() {
        // The file is deleted after the activity has opened it. Queries then return -1 and 0
        // rather than throwing, a Problem dialog appears, the stored version is reset, and
        // navigation still works.
        MainActivity main = downloadAndStartMain();
        assertTrue(MainDatabase.getDBfile(context).delete());
        assertEquals(-1, main.getMainDatabase().getInt("select count(*) from gotin_table"));
        assertEquals(0, main.getMainDatabase().getCount("gotin_table"));
        assertEquals("Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("01.01.1999", prefs().getString("prefDbVersion", ""));
        assertTrue(openItem(main, R.id.nav_home) instanceof MainFragment);
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        MainActivity main = downloadAndStartMain();
        // The toolbar's ImageButton child is the drawer toggle, so clicking it opens the drawer.
        for (int i = 0; i < main.toolbar.getChildCount(); i++)
            if (main.toolbar.getChildAt(i) instanceof ImageButton)
                main.toolbar.getChildAt(i).performClick();
        settle(main);
        assertTrue(main.drawer.isDrawerOpen(GravityCompat.START));

        assertTrue(openItem(main, R.id.nav_stran_all) instanceof SongListFragment);
        assertEquals("All songs", main.toolbar.getTitle().toString());
        openItem(main, R.id.nav_search_detail);
        assertEquals("Detailed search", main.toolbar.getTitle().toString());
        openItem(main, R.id.nav_stran_fav);
        assertEquals("Favourite songs", main.toolbar.getTitle().toString());
        // Drawer items replace the page and set the toolbar title. Home closes the drawer and
        // moves the checked item to nav_hidden.
        assertTrue(openItem(main, R.id.nav_stranbej_all) instanceof SingerFragment);
        assertTrue(openItem(main, R.id.nav_home) instanceof MainFragment);
        assertEquals("Home", main.toolbar.getTitle().toString());
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(R.id.nav_hidden, main.navigationView.getCheckedItem().getItemId());

        // The mail item starts a SENDTO intent with a mailto address, and About opens a dialog.
        openItem(main, R.id.nav_send_mail);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        openItem(main, R.id.nav_about);
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void settingsPanelStoresAChangeThatBackApplies() {
        MainActivity main = downloadAndStartMain();
        // Setting a ListPreference stores the value at once. While the panel is open the
        // background shows white; back then applies the stored values: black background, "de"
        // locale from language value "6", and white home text.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(main.prefFragment.isVisible());
        assertTrue(main.prefFragment.findPreference("prefFontSize") instanceof SeekBarPreference);
        assertTrue(main.prefFragment.findPreference("pref_song_today") instanceof SwitchPreferenceCompat);
        ((ListPreference) main.prefFragment.findPreference("pref_background_color")).setValue("6");
        ((ListPreference) main.prefFragment.findPreference("pref_lang_value")).setValue("6");
        assertEquals("6", prefs().getString("pref_background_color", ""));
        assertEquals(Color.WHITE, color(main.backImgColorView));

        main.onBackPressed();
        assertFalse(main.prefFragment.isVisible());
        assertEquals(Color.BLACK, color(main.backImgColorView));
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView newSongsTitle = page(main).getView().findViewById(R.id.newSongsTitle);
        assertEquals(Color.WHITE, newSongsTitle.getCurrentTextColor());

        // Opening the drawer hides the panel without applying it
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ((ListPreference) main.prefFragment.findPreference("pref_background_color")).setValue("1");
        // Opening the drawer hides the panel without applying, so the background stays black even
        // though "1" is stored.
        main.drawer.openDrawer(GravityCompat.START);
        settle(main);
        assertFalse(main.prefFragment.isVisible());
        assertEquals(Color.BLACK, color(main.backImgColorView));
    }

    @Test
    public void backClosesDrawerPanelSearchThenPagesThenFinishes() {
        MainActivity main = downloadAndStartMain();
        main.drawer.openDrawer(GravityCompat.START);
        settle(main);
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawer.isDrawerOpen(GravityCompat.START));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        main.onBackPressed();
        assertFalse(main.prefFragment.isVisible());
        main.searchView.setIconified(false);
        main.onBackPressed();
        assertTrue(main.searchView.isIconified());

        openItem(main, R.id.nav_stran_all);
        main.onBackPressed();
        assertTrue(page(main) instanceof MainFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dailySongStartOpensItsSongPage() {
        download();
        // The song-of-the-day flag without a StranId stays on the home page. With StranId 4, the
        // song page for that id opens.
        Intent intent = new Intent(context, MainActivity.class).putExtra("pref_song_today", true);
        assertTrue(page(startMain(intent)) instanceof MainFragment);
        SongFragment2 song = (SongFragment2) page(startMain(intent.putExtra("StranId", 4)));
        assertEquals("Şevên Dirêj", song.getTitle(context));
    }
}
