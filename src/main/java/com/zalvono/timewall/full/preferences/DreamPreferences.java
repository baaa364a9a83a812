/*
 * Shows the dream settings screen from its XML resource. It attaches click listeners to the
 * preview entry and to the night-mode and background checkboxes, and passes each checkbox listener
 * its own checkbox.
 */
package com.zalvono.timewall.full.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalvono.timewall.full.R;

public class DreamPreferences extends PreferenceActivity
{
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_dream);
		prefs = MainPreferences.migratePrefs(getApplicationContext());
		Preference previewButton = findPreference("settings_dream_default");
		previewButton.setOnPreferenceClickListener(new OpenPreviewClickListener(this));
		// These keys must exist in settings_dream and name CheckBoxPreference entries; otherwise
		// the lookup or the cast fails here.
		CheckBoxPreference nightMod = (CheckBoxPreference) findPreference("settings_dream_night_mod");
		nightMod.setOnPreferenceClickListener(new NightModeClickListener(this, nightMod));
		CheckBoxPreference background = (CheckBoxPreference) findPreference("settings_dream_background");
		background.setOnPreferenceClickListener(new BackgroundClickListener(this, background));
	}
	
	@Override
	public void setContentView(int layoutResId)
	{
		// Always uses the dream layout, whatever layout is requested
		super.setContentView(R.layout.dream_preference);
	}
}
