/*
 * Generic checkbox handler that copies a checkbox's checked state into shared preferences under
 * the key given at construction.
 */
package com.zalvono.timewall.full.preferences;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class CheckBoxPreferenceSaveListener implements Preference.OnPreferenceClickListener {
	final MainPreferences mainPreferences;
	final String prefKey;
	
	CheckBoxPreferenceSaveListener(MainPreferences mainPreferences, String prefKey) {
		this.mainPreferences = mainPreferences;
		this.prefKey = prefKey;
	}

	public boolean onPreferenceClick(Preference preference) {
		// The box has already toggled when this runs, so this is the new value.
		boolean checked = ((CheckBoxPreference) preference).isChecked();
		SharedPreferences.Editor ed = mainPreferences.prefs.edit();
		ed.putBoolean(prefKey, checked);
		ed.commit();
		// Returning true marks the click handled, ending further default processing.
		return true;
	}
}
