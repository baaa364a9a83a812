/*
 * Opens the shared color picker for the tertiary slot. The key tells the changed listener which
 * slot to update, and the picker starts from the current tertiary color.
 */
package com.zalvono.timewall.full.preferences;

import android.view.View;

class TertiaryColorClickListener implements View.OnClickListener
{
    final CustomColorDialogPreference owner;

    TertiaryColorClickListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(View view)
    {
        owner.colorPickerDialog.setKey("settings_choose_tertiary_color");
        // Key and color are set before show so the dialog opens on this slot's values.
        owner.colorPickerDialog.setColor(owner.tertiaryColor);
        owner.colorPickerDialog.show();
    }
}
