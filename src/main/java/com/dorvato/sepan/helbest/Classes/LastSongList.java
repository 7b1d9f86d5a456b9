package com.dorvato.sepan.helbest.Classes;

import java.util.List;

/**
 * The list a song was opened from, the index of the song shown and the search text that found it
 * (null when there was none).
 */
public class LastSongList {
    public List<Stran> strans;
    public int index;
    public String query;

    public LastSongList(List<Stran> strans, int index, String query) {
        this.strans = strans;
        this.index = index;
        this.query = query;
    }
}
