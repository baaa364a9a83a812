/*
 * Handles taps on a view tied to the about preference: each tap logs the preference's current
 * click count, then registers one more click on it.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

import com.zalvono.timewall.full.core.LogUtil;

class AboutPreferenceEasterEggListener implements View.OnClickListener {
	final AboutPreference aboutPreference;

	AboutPreferenceEasterEggListener(AboutPreference aboutPreference) {
		this.aboutPreference = aboutPreference;
	}

	@Override
	public void onClick(View v) {
        // The count is read before registerClick runs, so the logged value excludes this tap.
        LogUtil.logDebug( "EASTER EGGGGGGGG" , "Charging... " + aboutPreference.clickCount);
        aboutPreference.registerClick(1);
	}
}
