package com.dorvato.sepan.helbest.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.drawable.GradientDrawable;

import androidx.fragment.app.FragmentManager;

import java.util.Locale;

public class Func {
    // The Kurdish Latin alphabet in order, used by KrdStringComparator
    public static final String[] tipsKurdi = {"A", "B", "C", "Ç", "D", "E", "Ê", "F", "G", "H", "I", "Î", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "Ş", "T", "U", "Û", "V", "W", "X", "Y", "Z"};

    /**
     * The quoted LIKE pattern for the Latin column: the text trimmed, lowercased and folded as
     * Latin is, so "Çiçek" becomes '%cicek%'.
     */
    public static String toSearchQuery(String text) {
        return toSearchQueryNoFilter(toLatin(text));
    }

    public static String toSearchQueryNoFilter(String text) {
        return DatabaseUtils.sqlEscapeString("%" + text.trim().toLowerCase() + "%");
    }

    // The same letters that the Latin column and SearchAsyncTask.getLatinSql fold
    public static String toLatin(String text) {
        String latin = text.toLowerCase();
        String from = "ğıöûîçş", to = "giouics";
        for (int i = 0; i < from.length(); i++)
            latin = latin.replace(from.charAt(i), to.charAt(i));
        return latin;
    }

    public static String getLatinClauseForSearch() {
        return "Latin";
    }

    /**
     * Sets the locale of the app's resources. "default" is the device's own.
     */
    public static void changeLanguageCode(Context context, String code) {
        Locale locale = code.equals("default") ? Resources.getSystem().getConfiguration().locale : new Locale(code);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static GradientDrawable getGradientDrawable(int startColor, int centerColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, centerColor, endColor});
    }

    public static FragmentManager.BackStackEntry getLastFragmentBackStackEntry(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
    }
}
