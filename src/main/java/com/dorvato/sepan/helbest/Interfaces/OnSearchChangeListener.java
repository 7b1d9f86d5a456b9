package com.dorvato.sepan.helbest.Interfaces;

import com.dorvato.sepan.helbest.Classes.Stran;

public interface OnSearchChangeListener {
    enum State {
        START, ADD, END
    }

    /**
     * ADD carries the song found and arrives on SearchAsyncTask's worker thread; START and END
     * carry nothing and arrive on the main thread.
     */
    void onChange(State state, Stran... strans);
}
