/*
 * A singer and its song count, ordered by name with KrdStringComparator; toString gives the list
 * row, for example a singer with 12 songs shows its name followed by " (12)".
 */
package com.dorvato.sepan.helbest.Classes;

import com.dorvato.sepan.helbest.Comparators.KrdStringComparator;

public class Singer implements Comparable<Singer> {
    public String name;
    public int count;

    public Singer(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @Override
    public int compareTo(Singer other) {
        return new KrdStringComparator().compare(name, other.name);
    }

    // Shown as the row of the singers page
    @Override
    public String toString() {
        return name + " (" + count + ")";
    }
}
