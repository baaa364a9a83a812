/*
 * Stores the app chosen in the picker dialog: looks up the clicked entry by position, saves its
 * class and package names into the dialog's preferences, then closes the dialog.
 */
package com.zalvono.timewall.full.preferences;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.zalvono.timewall.full.core.LogUtil;

class AppPickerItemClickListener implements AdapterView.OnItemClickListener {
    final AppPickerDialog appPicker;

    AppPickerItemClickListener(AppPickerDialog appPicker) {
        this.appPicker = appPicker;
    }
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position maps directly into the dialog's apps list, relying on the adapter keeping that
        // order.
        AppEntry entry = (AppEntry)appPicker.apps.get(position);
        ComponentName cn = entry.componentName;
        // An entry without a component name saves nothing, but the dialog still closes below.
        if(cn != null) {
            SharedPreferences.Editor editor = appPicker.preferences.edit();
            editor.putString("settings_time_click_chosen_app_class", cn.getClassName());
            editor.putString("settings_time_click_chosen_app_pkg", cn.getPackageName());
            // commit writes synchronously, so the choice is stored before the dialog is dismissed.
            editor.commit();
            LogUtil.logDebug( getClass().getName(),"Clicked on the item "+position + " pkg[" + cn.getPackageName() + "] cls[" + cn.getClassName() +"]");
        }
        appPicker.dismiss();
    }
}
