/*
 * OK handler for the text selector dialog: logs at info level, then writes the six working flags
 * for time, day, day of week, month, year and battery into shared preferences in one commit.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

class TextSelectorOkListener implements DialogInterface.OnClickListener {
    final TextSelectorDialogPreference textSelectorPreference;

    TextSelectorOkListener(TextSelectorDialogPreference textSelectorPreference) {
        this.textSelectorPreference = textSelectorPreference;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        Log.i(getClass().getName(), "Text Selector done");
        // These fields are flipped by the toggle listeners as the user clicks rows and exist only
        // in memory until this point.
        SharedPreferences.Editor editor = textSelectorPreference.prefs.edit();
        editor.putBoolean( "settings_time_selector", textSelectorPreference.timeChecked);
        editor.putBoolean("settings_day_selector", textSelectorPreference.dayChecked);
        editor.putBoolean("settings_dayweek_selector", textSelectorPreference.dayWeekChecked);
        editor.putBoolean("settings_month_selector", textSelectorPreference.monthChecked);
        editor.putBoolean("settings_year_selector", textSelectorPreference.yearChecked);
        editor.putBoolean("settings_battery_selector", textSelectorPreference.batteryChecked);
        // commit writes synchronously, so all six flags are stored together before this handler
        // returns.
        editor.commit();
    }
}
