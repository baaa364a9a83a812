/*
 * Reacts to the hide-app-icon checkbox by disabling or re-enabling the app's launcher activity
 * component through the package manager, then shows a dialog about the change.
 */
package com.zalvono.timewall.full.preferences;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.zalvono.timewall.full.R;

class AppIconHideClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferences mainPreferences;

	AppIconHideClickListener(MainPreferences mainPreferences) { this.mainPreferences = mainPreferences; }

	public boolean onPreferenceClick(Preference preference) {
		// The checkbox has already toggled when this listener runs, so checked means the icon
		// should now be hidden.
		boolean hide = ((CheckBoxPreference)preference).isChecked();
		ComponentName cn = new ComponentName("com.zalvono.timewall.full", "com.zalvono.timewall.full.TimewallActivity");
		// DONT_KILL_APP applies the component state without stopping the running app, so this
		// settings screen stays open.
		mainPreferences.getPackageManager().setComponentEnabledSetting(
				cn,
				hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP
		);
		mainPreferences.showDialog(R.id.hide_app_icon_dialog_id);
		// Returning false leaves the click to the preference's default handling.
		return false;
	}

}
