/*
 * Runs a song search against the main database on a background thread and streams each matching
 * row to an OnSearchChangeListener as a Stran. onPreExecute sends START on the UI thread.
 * doInBackground opens the main database, builds SQL for the chosen SearchType and sends one ADD
 * per row. onPostExecute closes the shared cursor and database, then sends END. ADD callbacks
 * therefore arrive on the background thread, between START and END. FAV searches first read
 * favourite ids from the interaction database, then look each one up in the main table.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.Interfaces.ActivityListener;
import com.dorvato.sepan.helbest.Interfaces.OnSearchChangeListener;
import com.dorvato.sepan.helbest.Utils.Func;

public class SearchAsyncTask extends AsyncTask<Object,Object,Void> {
    public enum SearchType{
        ALL, NORMAL, DETAIL, SINGER, FAV
    }
    private OnSearchChangeListener listener;
    private SQLiteDatabase database;
    private Cursor cursor;
    private ActivityListener activityListener;
    private String query;
    private SearchType searchType;
    /**
     * Defaults only; DETAIL overwrites both from preferences when the task runs.
     */
    private boolean exact=false, include=true;

    public SearchAsyncTask(ActivityListener activityListener, String query, SearchType searchType, OnSearchChangeListener listener) {
        this.listener=listener;
        this.activityListener=activityListener;
        this.query=query;
        this.searchType=searchType;
    }

    @Override
    public void onPreExecute() {
        listener.onChange(OnSearchChangeListener.State.START);
    }

    @Override
    public Void doInBackground(Object... params) {
        database=activityListener.getMainDatabase().open();
        switch (searchType){
            case ALL:
                String query="select * from gotin_table";
                cursor=database.rawQuery(query,null);
                break;
            case NORMAL:
                // Assigns the local query declared in the ALL case, which shadows the field, so
                // the user's text must be read as this.query.
                query="select * from gotin_table where "+ Func.getLatinClauseForSearch()+" like "+Func.toSearchQuery(this.query);
                cursor=database.rawQuery(query,null);
                break;
            case DETAIL:
                exact=activityListener.getMihengPreferences().getBool(Miheng.Key.SEARCH_EXACT);
                include=activityListener.getMihengPreferences().getBool(Miheng.Key.SEARCH_INCLUDE);
                // Exact mode compares the lowercased Gotin column, plus Sernav when include is on;
                // otherwise Gotin is folded by getLatinSql, and the Latin column is added when
                // include is on.
                String sql=exact
                        ? "select * from gotin_table where lower(gotin_table.Gotin) like "+Func.toSearchQuery(this.query)+(include ? " or lower(gotin_table.Sernav) like "+Func.toSearchQuery(this.query) : "")
                        :"select * from gotin_table where "+getLatinSql("Gotin")+" like "+Func.toSearchQuery(this.query)+(include ? " or gotin_table.Latin like "+Func.toSearchQuery(this.query) : "");
                cursor= database.rawQuery(sql,null);
                break;
            case SINGER:
                // Matches a Singer value that equals the text, starts with it followed by " &", or
                // ends with "& " followed by it; e.g. "A" matches "A", "A & B" and "B & A". Each
                // literal is quoted by sqlEscapeString.
                query=String.format("select * from gotin_table where trim(Singer) like %s or trim(Singer) like %s or trim(Singer) like %s",
                        DatabaseUtils.sqlEscapeString(this.query),DatabaseUtils.sqlEscapeString(this.query+" &%"),DatabaseUtils.sqlEscapeString("%& "+this.query));
                cursor=database.rawQuery(query,null);
                break;
            case FAV:
                String tmpQuery="select GotinId from gotin_view_fav where Fav = 1";
                SQLiteDatabase myDatabase=activityListener.getInteractionDatabase().open();
                Cursor myCursor = myDatabase.rawQuery(tmpQuery, null);
                myCursor.moveToFirst();
                while (!myCursor.isAfterLast()) {
                    // One lookup per favourite id; each per-id cursor is closed after use, and the
                    // FAV case returns before the shared loop below.
                    String tmpQueryB="select * from gotin_table where _Id = "+myCursor.getInt(0);
                    cursor=database.rawQuery(tmpQueryB,null);
                    if (cursor.moveToFirst())
                        listener.onChange(OnSearchChangeListener.State.ADD,new Stran(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));
                    activityListener.getMainDatabase().cursorClose(cursor);
                    myCursor.moveToNext();
                }
                activityListener.getInteractionDatabase().cursorClose(myCursor);
                activityListener.getInteractionDatabase().close(myDatabase);
                return null;
        }
        if(cursor!=null){
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // sends no ADD. Columns 0 to 5 are read by position, so Stran depends on gotin_table's
            // column order.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listener.onChange(OnSearchChangeListener.State.ADD,new Stran(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));
                cursor.moveToNext();
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Object... values) {

    }

    @Override
    public void onPostExecute(Void result) {
        activityListener.getMainDatabase().cursorClose(cursor);
        activityListener.getMainDatabase().close(database);
        listener.onChange(OnSearchChangeListener.State.END);
    }

    private String getLatinSql(String column){
        // Lowercases the column, replaces the listed accented lowercase letters with plain ones,
        // then lowercases again; e.g. 'çîrok' becomes 'cirok', so a query typed without accents
        // can match.
        return String.format("lower(replace(replace(replace(replace(replace(replace(replace(lower(gotin_table.%s),'ğ','g'),'ı','i'),'ö','o'),'û','u'),'î','i'),'ç','c'),'ş','s'))",column);
    }
}
