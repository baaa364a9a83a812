/*
 * Cancel button listener for the text selector dialog that does nothing, so toggled values stay
 * unsaved; only the OK handler writes them.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class TextSelectorCancelListener implements DialogInterface.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorCancelListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
