/*
 * Shows every singer with its song count in the order stored in the settings. The spinner is set
 * to the stored order, and each selection stores the new order, reloads the singers from the main
 * database sorted that way and replaces the list adapter. A row opens that singer's songs through
 * openSinger.
 */
package com.dorvato.sepan.helbest.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvato.sepan.helbest.Classes.Singer;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.SingerDatabase;
import com.dorvato.sepan.helbest.R;

import java.util.List;

/**
 * All singers with their number of songs, in the stored order, which the spinner changes.
 */
public class SingerFragment extends BaseFragment {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.title_singer_all);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_singer, container, false);
        final ListView listView = view.findViewById(R.id.singerList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The rows hold the Singer objects given to listAdapter, so the item can be cast
                // back.
                openSinger((Singer) parent.getItemAtPosition(position));
            }
        });

        // The spinner rows follow the order of SingerDatabase.Sort
        Spinner sortSpinner = view.findViewById(R.id.singerSort);
        // The ordinal of the stored Sort selects the spinner row, so the rows must stay in the
        // order of the enum.
        sortSpinner.setSelection(Miheng.getSort(actSong().getMihengPreferences()).ordinal());
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner also reports its selection once it is laid out, and that first call
            // fills the list.
            @Override
            public void onItemSelected(AdapterView<?> parent, View row, int position, long id) {
                // Position maps to Sort by ordinal, for example position 2 gives N19.
                SingerDatabase.Sort sort = SingerDatabase.Sort.values()[position];
                // Stored so that the page opens in the same order next time.
                Miheng.addUpdateSort(actSong().getMihengPreferences(), sort);
                List<Singer> singers = actSong().getMainDatabase().getSingers(sort);
                listView.setAdapter(listAdapter(singers));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //DO NOTHING
            }
        });
        return view;
    }
}
