/*
 * Negative-button handler for the custom color dialog. It does nothing, so the dialog closes and
 * the in-memory colors are not written.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class CustomColorCancelListener implements DialogInterface.OnClickListener
{
    final CustomColorDialogPreference owner;

    CustomColorCancelListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
