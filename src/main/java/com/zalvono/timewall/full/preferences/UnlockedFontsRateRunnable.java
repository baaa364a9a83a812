/*
 * Runs after the delay set by UnlockedFontsRateClickListener: shows the rate-unlocked dialog, then
 * sets the rate preference's summary to the review text.
 */
package com.zalvono.timewall.full.preferences;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.LogUtil;

class UnlockedFontsRateRunnable implements Runnable
{
    final UnlockedFontsRateClickListener owner;

    UnlockedFontsRateRunnable(UnlockedFontsRateClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // A failure to show the dialog is logged and swallowed, so the summary below is still
        // updated.
        try {
            owner.mainPreferences.showDialog(R.id.unlocked_fonts_dialog_rate_id);
        }
        catch(Exception e)
        {
            LogUtil.logError(MainPreferences.class.getName(), "Dialog failure", e);
        }
        owner.preference.setSummary(R.string.settings_write_review_summary);
    }
}
