/*
 * Compares two strings letter by letter by each letter's position in the tips list, after
 * upper-casing both.
 */
package com.dorvato.sepan.helbest.Comparators;

import com.dorvato.sepan.helbest.Utils.Func;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class KrdStringComparator implements Comparator<String>
{
    private List<String> tips = Arrays.asList(Func.tipsKurdi);

    @Override
    public int compare(String left, String right)
    {
        left = left.toUpperCase();
        right = right.toUpperCase();
        int count = left.length() > right.length() ? right.length() : left.length();
        boolean sameLength = left.length() == right.length();
        boolean leftShorter = left.length() < right.length();

        for (int i = 0; i < count; i++)
        {
            // A letter absent from tips gets index -1, so it sorts before every listed letter, and
            // two absent letters count as equal.
            int leftIndex = tips.indexOf("" + left.charAt(i));
            int rightIndex = tips.indexOf("" + right.charAt(i));

            if (leftIndex != rightIndex)
                return leftIndex <= rightIndex ? -1 : 1;
        }

        if (sameLength)
            return 0;

        // When one string is a prefix of the other, the shorter comes first, e.g. "AB" before
        // "ABC".
        return leftShorter ? -1 : 1;
    }
}
