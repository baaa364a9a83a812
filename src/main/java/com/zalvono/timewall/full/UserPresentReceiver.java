/*
 * On device unlock, re-registers the one-shot battery receiver so the engine takes a fresh reading
 * and redraws its clock text when visible.
 */
package com.zalvono.timewall.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserPresentReceiver extends BroadcastReceiver {
    final TimeWallEngine engine;
    
    UserPresentReceiver(final TimeWallEngine engine) {
        super();
        this.engine = engine;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        engine.registerBatteryReceiver();
    }
}
