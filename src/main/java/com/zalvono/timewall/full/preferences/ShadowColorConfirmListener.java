/*
 * Confirm handler for the color dialog shared by the shadow preference. When the dialog's caller
 * id matches the shadow color key, it copies the picked color into the preference, paints the
 * swatch with it and redraws the preview; any other caller only produces a log line.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalvono.timewall.full.core.LogUtil;

class ShadowColorConfirmListener implements
		DialogInterface.OnClickListener {
	final ShadowDialogPreference shadowPreference;
	final ImageView colorView;
	final View previewView;

	ShadowColorConfirmListener(ShadowDialogPreference shadowPreference,
			ImageView colorView, View previewView) {
		this.shadowPreference = shadowPreference;
		this.colorView = colorView;
		this.previewView = previewView;
	}

	public void onClick(final DialogInterface dialog,
			final int which) {
		String callerId = shadowPreference.colorDialog.getCallerId();
		// The id is set by ShadowColorPickClickListener before the dialog opens; comparing from
		// the literal side means a null id simply fails the check.
		if ("key_shadow_color".equals(callerId)) {
			// Only the in-memory field changes; ShadowDialogOkListener saves it later.
			shadowPreference.shadowColor = shadowPreference.colorDialog.getColor();
			colorView.setImageDrawable(new ColorDrawable(
					shadowPreference.shadowColor));
			shadowPreference.updatePreview(shadowPreference.getContext(),
					previewView, shadowPreference.fontType,
					shadowPreference.customEnabled);
		}
		// Runs for every caller, so the logged color may be the unchanged shadow color.
		LogUtil.logDebug(getClass().getName(),
				"Confirm color: " + shadowPreference.shadowColor);

	}
}
