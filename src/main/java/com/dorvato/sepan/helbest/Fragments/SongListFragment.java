/*
 * Lists the songs found by SearchAsyncTask for a search type and query set through setSearch. The
 * search runs when the view is created, or on each button press for the detail search, whose text
 * becomes the query. START makes a new list, ADD results are appended to it on the main thread,
 * and at END the list is sorted in Kurdish order and shown. A row opens the song page with this
 * list, the clicked position and the query, so the song can be found and the query marked.
 */
package com.dorvato.sepan.helbest.Fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvato.sepan.helbest.Classes.LastSongList;
import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.Comparators.KrdStranComparator;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.helbest.Interfaces.OnSearchChangeListener;
import com.dorvato.sepan.helbest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of songs found by SearchAsyncTask. The detail search runs from its own text box.
 */
public class SongListFragment extends BaseFragment {

    private SearchAsyncTask.SearchType searchType;
    private String query;
    /**
     * Replaced at each search, so a song page opened earlier keeps the list it was given.
     */
    private List<Stran> found = new ArrayList<>();
    /**
     * Bound to the main looper, so work posted from the search's worker thread runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView;

    public SongListFragment setSearch(SearchAsyncTask.SearchType searchType, String query) {
        this.searchType = searchType;
        this.query = query;
        return this;
    }

    @Override
    public String getTitle(Context context) {
        switch (searchType) {
            case ALL:
                return context.getString(R.string.title_song_all);
            case FAV:
                return context.getString(R.string.title_song_fav);
            case DETAIL:
                return context.getString(R.string.title_search_detail);
            default:
                // The other types, such as NORMAL and SINGER, are titled with their query, the
                // search text or the singer name.
                return query;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        listView = view.findViewById(R.id.songList);
        listView.setDivider(new ColorDrawable(Miheng.getSeperatorColor(actSong().getMihengPreferences())));
        // Set after setDivider, which takes the height of the drawable, and a ColorDrawable has
        // none of its own.
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // position indexes found as sorted at END, which is the order the adapter shows.
                open(new SongFragment2().setLastSongList(new LastSongList(found, position, query)));
            }
        });

        // The detail search waits for its button; every other type searches at once.
        if (searchType == SearchAsyncTask.SearchType.DETAIL) {
            view.findViewById(R.id.detailSearch).setVisibility(View.VISIBLE);
            final EditText detailText = view.findViewById(R.id.detailText);
            view.findViewById(R.id.detailButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text is kept as query, so it is also passed to the song page for
                    // marking.
                    query = detailText.getText().toString();
                    search();
                }
            });
        } else {
            search();
        }
        return view;
    }

    private void search() {
        // A new task for each search; the earlier one is not stopped.
        new SearchAsyncTask(actSong(), query, searchType, new OnSearchChangeListener() {
            @Override
            public void onChange(State state, final Stran... strans) {
                switch (state) {
                    case START:
                        // A new list, so that the one shown stays as it is until END
                        found = new ArrayList<>();
                        break;
                    case ADD:
                        // ADD comes from the worker thread, so the list is only changed on the main one
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                found.add(strans[0]);
                            }
                        });
                        break;
                    case END:
                        // END arrives on the main thread, so the list can be sorted and handed to
                        // a new adapter here.
                        Collections.sort(found, new KrdStranComparator());
                        listView.setAdapter(listAdapter(found));
                        break;
                }
            }
        }).execute();
    }
}
