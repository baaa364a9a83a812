/*
 * Steps the shadow's x offset up by one per click, shows the new value, logs it and redraws the
 * preview with the current font and custom flag.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;
import android.widget.TextView;

import com.zalvono.timewall.full.core.LogUtil;

class ShadowXOffsetIncrementListener implements View.OnClickListener {
	final ShadowDialogPreference shadowPreference;
	final TextView valueView;
	final View previewView;
	
	ShadowXOffsetIncrementListener(ShadowDialogPreference shadowPreference,
			TextView valueView, View previewView) {
		this.shadowPreference = shadowPreference;
		this.valueView = valueView;
		this.previewView = previewView;
	}

	public void onClick(View view) {
		// No upper bound is applied: from 3, one click gives 4. The value is saved only when the
		// dialog's OK handler runs.
		shadowPreference.offsetX++;
		valueView.setText(shadowPreference.offsetX + "");
		LogUtil.logDebug(getClass().getName(),
				"Clicked X offset right button: " + shadowPreference.offsetX);
		shadowPreference.updatePreview(shadowPreference.getContext(),
				previewView, shadowPreference.fontType,
				shadowPreference.customEnabled);
	}
}
