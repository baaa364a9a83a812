/*
 * On a locale change rebuilds ClockRenderer's formatters, then requests a battery reading whose
 * receiver redraws the view in the new locale.
 */
package com.zalvono.timewall.full.daydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.timewall.full.core.ClockRenderer;

class LocaleReceiver extends BroadcastReceiver {

    final ClockView clockView;

    LocaleReceiver(ClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ClockRenderer.initFormatters(context);
        clockView.registerBatteryReceiver();
    }
}
