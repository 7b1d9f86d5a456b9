package com.dorvato.sepan.helbest.Fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.dorvato.sepan.helbest.R;

/**
 * The settings panel. Its keys and value types are those that MihengPreferences.init stores.
 */
public class PrefFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
