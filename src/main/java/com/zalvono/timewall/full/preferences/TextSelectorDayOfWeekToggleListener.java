/*
 * Flips the day-of-week checkbox in the text selector dialog on click and keeps dayWeekChecked in
 * step for the OK handler to save.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TextSelectorDayOfWeekToggleListener implements View.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorDayOfWeekToggleListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }
    public void onClick(View v) {
        // The new state is the inverse of what the box shows, so the field and the box end up
        // equal.
        textSelectorPreference.dayWeekChecked = !textSelectorPreference.dayWeekCheck.isChecked();
        textSelectorPreference.dayWeekCheck.setChecked(textSelectorPreference.dayWeekChecked);
    }
}
