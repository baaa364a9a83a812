/*
 * Dialog content for choosing the app launched when the clock time is clicked, shown as that app's
 * icon and label. The choice is stored as a package and class name pair in the migrated
 * preferences. refreshApp rebuilds the component from the pair and falls back to pickDefaultApp,
 * which stores the clock app that AppHelper finds. The object listens for preference changes, so a
 * new package name written to the file refreshes the icon and label.
 */
package com.zalvono.timewall.full.preferences;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.LogUtil;

public class TimeClickDialogPreference extends LockablePreference implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set in createContentView; refreshApp and pickDefaultApp use them and must not run before it.
	 */
	private ImageView appIcon;
	private TextView appName;
	/**
	 * Whether time click is on, default true; it enables or disables the options group.
	 */
	boolean enabled;
	SharedPreferences prefs;
	PackageManager packageManager;

    public TimeClickDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        packageManager = context.getPackageManager();
    }

    /**
     * Falls back to ic_noapp when the activity is no longer installed.
     */
    private Drawable loadIcon(ComponentName componentName) {
        Drawable icon;
        try {
            icon = packageManager.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = getContext().getResources().getDrawable(
                    R.drawable.ic_noapp);
        }
        return icon;
    }

    /**
     * Uses the application's label, not the activity's, so two activities of one app show the same
     * name; a missing package shows timeclick_no_app_name.
     */
    private String loadLabel(ComponentName componentName) {
        String label;
        try {
            label = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(
                            componentName.getPackageName(), PackageManager.GET_META_DATA))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = getContext().getResources().getString(R.string.timeclick_no_app_name);
        }
        return label;
    }

	/**
	 * Writes both keys in one commit; if the package value changes, the registered listener runs
	 * refreshApp again on the new pair. When no clock app is found, the stored pair is left as it
	 * is and an error text is shown.
	 */
	final void pickDefaultApp() {
        ComponentName defaultClock = AppHelper.findClockApp(getContext());
        if (defaultClock != null) {
            SharedPreferences.Editor editor = prefs.edit();
            packageManager = getContext().getPackageManager();
            editor.putString("settings_time_click_chosen_app_class",
                    defaultClock.getClassName());
            editor.putString("settings_time_click_chosen_app_pkg",
                    defaultClock.getPackageName());
            editor.commit();
            appIcon.setImageDrawable(loadIcon(defaultClock));
            appName.setText(loadLabel(defaultClock));
        } else {
            appIcon.setImageResource(R.drawable.ic_noapp);
            appName.setText(R.string.timeclick_default_app_error);
        }
	}

    private void refreshApp() {
        String packageName = prefs.getString("settings_time_click_chosen_app_pkg", null);
        String className = prefs.getString("settings_time_click_chosen_app_class", null);
        try {
            // ComponentName rejects a null package or class with NullPointerException, which is
            // how an unset pair reaches the catch; an uninstalled app instead falls back inside
            // loadIcon and loadLabel.
            ComponentName componentName = new ComponentName(packageName, className);
            appIcon.setImageDrawable(loadIcon(componentName));
            appName.setText(loadLabel(componentName));
        } catch (Exception e) {
            //No app stored yet, fall back to the default one
            LogUtil.logDebug(getClass().getName(), "Default app not set yet. Setting it.");
            pickDefaultApp();
        }
    }

    @Override
    protected View createContentView() {

    	View v = LayoutInflater.from(getContext()).
                inflate(R.layout.timeclick_preference, null);
    	v.setBackgroundColor(getContext().getResources().getColor(R.color.preferences_background));
    	prefs = MainPreferences.migratePrefs(getContext());
        // Registered before refreshApp, so a default written by pickDefaultApp there also reaches
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
        enabled = prefs.getBoolean("settings_time_click", true);
	    
	    appIcon = (ImageView)v.findViewById(R.id.timeclick_app_icon);
	    appName = (TextView)v.findViewById(R.id.timeclick_app_name);
        refreshApp();

        // The options are enabled only while time click is on.
        ViewGroup list = (ViewGroup)v.findViewById(R.id.timeclick_options);
		AppHelper.setEnabledRecursive(list, enabled);
	    
	    CompoundButton switcher = (CompoundButton)v.findViewById(R.id.shadow_toggle_switch);
	    switcher.setChecked(enabled);
	    switcher.setOnCheckedChangeListener(new TimeClickCheckedListener(this, list));
	    
	    Button restore = (Button)v.findViewById(R.id.timeclick_btn_default);
	    restore.setOnClickListener(new TimeClickShowAppPickerListener(this));
	    
	    Button pick = (Button)v.findViewById(R.id.timeclick_btn_pick);
	    pick.setOnClickListener(new TimeClickPickListener(this));
        
        return v;
    }

    @Override
    protected void setupDialogContent(AlertDialog.Builder builder) {
        builder.setPositiveButton(getContext().getResources().getString(
                R.string.settings_button_ok), new TimeClickDialogCancelListener(this));
        // Only the positive button remains, since the negative one and the title are cleared.
        builder.setNegativeButton(null, null);
        builder.setTitle(null);
    }

	/**
	 * The picker receives only the context; this object is not passed to it.
	 */
	public void onPickClick() {
		AppPickerDialog picker = new AppPickerDialog(getContext());
	    picker.show();
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the package key triggers a refresh; pickDefaultApp writes the class in the same
        // commit, so both values are present when refreshApp runs.
        if("settings_time_click_chosen_app_pkg".equals(key)) {
            refreshApp();
        }
    }
}
