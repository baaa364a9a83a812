/*
 * Reacts to locale changes by rebuilding ClockRenderer's formatters and then re-registering the
 * battery receiver. That receiver's one-shot callback clears the engine's text cache and redraws
 * when visible, so the new locale reaches the screen.
 */
package com.zalvono.timewall.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.timewall.full.core.ClockRenderer;

class LocaleChangedReceiver extends BroadcastReceiver {
    final TimeWallEngine engine;
    
    LocaleChangedReceiver(final TimeWallEngine engine) {
        super();
        this.engine = engine;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ClockRenderer.initFormatters(context);
        /* restart battery level listening */
        engine.registerBatteryReceiver();
    }
}
