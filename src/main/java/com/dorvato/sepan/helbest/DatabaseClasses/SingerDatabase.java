package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvato.sepan.helbest.Classes.Singer;
import com.dorvato.sepan.helbest.Comparators.SingerComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the singers of gotin_table with their song counts; counting is done in SQL and sorting in
 * Java after the database is closed.
 */
public class SingerDatabase extends BaseDatabase {

    public enum Sort {
        AZ, ZA, N19, N91
    }

    public SingerDatabase(Context context) {
        super(context, "gotin_table");
    }

    /**
     * Each singer with its number of songs. AZ and ZA sort by name in Kurdish order, N19 and N91
     * by the number of songs, fewest or most first.
     */
    public List<Singer> getSingers(final Sort sort) {
        List<Singer> singers = new ArrayList<>();
        SQLiteDatabase database = open();
        // If the database cannot be opened, the result is an empty list, not null.
        if (database == null)
            return singers;
        // One row per distinct Singer value, with the number of its songs in the second column.
        Cursor cursor = database.rawQuery("select Singer, count(*) from gotin_table group by Singer", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            singers.add(new Singer(cursor.getString(0), cursor.getInt(1)));
        cursorClose(cursor);
        close(database);
        if (sort == Sort.AZ || sort == Sort.ZA) {
            Collections.sort(singers, new SingerComparator(sort == Sort.ZA));
        } else {
            Collections.sort(singers, new Comparator<Singer>() {
                @Override
                public int compare(Singer o1, Singer o2) {
                    // Counts from count(*) are never negative, so the subtraction cannot overflow;
                    // for counts 3 and 7, N19 gives -4 and puts 3 first, and N91 puts 7 first.
                    return sort == Sort.N19 ? o1.count - o2.count : o2.count - o1.count;
                }
            });
        }
        return singers;
    }
}
