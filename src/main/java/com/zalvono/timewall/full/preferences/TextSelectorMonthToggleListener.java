/*
 * Flips the month checkbox in the text selector dialog on click and keeps monthChecked in step for
 * the OK handler to save.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TextSelectorMonthToggleListener implements View.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorMonthToggleListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }
    public void onClick(View v) {
        // The new state is the inverse of what the box shows, so the field and the box end up
        // equal.
        textSelectorPreference.monthChecked = !textSelectorPreference.monthCheck.isChecked();
        textSelectorPreference.monthCheck.setChecked(textSelectorPreference.monthChecked);
    }
}
