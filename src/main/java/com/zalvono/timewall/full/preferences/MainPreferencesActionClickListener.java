/*
 * Preference click handler that passes the preferences screen to AppHelper.shareWallpaper and
 * returns false, so default click handling still runs.
 */
package com.zalvono.timewall.full.preferences;

import android.preference.Preference;

import com.zalvono.timewall.full.core.AppHelper;

class MainPreferencesActionClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferences mainPreferences;

	MainPreferencesActionClickListener(MainPreferences mainPreferences) {
		this.mainPreferences = mainPreferences;
	}
	
	public boolean onPreferenceClick(Preference preference) {
		AppHelper.shareWallpaper(mainPreferences);
		return false;
	}
}
