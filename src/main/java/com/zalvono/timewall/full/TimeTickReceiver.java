/*
 * Handles minute ticks and clock or time-zone changes by storing the current date in the engine
 * and rebuilding the formatters. The redraw comes from the battery receiver it re-registers, whose
 * callback clears the text cache and posts a frame when visible.
 */
package com.zalvono.timewall.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.timewall.full.core.ClockRenderer;

import java.util.Calendar;

class TimeTickReceiver extends BroadcastReceiver {
    final TimeWallEngine engine;
    
    TimeTickReceiver(final TimeWallEngine engine) {
        super();
        this.engine = engine;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        engine.currentDate = Calendar.getInstance().getTime();
        ClockRenderer.initFormatters(context);
        /* restart battery level listening */
        engine.registerBatteryReceiver();
    }
}
