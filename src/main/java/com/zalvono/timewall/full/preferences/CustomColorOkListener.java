/*
 * Saves the custom color scheme when the dialog's OK button is pressed.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zalvono.timewall.full.core.LogUtil;

class CustomColorOkListener implements DialogInterface.OnClickListener
{
    final CustomColorDialogPreference owner;

    CustomColorOkListener(CustomColorDialogPreference customcolordialogpreference)
    {
        owner = customcolordialogpreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        LogUtil.logDebug(this.getClass().getName(), "OK button clicked. Cuastom scheme choose");
        SharedPreferences.Editor editor = owner.prefs.edit();
        // The scheme value "-1" marks the custom scheme and is stored as a string. The three slot
        // colors go under the same keys the picker uses, all in one commit so they are written
        // together.
        editor.putString("settings_color_scheme", String.valueOf(-1));
        editor.putInt("settings_choose_primary_color", owner.primaryColor);
        editor.putInt("settings_choose_secondary_color", owner.secondaryColor);
        editor.putInt("settings_choose_tertiary_color", owner.tertiaryColor);
        editor.commit();
    }
}
