/*
 * Base class for the Robolectric tests. Before each test it starts the server process from stubs/
 * on a free port and routes the app's HTTP through it via the JVM proxy properties. After each
 * test it stops the process and clears those properties. Static helpers share the application
 * context and the process: idleUntil drives the main looper until a condition holds, download
 * fetches the database through DatabaseDownloadManager, startMain builds MainActivity, and page
 * reads the fragment in the nav host. Tests that need songs call download before startMain.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dorvato.sepan.helbest.DatabaseClasses.DatabaseDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the stand-in server of stubs/, which the app reaches through the proxy
 * properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that the static helpers and subclasses can restart the server. startStub replaces
     * it, and stopStub needs it to be set.
     */
    static Process stub;
    static Context context;

    @Before
    public void startServer() throws Exception {
        // Taken again for each test because Robolectric gives every test a fresh application.
        context = RuntimeEnvironment.getApplication();
        startStub(null);
    }

    @After
    public void stopServer() throws Exception {
        stopStub();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // Starts stubs/server.py with its own data, or with the data file given
    static void startStub(File data) throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port. The socket is closed straight away so the
        // server process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> command = new ArrayList<>(List.of("python3", "stubs/server.py", String.valueOf(port)));
        if (data != null)
            command.add(data.getPath());
        // Discarding the output means no unread pipe is left to fill up and stall the server.
        stub = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Polls up to 100 times, 50 ms apart (about 5 s), until a connection succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        fail("stub server did not start");
    }

    // The proxy keeps pointing at the stopped server, so the app finds it down
    static void stopStub() throws Exception {
        stub.destroy();
        stub.waitFor();
    }

    static void idleUntil(BooleanSupplier done) {
        // The main looper runs posted work only when idled here, so a result from a background
        // thread shows up only on a later pass. The loop gives up after 20 s. With a condition of
        // true, it idles exactly once.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Downloads the stub's database as the intro's Continue does; gives the progress published
    static List<Integer> download() {
        final List<Integer> progress = new ArrayList<>();
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals.
        final DatabaseDownloadManager.Result[] result = new DatabaseDownloadManager.Result[1];
        new DatabaseDownloadManager(context, new DatabaseDownloadManager.OnDatabaseDownloadListener() {
            @Override
            public void onFinished(DatabaseDownloadManager.Result finished) {
                result[0] = finished;
            }

            @Override
            public void onProgressUpdate(int percent) {
                progress.add(percent);
            }
        }, false);
        idleUntil(() -> result[0] != null);
        // Failing here points straight at the download rather than at a later empty-database
        // assertion.
        assertEquals(DatabaseDownloadManager.Result.SUCCESS, result[0]);
        return progress;
    }

    static MainActivity startMain(Intent intent) {
        // setup() runs create, start and resume. The idle then runs work those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static MainActivity downloadAndStartMain() {
        download();
        return startMain(new Intent(context, MainActivity.class));
    }

    static Fragment page(MainActivity main) {
        // Idling first commits pending fragment transactions, so the lookup sees the current page.
        shadowOf(Looper.getMainLooper()).idle();
        return main.fragmentManager.findFragmentById(R.id.nav_host_fragment);
    }

    // Opens a drawer item as a tap on it does
    static Fragment openItem(MainActivity main, int itemId) {
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        return page(main);
    }
}
