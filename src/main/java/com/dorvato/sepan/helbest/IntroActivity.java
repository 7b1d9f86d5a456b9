/*
 * Runs the first-launch flow: it asks DatabaseDownloadManager whether a database is needed, then
 * either opens MainActivity at once or shows a ViewPager of intro pages. With NO_NEW_DB it leaves
 * immediately. With NEW_DB_FOUND it shows only the download page behind a yes/no dialog. With any
 * other result it shows the welcome (language choice), policy and download pages, with dot
 * indicators and a back button. Language buttons store the choice in MihengPreferences and rebuild
 * the pages in that language, and the download page's continue button starts a second download run
 * that reports progress and opens MainActivity on success.
 */
package com.dorvato.sepan.helbest;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.helbest.DatabaseClasses.DatabaseDownloadManager;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.helbest.Utils.Func;
import com.dorvato.sepan.helbest.Views.ArgDialog;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Page layout ids in pager order. They are set only once the first check finishes, so
     * goToSlide, addBottomDots and the adapter must not run before it.
     */
    private int[] layouts;
    private Button btnPrev;
    /**
     * Written by the language buttons in onClick and read back by setLangAndGoToSlide.
     */
    private MihengPreferences mihengPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ArgCih", "context.getFilesDir(): " + getFilesDir());

        mihengPreferences = new MihengPreferences(this);

        // No layout is set until this callback runs, so every view field stays null until then.
        // The trailing true belongs to this initial check, while the continue button's run passes
        // false.
        new DatabaseDownloadManager(IntroActivity.this, new DatabaseDownloadManager.OnDatabaseDownloadListener() {
            @Override
            public void onFinished(final DatabaseDownloadManager.Result result) {
                // Nothing to download, so the intro is skipped entirely.
                if (result == DatabaseDownloadManager.Result.NO_NEW_DB) {
                    launchHomeScreen();
                    finish();
                } else {
                    // Lays the content under a transparent status bar. setStatusBarColor exists
                    // only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }

                    setContentView(R.layout.activity_intro);

                    viewPager = findViewById(R.id.view_pager);
                    dotsLayout = findViewById(R.id.layoutDots);
                    btnPrev = findViewById(R.id.btn_prev);

                    // An existing install with a newer database skips welcome and policy. With one
                    // page there is nothing to go back to, and no dots are drawn.
                    if (result == DatabaseDownloadManager.Result.NEW_DB_FOUND) {

                        layouts = new int[]{R.layout.intro_internet};
                        btnPrev.setVisibility(View.GONE);

                    } else {

                        // First run: language choice, then policy, then the download page, with
                        // the first dot highlighted.
                        layouts = new int[]{R.layout.intro_welcome, R.layout.intro_policy, R.layout.intro_internet};
                        addBottomDots(0);
                    }

                    viewPager.setAdapter(new MyViewPagerAdapter());
                    // Page tracking and the back button are wired only for the multi-page flow.
                    if (result != DatabaseDownloadManager.Result.NEW_DB_FOUND) {
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                //DO NOTHING
                            }

                            @Override
                            public void onPageSelected(int position) {
                                addBottomDots(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                //DO NOTHING
                            }
                        });
                        btnPrev.setOnClickListener(IntroActivity.this);
                    }

                    if (result == DatabaseDownloadManager.Result.NEW_DB_FOUND) {
                        // Declining hides the intro and opens MainActivity with the current data.
                        // Accepting leaves the single download page showing.
                        ArgDialog.yesNo(IntroActivity.this, getString(R.string.title_warning), getString(R.string.hevok_warning_new_db_found), getString(R.string.title_ok),
                                getString(R.string.title_later), new ArgDialog.ArgClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // 1 means the user accepted the download
                                        if (which != 1) {
                                            dotsLayout.setVisibility(View.GONE);
                                            viewPager.setVisibility(View.GONE);
                                            launchHomeScreen();
                                            finish();
                                        } else {
                                            viewPager.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                //DO NOTHING
            }
        }, true);

    }

    /**
     * Moves by a relative offset, not to an absolute index. From page 1, goToSlide(-1) gives 0 and
     * hides btnPrev; from page 0, goToSlide(1) gives 1 and shows it. A target at or past the page
     * count is not applied, but btnPrev visibility still follows the computed value.
     */
    private void goToSlide(int slideId) {
        int current = viewPager.getCurrentItem() + slideId;
        if (current < layouts.length) {
            viewPager.setCurrentItem(current);
        }
        btnPrev.setVisibility(current == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The locale is switched before notifyDataSetChanged so that the pages, rebuilt because
     * getItemPosition returns POSITION_NONE, inflate with the new strings. btnPrev sits outside
     * the pager, so it is retitled by hand.
     */
    private void setLangAndGoToSlide(int slideId) {
        Func.changeLanguageCode(this, Miheng.getLangCode(mihengPreferences.get(Miheng.Key.LANG)));
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();
        btnPrev.setText(getString(R.string.command_return));
        goToSlide(slideId);
    }

    /**
     * Inflates one page per entry of layouts and attaches IntroActivity as the click listener for
     * the buttons each kind of page holds.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view;
            if (layoutInflater == null) {
                view = new View(IntroActivity.this);
            } else {
                view = layoutInflater.inflate(layouts[position], container, false);
            }
            // The last page, or the sole page in the NEW_DB_FOUND flow, carries the continue
            // button. Page 0 holds the six language buttons and page 1 the apply button.
            if (layouts.length == 1 || position == getCount() - 1) {
                view.findViewById(R.id.btnContinue).setOnClickListener(IntroActivity.this);
            } else {
                if (position == 0) {
                    view.findViewById(R.id.btnZimanKu).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanDi).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanSo).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanTu).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanEn).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanDe).setOnClickListener(IntroActivity.this);
                } else if (position == 1) {
                    view.findViewById(R.id.btnApply).setOnClickListener(IntroActivity.this);
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every page be destroyed and re-instantiated on notifyDataSetChanged, which is
            // how a language change reaches pages already built.
            return POSITION_NONE;
        }

    }

    /**
     * Rebuilds the indicator from scratch on each call: one dot per page in the light colour, then
     * the current page's dot in the dark colour. For example, addBottomDots(2) with three pages
     * darkens the third dot. Any exception, such as an out-of-range page, is only logged.
     */
    private void addBottomDots(int currentPage) {
        try {
            TextView[] dots = new TextView[layouts.length];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(getResources().getColor(R.color.intro_dot_light));
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0) {
                dots[currentPage].setTextColor(getResources().getColor(R.color.intro_dot_dark));
            }
        } catch (Exception e) {
            Log.d("ArgCih", "addBottomDots IntroActivity" + e.getMessage());
        }
    }

    /**
     * Starts MainActivity and closes this one, so going back from the home screen does not return
     * to the intro.
     */
    private void launchHomeScreen() {
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_prev:
                goToSlide(-1);
                break;
            // Each language button stores its value under Miheng.Key.LANG before
            // setLangAndGoToSlide reads it back, then advances one page to the policy page.
            case R.id.btnZimanKu:
                mihengPreferences.addUpdate(Miheng.Key.LANG, Miheng.Val.KURMANCI);
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanDi:
                mihengPreferences.addUpdate(Miheng.Key.LANG, Miheng.Val.DIMILI);
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanSo:
                mihengPreferences.addUpdate(Miheng.Key.LANG, Miheng.Val.SORANI);
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanTu:
                mihengPreferences.addUpdate(Miheng.Key.LANG, Miheng.Val.TURKCE);
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanEn:
                mihengPreferences.addUpdate(Miheng.Key.LANG, Miheng.Val.ENGLISH);
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanDe:
                mihengPreferences.addUpdate(Miheng.Key.LANG, Miheng.Val.DEUTSCH);
                setLangAndGoToSlide(1);
                break;
            case R.id.btnApply:
                goToSlide(1);
                break;
            case R.id.btnContinue:
                final Button btnContinue = (Button) view;
                final View progressLayout = findViewById(R.id.progressLayout);
                final ProgressBar progressBarDownload = findViewById(R.id.progressBarDownload);

                // Navigation is hidden while the download runs, so the flow cannot be changed
                // mid-run.
                btnPrev.setVisibility(View.GONE);
                btnContinue.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                // Any result other than SUCCESS restores the button relabelled as try again, so
                // pressing it reruns this whole case. CONN_FAILED and ERROR also show a dialog;
                // other results only reset the button.
                new DatabaseDownloadManager(IntroActivity.this, new DatabaseDownloadManager.OnDatabaseDownloadListener() {
                    @Override
                    public void onFinished(DatabaseDownloadManager.Result result) {
                        Log.d("ArgCih", "R.id.btnContinue" + " intro result: " + result.toString());
                        if (result == DatabaseDownloadManager.Result.SUCCESS) {
                            launchHomeScreen();
                        } else {
                            if (result == DatabaseDownloadManager.Result.CONN_FAILED)
                                ArgDialog.simpleOK(IntroActivity.this, getString(R.string.hevok_warning_connection_failed), getString(R.string.command_open_wifi_close_vpn));
                            if (result == DatabaseDownloadManager.Result.ERROR)
                                ArgDialog.simpleOK(IntroActivity.this, getString(R.string.hevok_warning_connection_failed), getString(R.string.command_try_again_later));
                            btnContinue.setText(getString(R.string.command_try_again));
                            progressLayout.setVisibility(View.GONE);
                            btnContinue.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        progressBarDownload.setProgress(progress);
                    }
                }, false);

                break;
            default:
                break;
        }
    }

}
