/*
 * Deferred UI task for the settings activity. It tries to show the share dialog and logs any
 * failure, then replaces the share entry's summary with the string resource, which happens even
 * when the dialog could not be shown.
 */
package com.zalvono.timewall.full;

import android.widget.TextView;

import com.zalvono.timewall.full.core.LogUtil;

class ShareDialogRunnable implements Runnable {
    final TimewallActivity activity;
    
    ShareDialogRunnable(final TimewallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        try {
            activity.showDialog(R.id.unlocked_fonts_dialog_share_id);
        } catch (Exception exc) {
            LogUtil.logError(TimewallActivity.class.getName(), "Dialog failure", exc);
        }
        ((TextView)activity.findViewById(R.id.activity_share_app_summary)).setText(activity.getString(R.string.settings_share_summary));
    }
}
