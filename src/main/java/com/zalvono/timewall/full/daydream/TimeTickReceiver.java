/*
 * Refreshes the clock's time on each tick, time change or zone change, then requests a battery
 * reading; the resulting BatteryReceiver callback is what redraws the view.
 */
package com.zalvono.timewall.full.daydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

class TimeTickReceiver extends BroadcastReceiver {
    final ClockView clockView;

    TimeTickReceiver(ClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        clockView.now = Calendar.getInstance().getTime();
        clockView.registerBatteryReceiver();

    }
}
