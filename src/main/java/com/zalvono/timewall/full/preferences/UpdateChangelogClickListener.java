package com.zalvono.timewall.full.preferences;

import android.preference.Preference;

import com.zalvono.timewall.full.R;

class UpdateChangelogClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferences mainPreferences;

	UpdateChangelogClickListener (MainPreferences mainPreferences) {
		this.mainPreferences = mainPreferences;
		 
		}

    /**
     * Called when a Preference has been clicked.
     *
     * @param preference The Preference that was clicked.
     * @return True if the click was handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Shows the dialog registered under this id. Returning false leaves the preference's own
        // click handling to run afterwards.
        mainPreferences.showDialog(R.id.update_changelog_dialog_id);
        return false;
    }
}
