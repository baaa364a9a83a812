/*
 * Opens the shared color dialog for the background color, tagging it with a caller id so the
 * confirm handler knows which setting it serves and preloading the stored color, white when none
 * is saved.
 */
package com.zalvono.timewall.full.preferences;

import android.graphics.Color;
import android.preference.Preference;

class BackgroundColorPickClickListener implements Preference.OnPreferenceClickListener {

    final MainPreferences mainPreferences;

    BackgroundColorPickClickListener(MainPreferences preferences){this.mainPreferences = preferences;}

    public boolean onPreferenceClick(Preference preference) {
		mainPreferences.colorDialog.setCallerId("settings_choose_bg_color");
		mainPreferences.colorDialog.setColor(mainPreferences.prefs.getInt("settings_bg_color", Color.WHITE));
		mainPreferences.colorDialog.show();
		return false;
	}
}
