/*
 * Flips the time checkbox in the text selector dialog on click and keeps timeChecked in step for
 * the OK handler to save.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TextSelectorTimeToggleListener implements View.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorTimeToggleListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }
    public void onClick(View v) {
        // The new state is the inverse of what the box shows, so the field and the box end up
        // equal.
        textSelectorPreference.timeChecked = !textSelectorPreference.timeCheck.isChecked();
        textSelectorPreference.timeCheck.setChecked(textSelectorPreference.timeChecked);
    }
}
