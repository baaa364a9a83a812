/*
 * Settings screen for the wallpaper, plus static helpers that keep its private shared preferences
 * file filled in. migratePrefs, initDefaults and ensureDefaults all open the same file.
 * putDefaultValue and putDefaultComponent write only when their keys are missing, and
 * setMissingDefaults gathers those writes into one editor. onCreate builds a banner ad in the
 * non-extended build, binds the preference XML to that file, migrates it, then attaches a listener
 * to each entry and removes entries that do not apply. Dialogs requested by id are built in
 * onCreateDialog through DialogFactory.
 */
package com.zalvono.timewall.full.preferences;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.colorpicker.ColorPickerDialog;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.ColorScheme;
import com.zalvono.timewall.full.core.ColorSchemeLoader;
import com.zalvono.timewall.full.core.DialogFactory;
import com.zalvono.timewall.full.core.LogUtil;
import com.zalvono.timewall.full.core.NfcSupport;

public class MainPreferences extends PreferenceActivity {

	/**
	 * Created only in the non-extended build and stays null otherwise, which onDestroy checks
	 * before destroying it.
	 */
	private AdView adView;
    /**
     * Migrated preferences file, assigned in onCreate and handed to the dialogs built in
     * onCreateDialog.
     */
    SharedPreferences prefs;
    /**
     * Read from the extended_version boolean resource; it decides whether ads are set up, whether
     * the paid link stays and which unlock summaries appear.
     */
    boolean extendedVersion;
    /**
     * Unlock flags read from prefs in onCreate; either one, or the extended build, selects the
     * unlocked summary text for its entry.
     */
    boolean unlockFontsShare;
    boolean unlockAdditionalFeats;
    /**
     * Background colour picker; its OK and Cancel buttons are wired in onCreate.
     */
    ColorPickerDialog colorDialog;

    /**
     * Fills missing defaults through one editor and commits only if setMissingDefaults reports at
     * least one write, so an already complete file is not rewritten.
     */
    private static SharedPreferences applyDefaults(Context context,
                                                   SharedPreferences result) {
        SharedPreferences.Editor editor = result.edit();
        if(setMissingDefaults(context, result, editor)) editor.commit();
        return result;
    }

    /**
     * Passing false for readAgain lets the framework apply the XML defaults only once for this
     * file; ensureDefaults then adds the defaults the XML does not declare, such as the colours
     * and the clock app.
     */
    public static void initDefaults(Context context) {
    	PreferenceManager.setDefaultValues(context, "com.zalvono.timewall.full.sharedprefs", Context.MODE_PRIVATE, R.xml.settings_main, false);
        ensureDefaults(context);
    }

    /**
     * Clicks on the given entry go to a CheckBoxPreferenceSaveListener that carries the key.
     */
    private void bindClickAction(Preference preference, final String key) {
        preference.setOnPreferenceClickListener(new CheckBoxPreferenceSaveListener(this, key));
    }

    private static boolean setMissingDefaults(Context context, SharedPreferences prefs,
                                              SharedPreferences.Editor editor) {
        // Uses |= rather than || so every put runs even after one returns true; the result is true
        // if any key was missing.
        boolean commit = false;
        commit |= putDefaultValue(prefs, editor, "settings_time_mode_24h", true);
        commit |= putDefaultValue(prefs, editor, "settings_bg_type", 0);
        commit |= putDefaultValue(prefs, editor, "settings_bg_color", Color.BLACK);
        commit |= putDefaultValue(prefs, editor, "settings_time_selector", true);
        commit |= putDefaultValue(prefs, editor, "settings_battery_selector", true);
        commit |= putDefaultValue(prefs, editor, "settings_day_selector", true);
        commit |= putDefaultValue(prefs, editor, "settings_dayweek_selector", true);
        commit |= putDefaultValue(prefs, editor, "settings_month_selector", true);
        commit |= putDefaultValue(prefs, editor, "settings_year_selector", true);
        commit |= putDefaultValue(prefs, editor, "key_shadow_dx", 1);
        commit |= putDefaultValue(prefs, editor, "key_shadow_dy", 1);
        commit |= putDefaultValue(prefs, editor, "key_shadow_radius", 1);
        commit |= putDefaultValue(prefs, editor, "key_shadow_color", Color.BLACK);
        commit |= putDefaultValue(prefs, editor, "key_shadow_custom", false);
        // Scheme 0 seeds the three text colours; it is loaded on every call, even when those keys
        // already exist.
        ColorScheme colors = ColorSchemeLoader.loadColorScheme(0, prefs, context);
        commit |= putDefaultValue(prefs, editor,
                "settings_choose_primary_color", colors.primaryColor);
        commit |= putDefaultValue(prefs, editor,
                "settings_choose_secondary_color", colors.secondaryColor);
        commit |= putDefaultValue(prefs, editor,
                "settings_choose_tertiary_color", colors.tertiaryColor);
        commit |= putDefaultComponent(context, prefs, editor,
                "settings_time_click_chosen_app_pkg", "settings_time_click_chosen_app_class");
        return commit;
    }

