/*
 * Downloads a zipped database over HTTP on a background thread and unpacks it into the app's
 * database file. onPreExecute takes a partial wake lock so the download can go on with the screen
 * off. doInBackground checks the response and streams the body through copyZipToFile.
 * onPostExecute then releases the lock and gives the listener a Result on the main thread.
 * Progress percentages pass through publishProgress to onProgressUpdate and on to the listener. On
 * success, the zipName given to the constructor is saved as the DB_VERSION preference.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DatabaseDownloadAsyncTask extends AsyncTask<String, Integer, DatabaseDownloadManager.Result>
{
    private DatabaseDownloadManager.OnDatabaseDownloadListener onDatabaseDownloadListener;
    private PowerManager powerManager;
    private MihengPreferences mihengPreferences;
    private PowerManager.WakeLock mWakeLock;
    private File dbFile;
    /**
     * Stored as DB_VERSION after a successful replace; it plays no part in the URL requested.
     */
    private String zipname;

    public DatabaseDownloadAsyncTask(Context context, String zipName, DatabaseDownloadManager.OnDatabaseDownloadListener listener)
    {
        super();
        this.onDatabaseDownloadListener = listener;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.mihengPreferences = new MihengPreferences(context);
        this.dbFile = MainDatabase.getDBfile(context);
        this.zipname = zipName;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (powerManager != null)
        {
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // The wake lock expires on its own after 600000 ms, ten minutes, so a stalled download
            // cannot hold it forever.
            mWakeLock.acquire(600000);
        }
        Log.d("ArgCih", "DatabaseDownloadAsyncTask onPreExecute");
    }

    @Override
    protected void onPostExecute(DatabaseDownloadManager.Result result)
    {
        super.onPostExecute(result);
        if (mWakeLock != null)
            mWakeLock.release();

        Log.d("ArgCih", "DatabaseDownloadAsyncTask onPostExecute: " + result);

        // A null result is reported as ERROR, so the listener always receives a concrete outcome.
        if (result == null)
            onDatabaseDownloadListener.onFinished(DatabaseDownloadManager.Result.ERROR);
        else
            onDatabaseDownloadListener.onFinished(result);


    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // Only the first value is forwarded; copyZipToFile publishes one percent at a time.
        onDatabaseDownloadListener.onProgressUpdate(values[0]);
    }

    @Override
    protected DatabaseDownloadManager.Result doInBackground(String... params)
    {
        DatabaseDownloadManager.Result result = DatabaseDownloadManager.Result.SUCCESS;
        HttpURLConnection urlConnection = null;
        URL url = null;

        try
        {
            url = new URL("http://poems.example/app/nekeewle/danegeh_bine.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The 5000 ms limit covers connecting only.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setInstanceFollowRedirects(true);
            int responseCode = urlConnection.getResponseCode();

            // The first check accepts 200 or 301; after connect() a 301 must still turn into 200,
            // or the result is CONN_FAILED.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_PERM)
            {
                Log.d("ArgCih", "Response Code1: " + urlConnection.getResponseCode());
                result = DatabaseDownloadManager.Result.CONN_FAILED;
            } else
            {
                urlConnection.connect();
                int serverResponseCode = urlConnection.getResponseCode();
                Log.d("ArgCih", "Response Code2: " + serverResponseCode);

                if (serverResponseCode != HttpURLConnection.HTTP_OK)
                {
                    Log.d("ArgCih", "Server returned HTTP " + serverResponseCode
                            + " " + urlConnection.getResponseMessage());
                    result = DatabaseDownloadManager.Result.CONN_FAILED;
                } else
                {
                    result = copyZipToFile(urlConnection.getInputStream(), zipname, onDatabaseDownloadListener);
                }

                Log.d("ArgCih", "currentDbversion: " + mihengPreferences.get(Miheng.Key.DB_VERSION));
                Log.d("ArgCih", "zipName: " + zipname);
                Log.d("ArgCih", "zipNameHttp: " + urlConnection.getURL().getFile());
            }


        } catch (Exception e)
        {
            // Any exception, including a bad URL or a network error, ends as ERROR instead of
            // escaping the task.
            e.printStackTrace();
            result = DatabaseDownloadManager.Result.ERROR;
        } finally
        {
            // Disconnecting in finally frees the connection on every path, including after an
            // exception.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return result;
    }


    /**
     * Returns SUCCESS only when every entry is read and the .part file is renamed onto dbFile; an
     * IOException or a failed rename gives ERROR and leaves DB_VERSION unchanged.
     */
    public DatabaseDownloadManager.Result copyZipToFile(InputStream inputStream, String zipName, DatabaseDownloadManager.OnDatabaseDownloadListener listener)
    {
        Log.d("ArgCih", "copyZipToFile");
        FileOutputStream fileOutputStream = null;
        ZipInputStream zipInputStream = null;
        try
        {
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            long totalBytes = 0;
            byte[] buffer = new byte[2048];
            int len;
            // Written beside the database and moved over it only once whole
            File partFile = new File(dbFile.getPath() + ".part");

            for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry())
            {
                // Each entry reopens the .part file without append, so with several entries only
                // the last one's bytes remain.
                fileOutputStream = new FileOutputStream(partFile, false);
                while ((len = zipInputStream.read(buffer)) > 0)
                {
                    totalBytes += len;
                    // The percent is the bytes read so far over the entry's declared size, e.g.
                    // 1024 bytes read of a 4096-byte entry publishes 25.
                    int percent = (int) ((totalBytes * 100) / zipEntry.getSize());
                    publishProgress(percent);
                    fileOutputStream.write(buffer, 0, len);
                }
                // Closing here means all bytes are written to the .part file before it is moved.
                fileOutputStream.close();
                zipInputStream.closeEntry();
            }


            if (dbFile != null && partFile.renameTo(dbFile))
            {
                // The field zipname is stored, not the zipName parameter, so the saved version
                // always matches the constructor argument.
                mihengPreferences.addUpdate(Miheng.Key.DB_VERSION, zipname);

                return DatabaseDownloadManager.Result.SUCCESS;
            } else
            {
                return DatabaseDownloadManager.Result.ERROR;
            }


        } catch (IOException e)
        {
            e.printStackTrace();
            return DatabaseDownloadManager.Result.ERROR;
        } finally
        {
            // Errors while closing are only logged and never change the returned Result.
            try
            {
                if (fileOutputStream != null)
                {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }

                if (zipInputStream != null)
                {
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
            } catch (IOException e)
            {
                Log.d("ArgCih", "fileOutputStream or zipInputStream couldn't be closed!");
            }
        }
    }
}
