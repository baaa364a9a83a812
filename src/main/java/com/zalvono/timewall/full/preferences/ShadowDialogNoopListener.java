/*
 * Shadow dialog button listener whose click does nothing; it keeps the shadow preference reference
 * but never reads it.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class ShadowDialogNoopListener implements DialogInterface.OnClickListener {
	final ShadowDialogPreference shadowPreference;

	ShadowDialogNoopListener(ShadowDialogPreference shadowPreference) {
		this.shadowPreference = shadowPreference;
	}

	public void onClick(final DialogInterface dialog, final int which) { }
}
