/*
 * View click listener that forwards the click to the time-click preference's pickDefaultApp and
 * holds nothing but the preference reference.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TimeClickShowAppPickerListener implements View.OnClickListener {
    final TimeClickDialogPreference timeClickPreference;

    TimeClickShowAppPickerListener(TimeClickDialogPreference timeClickPreference) {
        this.timeClickPreference = timeClickPreference;
    }
    public void onClick(View view) {
        timeClickPreference.pickDefaultApp();
    }
}
