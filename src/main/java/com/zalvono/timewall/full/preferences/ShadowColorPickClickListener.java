/*
 * Opens the shared color dialog for the shadow color, tagging it with the caller id the confirm
 * listener checks and preloading the current unsaved shadow color.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class ShadowColorPickClickListener implements View.OnClickListener {
	final ShadowDialogPreference shadowPreference;
	
	ShadowColorPickClickListener(ShadowDialogPreference shadowPreference) {
		this.shadowPreference = shadowPreference;
	}

	public void onClick(View v) {
		shadowPreference.colorDialog.setCallerId("key_shadow_color");
		shadowPreference.colorDialog.setColor(shadowPreference.shadowColor);
		shadowPreference.colorDialog.show();
	}

}
