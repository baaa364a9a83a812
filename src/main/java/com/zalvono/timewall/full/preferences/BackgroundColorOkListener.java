package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class BackgroundColorOkListener implements DialogInterface.OnClickListener {
    final MainPreferences owner;

    BackgroundColorOkListener(MainPreferences mainpreferences) {
        owner = mainpreferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = owner.prefs.edit();
        // Acts only for the background color caller. For any other caller nothing is written.
        // Color and type are committed together.
        if ("settings_choose_bg_color".equals(owner.colorDialog.getCallerId())) {
            editor.putInt("settings_bg_color", owner.colorDialog.getColor());
            editor.putInt("settings_bg_type", 0);
            editor.commit();
        }
    }
}
