/*
 * Flips the day checkbox in the text selector dialog on click and keeps dayChecked in step for the
 * OK handler to save.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TextSelectorDayToggleListener implements View.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorDayToggleListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }
    public void onClick(View v) {
        // The new state is the inverse of what the box shows, so the field and box end up equal.
        textSelectorPreference.dayChecked = !textSelectorPreference.dayCheck.isChecked();
        textSelectorPreference.dayCheck.setChecked(textSelectorPreference.dayChecked);
    }
}
