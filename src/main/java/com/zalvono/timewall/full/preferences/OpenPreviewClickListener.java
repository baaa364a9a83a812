/*
 * Launches the dream preview screen when its preference is clicked, using an explicit intent built
 * on the dream settings activity. Returning false lets the preference's default click handling
 * continue.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.zalvono.timewall.full.DreamPreviewActivity;

class OpenPreviewClickListener implements Preference.OnPreferenceClickListener
{
    final DreamPreferences dreamPreferences;

    OpenPreviewClickListener(DreamPreferences dreampreferences)
    {
        this.dreamPreferences = dreampreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        dreamPreferences.startActivity(new Intent(dreamPreferences, DreamPreviewActivity.class));
        return false;
    }
}
