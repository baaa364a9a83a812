/*
 * Cancel button listener for the time-click dialog that does nothing; the enabled switch has
 * already saved its own state when it was toggled.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class TimeClickDialogCancelListener implements DialogInterface.OnClickListener {
    final TimeClickDialogPreference timeClickPreference;

    TimeClickDialogCancelListener(TimeClickDialogPreference timeClickPreference) {
        this.timeClickPreference = timeClickPreference;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
