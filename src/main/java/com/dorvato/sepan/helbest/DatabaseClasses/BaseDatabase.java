/*
 * Base for database helpers that all use one SQLite file, pref.nofile, in the app's files
 * directory. open() returns a read-write connection or, when the file is missing, resets the
 * stored DB_VERSION, shows a problem dialog and returns null. getCount and getInt each open the
 * file, run one query, close the cursor and the database, and return a fallback value when no
 * connection is available.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvato.sepan.helbest.R;
import com.dorvato.sepan.helbest.Views.ArgDialog;

import java.io.File;

abstract class BaseDatabase
{
    private Context context;
    private MihengPreferences mihengPreferences;

    BaseDatabase(Context context, String table)
    {
        this.context = context;
        mihengPreferences = new MihengPreferences(this.context);
    }

    static String GetDbFolderPath(Context context)
    {
        return context.getFilesDir().getPath();
    }

    public static File getDBfile(Context context)
    {
        return new File(GetDbFolderPath(context), "pref.nofile");
    }

    /**
     * Callers must check for null; each call opens a new connection, which should be released with
     * close.
     */
    SQLiteDatabase open()
    {
        File dbFile = new File(GetDbFolderPath(context), "pref.nofile");
        //Eğer db dosyası okuma için fiziksel olarak varsa
        if (dbFile.exists() && !dbFile.isDirectory())
        {
            return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        //db dosyası fiziksel olarak yoksa; bu prefdeki db version sıfırlanır ve güncelleme için dosyayı indirmesi istenir.
        else
        {
            mihengPreferences.addUpdate(Miheng.Key.DB_VERSION, "01.01.1999");
            ArgDialog.simpleOK(context, context.getString(R.string.title_problem), context.getString(R.string.command_problem_try_again));
            return null;
        }
    }


    void close(SQLiteDatabase db)
    {
        if (db != null && db.isOpen())
            db.close();
    }

    void cursorClose(Cursor cursor)
    {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    /**
     * Counts rows by fetching all of them; an empty table gives 0 because moveToFirst fails, and a
     * missing file also gives 0.
     */
    public int getCount(String tableName)
    {
        int count = 0;
        SQLiteDatabase db = open();
        if (db == null)
            return count;
        Cursor cursor = db.rawQuery("select * from " + tableName, null);

        if (cursor != null)
            if (cursor.moveToFirst())
                count = cursor.getCount();

        cursorClose(cursor);
        close(db);

        return count;
    }

    /**
     * Returns the first column of the first row, or -1 when there is no database or no row, so
     * these cases look the same as a stored -1.
     */
    public int getInt(String sql)
    {
        int count = -1;
        SQLiteDatabase db = open();
        if (db == null)
            return count;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null)
            if (cursor.moveToFirst())
                count = cursor.getInt(0);

        cursorClose(cursor);
        close(db);

        return count;
    }
}
