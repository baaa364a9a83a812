/*
 * Cancel button listener for the shadow dialog that does nothing, so edits made in the dialog are
 * not written to preferences.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class ShadowDialogCancelListener implements DialogInterface.OnClickListener {
	final ShadowDialogPreference shadowPreference;

	ShadowDialogCancelListener(ShadowDialogPreference shadowPreference) {
		this.shadowPreference = shadowPreference;
	}

	public void onClick(final DialogInterface dialog, final int which) { }
}
