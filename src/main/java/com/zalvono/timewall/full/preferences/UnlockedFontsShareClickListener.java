/*
 * Handles the share preference: shares the app and, in a non-extended version where fonts are not
 * yet unlocked by sharing, schedules UnlockedFontsShareRunnable two seconds later; it then marks
 * them unlocked.
 */
package com.zalvono.timewall.full.preferences;

import android.os.Handler;
import android.preference.Preference;

import com.zalvono.timewall.full.core.AppHelper;

class UnlockedFontsShareClickListener implements Preference.OnPreferenceClickListener {

    final MainPreferences mainPreferences;
    final Preference preference;

    UnlockedFontsShareClickListener(MainPreferences mainPreferences, Preference preference) {
        this.mainPreferences = mainPreferences;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppHelper.shareApp(mainPreferences, mainPreferences.prefs);
        // Read before the flag is set below, so a later click does not schedule the dialog again.
        if(!mainPreferences.extendedVersion && !mainPreferences.unlockFontsShare) {
            // The Handler posts to the calling thread's looper after a 2000 ms delay.
            new Handler().postDelayed(new UnlockedFontsShareRunnable(this),2000);
        }
        mainPreferences.unlockFontsShare = true;
        // Returns false so default click handling still runs.
        return false;
    }
}
