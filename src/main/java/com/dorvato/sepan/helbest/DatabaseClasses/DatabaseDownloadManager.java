/*
 * Asks a server for the name of the newest database zip and compares it with the DB_VERSION stored
 * in MihengPreferences, all from the constructor. With checkNewDatabase set, it only reports
 * NEW_DB_FOUND or NO_NEW_DB. Otherwise it hands the name to a DatabaseDownloadAsyncTask. The byte
 * and string download methods fetch the archive through the same RequestQueue and pass it to
 * copyZipToFile. That method unzips it over the database file and records the name as the new
 * DB_VERSION only when the file exists afterwards. Results reach the caller through
 * OnDatabaseDownloadListener.onFinished, and extraction progress through onProgressUpdate.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DatabaseDownloadManager {

    private MihengPreferences mihengPreferences;
    private File dbFile;
    /**
     * Set once by the constructor. It chooses between check-only and download behaviour, and it
     * also decides how copyZipToFile reports an IOException during extraction.
     */
    private boolean checkNewDatabase;

    /**
     * Values passed to onFinished. SUCCESS and ERROR end a download or a failed request, while
     * NEW_DB_FOUND and NO_NEW_DB answer a check.
     */
    public enum Result {
        SUCCESS,
        CONN_FAILED,
        ERROR,
        NEW_DB_FOUND,
        NO_NEW_DB
    }

    private RequestQueue requestQueue;

    /**
     * The request is queued before the constructor returns, so results arrive later through
     * Volley's callbacks; the listener must be ready for onFinished at any point after
     * construction.
     */
    public DatabaseDownloadManager(final Context context,
                                   final OnDatabaseDownloadListener onDatabaseDownloadListener, final boolean checkNewDatabase) {

        mihengPreferences = new MihengPreferences(context);
        this.checkNewDatabase = checkNewDatabase;

        requestQueue = Volley.newRequestQueue(context);
        dbFile = MainDatabase.getDBfile(context);

        // A check is only made against a local database, so with no file it ends at once with
        // ERROR and no request is sent.
        if (checkNewDatabase && !dbFile.exists()) {
            Log.d("ArgCih", "DatabaseDownloadManager regular check and there is no database file");
            onDatabaseDownloadListener.onFinished(Result.ERROR);
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://poems-server.example/app/nekeewle/danegeh_bine2.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is treated as the zip's file name, and an empty body or one without
                // ".zip" is an error rather than a version.
                if (response == null || response.length() == 0 || !response.contains(".zip")) {
                    Log.d("ArgCih", "DatabaseDownloadManager response is null or its length is zero");
                    onDatabaseDownloadListener.onFinished(Result.ERROR);
                    return;
                }
                Log.d("ArgCih", "DatabaseDownloadManager response str: " + response);

                //Last version of DB is same with this one
                if (response.equals(mihengPreferences.get(Miheng.Key.DB_VERSION))) {
                    // The stored DB_VERSION is the name copyZipToFile saved after its last
                    // successful extraction, so an equal name means there is nothing to fetch in
                    // either mode.
                    onDatabaseDownloadListener.onFinished(Result.NO_NEW_DB);
                    return;
                }

                // Reached only when the names differ, for example stored "a.zip" against served
                // "b.zip"; check mode stops here.
                if (checkNewDatabase) {
                    onDatabaseDownloadListener.onFinished(Result.NEW_DB_FOUND);
                    return;
                }

                // In download mode the new name and the listener are handed to a background task,
                // and this callback sends no result itself on that path.
                DatabaseDownloadAsyncTask databaseDownloadAsyncTask = new DatabaseDownloadAsyncTask(context, response, onDatabaseDownloadListener);
                databaseDownloadAsyncTask.execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure during a check is reported as NO_NEW_DB, so it looks the same
                // as an up-to-date database; in download mode it is ERROR.
                onDatabaseDownloadListener.onFinished(checkNewDatabase ? Result.NO_NEW_DB : Result.ERROR);
                Log.d("ArgCih", "error response: " + error.getMessage());
                error.printStackTrace();
            }
        });

        Log.d("ArgCih", "requestQueue.add(stringRequest)");
        requestQueue.add(stringRequest);
        Log.d("ArgCih", "requestQueue.add(stringRequest)");
    }

    //Downloads Zip file given online, copies it into file and dbversion shared preferences
    private void downloadFileAsBytes(final Context context, final String zipFileName,
                               final OnDatabaseDownloadListener onDatabaseDownloadListener) {
        Log.d("ArgCih", "downloadFile");

        // The archive is requested as raw bytes, and zipFileName is not part of the request; it is
        // only the version recorded after extraction.
        InputStreamVolleyRequest inputStreamVolleyRequest = new InputStreamVolleyRequest(Request.Method.GET, "http://poems-server.example/app/nekeewle/danegeh_bine.php", new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // Responses below 1024 * 1000 = 1,024,000 bytes are rejected as ERROR, so an
                // archive of 1,000,000 bytes fails here.
                if (response != null && response.length >= 1024 * 1000) {
                    Log.d("ArgCih", "old db file has been deleted");
                    // Extraction runs inside the response callback, and its Result goes straight
                    // to onFinished.
                    onDatabaseDownloadListener.onFinished(copyZipToFile(response, zipFileName, onDatabaseDownloadListener));
                } else {
                    Log.d("ArgCih", "response is null or its length is zero");
                    onDatabaseDownloadListener.onFinished(Result.ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDatabaseDownloadListener.onFinished(Result.ERROR);
                Log.d("ArgCih", "error response: " + error.getMessage());
                error.printStackTrace();
            }
        }, null);

        Log.d("ArgCih", "requestQueue.add(inputStreamVolleyRequest)");
        requestQueue.add(inputStreamVolleyRequest);
        Log.d("ArgCih", "requestQueue.add(inputStreamVolleyRequest)");
    }

    //Downloads Zip file given online as a string, copies it into file and dbversion shared preferences
    private void downloadFile(final Context context, final String zipFileName,
                              final OnDatabaseDownloadListener onDatabaseDownloadListener) {
        Log.d("ArgCih", "downloadFile");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://poems-server.example/app/nekeewle/danegeh_bine.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The same 1,024,000 threshold is applied here, but it counts characters of the
                // decoded String, not bytes.
                if (response == null || response.length() < 1024 * 1000) {
                    Log.d("ArgCih", "response is null or its length is zero");
                    onDatabaseDownloadListener.onFinished(Result.ERROR);
                    return;
                }

                Log.d("ArgCih", "response zip file str length: " + response.length());
                Log.d("ArgCih", "response zip file str: " + response);

                // getBytes() re-encodes the String with the platform default charset before the
                // bytes are unzipped.
                byte[] zipFileInByteArray = response.getBytes();
                onDatabaseDownloadListener.onFinished(copyZipToFile(zipFileInByteArray, zipFileName, onDatabaseDownloadListener));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDatabaseDownloadListener.onFinished(Result.ERROR);
                Log.d("ArgCih", "error response: " + error.getMessage());
                error.printStackTrace();
            }
        });

        Log.d("ArgCih", "requestQueue.add(inputStreamVolleyRequest)");
        requestQueue.add(stringRequest);
        Log.d("ArgCih", "requestQueue.add(inputStreamVolleyRequest)");
    }

    //Copies Zip file given from server into file and dbversion into shared preferences
    private Result copyZipToFile(final byte[] zipFileInByteArray, final String zipFileName, final OnDatabaseDownloadListener onDatabaseDownloadListener) {
        Log.d("ArgCih", "copyZipToFile");
        // Each read fills at most 2048 bytes and fires one progress update.
        int BUFFER_SIZE = 2048;

        //Now it is time to extract zip byte array
        FileOutputStream fileOutputStream = null;
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntryFile;
        try {
            zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipFileInByteArray));
            zipEntryFile = zipInputStream.getNextEntry();
            long totalBytes = 0;
            //While there are files to extract
            while (zipEntryFile != null) {
                // Each entry opens dbFile without append, so every entry overwrites the file from
                // its start. With a single-entry archive, the file ends up as exactly that entry.
                fileOutputStream = new FileOutputStream(dbFile, false);

                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = zipInputStream.read(buffer)) > 0) {
                    totalBytes += len;
                    // The percentage is totalBytes * 100 divided by the entry's size, and
                    // totalBytes counts from the archive's first byte. For a 4,096,000-byte entry,
                    // after 2,048,000 bytes it gives 50.
                    long percentage = (totalBytes * 100) / zipEntryFile.getSize();
                    onDatabaseDownloadListener.onProgressUpdate((int) percentage);
                    fileOutputStream.write(buffer, 0, len);
                }

                fileOutputStream.close();
                zipInputStream.closeEntry();
                zipEntryFile = zipInputStream.getNextEntry();
            }

            // This reports success only if the file exists after the loop, and only then is
            // zipFileName stored as DB_VERSION for the constructor's later comparison. An archive
            // with no entries leaves any existing file untouched and still returns SUCCESS.
            if (dbFile != null && dbFile.exists()) {
                mihengPreferences.addUpdate(Miheng.Key.DB_VERSION, zipFileName);
                return Result.SUCCESS;
            } else {
                Log.d("ArgCih", "Even after progress there is no db file");
                return Result.ERROR;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // In check mode an extraction failure is reported as NO_NEW_DB instead of ERROR.
            return checkNewDatabase ? Result.NO_NEW_DB : Result.ERROR;
        } finally {
            // This runs whether the try returned or threw. A failure while closing is only logged
            // and does not change the returned Result.
            try {                //close input and output streams
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
            } catch (IOException e) {
                Log.d("ArgCih", "fileOutputStream or zipInputStream couldn't be closed!");
            }
        }
    }


    /**
     * Callbacks for the caller: onFinished receives the Result chosen in the constructor's
     * callbacks or in copyZipToFile, and onProgressUpdate receives the percentages computed during
     * extraction.
     */
    public interface OnDatabaseDownloadListener {
        void onFinished(Result result);

        void onProgressUpdate(int progress);
    }
}
