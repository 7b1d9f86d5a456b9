/*
 * Keeps per-device counts in a local SQLite database named "interactiondb". gotin_view_fav holds
 * view counts and a favourite flag per item id, and gotin_view_singer holds click counts per
 * singer name. Each operation opens its own connection through a new InteractionDatabaseHelper and
 * closes it before returning. The update methods first read the current value with getInt. They
 * insert a row when getInt returns -1, and otherwise write the incremented or flipped value.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvato.sepan.helbest.Classes.Singer;
import com.dorvato.sepan.helbest.Interfaces.ActivityListener;

public class InteractionDatabase {

    private static final String DB_NAME = "interactiondb";
    private ActivityListener activityListener;
    private InteractionDatabaseHelper db;

    public InteractionDatabase(ActivityListener activityListener) {
        this.activityListener = activityListener;
        // Opening once and closing at once makes the helper run onCreate, so both tables exist
        // before the first real query.
        close(open());
    }

    public void increaseViews(int stranId) {
        // A result of -1 means there is no row yet for this id, so the first view inserts Views=1.
        // Later views store the read value plus one, so 4 becomes 5.
        int viewCount = getInt("select Views from gotin_view_fav where GotinId=" + stranId);
        SQLiteDatabase database = open();
        if (viewCount == -1)
            database.execSQL("insert into gotin_view_fav (GotinId, Views, Fav) values (" + stranId + ", 1, 0)");
        else {
            viewCount++;
            database.execSQL("update gotin_view_fav set Views=" + viewCount + " where GotinId=" + stranId);
        }
        close(database);
    }

    public boolean favToggle(int stranId) {
        int favorite = getInt("select Fav from gotin_view_fav where GotinId=" + stranId);
        SQLiteDatabase database = open();
        int newFav;
        // With no row, this inserts Fav=1 and Views=0. With an existing row, 1 becomes 0 and any
        // other value becomes 1, and the returned boolean is the new state.
        if (favorite == -1) {
            database.execSQL("insert into gotin_view_fav (GotinId, Views, Fav) values (" + stranId + ", 0, 1)");
            newFav = 1;
        } else {
            if (favorite == 1) {
                newFav = 0;
            } else {
                newFav = 1;
            }
            database.execSQL("update gotin_view_fav set Fav=" + newFav + " where GotinId=" + stranId);
        }
        close(database);
        return newFav == 1;
    }

    public int favCount() {
        // Count(*) always yields a row, so this returns 0, not -1, when there are no favourites.
        return getInt("select Count(*) from gotin_view_fav where Fav = 1");
    }

    public boolean isFav(int stranId) {
        // getInt returns -1 only when no row matches, so any matching row makes this true.
        return getInt("select * from gotin_view_fav where Fav = 1 and GotinId = " + stranId) != -1;
    }

    public void increaseClicks(Singer forSinger) {
        // The name is bound as a parameter but compared with LIKE, so % or _ in a name act as
        // wildcards, and SQLite's LIKE ignores ASCII case.
        int singerClick = getInt("select Clicks from gotin_view_singer where SingerName like ?", new String[]{forSinger.name});
        SQLiteDatabase database = open();
        if (singerClick == -1)
            database.execSQL("insert into gotin_view_singer (SingerName, Clicks) values (?, 1)", new Object[]{forSinger.name});
        else {
            singerClick++;
            database.execSQL("update gotin_view_singer set Clicks=" + singerClick + " where SingerName like ?", new Object[]{forSinger.name});
        }
        close(database);
    }

    /**
     * Each call builds a new helper on the listener's activity, and the caller must pass the
     * result to close.
     */
    SQLiteDatabase open() {
        return new InteractionDatabaseHelper(activityListener.getActivity(), DB_NAME).getWritableDatabase();
    }

    void close(SQLiteDatabase database) {
        if (database != null && database.isOpen())
            database.close();
    }

    void cursorClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    public int getCount(String tableName) {
        int result = 0;
        SQLiteDatabase database = open();
        // cursor.getCount gives the number of rows, while an empty table leaves moveToFirst false
        // and the result at 0.
        Cursor cursor = database.rawQuery("select * from " + tableName, null);
        if (cursor != null && cursor.moveToFirst())
            result = cursor.getCount();
        cursorClose(cursor);
        close(database);
        return result;
    }

    public int getInt(String selectQuery) {
        return getInt(selectQuery, null);
    }

    public int getInt(String selectQuery, String[] selectionArgs) {
        // -1 is the no-row value that every caller above checks for; otherwise only column 0 of
        // the first row is read.
        int result = -1;
        SQLiteDatabase database = open();
        Cursor cursor = database.rawQuery(selectQuery, selectionArgs);
        if (cursor != null && cursor.moveToFirst())
            result = cursor.getInt(0);
        cursorClose(cursor);
        close(database);
        return result;
    }

    class InteractionDatabaseHelper extends SQLiteOpenHelper {

        public InteractionDatabaseHelper(Context context, String name) {
            // Schema version 1 with an empty onUpgrade, so raising the version would leave
            // existing tables unchanged.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("create table if not exists gotin_view_fav (GotinId int(11) DEFAULT -1, Views int(11) NOT NULL DEFAULT 0, Fav tinyint(1) NOT NULL DEFAULT 0)");
            database.execSQL("create table if not exists gotin_view_singer (SingerName varchar(100), Clicks int(11) NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }
    }
}
