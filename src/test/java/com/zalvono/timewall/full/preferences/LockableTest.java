/*
 * Exercises the preferences built on LockablePreference. As found on the settings screen they are
 * locked: their rows are disabled, and a click shows a dialog whose OK button opens the store
 * page. Built through openUnlocked with enabled set to true, they open their real dialogs; the
 * tests click the controls, and the OK button writes keys that are then read back from the shared
 * preferences. Each test starts with a fresh MainPreferences activity and a cleared dialog record,
 * and uses the click, latestDialog and press helpers from SettingsTest.
 */
package com.zalvono.timewall.full.preferences;

import static com.zalvono.timewall.full.preferences.SettingsTest.click;
import static com.zalvono.timewall.full.preferences.SettingsTest.latestDialog;
import static com.zalvono.timewall.full.preferences.SettingsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.TimewallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The lockable preferences, locked in the free build and working when unlocked. */
@RunWith(RobolectricTestRunner.class)
public class LockableTest {

    private Application app;
    private SharedPreferences prefs;
    private MainPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = MainPreferences.migratePrefs(app);
        settings = Robolectric.buildActivity(MainPreferences.class).setup().get();
        // Clearing the record after setup means latestDialog returns only dialogs that this test
        // opened.
        ShadowDialog.reset();
    }

    /** Adds the preference, built unlocked through its own attribute set, and opens it. */
    private <T extends LockablePreference> T openUnlocked(Class<T> type) throws Exception {
        // android:enabled set to true is what builds the preference unlocked.
        AttributeSet unlocked = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "true").build();
        // The reflective lookup needs a public constructor taking Context and AttributeSet; a
        // class without one throws NoSuchMethodException here.
        T preference = type.getConstructor(android.content.Context.class, AttributeSet.class).newInstance(settings, unlocked);
        // Adding the preference to the screen attaches it to the activity's preference manager
        // before the click opens it.
        settings.getPreferenceScreen().addPreference(preference);
        click(preference, settings);
        return preference;
    }

    @Test
    public void lockedPreferencesShowTheLockedDialogWhoseOkOpensTheStore() {
        android.preference.Preference locked = settings.findPreference("settings_shadow");
        // The list binds the row before it can be clicked.
        assertFalse(locked.getView(null, settings.getListView()).isEnabled());
        click(locked, settings);
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.dialog_locked_feature_message), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.zalvono.timewall.full",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // Reading with a true default still gives false, so the locked shadow preference has a
        // stored false.
        assertFalse(prefs.getBoolean("key_shadow_custom", true));
    }

    @Test
    public void customColoursStoreSchemeMinusOneAndTheThreeColours() throws Exception {
        CustomColorDialogPreference colours = openUnlocked(CustomColorDialogPreference.class);
        AlertDialog outer = latestDialog();
        // The swatch opens the colour picker for that slot of the custom scheme.
        outer.findViewById(R.id.custom_colorscheme_2).performClick();
        assertTrue(colours.colorPickerDialog.isShowing());
        colours.colorPickerDialog.setColor(Color.MAGENTA);
        press(colours.colorPickerDialog, DialogInterface.BUTTON_POSITIVE);
        // The swatch in the outer dialog already shows the picked magenta before the outer OK.
        assertEquals(Color.MAGENTA, ((ColorDrawable) ((ImageView) outer.findViewById(R.id.custom_colorscheme_2_palette)).getDrawable()).getColor());
        press(outer, DialogInterface.BUTTON_POSITIVE);
        // Scheme "-1" marks the custom scheme; the picked slot holds magenta and the primary keeps
        // the scheme 0 colour it started from.
        assertEquals("-1", prefs.getString("settings_color_scheme", null));
        assertEquals(Color.MAGENTA, prefs.getInt("settings_choose_secondary_color", 0));
        assertEquals(app.getResources().getColor(R.color.color_scheme_0_1), prefs.getInt("settings_choose_primary_color", 0));
    }

    @Test
    public void shadowEditorStoresSwitchColourOffsetsAndRadiusOnOk() throws Exception {
        ShadowDialogPreference shadow = openUnlocked(ShadowDialogPreference.class);
        AlertDialog dialog = latestDialog();
        ((CompoundButton) dialog.findViewById(R.id.shadow_toggle_switch)).setChecked(true);
        // Turning the switch on makes the offset buttons usable.
        assertTrue(dialog.findViewById(R.id.shadow_x_offset_btn_2).isEnabled());
        // These two buttons are stored below as a dx of 2 and a dy of 0.
        dialog.findViewById(R.id.shadow_x_offset_btn_2).performClick();
        dialog.findViewById(R.id.shadow_y_offset_btn_1).performClick();
        ((SeekBar) dialog.findViewById(R.id.shadow_radius_seekbar)).setProgress(4);
        dialog.findViewById(R.id.shadow_color).performClick();
        shadow.colorDialog.setColor(Color.RED);
        press(shadow.colorDialog, DialogInterface.BUTTON_POSITIVE);
        // The preview text shows the new shadow colour at once, before OK.
        assertEquals(Color.RED, ((android.widget.TextView) dialog.findViewById(R.id.shadow_preview)).getShadowColor());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("key_shadow_custom", false));
        assertEquals(2, prefs.getInt("key_shadow_dx", 0));
        // A default of 9 makes sure the 0 read here was actually stored.
        assertEquals(0, prefs.getInt("key_shadow_dy", 9));
        assertEquals(5, prefs.getInt("key_shadow_radius", 0));
        assertEquals(Color.RED, prefs.getInt("key_shadow_color", 0));

        openUnlocked(ShadowDialogPreference.class);
        SeekBar radius = latestDialog().findViewById(R.id.shadow_radius_seekbar);
        // The reopened bar starts at progress 4 (radius 5 minus one); stepping down to 3 displays
        // radius 4.
        radius.setProgress(radius.getProgress() - 1);
        assertEquals("4", ((android.widget.TextView) latestDialog().findViewById(R.id.shadow_radius_value)).getText().toString());
    }

    @Test
    public void textSelectorStoresTheTogglesOnOkOnly() throws Exception {
        openUnlocked(TextSelectorDialogPreference.class);
        // Each click flips one toggle: time and battery start on and turn off, while day is not
        // touched.
        latestDialog().findViewById(R.id.time_selectorscheme).performClick();
        latestDialog().findViewById(R.id.battery_selectorscheme).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("settings_time_selector", true));
        assertFalse(prefs.getBoolean("settings_battery_selector", true));
        // The day toggle was not clicked, so it keeps its stored true.
        assertTrue(prefs.getBoolean("settings_day_selector", false));

        openUnlocked(TextSelectorDialogPreference.class);
        latestDialog().findViewById(R.id.time_selectorscheme).performClick();
        // Cancel drops the second click, so time keeps the false saved by the earlier OK.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("settings_time_selector", true));
    }

    @Test
    public void timeClickSwitchesAndPicksALaunchableApp() throws Exception {
        // Running AsyncTask work inline makes the app list load synchronously when the picker
        // opens.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // No listed clock app is installed: the first start stores none, the default button says so.
        assertFalse(prefs.contains("settings_time_click_chosen_app_pkg"));
        openUnlocked(TimeClickDialogPreference.class);
        AlertDialog dialog = latestDialog();
        // With no clock app found, the default button puts the error text in the app-name field.
        dialog.findViewById(R.id.timeclick_btn_default).performClick();
        assertEquals(app.getString(R.string.timeclick_default_app_error),
                ((android.widget.TextView) dialog.findViewById(R.id.timeclick_app_name)).getText().toString());
        ((CompoundButton) dialog.findViewById(R.id.shadow_toggle_switch)).setChecked(false);
        assertFalse(prefs.getBoolean("settings_time_click", true));
        assertFalse(dialog.findViewById(R.id.timeclick_btn_pick).isEnabled());
        ((CompoundButton) dialog.findViewById(R.id.shadow_toggle_switch)).setChecked(true);

        dialog.findViewById(R.id.timeclick_btn_pick).performClick();
        // The picker is shown from the main looper, so it is idled before the latest dialog is
        // read.
        ShadowLooper.idleMainLooper();
        AppPickerDialog picker = (AppPickerDialog) ShadowDialog.getLatestDialog();
        ListView apps = picker.findViewById(android.R.id.list);
        // This app's own TimewallActivity is the single launchable entry in the list.
        assertEquals(1, apps.getAdapter().getCount());
        // Picking the row stores its class and package, closes the picker and shows the app's
        // label in the outer dialog.
        apps.performItemClick(null, 0, 0);
        assertEquals(TimewallActivity.class.getName(), prefs.getString("settings_time_click_chosen_app_class", null));
        assertEquals(app.getPackageName(), prefs.getString("settings_time_click_chosen_app_pkg", null));
        assertFalse(picker.isShowing());
        assertEquals(app.getString(R.string.app_name),
                ((android.widget.TextView) dialog.findViewById(R.id.timeclick_app_name)).getText().toString());
    }
}
