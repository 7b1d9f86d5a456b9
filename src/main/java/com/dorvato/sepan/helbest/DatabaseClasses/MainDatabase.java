/*
 * Reads gotin_table rows into Stran objects for one id, all rows, rows flagged IsNew, or a search
 * on the Latin column, with every query going through lister. lister uses the open, close and
 * cursorClose methods inherited from SingerDatabase. It then sorts with KrdStranComparator, so the
 * SQL row order is not kept.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.Comparators.KrdStranComparator;
import com.dorvato.sepan.helbest.Utils.Func;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainDatabase extends SingerDatabase {

    public MainDatabase(Context context) {
        super(context);
    }

    public Stran get(int id) {
        try {
            // An empty result makes get(0) throw, and the catch turns that into null.
            return lister("select * from gotin_table where _Id=" + id).get(0);
        } catch (Exception e) {
            Log.d("ArgDb", "Error: " + e.getMessage());
            return null;
        }
    }

    public List<Stran> all() {
        return lister("select * from gotin_table");
    }

    public List<Stran> getNew() { return lister("select * from gotin_table where IsNew = 1"); }

    public List<Stran> search(String search, Integer limit) {
        // A null limit appends an empty string, so the query has no limit clause.
        return lister("select * from gotin_table where " + Func.getLatinClauseForSearch() + " like " + Func.toSearchQuery(search) + (limit == null ? "" : "limit " + limit));
    }

    public List<Stran> searchNoFilter(String search) {
        return lister("select * from gotin_table where Latin like " + Func.toSearchQueryNoFilter(search));
    }

    private List<Stran> lister(String selectQuery) {
        List<Stran> strans = new ArrayList<>();
        SQLiteDatabase database = open();
        // If no database is opened, the result is an empty list rather than null.
        if (database == null)
            return strans;
        Cursor cursor = database.rawQuery(selectQuery, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            strans.add(new Stran(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        cursorClose(cursor);
        close(database);
        Collections.sort(strans, new KrdStranComparator());
        return strans;
    }

    public void updateUrl(Stran stran, String url) {

    }
}
