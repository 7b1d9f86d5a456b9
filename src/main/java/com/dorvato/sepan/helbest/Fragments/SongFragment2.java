/*
 * Shows one song of a LastSongList as an HTML page in a WebView, with font, colours and size from
 * the settings, and a checkbox that toggles the song as a favourite. A view is counted once when
 * the fragment is created, not each time its view is rebuilt. When the song was opened from a
 * search and the setting allows it, markQuery wraps each match of the search text in a coloured
 * span.
 */
package com.dorvato.sepan.helbest.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dorvato.sepan.helbest.Classes.LastSongList;
import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.DatabaseClasses.InteractionDatabase;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.helbest.R;
import com.dorvato.sepan.helbest.Utils.Func;

/**
 * The song page: the song at the index of its LastSongList, styled from the settings.
 */
public class SongFragment2 extends BaseFragment {

    /**
     * setLastSongList must be called before the page is used, since getTitle, onCreate and the
     * view all read the song through it.
     */
    private LastSongList lastSongList;

    public SongFragment2 setLastSongList(LastSongList lastSongList) {
        this.lastSongList = lastSongList;
        return this;
    }

    private Stran stran() {
        // The index must be within the list, which holds when it is a position clicked in that
        // list.
        return lastSongList.strans.get(lastSongList.index);
    }

    @Override
    public String getTitle(Context context) {
        // Read from the list rather than from the view, so it works before the page is attached.
        return stran().sernav;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed in onCreate, so rebuilding only the view, as hidePrefFragment does, does not
        // count another view.
        actSong().getInteractionDatabase().increaseViews(stran().id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song, container, false);
        final InteractionDatabase interactionDatabase = actSong().getInteractionDatabase();
        final CheckBox favourite = view.findViewById(R.id.songFav);
        favourite.setTextColor(actSong().getTextColor());
        favourite.setChecked(interactionDatabase.isFav(stran().id));
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box shows the state favToggle returns, so it follows the stored value rather
                // than the click alone.
                favourite.setChecked(interactionDatabase.favToggle(stran().id));
            }
        });

        MihengPreferences mihengPreferences = actSong().getMihengPreferences();
        WebView webView = view.findViewById(R.id.songWebView);
        webView.setBackgroundColor(Miheng.getBackgroundTint(mihengPreferences));
        // Loading with the assets folder as base lets the relative font URL in the style resolve
        // to a file in the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", getHtml(mihengPreferences), "text/html", "UTF-8", null);
        return view;
    }

    private String getHtml(MihengPreferences mihengPreferences) {
        // pre-line keeps the line breaks of the lyrics and of the newline after the title; the
        // font size from the settings is used in pixels.
        String style = "@font-face { font-family: song; src: url('" + Miheng.getSongFontFamily(mihengPreferences) + "'); }"
                + " body { font-family: song; white-space: pre-line; color: " + Miheng.getTextColorStr(mihengPreferences)
                + "; font-size: " + mihengPreferences.getInt(Miheng.Key.FONT_SIZE) + "px; }"
                + " hr { border: 0; border-top: 1px solid " + Miheng.getSeperatorColorString(mihengPreferences) + "; }";
        String gotin = stran().gotin;
        // Only songs opened from a search carry a query, and the setting can turn the marking off.
        if (lastSongList.query != null && mihengPreferences.getBool(Miheng.Key.SEARCH_SHOW_QUERY))
            gotin = markQuery(gotin, lastSongList.query, mihengPreferences.getInt(Miheng.Key.SEARCH_COLOR));
        return "<html><head><meta charset=\"utf-8\"><style>" + style + "</style></head><body>"
                + "<b>" + stran().sernav + "</b>\n" + stran().singer + "<hr>" + gotin + "</body></html>";
    }

    /**
     * Marks each match of the query in the lyrics, matched as the search does: lowercased and
     * folded. Folding keeps each letter in its place, so the indexes hold for the lyrics.
     */
    private static String markQuery(String gotin, String query, int searchColor) {
        // 1 gives red, 2 yellow, and any other value purple.
        String color = searchColor == 1 ? Miheng.Val.WEB_RED : searchColor == 2 ? Miheng.Val.WEB_YELLOW : Miheng.Val.WEB_PURPLE;
        String latin = Func.toLatin(gotin), search = Func.toLatin(query.trim());
        // An empty search would match at the same index forever, since indexOf of an empty string
        // never moves past last.
        if (search.isEmpty())
            return gotin;
        StringBuilder marked = new StringBuilder();
        int last = 0;
        // Each search starts after the previous match, so matches do not overlap; in lyrics "aaa"
        // with query "aa" only the first two letters are marked.
        for (int at = latin.indexOf(search); at != -1; at = latin.indexOf(search, last)) {
            // The slices come from the original lyrics, at the indexes found in the folded text,
            // so the letters shown keep their own form.
            marked.append(gotin, last, at).append("<span style=\"background-color: ").append(color).append("\">")
                    .append(gotin, at, at + search.length()).append("</span>");
            last = at + search.length();
        }
        // The text after the last match, or the whole lyrics when nothing matched.
        return marked.append(gotin.substring(last)).toString();
    }
}