    public static boolean putDefaultComponent(Context context,
                                              SharedPreferences prefs, SharedPreferences.Editor editor,
                                              String pkgKey, String classKey) {
        // Both keys are needed to build a component, so the pair is rewritten when either one is
        // absent.
        if(!prefs.contains(pkgKey) || !prefs.contains(classKey)) {
            ComponentName defaultApp = AppHelper.findClockApp(context);
            if(defaultApp != null) {
                editor.putString(pkgKey, defaultApp.getPackageName());
                editor.putString(classKey, defaultApp.getClassName());
            }
            // Returns true even when no clock app was found and nothing was put, so the caller may
            // commit an unchanged editor.
            return true;
        }
        return false;
    }

    public static boolean putDefaultValue(SharedPreferences prefs,
                                          SharedPreferences.Editor editor, String key, Object value) {
        // Example: Color.BLACK autoboxes to Integer and goes through putInt, while a Long or
        // Double default falls through to the exception, so defaults must be String, Integer,
        // Boolean or Float.
        if(!prefs.contains(key)) {
            if(value instanceof String) editor.putString(key, (String) value);
            else if(value instanceof Integer) editor.putInt(key, (Integer) value);
            else if(value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if(value instanceof Float) editor.putFloat(key, (Float) value);
            else throw new IllegalArgumentException("Default value for key " + key + " not recognized, " + value);
            return true;
        }
        return false;
    }
    
    public static SharedPreferences migratePrefs(Context context) {
        SharedPreferences result = context.getSharedPreferences("com.zalvono.timewall.full.sharedprefs", Context.MODE_PRIVATE);
        // -1 marks a file that was never stamped, such as on a fresh install.
        int version = result.getInt("sp_version", -1);
        // Any version other than 3, lower or higher, drops the settings_time_mode key, stamps
        // version 3 and fills defaults in a single commit; when the version is already 3 nothing
        // is checked or written.
        if(3!=version) {
            SharedPreferences.Editor editor = result.edit();
            LogUtil.logDebug(MainPreferences.class.getName(), "Prefs version[3]" +
                    " old[" + version + "].");
            editor.remove("settings_time_mode");
            editor.putInt("sp_version", 3);
            setMissingDefaults(context, result, editor);
            editor.commit();
        }
        return result;
    }

    private static SharedPreferences ensureDefaults(Context context) {
        SharedPreferences result =
            context.getSharedPreferences("com.zalvono.timewall.full.sharedprefs", Context.MODE_PRIVATE);
        return applyDefaults(context, result);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final ListView list = getListView();
        extendedVersion = getResources().getBoolean(R.bool.extended_version);
        // Ads are set up only when the extended_version resource is false.
        if(!extendedVersion){
        	ViewParent parent = list.getParent();
        	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
            // The banner is attached only when the list sits inside a LinearLayout; otherwise the
            // ad is still requested but never added to the screen.
            if(parent instanceof LinearLayout) {
            	adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	((ViewGroup)parent).addView(adView);
            }
            AdRequest adRequest = new AdRequest();
            // When the admob_set_test_device resource is true, AppHelper configures the request
            // before it loads.
            if(getResources().getBoolean(R.bool.admob_set_test_device)){
            	AppHelper.configureAdRequest(adRequest);
            }
            adView.loadAd(adRequest);
        }
        
        // Must come before addPreferencesFromResource so that the inflated entries read and write
        // the named file instead of the default preferences.
        getPreferenceManager().setSharedPreferencesName("com.zalvono.timewall.full.sharedprefs");
        addPreferencesFromResource(R.xml.settings_main);
        // prefs must be set here because the update check, the colour picker and the unlock flags
        // below all read it.
        prefs = migratePrefs(getApplicationContext());
        // Upgrade check
        try {
            // A NameNotFoundException from the update check is logged, and the screen still
            // builds.
            AppHelper.showUpdateDialogIfNewVersion(this, prefs);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(getClass().getName(), "Exception in checkUpdatedVersionDialog()", e);
        }

        // The picker starts at the stored background colour, or white if none is stored; with the
        // alpha slider hidden, only the colour itself can be changed.
        colorDialog = new ColorPickerDialog(this, prefs.getInt("settings_bg_color", Color.WHITE));
        colorDialog.setAlphaSliderVisible(false);
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(
                R.string.settings_button_ok), new BackgroundColorOkListener(this));
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(
                R.string.settings_button_cancel), new MainPreferencesNoopDialogListener(this));
        
        //Image selector
        Preference prefImageSelector = findPreference("settings_select_image");
        prefImageSelector.setOnPreferenceClickListener(new ImageSelectorClickListener(this));
        
        //Background color
        Preference prefBgColorPicker = findPreference("settings_choose_bg_color");
        prefBgColorPicker.setOnPreferenceClickListener(new BackgroundColorPickClickListener(this));
        
