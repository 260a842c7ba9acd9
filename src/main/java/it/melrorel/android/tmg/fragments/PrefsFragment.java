/*
 * Shows the settings screen from pref_settings and acts on its changes. A font size change is only
 * logged. Toggling notifications_new_message stores the new flag through PrefUtils and starts a
 * RegisterOnFCM task with the host activity. Changes to any other key are logged and otherwise
 * ignored.
 */
package it.melrorel.android.tmg.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.notifications.RegisterOnFCM;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;

/**
 * Listens on the shared preferences behind pref_settings from onCreate to onDestroy, and reacts
 * to every key change.
 */
public class PrefsFragment extends PreferenceFragment
                                     implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen must be loaded before getPreferenceScreen is used below to reach its shared
        // preferences.
        addPreferencesFromResource(R.xml.pref_settings);
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate, so no change callback reaches the fragment
        // after it is destroyed.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogCat.LOGD("onSharedPreferenceChanged", "" + key);
        if (key.equals(PrefUtils.PREF_FONT_SIZE)) {
            String font = sharedPreferences.getString(key, "");
            LogCat.LOGD("onSharedPreferenceChanged", "value: " + font);
        }
        else if (key.equals("notifications_new_message")) {
            // Reads false if the key has no stored value.
            boolean enabled = sharedPreferences.getBoolean(key, false);
            PrefUtils.setNotificationsEnabled(getActivity(), enabled);
            new RegisterOnFCM(getActivity()).execute("");
        }
    }
}
