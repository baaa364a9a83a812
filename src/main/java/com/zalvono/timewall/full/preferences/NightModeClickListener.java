/*
 * Saves the dream night mode checkbox to shared preferences on each click.
 */
package com.zalvono.timewall.full.preferences;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class NightModeClickListener implements Preference.OnPreferenceClickListener
{
    final DreamPreferences owner;
    final CheckBoxPreference preference;

    NightModeClickListener(DreamPreferences dreampreferences, CheckBoxPreference checkboxpreference)
    {
        owner = dreampreferences;
        preference = checkboxpreference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        SharedPreferences.Editor editor = owner.prefs.edit();
        // Uses the stored checkbox, which has already toggled when the listener runs, and commits
        // synchronously before returning false.
        editor.putBoolean("settings_dream_night_mod", this.preference.isChecked());
        editor.commit();
        return false;
    }
}
