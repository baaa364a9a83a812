/*
 * Takes a one-shot battery reading for the engine. TimeWallEngine.registerBatteryReceiver creates
 * a fresh instance each time. onReceive unregisters it, stores the percentage in
 * engine.batteryLevel, drops the cached text bitmap and posts an unthrottled frame when visible.
 */
package com.zalvono.timewall.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvono.timewall.full.core.LogUtil;

class BatteryReceiver extends BroadcastReceiver {
    final TimeWallEngine engine;
    
    BatteryReceiver(final TimeWallEngine engine) {
        super();
        this.engine = engine;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.logDebug(getClass().getName(), "Update battery level");
        /* unregister receiver to actually detect just one action */
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /* measure battery level */
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        engine.batteryLevel = -1;
        if (rawlevel >= 0 && scale > 0) {
            // Integer percentage: level 45 on scale 50 gives 90, while missing extras or a zero
            // scale leave -1.
            engine.batteryLevel = (rawlevel * 100) / scale;
        }
        engine.recycleTextCache();

        if (engine.visible) {
            engine.postFrame(true);
        }
    }
}
