/*
 * When the user unlocks the device, requests a fresh battery reading, whose one-shot receiver then
 * redraws the clock.
 */
package com.zalvono.timewall.full.daydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserPresentReceiver extends BroadcastReceiver {
    final ClockView clockView;

    UserPresentReceiver(ClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        clockView.registerBatteryReceiver();

    }
}
