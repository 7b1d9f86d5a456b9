package com.dorvato.sepan.helbest.Classes;

public class Stran {
    public int id;
    public String sernav, singer, gotin, latin, url;

    /**
     * The arguments follow the first six columns of gotin_table.
     */
    public Stran(int id, String sernav, String singer, String gotin, String latin, String url) {
        this.id = id;
        this.sernav = sernav;
        this.singer = singer;
        this.gotin = gotin;
        this.latin = latin;
        this.url = url;
    }

    public String Sernav() {
        return sernav;
    }

    // Shown as the row of a song list
    @Override
    public String toString() {
        return sernav + " - " + singer;
    }
}
