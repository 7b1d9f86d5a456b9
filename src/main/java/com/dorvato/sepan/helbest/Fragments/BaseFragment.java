package com.dorvato.sepan.helbest.Fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvato.sepan.helbest.ActSong;
import com.dorvato.sepan.helbest.Classes.Singer;
import com.dorvato.sepan.helbest.DatabaseClasses.SearchAsyncTask;

import java.util.List;

/**
 * A page of MainActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The toolbar title of the page. It is asked of pages that are not attached yet, so it takes
     * the Context.
     */
    public abstract String getTitle(Context context);

    ActSong actSong() {
        return (ActSong) requireActivity();
    }

    // Opens another page from this one, as a drawer item does
    void open(BaseFragment fragment) {
        actSong().openFragment(fragment);
        actSong().updateHeaderToggle(fragment);
    }

    // Counts the click on the singer and opens the songs of the singer
    void openSinger(Singer singer) {
        actSong().getInteractionDatabase().increaseClicks(singer);
        open(new SongListFragment().setSearch(SearchAsyncTask.SearchType.SINGER, singer.name));
    }

    // Rows in the text colour that goes with the background colour
    <T> ArrayAdapter<T> listAdapter(List<T> items) {
        return new ArrayAdapter<T>(requireContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(actSong().getTextColor());
                return view;
            }
        };
    }
}
