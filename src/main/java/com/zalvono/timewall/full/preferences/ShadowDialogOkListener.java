/*
 * OK handler for the shadow dialog: writes the preference's working color, x and y offsets, radius
 * and custom flag into shared preferences in one commit.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zalvono.timewall.full.core.LogUtil;

class ShadowDialogOkListener implements DialogInterface.OnClickListener {
	final ShadowDialogPreference shadowPreference;

	ShadowDialogOkListener(ShadowDialogPreference shadowPreference) {
		this.shadowPreference = shadowPreference;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		LogUtil.logDebug(getClass().getName(),
				"OK button clicked.");
		// Until this runs, edits from the other shadow listeners exist only in the preference's
		// fields.
		SharedPreferences.Editor editor = shadowPreference.prefs.edit();
		editor.putInt( "key_shadow_color", shadowPreference.shadowColor);
		editor.putInt("key_shadow_dx", shadowPreference.offsetX);
		editor.putInt("key_shadow_dy", shadowPreference.offsetY);
		editor.putInt( "key_shadow_radius", shadowPreference.radius);
		editor.putBoolean("key_shadow_custom", shadowPreference.customEnabled);
		// commit writes synchronously, so all five values land together before this handler
		// returns.
		editor.commit();
	}
}
