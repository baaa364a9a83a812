/*
 * Opens the shared color picker for the secondary slot. The key tells the changed listener which
 * slot to update, and the picker starts from the current secondary color.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class SecondaryColorClickListener implements View.OnClickListener
{
    final CustomColorDialogPreference owner;

    SecondaryColorClickListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(View view)
    {
        owner.colorPickerDialog.setKey("settings_choose_secondary_color");
        // Key and color are set before show so the dialog opens on this slot's values.
        owner.colorPickerDialog.setColor(owner.secondaryColor);
        owner.colorPickerDialog.show();
    }
}
