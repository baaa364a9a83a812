/*
 * Dialog content with six rows (time, day, day of week, month, year, battery), each a clickable
 * frame holding a check box. createContentView loads each flag from the migrated preferences,
 * defaulting to true, into package-visible fields and sets the check boxes to match. The per-row
 * click listeners and the OK and Cancel listeners each receive this object, through which those
 * fields and check boxes are reachable.
 */
package com.zalvono.timewall.full.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvono.timewall.full.R;

/**
 * Dialog preference to choose which texts are shown.
 */
public class TextSelectorDialogPreference extends LockablePreference {

    SharedPreferences prefs;
	/**
	 * Boxed flags, null until createContentView runs; their default of true matches
	 * setMissingDefaults in MainPreferences.
	 */
	Boolean timeChecked;
    Boolean dayChecked;
    Boolean dayWeekChecked;
    Boolean monthChecked;
    Boolean yearChecked;
    Boolean batteryChecked;

    /**
     * Whole-row frames used as click targets.
     */
    private FrameLayout daySelector;
    private FrameLayout dayWeekSelector;
    private FrameLayout timeSelector;
    private FrameLayout monthSelector;
    private FrameLayout yearSelector;
    private FrameLayout batterySelector;

    /**
     * Check boxes left package-visible so the listeners can reach them.
     */
    CheckBox dayCheck;
    CheckBox dayWeekCheck;
    CheckBox timeCheck;
    CheckBox monthCheck;
    CheckBox yearCheck;
    CheckBox batteryCheck;

    public TextSelectorDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
    	LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.textselector_preference, null);
    	// migratePrefs may write defaults on a version change before the flags are read.
    	prefs = MainPreferences.migratePrefs(getContext());
	    timeChecked = prefs.getBoolean("settings_time_selector", true);
	    dayChecked = prefs.getBoolean("settings_day_selector", true);
	    dayWeekChecked = prefs.getBoolean("settings_dayweek_selector", true);
	    monthChecked = prefs.getBoolean("settings_month_selector", true);
	    yearChecked = prefs.getBoolean("settings_year_selector", true);
	    batteryChecked = prefs.getBoolean("settings_battery_selector", true);

        daySelector = (FrameLayout)v.findViewById(R.id.day_selectorscheme);
        dayWeekSelector = (FrameLayout)v.findViewById(R.id.dayweek_selectorscheme);
	    timeSelector = (FrameLayout)v.findViewById(R.id.time_selectorscheme);
	    monthSelector = (FrameLayout)v.findViewById(R.id.month_selectorscheme);
	    yearSelector = (FrameLayout)v.findViewById(R.id.year_selectorscheme);
	    batterySelector = (FrameLayout)v.findViewById(R.id.battery_selectorscheme);

        dayCheck = (CheckBox)v.findViewById(R.id.day_check);
	    // Auto-unboxing sets each check box from its stored flag.
	    dayCheck.setChecked(dayChecked);
        dayWeekCheck = (CheckBox)v.findViewById(R.id.dayweek_check);
	    dayWeekCheck.setChecked(dayWeekChecked);
	    timeCheck = (CheckBox)v.findViewById(R.id.time_check);
	    timeCheck.setChecked(timeChecked);
	    monthCheck = (CheckBox)v.findViewById(R.id.month_check);
	    monthCheck.setChecked(monthChecked);
	    yearCheck = (CheckBox)v.findViewById(R.id.year_check);
	    yearCheck.setChecked(yearChecked);
	    batteryCheck = (CheckBox)v.findViewById(R.id.battery_check);
	    batteryCheck.setChecked(batteryChecked);

	    // Clicks land on the whole frame, not only on the check box, and each row has its own
	    // listener.
	    daySelector.setOnClickListener(new TextSelectorDayToggleListener(this));

	    dayWeekSelector.setOnClickListener(new TextSelectorDayOfWeekToggleListener(this));

	    timeSelector.setOnClickListener(new TextSelectorTimeToggleListener(this));

	    monthSelector.setOnClickListener(new TextSelectorMonthToggleListener(this));

	    yearSelector.setOnClickListener(new TextSelectorYearToggleListener(this));

	    batterySelector.setOnClickListener(new TextSelectorBatteryToggleListener(this));
        return v;
    }

    @Override
    protected void setupDialogContent(AlertDialog.Builder builder) {
        // Both buttons hand this object to their listeners, which hold the toggled state's fate on
        // OK and Cancel.
        builder.setPositiveButton(R.string.settings_button_ok, new TextSelectorOkListener(this));
        builder.setNegativeButton(R.string.settings_button_cancel, new TextSelectorCancelListener(this));
    }
}
