/*
 * Dialog button listener for the preferences screen whose click takes no action; it keeps the
 * screen reference without reading it.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class MainPreferencesNoopDialogListener implements DialogInterface.OnClickListener {
	final MainPreferences mainPreferences;

	MainPreferencesNoopDialogListener(MainPreferences mainPreferences) {
		this.mainPreferences = mainPreferences;
	}
	public void onClick(final DialogInterface dialog, final int which) { }
}
