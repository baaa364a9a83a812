/*
 * Opens the NFC support screen when its preference is clicked, using the owning settings activity
 * as the context of the explicit intent. Returning false lets the default click handling go on.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.zalvono.timewall.full.NfcSupportActivity;

class NfcSupportClickListener implements Preference.OnPreferenceClickListener
{
    final MainPreferences owner;

    NfcSupportClickListener(MainPreferences mainpreferences)
    {
        owner = mainpreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        owner.startActivity(new Intent(owner, NfcSupportActivity.class));
        return false;
    }
}
