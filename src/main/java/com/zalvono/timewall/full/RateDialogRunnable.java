/*
 * Deferred UI task for the settings activity. It tries to show the rate dialog and logs any
 * failure instead of propagating it, then sets the rate entry's summary text whether or not the
 * dialog opened.
 */
package com.zalvono.timewall.full;

import android.widget.TextView;

import com.zalvono.timewall.full.core.LogUtil;

class RateDialogRunnable implements Runnable {
    final TimewallActivity activity;
    
    RateDialogRunnable(final TimewallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        try {
            activity.showDialog(R.id.unlocked_fonts_dialog_rate_id);
        } catch (Exception exc) {
            LogUtil.logError(TimewallActivity.class.getName(), "Dialog failure", exc);
        }
        ((TextView)activity.findViewById(R.id.activity_rate_app_summary)).setText(R.string.settings_write_review_summary);
    }
}
