/*
 * Flips the battery checkbox in the text selector dialog on click and keeps batteryChecked in step
 * for the OK handler to save.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TextSelectorBatteryToggleListener implements View.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorBatteryToggleListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }
    public void onClick(View v) {
        // The new state is the inverse of what the box shows, so the field and the box end up
        // equal.
        textSelectorPreference.batteryChecked = !textSelectorPreference.batteryCheck.isChecked();
        textSelectorPreference.batteryCheck.setChecked(textSelectorPreference.batteryChecked);
    }
}
