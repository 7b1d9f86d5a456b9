/*
 * Drives IntroActivity through its pages and its download flow against the local server, checking
 * the stored preferences, the database contents and the switch to MainActivity. Helpers advance
 * the ViewPager by clicking its buttons. They also wait on the looper until an activity start or a
 * new AlertDialog appears, because version checks and downloads finish on other threads. Later
 * tests cover a cut-off zip, the server being down with a retry, and the version check on starts
 * after the first.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.helbest.DatabaseClasses.DatabaseDownloadAsyncTask;
import com.dorvato.sepan.helbest.DatabaseClasses.DatabaseDownloadManager;
import com.dorvato.sepan.helbest.DatabaseClasses.MainDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IntroTest extends AppTest {

    private static IntroActivity startIntro() {
        // Idling once lets the first page's posted work run before assertions.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idleUntil(() -> true);
        return intro;
    }

    // Goes through the language and policy pages to the download page
    private static Button downloadPage(IntroActivity intro) {
        // English is chosen so that later title and button-text assertions compare against English
        // strings. Apply then moves to the last page, whose Continue button is returned.
        intro.findViewById(R.id.btnZimanEn).performClick();
        intro.findViewById(R.id.btnApply).performClick();
        idleUntil(() -> true);
        return intro.findViewById(R.id.btnContinue);
    }

    private static Intent nextStarted(IntroActivity intro) {
        // Peeking waits without consuming. getNextStartedActivity then removes the intent, so the
        // next call waits for a new start.
        idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        return shadowOf(intro).getNextStartedActivity();
    }

    // The version check answers on its own thread, so the dialog comes a little later
    private static AlertDialog nextDialog(AlertDialog previous) {
        // Compares by identity: pass null for the first dialog, or the last one seen, to wait for
        // a different one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the index of the first dot drawn in intro_dot_dark, or -1 if none is. This is how
     * the current page is read from the indicator.
     */
    private static int darkDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++)
            if (((TextView) dots.getChildAt(i)).getCurrentTextColor() == context.getColor(R.color.intro_dot_dark))
                return i;
        return -1;
    }

    @Test
    public void firstStartShowsTheThreePagesAndTheirButtonsMove() {
        IntroActivity intro = startIntro();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        LinearLayout dots = intro.findViewById(R.id.layoutDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, darkDot(dots));

        // Choosing Kurdish stores "1" as the language value, switches the resource locale to "krd"
        // and moves the pager and dark dot to page 1.
        intro.findViewById(R.id.btnZimanKu).performClick();
        idleUntil(() -> true);
        assertEquals("1", prefs().getString("pref_lang_value", ""));
        assertEquals("krd", intro.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, darkDot(dots));

        // Apply moves forward one page, and btn_prev moves back one.
        intro.findViewById(R.id.btnApply).performClick();
        assertEquals(2, pager.getCurrentItem());
        intro.findViewById(R.id.btn_prev).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void continueDownloadsTheDatabaseAndOpensTheMainScreen() {
        IntroActivity intro = startIntro();
        downloadPage(intro).performClick();
        // The progress layout is visible straight after the click, before the looper runs any
        // download work.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.progressLayout).getVisibility());

        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        // The stored version is the zip name from the server, checked by pattern because its hex
        // part depends on the served data.
        assertTrue(prefs().getString("prefDbVersion", "").matches("helbest_[0-9a-f]+\\.zip"));
        MainDatabase mainDatabase = new MainDatabase(context);
        // The server's data holds 8 songs, and id 7 is looked up by title.
        assertEquals(8, mainDatabase.all().size());
        assertEquals("Bajarê Min", mainDatabase.get(7).sernav);
    }

    @Test
    public void downloadProgressRisesWithTheEntrySize() {
        List<Integer> progress = download();
        // At least one update below 100 arrives before the final 100, so progress is published in
        // steps rather than only at the end.
        assertTrue(progress.get(0) < 100);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void aDownloadCutOffKeepsTheDatabaseItHad() throws Exception {
        download();
        File dbFile = MainDatabase.getDBfile(context);
        byte[] before = Files.readAllBytes(dbFile.toPath());
        // Wraps the current database in a zip and feeds only half its bytes. copyZipToFile must
        // report ERROR and leave the existing database file byte for byte as it was.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("helbest.db"));
            out.write(before);
        }
        InputStream cutOff = new ByteArrayInputStream(zip.toByteArray(), 0, zip.size() / 2);
        DatabaseDownloadAsyncTask task = new DatabaseDownloadAsyncTask(context, "new.zip", null);
        assertEquals(DatabaseDownloadManager.Result.ERROR, task.copyZipToFile(cutOff, "new.zip", null));
        assertArrayEquals(before, Files.readAllBytes(dbFile.toPath()));
    }

    @Test
    public void serverDownShowsTheDialogAndTryAgainDownloadsOnceItIsUp() throws Exception {
        // With the server stopped, the proxy still names its port, so the connection fails.
        stopStub();
        IntroActivity intro = startIntro();
        Button btnContinue = downloadPage(intro);
        btnContinue.performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Connection failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // After the failure, Continue turns into a visible Try again button.
        assertEquals("Try again", btnContinue.getText().toString());
        assertEquals(View.VISIBLE, btnContinue.getVisibility());

        // The restarted server has a new port and new proxy properties, so the same button's retry
        // succeeds.
        startStub(null);
        btnContinue.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    @Test
    public void laterStartChecksTheServersVersion() throws Exception {
        download();
        // The data is unchanged since the download, so the version matches and IntroActivity goes
        // straight to MainActivity without inflating its pager.
        IntroActivity sameVersion = startIntro();
        assertEquals(MainActivity.class.getName(), nextStarted(sameVersion).getComponent().getClassName());
        assertNull(sameVersion.findViewById(R.id.view_pager));

        // Changed data on the server is a new version
        File data = File.createTempFile("songs", ".sql");
        // Appending a ninth song changes the served data and therefore the version the server
        // reports.
        Files.writeString(data.toPath(), Files.readString(new File("stubs/songs.sql").toPath())
                + "insert into gotin_table (_Id, Sernav, Singer, Gotin, Url, IsNew) values (9, 'Nû', 'Dilan', 'Stranek nû', '', 1);");
        stopStub();
        startStub(data);
        IntroActivity later = startIntro();
        AlertDialog dialog = nextDialog(null);
        assertEquals("Warning", shadowOf(dialog).getTitle());
        // Declining the update keeps the old database and opens MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(later).getComponent().getClassName());

        IntroActivity accept = startIntro();
        // Accepting shows the pager with only the download page, no previous button and no dots.
        nextDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewPager pager = accept.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, accept.findViewById(R.id.btn_prev).getVisibility());
        assertEquals(0, ((LinearLayout) accept.findViewById(R.id.layoutDots)).getChildCount());

        // With the server down on a later start, IntroActivity falls back to MainActivity with the
        // database it has.
        stopStub();
        IntroActivity serverDown = startIntro();
        assertEquals(MainActivity.class.getName(), nextStarted(serverDown).getComponent().getClassName());
    }
}
