/*
 * Checks the daydream and its settings. The service built through Host shows a ClockView as its
 * content at low brightness and cycles fade animations on the main looper. The dream settings
 * screen writes its checkboxes to the shared preferences and starts a preview activity, which
 * opens the main settings over itself. BatteryReceiver turns battery broadcasts into a percentage
 * on the clock.
 */
package com.zalvono.timewall.full.daydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;

import com.zalvono.timewall.full.DreamPreviewActivity;
import com.zalvono.timewall.full.Host;
import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.preferences.DreamPreferences;
import com.zalvono.timewall.full.preferences.MainPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The daydream and its settings. */
@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    @Test
    public void dreamShowsTheDimmedClockThatFadesOutAndBackIn() throws Exception {
        TimewallDreamService dream = Host.attachDream();
        ClockView clock = dream.clockView;
        // The clock is the first child of the window's content view.
        assertSame(clock, ((ViewGroup) dream.getWindow().findViewById(android.R.id.content)).getChildAt(0));
        // A brightness of 0.1 dims the screen while the dream runs.
        assertEquals(0.1f, dream.getWindow().getAttributes().screenBrightness, 0f);
        // The clock has faded in; the fade-out waits a minute.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dream.transitionIn.hasEnded());
        // Once the fade-in ends, the fade-out animation is already set on the clock but has not
        // started.
        assertSame(dream.transitionOut, clock.getAnimation());
        long firstIn = dream.transitionIn.getStartTime();
        // Then it fades out, moves to a random height and fades in again.
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        // The next fade-in starts at least 60000 ms after the first, which is the minute-long wait
        // before the clock fades out.
        assertTrue(dream.transitionIn.getStartTime() >= firstIn + 60000);
    }

    @Test
    public void dreamSettingsStoreNightModeAndBackgroundAndOpenThePreview() {
        Application app = RuntimeEnvironment.getApplication();
        // Migrating first means the settings activity and these reads use the same preferences.
        SharedPreferences prefs = MainPreferences.migratePrefs(app);
        PreferenceActivity settings = Robolectric.buildActivity(DreamPreferences.class).setup().get();
        // One click flips each checkbox; reading each with the opposite default shows that a value
        // was stored: night mode turned off and the background turned on.
        settings.findPreference("settings_dream_night_mod").performClick(settings.getPreferenceScreen());
        settings.findPreference("settings_dream_background").performClick(settings.getPreferenceScreen());
        assertFalse(prefs.getBoolean("settings_dream_night_mod", true));
        assertTrue(prefs.getBoolean("settings_dream_background", false));

        settings.findPreference("settings_dream_default").performClick(settings.getPreferenceScreen());
        Intent preview = shadowOf(settings).getNextStartedActivity();
        // The preview is built from the intent the settings screen started, so it gets the same
        // extras.
        DreamPreviewActivity activity = Robolectric.buildActivity(DreamPreviewActivity.class, preview).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(R.id.layout_activity)).getChildAt(0) instanceof ClockView);
        // On start the preview launches the main settings over itself; a cancelled result makes
        // the preview finish.
        Intent over = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPreferences.class.getName(), over.getComponent().getClassName());
        shadowOf(activity).receiveResult(over, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clockBatteryIsAPercentageOrMinusOneWithoutALevel() {
        Application app = RuntimeEnvironment.getApplication();
        ClockView clock = new ClockView(app);
        BatteryReceiver receiver = new BatteryReceiver(clock);
        // 45 of 50 gives 90 per cent.
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        assertEquals(90, clock.batteryLevel);
        // Without a level extra the clock gets -1 instead of a percentage.
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("scale", 100));
        assertEquals(-1, clock.batteryLevel);
    }
}
