/*
 * Applies a color picked in the shared color picker to one of the three custom scheme slots. The
 * picker's key, set by that slot's click listener before showing it, decides which owner color
 * field and which preview swatch get the new color. Nothing is saved until the OK listener
 * commits.
 */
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
    public void onClick(DialogInterface dialog, int which)
    {
        String key = owner.colorPickerDialog.getKey();
        int color = owner.colorPickerDialog.getColor();
        LogUtil.logDebug(getClass().getName(), "COLOR CHANGED. KEY: " + key + ", color = " + color);
        ImageView palette = null;
        // For example, key settings_choose_secondary_color with color c sets secondaryColor to c
        // and paints secondaryPalette with c.
        if("settings_choose_primary_color".equals(key))
        {
            palette = owner.primaryPalette;
            owner.primaryColor = color;
        } else
        if("settings_choose_secondary_color".equals(key))
        {
            palette = owner.secondaryPalette;
            owner.secondaryColor = color;
        } else
        if("settings_choose_tertiary_color".equals(key))
        {
            palette = owner.tertiaryPalette;
            owner.tertiaryColor = color;
        }
        palette.setImageDrawable(new ColorDrawable(color));
    }
}
