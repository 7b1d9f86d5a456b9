package com.dorvato.sepan.helbest.Interfaces;

import android.app.Activity;

import com.dorvato.sepan.helbest.DatabaseClasses.InteractionDatabase;
import com.dorvato.sepan.helbest.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.helbest.DatabaseClasses.MihengPreferences;

/**
 * What a component needs from the activity: the activity itself, the two databases and the stored
 * settings; ActSong answers with its own fields.
 */
public interface ActivityListener {
    Activity getActivity();

    MainDatabase getMainDatabase();

    InteractionDatabase getInteractionDatabase();

    MihengPreferences getMihengPreferences();
}
