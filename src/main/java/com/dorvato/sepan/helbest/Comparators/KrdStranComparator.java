/*
 * Orders Stran objects by their Sernav strings, handing the comparison to KrdStringComparator so
 * they follow its letter order.
 */
package com.dorvato.sepan.helbest.Comparators;

import com.dorvato.sepan.helbest.Classes.Stran;

import java.util.Comparator;

public class KrdStranComparator implements Comparator<Stran>
{
    private KrdStringComparator comparator = new KrdStringComparator();

    @Override
    public int compare(Stran left, Stran right)
    {
        return comparator.compare(left.Sernav(), right.Sernav());
    }

}
