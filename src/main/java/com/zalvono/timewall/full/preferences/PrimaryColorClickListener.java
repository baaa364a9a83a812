/*
 * Opens the shared color picker for the primary slot. The key tells the changed listener which
 * slot to update, and the picker starts from the current primary color.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class PrimaryColorClickListener implements View.OnClickListener
{
    final CustomColorDialogPreference owner;

    PrimaryColorClickListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(View view)
    {
        owner.colorPickerDialog.setKey("settings_choose_primary_color");
        // Key and color are set before show so the dialog opens on this slot's values.
        owner.colorPickerDialog.setColor(owner.primaryColor);
        owner.colorPickerDialog.show();
    }
}
