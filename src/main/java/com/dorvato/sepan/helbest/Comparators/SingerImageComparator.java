/*
 * Sorts SingerImage items either by title through KrdStringComparator or, when byName is false, by
 * clickCount from highest to lowest.
 */
package com.dorvato.sepan.helbest.Comparators;

import com.dorvato.sepan.helbest.Classes.SingerImage;

import java.util.Comparator;

public class SingerImageComparator implements Comparator<SingerImage>
{
    private boolean byName = false;

    public SingerImageComparator(boolean byName)
    {
        this.byName = byName;
    }

    @Override
    public int compare(SingerImage o1, SingerImage o2)
    {
        if (byName)
            return new KrdStringComparator().compare(o1.title, o2.title);
        else
        {
            // Returning 1 when o1 has fewer clicks puts it later: counts 3 and 7 give 1, so the
            // 7-click item sorts first.
            if (o1.clickCount < o2.clickCount)
                return 1;
            else if (o1.clickCount == o2.clickCount)
                return 0;
            return -1;
        }
    }
}
