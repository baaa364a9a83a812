/*
 * Guards the gyroscope option: on a device without a gyroscope the checkbox is forced off with an
 * explanation dialog; otherwise turning it on shows a battery-use warning.
 */
package com.zalvono.timewall.full.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zalvono.timewall.full.R;

class GyroscopeCheckClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferences mainPreferences;
	final boolean hasGyroscope;
	
	GyroscopeCheckClickListener(MainPreferences mainPreferences, boolean hasGyroscope) {
		this.mainPreferences = mainPreferences;
		this.hasGyroscope = hasGyroscope;
	}

	public boolean onPreferenceClick(Preference preference) {
		boolean ret = false;
		if(!hasGyroscope) {
			// Shows the explanation, then unchecks the box to undo the toggle the click just made.
			mainPreferences.showDialog(R.id.gyroscope_missing_dialog);
			((CheckBoxPreference) preference).setChecked(false);
			// True marks the click handled; the branch with a gyroscope returns false.
			ret = true;
		} else {
			if (((CheckBoxPreference)preference).isChecked()) {
				// Show battery consumption warning.
				mainPreferences.showDialog(R.id.battery_consumption_dialog);
			}
		}
		return ret;
	}
}
