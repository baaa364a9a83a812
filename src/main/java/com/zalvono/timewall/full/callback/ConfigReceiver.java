package com.zalvono.timewall.full.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its ProgressCallback that the configuration finished loading when the SD card is mounted.
 */
public class ConfigReceiver extends BroadcastReceiver {
    final ProgressCallback callback;

    public ConfigReceiver(ProgressCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * Media broadcasts carry the mount point as a file: URI, so the filter needs that scheme.
     */
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("file");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onFinished();
    }
}
