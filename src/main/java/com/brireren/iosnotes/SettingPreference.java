/*
 * Builds the settings screen from the setting XML resource, and lets other code read the values
 * that screen stores.
 */
package com.brireren.iosnotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * The settings, written by this screen to the default shared preferences.
 */
public class SettingPreference extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting);
    }

    /**
     * Static, so any caller with a Context can read a setting, such as hide_setting_entry, without
     * a fragment instance.
     */
    public static SharedPreferences getSp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
