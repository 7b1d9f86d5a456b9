package com.dorvato.sepan.helbest.Classes;

/**
 * A singer tile on the home page.
 */
public class SingerImage {
    public String title;
    public int clickCount;

    public SingerImage(String title, int clickCount) {
        this.title = title;
        this.clickCount = clickCount;
    }
}
