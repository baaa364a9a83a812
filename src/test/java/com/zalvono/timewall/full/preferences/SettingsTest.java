/*
 * Drives the main settings activity and its choosers under Robolectric. setUp migrates the
 * preferences, mounts external storage and builds a fresh MainPreferences. It then clears the
 * dialog record, so that dialogs shown while the screen was created, such as the update dialog, do
 * not count. Several tests first attach a wallpaper engine and read its private fields by
 * reflection to check that a stored choice reached it. The static helpers click, latestDialog and
 * press are shared with LockableTest.
 */
package com.zalvono.timewall.full.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvono.timewall.full.Host;
import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.TimewallActivity;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.imageselector.ImageSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The wallpaper's settings screen and its choosers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    SharedPreferences prefs;
    MainPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = MainPreferences.migratePrefs(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings = Robolectric.buildActivity(MainPreferences.class).setup().get();
        ShadowDialog.reset();
    }

    /** Clicks the preference as its row in the list would. */
    static void click(Preference preference, MainPreferences settings) {
        // Calls performClick on the preference itself instead of going through the list row.
        preference.performClick(settings.getPreferenceScreen());
    }

    static AlertDialog latestDialog() {
        // Returns null if no dialog was shown, and throws ClassCastException if the latest dialog
        // is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs the work the button handler posted, such as dismissing the dialog and
        // storing values, before the caller's assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backgroundColourPickedInSettingsIsStoredAndFillsTheWallpaper() throws Exception {
        // Typed as Object because the test only reads the engine's fields by reflection.
        Object engine = Host.attachWallpaper(false, 480, 800);
        click(settings.findPreference("settings_choose_bg_color"), settings);
        assertTrue(settings.colorDialog.isShowing());
        settings.colorDialog.setColor(Color.GREEN);
        press(settings.colorDialog, DialogInterface.BUTTON_POSITIVE);
        // Picking a colour also switches the background type to 0, the plain colour, and the
        // engine's bgColor follows.
        assertEquals(Color.GREEN, prefs.getInt("settings_bg_color", 0));
        assertEquals(0, prefs.getInt("settings_bg_type", 1));
        assertEquals(Color.GREEN, (int) ReflectionHelpers.getField(engine, "bgColor"));

        // Without NFC the entry is gone; the paid-version link stays in the free build.
        assertNull(settings.findPreference("settings_nfc"));
        click(settings.findPreference("settings_link_app_paid"), settings);
        assertEquals("market://details?id=com.zalvono.timewall.full",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageSelectorKeepsOrPicksAnImage() throws Exception {
        click(settings.findPreference("settings_select_image"), settings);
        Intent selector = shadowOf(settings).getNextStartedActivity();
        // The preference starts the ImageSelector activity instead of opening a dialog.
        assertEquals(ImageSelector.class.getName(), selector.getComponent().getClassName());

        ImageSelector picking = Robolectric.buildActivity(ImageSelector.class, selector).setup().get();
        // With no wallpaper file yet, the selector at once starts a pick intent whose crop extra
        // is the string "true", and the temporary file already exists.
        Intent picker = shadowOf(picking).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("true", picker.getStringExtra("crop"));
        assertTrue(new File(AppHelper.getTempWallpaperPath(app)).exists());
        // An OK result with empty data is enough: the wallpaper file then exists, the type becomes
        // the image, a modification time is stored and the selector finishes.
        shadowOf(picking).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(picking.isFinishing());
        assertTrue(AppHelper.hasWallpaperFile(app));
        assertEquals(1, prefs.getInt("settings_bg_type", 0));
        assertTrue(prefs.contains("settings_last_modification"));

        // Resetting the type to colour lets the confirm path be seen to set the image type again.
        prefs.edit().putInt("settings_bg_type", 0).commit();
        ImageSelector confirming = Robolectric.buildActivity(ImageSelector.class, selector).setup().get();
        // With a wallpaper file present no picker starts; onOkClick keeps the existing image.
        assertNull(shadowOf(confirming).getNextStartedActivity());
        confirming.onOkClick(null);
        assertEquals(1, prefs.getInt("settings_bg_type", 0));
        assertTrue(confirming.isFinishing());
    }

    @Test
    public void settingsDialogsAndSwitches() throws Exception {
        // Opening the screen showed the update dialog for this version; a second opening does not.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, prefs.getInt("app_version", -1));
        // The stored version now matches, so a second opening shows no update dialog.
        Robolectric.buildActivity(MainPreferences.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // No gyroscope here: the 3D option shows the missing-gyroscope dialog and stays off.
        Preference threeD = settings.findPreference("settings_3D_background");
        click(threeD, settings);
        assertEquals(app.getString(R.string.dialog_gyro_missing_message),
                shadowOf(latestDialog()).getMessage().toString());
        // The checkbox stays unchecked after the refusal.
        assertFalse(((android.preference.CheckBoxPreference) threeD).isChecked());

        click(settings.findPreference("settings_hide_app_icon"), settings);
        // Hiding the icon disables the TimewallActivity component, and the choice is also kept in
        // preferences.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, TimewallActivity.class)));
        assertTrue(prefs.getBoolean("settings_hide_app_icon", false));

        click(settings.findPreference("settings_show_on_lockscreen"), settings);
        assertTrue(prefs.getBoolean("settings_show_on_lockscreen", false));

        click(settings.findPreference("settings_changelogs"), settings);
        assertEquals(app.getString(R.string.dialog_changelogs_message), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void threeDBackgroundInTheFreeBuildOffersTheFullVersion() {
        // Once a gyroscope is reported, the free build answers with the full-version dialog
        // instead of the missing-gyroscope one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        MainPreferences withGyroscope = Robolectric.buildActivity(MainPreferences.class).setup().get();
        click(withGyroscope.findPreference("settings_3D_background"), withGyroscope);
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.dialog_free_version_3d_background_message), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.zalvono.timewall.full",
                shadowOf(withGyroscope).getNextStartedActivity().getDataString());
    }

    @Test
    public void fontChooserRefusesLockedFontsUntilRatingUnlocksThem() {
        FontsPreference fonts = (FontsPreference) settings.findPreference("settings_font_type");
        click(fonts, settings);
        ListView list = latestDialog().findViewById(R.id.fonts_listview);
        // The list holds 25 fonts, the same count as fontNames, and row 5 is disabled while the
        // extra features are locked.
        assertEquals(25, list.getAdapter().getCount());
        assertFalse(list.getAdapter().getView(5, null, list).isEnabled());
        // Clicking the locked row still selects it, but OK refuses with a toast and the stored
        // font stays 0.
        list.performItemClick(null, 5, 5);
        TextView preview = latestDialog().findViewById(R.id.fonts_preview_clock);
        assertEquals(fonts.fontNames.length, 25);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.font_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getInt("settings_font_type", 0));
        // The preview clock still shows text after the refusal.
        assertTrue(preview.getText().length() > 0);

        // With the unlock flag stored, the same row is enabled and OK stores 5.
        prefs.edit().putBoolean("settings_unlock_additional_feats", true).commit();
        click(fonts, settings);
        list = latestDialog().findViewById(R.id.fonts_listview);
        assertTrue(list.getAdapter().getView(5, null, list).isEnabled());
        list.performItemClick(null, 5, 5);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, prefs.getInt("settings_font_type", 0));
    }

    @Test
    public void colourSchemeRowsShowTheirColoursAndTheChoiceReachesTheWallpaper() throws Exception {
        Object engine = Host.attachWallpaper(false, 480, 800);
        click(settings.findPreference("settings_color_scheme"), settings);
        // The scheme dialog's view is a ListView, with row 0, the default scheme, checked.
        ListView list = (ListView) shadowOf(latestDialog()).getView();
        assertTrue(list.isItemChecked(0));
        // Each row shows its scheme's primary colour in a swatch beside a radio button; row 2 uses
        // the scheme 2 colour.
        View row = list.getAdapter().getView(2, null, list);
        int primary = app.getResources().getColor(R.color.color_scheme_2_1);
        assertEquals(primary, ((ColorDrawable) ((ImageView) row.findViewById(R.id.color_first)).getDrawable()).getColor());
        assertTrue(row.findViewById(R.id.radio) instanceof android.widget.RadioButton);
        // Tapping a row stores its index as the string "2" and closes the dialog without OK, and
        // the engine's primaryColor follows.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("2", prefs.getString("settings_color_scheme", null));
        assertFalse(latestDialog().isShowing());
        assertEquals(primary, (int) ReflectionHelpers.getField(engine, "primaryColor"));
    }

    @Test
    public void fontSizeSeekBarStoresTheDeltaAndScalesTheClock() throws Exception {
        Object engine = Host.attachWallpaper(false, 480, 800);
        SeekBarPreference size = (SeekBarPreference) settings.findPreference("settings_font_size_delta");
        // The row view is built the way the list would build it, so the seek bar inside is wired
        // to the preference.
        View view = size.getView(null, settings.getListView());
        SeekBar bar = view.findViewById(R.id.dialog_seekbar_seekbar);
        // A key moves the bar with no touch before it.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(6, prefs.getInt("settings_font_size_delta", 5));
        // A touch drag stores the value when tracking stops: 15.
        size.onStartTrackingTouch(bar);
        bar.setProgress(15);
        size.onStopTrackingTouch(bar);
        assertEquals(15, prefs.getInt("settings_font_size_delta", 5));
        // A delta of 15 shows as "2.0", and the engine's font scale becomes 2.0.
        assertEquals("2.0", ((TextView) view.findViewById(R.id.seekBarPrefValue)).getText().toString());
        assertEquals(2.0f, (float) ReflectionHelpers.getField(engine, "fontScale"), 0f);
    }
}
