/*
 * Builds the app frame that the main activity's subclass fills in. onCreate loads the stored
 * settings, applies their language before inflating the layout, opens the two databases and adds
 * the settings panel hidden above the page container. Pages are BaseFragment objects put into
 * nav_host_fragment by openFragment, and updateHeaderToggle then sets the page title and hooks the
 * drawer toggle. The search box opens a song list for the submitted text, and the settings menu
 * item shows the panel; hidePrefFragment hides it and can reapply the settings through the
 * subclass hooks displayUpdate and setTextsAccordingToLanguage. toggle is not assigned here, so it
 * has to be set before any page is passed to updateHeaderToggle.
 */
package com.dorvato.sepan.helbest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvato.sepan.helbest.DatabaseClasses.InteractionDatabase;
import com.dorvato.sepan.helbest.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.helbest.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.helbest.Fragments.BaseFragment;
import com.dorvato.sepan.helbest.Fragments.MainFragment;
import com.dorvato.sepan.helbest.Fragments.PrefFragment;
import com.dorvato.sepan.helbest.Fragments.SingerFragment;
import com.dorvato.sepan.helbest.Fragments.SongListFragment;
import com.dorvato.sepan.helbest.Interfaces.ActivityListener;
import com.dorvato.sepan.helbest.Utils.Func;
import com.dorvato.sepan.helbest.Views.ArgDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

/**
 * The frame of MainActivity: toolbar, drawer, the page container and the settings panel above it.
 */
public abstract class ActSong extends AppCompatActivity implements ActivityListener {

    protected MihengPreferences mihengPreferences;
    protected MainDatabase mainDatabase;
    protected InteractionDatabase interactionDatabase;
    protected FragmentManager fragmentManager;
    protected ActionBarDrawerToggle toggle;
    protected DrawerLayout drawer;
    protected Toolbar toolbar;
    protected NavigationView navigationView;
    protected AppBarLayout appBarLayout;
    protected View backImgColorView;
    protected SearchView searchView;
    protected PrefFragment prefFragment;
    protected Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are read first, because the language below and the colours of every page
        // come from them.
        mihengPreferences = new MihengPreferences(this).init();
        // Run before setContentView, so that the layout is inflated with the stored language.
        Func.changeLanguageCode(this, Miheng.getLangCode(mihengPreferences.get(Miheng.Key.LANG)));
        setContentView(R.layout.activity_main);

        window = getWindow();
        mainDatabase = new MainDatabase(this);
        interactionDatabase = new InteractionDatabase(this);
        fragmentManager = getSupportFragmentManager();
        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the menu from onCreateOptionsMenu and the title
        // from setTitle appear on it.
        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.nav_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        backImgColorView = findViewById(R.id.backImgColorView);

        // The settings panel lies above the pages, hidden until the toolbar item shows it
        prefFragment = new PrefFragment();
        // commitNow adds the panel at once, so the show and hide calls made later always find it
        // already added.
        fragmentManager.beginTransaction().add(R.id.pref_container, prefFragment).hide(prefFragment).commitNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        // Kept in a field for closeSearchView, which therefore only works after the menu has been
        // created.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit builds a new NORMAL search list, whose title is the typed text
                // because getTitle falls to its default case.
                BaseFragment fragment = new SongListFragment().setSearch(SearchAsyncTask.SearchType.NORMAL, query);
                openFragment(fragment);
                updateHeaderToggle(fragment);
                // Runs after the page is opened, so the search box is emptied and collapsed once
                // the results page is on its way.
                closeSearchView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts nothing; only a submit searches.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // commitNow shows the panel at once over the page below, which stays as it is.
            fragmentManager.beginTransaction().show(prefFragment).commitNow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page of a drawer item. Send mail and about act at once and give null.
     */
    public BaseFragment getFragmentByResId(int resId) {
        switch (resId) {
            case R.id.nav_home:
                return new MainFragment();
            case R.id.nav_search_detail:
                return new SongListFragment().setSearch(SearchAsyncTask.SearchType.DETAIL, null);
            case R.id.nav_stran_fav:
                return new SongListFragment().setSearch(SearchAsyncTask.SearchType.FAV, null);
            case R.id.nav_stran_all:
                return new SongListFragment().setSearch(SearchAsyncTask.SearchType.ALL, null);
            case R.id.nav_stranbej_all:
                return new SingerFragment();
            case R.id.nav_send_mail:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
                return null;
            case R.id.nav_about:
                ArgDialog.simpleOK(this, getString(R.string.title_about), getString(R.string.text_about));
                return null;
            default:
                // An unknown id gives null, which openFragment and updateHeaderToggle both ignore.
                return null;
        }
    }

    public void openFragment(BaseFragment fragment) {
        // Null comes from getFragmentByResId for items that open no page, so its result can be
        // passed here directly.
        if (fragment == null)
            return;
        // The commit is asynchronous, so the new page is not attached when updateHeaderToggle runs
        // right after; addToBackStack lets Back return to the previous page.
        fragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
        drawer.closeDrawer(GravityCompat.START);
    }

    public void updateHeaderToggle(BaseFragment fragment) {
        if (fragment == null)
            return;
        // The activity's title, which AppCompat puts on the toolbar, also after onCreate
        setTitle(fragment.getTitle(this));
        // Removing before adding keeps the toggle registered only once, however many pages are
        // opened.
        drawer.removeDrawerListener(toggle);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * With apply, the stored settings are applied to the colours, the language and the page shown,
     * whose view is built again so that it reads them.
     */
    public void hidePrefFragment(boolean apply) {
        // The panel is hidden whether or not the settings are applied.
        fragmentManager.beginTransaction().hide(prefFragment).commitNow();
        if (apply) {
            // Passes true as savePref to the subclass's display update.
            displayUpdate(true);
            Func.changeLanguageCode(this, Miheng.getLangCode(mihengPreferences.get(Miheng.Key.LANG)));
            setTextsAccordingToLanguage();
            Fragment page = fragmentManager.findFragmentById(R.id.nav_host_fragment);
            if (page != null) {
                // Detach and then attach, each committed at once, destroy and rebuild the page's
                // view, so it reads the new colours and language.
                fragmentManager.beginTransaction().detach(page).commitNow();
                fragmentManager.beginTransaction().attach(page).commitNow();
                // The title is read again because the language may have changed; the cast holds as
                // long as only openFragment fills this container.
                updateHeaderToggle((BaseFragment) page);
            }
        }
    }

    public void closeSearchView() {
        // false clears the text without submitting it again.
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    public int getTextColor() {
        return Miheng.getTextColor(this, mihengPreferences);
    }

    protected abstract void displayUpdate(boolean savePref);

    protected abstract void setTextsAccordingToLanguage();

    /**
     * These hand the objects made in onCreate to fragments and tasks, and they give null before
     * onCreate has run.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public MainDatabase getMainDatabase() {
        return mainDatabase;
    }

    @Override
    public InteractionDatabase getInteractionDatabase() {
        return interactionDatabase;
    }

    @Override
    public MihengPreferences getMihengPreferences() {
        return mihengPreferences;
    }
}
