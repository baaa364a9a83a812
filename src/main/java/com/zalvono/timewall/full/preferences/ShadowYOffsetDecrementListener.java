/*
 * Steps the shadow's y offset down by one per click, shows the new value, logs it and redraws the
 * preview with the current font and custom flag.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;
import android.widget.TextView;

import com.zalvono.timewall.full.core.LogUtil;

class ShadowYOffsetDecrementListener implements View.OnClickListener {
	final ShadowDialogPreference shadowPreference;
	final TextView valueView;
	final View previewView;
	
	ShadowYOffsetDecrementListener(ShadowDialogPreference shadowPreference,
			TextView valueView, View previewView) {
		this.shadowPreference = shadowPreference;
		this.valueView = valueView;
		this.previewView = previewView;
	}

	public void onClick(View view) {
		// No lower bound is applied: from 0, two clicks give -2. The value is saved only when the
		// dialog's OK handler runs.
		shadowPreference.offsetY--;
		valueView.setText(shadowPreference.offsetY + "");
		LogUtil.logDebug(getClass().getName(),
				"Clicked Y offset left button: " + shadowPreference.offsetY);
		shadowPreference.updatePreview(shadowPreference.getContext(),
				previewView, shadowPreference.fontType,
				shadowPreference.customEnabled);
	}
}
