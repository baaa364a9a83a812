package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.zalvono.timewall.full.core.LogUtil;

class CustomColorChangedListener implements DialogInterface.OnClickListener
{
    final CustomColorDialogPreference owner;

    CustomColorChangedListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The key was set by the swatch click listener that opened the picker. It selects which
        // color field and swatch to update.
        String s = owner.colorPickerDialog.getKey();
        int j = owner.colorPickerDialog.getColor();
        LogUtil.logDebug(getClass().getName(), (new StringBuilder()).append("COLOR CHANGED. KEY: ").append(s).append(", color = ").append(j).toString());
        Object obj = null;
        if("settings_choose_primary_color".equals(s))
        {
            obj = owner.primaryPalette;
            owner.primaryColor = j;
        } else
        if("settings_choose_secondary_color".equals(s))
        {
            obj = owner.secondaryPalette;
            owner.secondaryColor = j;
        } else
        if("settings_choose_tertiary_color".equals(s))
        {
            obj = owner.tertiaryPalette;
            owner.tertiaryColor = j;
        }
        ((ImageView) (obj)).setImageDrawable(new ColorDrawable(j));
    }
}
