/*
 * Uses Singer's own compareTo order, and reverses it when desc is true by swapping the arguments,
 * so equal singers still give 0.
 */
package com.dorvato.sepan.helbest.Comparators;

import com.dorvato.sepan.helbest.Classes.Singer;

import java.util.Comparator;

public class SingerComparator implements Comparator<Singer>
{
    private boolean desc = false;

    public SingerComparator(boolean desc)
    {
        this.desc = desc;
    }

    @Override
    public int compare(Singer o1, Singer o2)
    {
        if (desc)
            return o2.compareTo(o1);
        else
            return o1.compareTo(o2);
    }
}
