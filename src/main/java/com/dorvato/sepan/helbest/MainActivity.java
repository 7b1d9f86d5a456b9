/*
 * Hosts the app's main screen: it picks the first fragment, wires the navigation drawer, and
 * applies the stored colour theme and language to the drawer menu. A launch from a notification
 * that carries a song id shows that song in SongFragment2 instead of MainFragment. The first
 * fragment goes on the back stack under Miheng.Val.BACK_STACK_ALLOW_EXIT, a name onBackPressed
 * checks when choosing between popping and finishing the activity. displayUpdate and
 * setTextsAccordingToLanguage override base-class hooks and restyle the same seven menu items by
 * theme and by locale.
 */
package com.dorvato.sepan.helbest;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.dorvato.sepan.helbest.Classes.LastSongList;
import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.Fragments.BaseFragment;
import com.dorvato.sepan.helbest.Fragments.MainFragment;
import com.dorvato.sepan.helbest.Fragments.SongFragment2;
import com.dorvato.sepan.helbest.Notification.NotificationUtils;
import com.dorvato.sepan.helbest.Utils.Func;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActSong {

    /**
     * ColorStateList takes the first spec that matches a view's state, so enabled items get white
     * and disabled ones gray. This list is used when the theme text colour is not black.
     */
    ColorStateList colorStateListWhite = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_pressed}  // pressed
            },
            new int[]{
                    Color.WHITE,
                    Color.GRAY,
                    Color.GRAY,
                    Color.WHITE
            }
    );

    /**
     * Same spec order as the white list, with black for enabled items. It is used when the theme
     * text colour is black.
     */
    ColorStateList colorStateListBlack = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_pressed}  // pressed
            },
            new int[]{
                    Color.BLACK,
                    Color.GRAY,
                    Color.GRAY,
                    Color.BLACK
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default start screen, replaced below when a notification names a song.
        BaseFragment baseFragment = new MainFragment();

        //----------------------------------------------------------------------

        Intent intent = getIntent();

        //setAlarm
        if (!NotificationUtils.isAlarmSet(MainActivity.this)) {
            // Skipped when NotificationUtils reports an alarm already set, so a relaunch does not
            // schedule it again through this path.
            NotificationUtils.setAlarm(MainActivity.this);
        } else {
            Log.d("ArgCih", "Alarm already set");
        }

        //create Notification channel
        NotificationUtils.createNotifChannel(MainActivity.this);

        // A notification launch sets STRAN_IRO and a StranId. A missing id, read as -1, leaves
        // MainFragment as the start screen.
        if (intent != null && intent.getBooleanExtra(Miheng.Key.STRAN_IRO, false)) {
            //from notification
            int stranId = intent.getIntExtra("StranId", -1);
            if (stranId != -1) {
                List<Stran> stranList = new ArrayList<>();
                stranList.add(mainDatabase.get(stranId));
                // A one-song LastSongList starting at index 0 lets SongFragment2 open that song
                // directly.
                baseFragment = new SongFragment2().setLastSongList(new LastSongList(stranList, 0, null));
            }
        }

        //----------------------------------------------------------------------

        fragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, baseFragment)
                .addToBackStack(Miheng.Val.BACK_STACK_ALLOW_EXIT)
                .commitAllowingStateLoss();

        // Opening the drawer hides the preference panel. Closing it checks R.id.nav_hidden, which
        // moves the checked mark off the item just tapped.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.command_navigation_drawer_open, R.string.command_navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hidePrefFragment(false);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                navigationView.setCheckedItem(R.id.nav_hidden);
            }
        };

        updateHeaderToggle(new MainFragment());

        // Each menu tap maps the item id to a fragment, shows it and updates the header toggle for
        // it. Returning true lets the view mark the item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                BaseFragment fragmentByResId = getFragmentByResId(menuItem.getItemId());
                openFragment(fragmentByResId);
                updateHeaderToggle(fragmentByResId);
                return true;
            }
        });

        // Null keeps the icons' own colours untinted, which is why displayUpdate swaps between
        // white and dark icon drawables itself.
        navigationView.setItemIconTintList(null);

        displayUpdate(false);

        setTextsAccordingToLanguage();

    }

    /**
     * Retitles the drawer items from the current locale's strings, so the menu follows a language
     * change.
     */
    @Override
    protected void setTextsAccordingToLanguage() {
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_home).setTitle(getString(R.string.title_mainpage));
        menu.findItem(R.id.nav_search_detail).setTitle(getString(R.string.title_search_detail));
        menu.findItem(R.id.nav_stran_fav).setTitle(getString(R.string.title_song_fav));
        menu.findItem(R.id.nav_stran_all).setTitle(getString(R.string.title_song_all));
        menu.findItem(R.id.nav_stranbej_all).setTitle(getString(R.string.title_singer_all));
        menu.findItem(R.id.nav_send_mail).setTitle(getString(R.string.command_send_mail));
        menu.findItem(R.id.nav_about).setTitle(getString(R.string.title_about));
    }

    @Override
    protected void displayUpdate(boolean savePref) {
        // Index 1 of the pair colours the toolbar, app bar, status bar and gradient ends, and
        // index 0 is the gradient's middle stop.
        int[] statusBarColors = Miheng.getStatusBarColorPair(this, mihengPreferences);
        int backcolorsong = Miheng.getBackgroundColor(this, mihengPreferences);
        int textColor = getTextColor();

        toolbar.setBackgroundColor(statusBarColors[1]);
        appBarLayout.setBackgroundColor(statusBarColors[1]);
        backImgColorView.setBackgroundColor(backcolorsong);
        navigationView.setBackgroundColor(backcolorsong);

        View headerView = navigationView.getHeaderView(0);
        // Without a header the menu text, icons and status bar are left as they were; only the
        // background colours above apply.
        if (headerView != null) {
            headerView.setBackground(Func.getGradientDrawable(statusBarColors[1], statusBarColors[0], statusBarColors[1]));
            // Only pure black selects the dark text list and icons; any other text colour gets the
            // white set.
            navigationView.setItemTextColor(textColor == Color.BLACK ? colorStateListBlack : colorStateListWhite);

            Menu menu = navigationView.getMenu();
            boolean textColorWhite = (textColor != Color.BLACK);
            menu.findItem(R.id.nav_home).setIcon(textColorWhite ? R.drawable.ic_menu_home_white : R.drawable.ic_menu_home);
            menu.findItem(R.id.nav_search_detail).setIcon(textColorWhite ? R.drawable.ic_menu_search_detail_white : R.drawable.ic_menu_search_detail);
            menu.findItem(R.id.nav_stran_fav).setIcon(textColorWhite ? R.drawable.ic_menu_stran_fav_white : R.drawable.ic_menu_stran_fav);
            menu.findItem(R.id.nav_stran_all).setIcon(textColorWhite ? R.drawable.ic_menu_stran_all_white : R.drawable.ic_menu_stran_all);
            menu.findItem(R.id.nav_stranbej_all).setIcon(textColorWhite ? R.drawable.ic_menu_stranbej_all_white : R.drawable.ic_menu_stranbej_all);
            menu.findItem(R.id.nav_send_mail).setIcon(textColorWhite ? R.drawable.ic_menu_send_white : R.drawable.ic_menu_send);
            menu.findItem(R.id.nav_about).setIcon(textColorWhite ? R.drawable.ic_menu_about_white : R.drawable.ic_menu_about);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A status bar colour shows only when the window draws system bar backgrounds and
                // the status bar is not translucent, hence both flag changes first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(statusBarColors[1]);
            } else {
                Log.d("ArgCih", "SDK_INT < 21");
            }
        } else {
            Log.d("ArgCih", "HeaderView null");
        }
    }

    /**
     * Back first dismisses one overlay per press, in the order drawer, preference panel, search
     * view. Otherwise a back-stack entry named anything other than BACK_STACK_ALLOW_EXIT is
     * popped. That name, or a null name, finishes the activity instead of emptying the fragment
     * host.
     */
    @Override
    public void onBackPressed() {
        if ((drawer != null && drawer.isDrawerOpen(GravityCompat.START))
                || (searchView != null && !searchView.isIconified())
                || (prefFragment != null && prefFragment.isVisible())) {

            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (prefFragment != null && prefFragment.isVisible()) {
                hidePrefFragment(true);
            } else if (searchView != null && !searchView.isIconified()) {
                closeSearchView();
            }

        } else {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                String lastBackStackName = Func.getLastFragmentBackStackEntry(fragmentManager).getName();
                if (lastBackStackName != null && !lastBackStackName.equals(Miheng.Val.BACK_STACK_ALLOW_EXIT)) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            } else {
                // With no back-stack entries at all, the default back handling applies.
                super.onBackPressed();
            }
        }
    }

}
