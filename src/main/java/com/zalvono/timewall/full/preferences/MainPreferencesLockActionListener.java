/*
 * Preference click handler that passes the preferences screen to AppHelper.openFullVersionMarket,
 * then returns false so the click still gets the preference framework's default handling.
 */
package com.zalvono.timewall.full.preferences;

import android.preference.Preference;

import com.zalvono.timewall.full.core.AppHelper;

class MainPreferencesLockActionListener implements Preference.OnPreferenceClickListener {
    final MainPreferences mainPreferences;

    MainPreferencesLockActionListener(MainPreferences mainPreferences) {
        this.mainPreferences = mainPreferences;
    }

    public boolean onPreferenceClick(Preference preference) {
        AppHelper.openFullVersionMarket(mainPreferences);
        return false;
    }
}
