/*
 * View click listener that forwards the click to the time-click preference's onPickClick and keeps
 * no state of its own.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TimeClickPickListener implements View.OnClickListener {
    final TimeClickDialogPreference timeClickPreference;

    TimeClickPickListener(TimeClickDialogPreference timeClickPreference) {
        this.timeClickPreference = timeClickPreference;
    }
    public void onClick(View view) {
        timeClickPreference.onPickClick();
    }
}
