/*
 * Starts the image selector screen when the SD card is mounted, otherwise shows a long toast
 * saying no card is present.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.imageselector.ImageSelector;
import com.zalvono.timewall.full.core.AppHelper;

class ImageSelectorClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferences mainPreferences;

	ImageSelectorClickListener(MainPreferences mainPreferences) {
		this.mainPreferences = mainPreferences;
	}

	public boolean onPreferenceClick(Preference preference) {
		if (AppHelper.isSdCardMounted()) {
			// The preferences screen serves as the context, so the selector opens on top of it.
			Intent intent = new Intent(mainPreferences, ImageSelector.class);
			mainPreferences.startActivity(intent);
		} else {
			// Uses the application context so the toast does not depend on the activity.
			Toast
					.makeText(
							mainPreferences.getApplicationContext(),
							R.string.error_no_sd_card_present,
							Toast.LENGTH_LONG).show();
		}
		// Returns false in both branches, leaving the click to default handling.
		return false;
	}
}
