/*
 * Takes a single battery reading for ClockView. Each instance unregisters itself on its first
 * broadcast, stores the charge as a percentage in the view and asks the view to redraw.
 */
package com.zalvono.timewall.full.daydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.timewall.full.core.LogUtil;

class BatteryReceiver extends BroadcastReceiver {
    final ClockView clockView;

    BatteryReceiver(ClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.logDebug(getClass().getName(), "Update battery level");
        try
        {
            // Unregistering first makes every instance one-shot; a failure here is only printed
            // and the reading still goes ahead.
            context.unregisterReceiver(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // -1 marks the level as unknown when either extra is missing; e.g. level 45 on scale 200
        // gives 22 by integer division.
        clockView.batteryLevel = -1;
        if (rawlevel >= 0 && scale > 0) {
            clockView.batteryLevel = rawlevel * 100 / scale;
        }
        clockView.invalidate();
    }

}
