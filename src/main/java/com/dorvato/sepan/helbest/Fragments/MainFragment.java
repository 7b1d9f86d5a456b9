/*
 * Builds the home page. For each singer from the main database it reads a click count from the
 * interaction database, sorts the tiles with SingerImageComparator and adds one TextView per
 * singer. Below them it lists the new songs. A tile opens that singer's songs through openSinger,
 * and a song row opens the song page on the same list of new songs.
 */
package com.dorvato.sepan.helbest.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvato.sepan.helbest.Classes.LastSongList;
import com.dorvato.sepan.helbest.Classes.Singer;
import com.dorvato.sepan.helbest.Classes.SingerImage;
import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.Comparators.SingerImageComparator;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.SingerDatabase;
import com.dorvato.sepan.helbest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home page: a tile for each singer and the new songs.
 */
public class MainFragment extends BaseFragment {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.title_mainpage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Read once and used for the tiles and the new-songs title; the list rows take it from
        // listAdapter.
        int textColor = actSong().getTextColor();

        // Most opened singers first when the dynamic order is on, else by name
        List<SingerImage> singerImages = new ArrayList<>();
        for (Singer singer : actSong().getMainDatabase().getSingers(SingerDatabase.Sort.AZ)) {
            // One query per singer, matched by name, to find how often its tile was opened.
            int clicks = actSong().getInteractionDatabase().getInt("select Clicks from gotin_view_singer where SingerName like ?", new String[]{singer.name});
            singerImages.add(new SingerImage(singer.name, clicks));
        }
        // The flag passed is the negation of the SINGER_DINAMIC setting.
        Collections.sort(singerImages, new SingerImageComparator(!actSong().getMihengPreferences().getBool(Miheng.Key.SINGER_DINAMIC)));

        LinearLayout singerTiles = view.findViewById(R.id.singerTiles);
        for (final SingerImage singerImage : singerImages) {
            TextView tile = new TextView(requireContext());
            tile.setText(singerImage.title);
            // setPadding takes pixels, so the tile size does not follow screen density.
            tile.setPadding(32, 48, 32, 48);
            tile.setTextColor(textColor);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Singer is built only to carry the name; its count of 0 is not shown
                    // anywhere on this path.
                    openSinger(new Singer(singerImage.title, 0));
                }
            });
            singerTiles.addView(tile);
        }

        ((TextView) view.findViewById(R.id.newSongsTitle)).setTextColor(textColor);
        // The same list object is handed to the song page, so the clicked position indexes the
        // song shown in that row.
        final List<Stran> newSongs = actSong().getMainDatabase().getNew();
        ListView listView = view.findViewById(R.id.newSongs);
        listView.setAdapter(listAdapter(newSongs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // A null query means the song page marks nothing in the lyrics.
                open(new SongFragment2().setLastSongList(new LastSongList(newSongs, position, null)));
            }
        });
        return view;
    }
}
