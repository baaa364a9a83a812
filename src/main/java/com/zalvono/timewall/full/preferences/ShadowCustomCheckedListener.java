/*
 * Reacts to the custom-shadow toggle: keeps the preference's customEnabled flag in step, enables
 * or disables every control in the container to match, and redraws the preview.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.LogUtil;

class ShadowCustomCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ShadowDialogPreference shadowPreference;
	final ViewGroup container;
	final View previewView;

	ShadowCustomCheckedListener(ShadowDialogPreference shadowPreference,
			ViewGroup container, View previewView) {
		this.shadowPreference = shadowPreference;
		this.container = container;
		this.previewView = previewView;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.logDebug(getClass().getName(),
				"isChecked: " + isChecked);
		// Only a real change updates the flag and walks the container, so an event repeating the
		// current state skips that work.
		if (isChecked != shadowPreference.customEnabled) {
			shadowPreference.customEnabled = isChecked;
			AppHelper.setEnabledRecursive(container,
					shadowPreference.customEnabled);
		}
		// The preview is redrawn on every event; isChecked equals customEnabled once the block
		// above has run.
		shadowPreference.updatePreview(shadowPreference.getContext(),
				previewView, shadowPreference.fontType, isChecked);
	}

}
