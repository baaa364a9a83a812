/*
 * Reacts to the time-click switch: on a real change it updates the preference's enabled flag,
 * enables or disables the options group to match, and saves the flag under settings_time_click at
 * once.
 */
package com.zalvono.timewall.full.preferences;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.LogUtil;

class TimeClickCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TimeClickDialogPreference timeClickPreference;
    final ViewGroup options;

    TimeClickCheckedListener(TimeClickDialogPreference timeClickPreference, ViewGroup options) {
        this.timeClickPreference = timeClickPreference;
        this.options = options;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.logDebug(getClass().getName(), "isChecked: " + isChecked);
        // Events repeating the current state are ignored, so there is no redundant view walk or
        // write.
        if(isChecked != timeClickPreference.enabled) {
            timeClickPreference.enabled = isChecked;
            // Disabling the group greys out every option inside it while the feature is off.
            AppHelper.setEnabledRecursive(options, timeClickPreference.enabled);
            SharedPreferences.Editor editor = timeClickPreference.prefs.edit();
            timeClickPreference.packageManager = timeClickPreference.getContext().getPackageManager();
            editor.putBoolean("settings_time_click", timeClickPreference.enabled);
            // Committed right away, unlike the shadow and text selector values, which wait for an
            // OK handler.
            editor.commit();
        }
    }
}
