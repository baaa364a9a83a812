/*
 * Button handler for the custom color dialog that does nothing; the dialog closes and no color is
 * stored.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class CustomColorDismissListener implements DialogInterface.OnClickListener
{
    final CustomColorDialogPreference owner;

    CustomColorDismissListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
