/*
 * Flips the year checkbox in the text selector dialog on click and keeps yearChecked in step for
 * the OK handler to save.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TextSelectorYearToggleListener implements View.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorYearToggleListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }
    public void onClick(View v) {
        // The new state is the inverse of what the box shows, so the field and the box end up
        // equal.
        textSelectorPreference.yearChecked = !textSelectorPreference.yearCheck.isChecked();
        textSelectorPreference.yearCheck.setChecked(textSelectorPreference.yearChecked);
    }
}
