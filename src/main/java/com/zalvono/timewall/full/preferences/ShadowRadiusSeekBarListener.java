/*
 * Tracks the shadow radius seek bar: every change stores progress plus one as the radius and shows
 * it, while the preview is redrawn only when the user releases the bar.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class ShadowRadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ShadowDialogPreference shadowPreference;
	final View previewView;
	final TextView valueView;

	
	ShadowRadiusSeekBarListener(ShadowDialogPreference shadowPreference,
			View previewView, TextView valueView) {
		this.shadowPreference = shadowPreference;
		this.previewView = previewView;
		this.valueView = valueView;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Offset by one so the radius is never zero: progress 0 gives radius 1 and progress 9
		// gives 10.
		shadowPreference.radius = progress + 1;
		valueView.setText(shadowPreference.radius + "");
	}

	public void onStartTrackingTouch(SeekBar seekBar) { }

	/**
	 * Redrawing only here means intermediate values update the label but not the preview.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		shadowPreference.updatePreview(shadowPreference.getContext(),
				previewView, shadowPreference.fontType,
				shadowPreference.customEnabled);
	}
}