        //Gyroscope
        PackageManager packageManager = getPackageManager();
        // Without a gyroscope the 3D entry stays visible but disabled, and its listener also
        // receives the flag.
        final boolean hasGyroscope =
                packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        final Base3DCheckBoxPreference pref3DSelector =
                (Base3DCheckBoxPreference) findPreference("settings_3D_background");
        pref3DSelector.setEnabled(hasGyroscope);
        pref3DSelector.setOnPreferenceClickListener(new GyroscopeCheckClickListener(this,hasGyroscope));

        // Handle Lock Screen
        bindClickAction(findPreference("settings_show_on_lockscreen"),
        		"settings_show_on_lockscreen");
        
        //Handle extended background
        bindClickAction(findPreference("settings_extended_background"),
        		"settings_extended_background");
        
        //Handle Hide App Icon
        Preference hideAppIcon = findPreference("settings_hide_app_icon");
        hideAppIcon.setOnPreferenceClickListener(new AppIconHideClickListener(this));
        
        //Other App
        Preference prefLinkPaidVersion = findPreference("settings_link_app_paid");
        String currentPkg = this.getPackageName();
        // The paid-version link keeps a click listener unless this is the extended build installed
        // under a package ending in .full, in which case it is removed from the screen.
        boolean extendedVariant =
                extendedVersion && currentPkg != null && currentPkg.endsWith(".full");
        if(!extendedVariant) {
            prefLinkPaidVersion.setOnPreferenceClickListener(
                    new MainPreferencesLockActionListener(this));
        } else {
            getPreferenceScreen().removePreference(prefLinkPaidVersion);
        }

        //Unlock Additional Features
        unlockAdditionalFeats = prefs.getBoolean("settings_unlock_additional_feats", false);
    	Preference prefUnlockedAdditionalFeats = findPreference("settings_write_review");
    	// The summary reads as unlocked for the extended build or once
    	// settings_unlock_additional_feats is true; otherwise it shows the text on how to unlock.
    	prefUnlockedAdditionalFeats.setSummary((extendedVersion || unlockAdditionalFeats ? 
    			R.string.settings_write_review_summary : R.string.settings_write_review_2unlock_summary));
    	prefUnlockedAdditionalFeats.setOnPreferenceClickListener(
    			new UnlockedFontsRateClickListener(this, prefUnlockedAdditionalFeats));
        
        //Unlock Share Feature
        unlockFontsShare = prefs.getBoolean("settings_unlock_fonts_share", false);
        Preference unlockedShare = findPreference("settings_share");
        unlockedShare.setSummary((extendedVersion || unlockFontsShare ? 
        		R.string.settings_share_summary : R.string.settings_share_2unlock_summary));
        unlockedShare.setOnPreferenceClickListener(new UnlockedFontsShareClickListener(this, unlockedShare));
        
        //NFC
        Preference prefAppNfc = findPreference("settings_nfc");
        // The NFC entry is removed from the sharing category whenever isNfcEnabled returns false.
        if(NfcSupport.isNfcEnabled(this)) {
        	prefAppNfc.setOnPreferenceClickListener(new NfcSupportClickListener(this));
        } else {
            // NFC not available, remove it from the settings
            PreferenceCategory categorySharing =
                    (PreferenceCategory) findPreference("settings_sharing_category");
            categorySharing.removePreference(prefAppNfc);
        }

        //Send image
        Preference prefSendImage = findPreference("settings_sendimage");
        prefSendImage.setOnPreferenceClickListener(new MainPreferencesActionClickListener(this));
        
        //Update Change Log
        Preference prefUpdateChangelog = findPreference("settings_changelogs");
        prefUpdateChangelog.setOnPreferenceClickListener(new UpdateChangelogClickListener(this));
    }





    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
        // Maps each dialog id to a DialogFactory builder; unknown ids fall through to the base
        // class, which returns no dialog.
        switch(id) {
        case R.id.gyroscope_missing_dialog:
			return DialogFactory.createGyroMissingDialog(this);
        case R.id.hide_app_icon_dialog_id:
        	return DialogFactory.createHideIconDialog(this);
        case R.id.unlocked_fonts_dialog_rate_id:
        	return DialogFactory.createUnlockedFeaturesDialog(this, prefs, 
        			R.string.settings_share_title);
        case R.id.unlocked_fonts_dialog_share_id:
        	return DialogFactory.createUnlockedFeaturesDialog(this, prefs, 
        			R.string.settings_write_review_title);
        case R.id.update_changelog_dialog_id:
        	return DialogFactory.createChangelogDialog(this);
        case R.id.battery_consumption_dialog:
			return DialogFactory.create3dBackgroundDialog(this);
        }

        return super.onCreateDialog(id);
    }

    @Override
	public void onDestroy(){
    	// adView is null in the extended build, hence the check; it is released before the
    	// activity is torn down.
    	if(adView!=null)
    		adView.destroy();
		super.onDestroy();
	}
    
    @Override
    public void setContentView(int layoutResID){
    	// Any layout id passed in is ignored, and main_preference is inflated instead.
    	super.setContentView(R.layout.main_preference);
    }
}
