/*
 * Drives the wallpaper engine under Robolectric: each test attaches an engine through Host, then
 * changes preferences or sends broadcasts, taps, gyroscope events or launcher offsets, and reads
 * the engine's private fields by reflection to see how it reacted. Every test starts from the
 * state setUp leaves behind: migrated preferences, mounted external storage, strict bitmap
 * decoding and a sticky battery broadcast of 45 out of 50. Preference edits use commit so the
 * value is written before the looper runs. redraw then advances the main looper past the draw
 * throttle, so the queued redraw has happened before the assertions.
 */
package com.zalvono.timewall.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;

import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.preferences.MainPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The wallpaper engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Edits made through these preferences reach the engine, which is how the tests below
        // change its settings.
        prefs = MainPreferences.migratePrefs(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, a missing or broken image file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The broadcast is sticky, so an engine attached later in a test still receives it when it
        // registers; 45 of 50 is the 90 the broadcast test first expects.
        battery(45, 50);
    }

    private void battery(int level, int scale) {
        // The engine turns level over scale into a percentage: 45 of 50 gives 90, 10 of 100 gives
        // 10 and 3 of 5 gives 60, as the broadcast test checks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
    }

    /** Redraws are throttled to one each 15 ms. */
    private static void redraw() {
        // Idling 20 ms is past the 15 ms throttle, so one pending redraw runs; a shorter idle
        // could leave the change undrawn and the fields would still hold their old values.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * The generic return lets callers cast a private field to int, float, Rect or Bitmap; a
     * misspelt name fails only at run time.
     */
    private static <T> T field(TimeWallEngine engine, String name) {
        return ReflectionHelpers.getField(engine, name);
    }

    private static void writeImage(String path) throws Exception {
        // Uses desktop ImageIO to write a real 100 by 100 PNG, so the wallpaper path holds
        // decodable data even with the strict decoding set in setUp.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB), "png", new File(path));
    }

    @Test
    public void engineDrawsColourAndTextAndRedrawsOnChangesButHidesTextOnKeyguard() throws Exception {
        // false attaches the home engine at 480 by 800 pixels; the gyroscope test passes true for
        // the preview engine.
        TimeWallEngine engine = Host.attachWallpaper(false, 480, 800);
        Bitmap text = field(engine, "textBitmap");
        assertNotNull(text);
        // With no colour stored, the background starts black.
        assertEquals(Color.BLACK, (int) field(engine, "bgColor"));

        // Background type 0 is the plain colour; type 1 is the image, as the broadcast test shows.
        prefs.edit().putInt("settings_bg_color", Color.RED).putInt("settings_bg_type", 0).commit();
        redraw();
        assertEquals(Color.RED, (int) field(engine, "bgColor"));
        // A new bitmap instance, not just a new colour, shows that the change also rebuilt the
        // text.
        assertNotSame(text, field(engine, "textBitmap"));

        // Restricted input mode makes the engine treat the screen as locked; the 24-hour edit
        // after it is any preference change that forces a redraw.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        prefs.edit().putBoolean("settings_time_mode_24h", false).commit();
        redraw();
        // On the keyguard the text is dropped entirely until show-on-lockscreen is turned on.
        assertNull(field(engine, "textBitmap"));
        prefs.edit().putBoolean("settings_show_on_lockscreen", true).commit();
        redraw();
        assertNotNull(field(engine, "textBitmap"));
    }

    @Test
    public void broadcastsRefreshTimeBatteryAndBackground() throws Exception {
        TimeWallEngine engine = Host.attachWallpaper(false, 480, 800);
        // 90 comes from the sticky 45 of 50 sent in setUp.
        assertEquals(90, engine.batteryLevel);
        battery(10, 100);
        // Unlocking makes the engine read the sticky battery broadcast again: 10 of 100 gives 10.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(10, engine.batteryLevel);
        battery(3, 5);
        // A locale change refreshes too: 3 of 5 gives 60.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(60, engine.batteryLevel);

        // Setting the date to the epoch makes any refresh visible as a later time.
        engine.currentDate = new Date(0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(engine.currentDate.getTime() > 0);

        // The first run set the image background, but there was no image yet.
        assertEquals(0, (int) field(engine, "bgType"));
        // The image is written only now, where the engine looks for it, so the earlier first run
        // found nothing.
        writeImage(AppHelper.getWallpaperPath(app));
        // A media-mounted broadcast makes the engine reload its background; the file now exists,
        // so the type turns to 1.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, (int) field(engine, "bgType"));
    }

    @Test
    public void tapOnTheTimeLaunchesTheChosenAppOrToasts() throws Exception {
        // The app is chosen before attaching, so the engine has the package and class from its
        // first start.
        prefs.edit().putString("settings_time_click_chosen_app_pkg", "org.example.clock")
                .putString("settings_time_click_chosen_app_class", "org.example.clock.Main").commit();
        TimeWallEngine engine = Host.attachWallpaper(false, 480, 800);
        // timeRect is the area of the drawn time that taps are checked against.
        Rect time = field(engine, "timeRect");
        // Five pixels left of the rect is outside it, so no activity starts.
        engine.onCommand(WallpaperManager.COMMAND_TAP, time.left - 5, time.centerY(), 0, null, false);
        assertNull(shadowOf(app).getNextStartedActivity());

        engine.onCommand(WallpaperManager.COMMAND_TAP, time.centerX(), time.centerY(), 0, null, false);
        assertEquals(new ComponentName("org.example.clock", "org.example.clock.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
        // The tap also turns on the highlight that animateFade later clears.
        assertTrue(field(engine, "clickActive"));

        // Without a class the component is incomplete, and the tap shows a toast instead of
        // launching.
        prefs.edit().remove("settings_time_click_chosen_app_class").commit();
        engine.onCommand(WallpaperManager.COMMAND_TAP, time.centerX(), time.centerY(), 0, null, false);
        assertEquals(app.getString(R.string.settings_timeclick_toast), ShadowToast.getTextOfLatestToast());

        // 25 days on, past an int of milliseconds, the highlight is long gone.
        ShadowSystemClock.advanceBy(Duration.ofDays(25));
        time.setEmpty();
        engine.animateFade();
        assertTrue(time.isEmpty());
    }

    @Test
    public void gyroscopeMovesThePreviewOnlyAndLauncherScrollsTheExtendedBackground() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is registered before either engine attaches, so both can find it.
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        writeImage(AppHelper.getWallpaperPath(app));
        prefs.edit().putBoolean("settings_3D_background", true).putBoolean("settings_extended_background", true)
                .putBoolean("settings_scrollable_clock", true).commit();
        TimeWallEngine preview = Host.attachWallpaper(true, 480, 800);
        TimeWallEngine home = Host.attachWallpaper(false, 480, 800);
        // Timestamps are in nanoseconds, so the two readings are 20 ms apart and give the engine a
        // nonzero interval between them.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[] {0.5f, 0.5f, 0}).setTimestamp(1_000_000_000L).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[] {0.5f, 0.5f, 0}).setTimestamp(1_020_000_000L).build());
        // Only the preview engine moves with the gyroscope; the home engine's offset stays exactly
        // 0.
        assertTrue((float) field(preview, "offsetX") != 0f);
        assertEquals(0f, (float) field(home, "offsetX"), 0f);

        // The arguments are x and y offset, x and y step, and x and y pixels; the home engine
        // keeps the -180 x pixels as its scroll, while the preview leaves scrollOffset at
        // Integer.MIN_VALUE.
        home.onOffsetsChanged(0.5f, 0, 0.25f, 0, -180, 0);
        preview.onOffsetsChanged(0.5f, 0, 0.25f, 0, -180, 0);
        assertEquals(-180f, (float) field(home, "scrollOffset"), 0f);
        assertEquals(Integer.MIN_VALUE, (float) field(preview, "scrollOffset"), 0f);
    }

    @Test
    public void firstRunImportsTheSystemWallpaperOnce() throws Exception {
        // Robolectric's wallpaper service holds no system wallpaper, so the engine's first run
        // finds none; the import itself is then given one, as getDrawable would on a device.
        Host.attachWallpaper(false, 480, 800);
        // Even without an image, the first run stores the image background type and marks the old
        // wallpaper as checked, so the import is not tried again.
        assertEquals(1, prefs.getInt("settings_bg_type", 0));
        assertTrue(prefs.getBoolean("settings_old_bg_checked", false));
        File image = new File(AppHelper.getWallpaperPath(app));
        // With no system wallpaper there was nothing to write.
        assertFalse(image.exists());

        AppHelper.saveWallpaper(app, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertTrue(image.exists());
        // The image goes through the temporary path, which is gone once the save ends.
        assertFalse(new File(AppHelper.getTempWallpaperPath(app)).exists());
        long written = image.length();
        // A 640-pixel bitmap would encode to a different size than the 64-pixel one, so an
        // unchanged length shows that the existing file was kept, not overwritten.
        AppHelper.saveWallpaper(app, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)));
        assertEquals(written, image.length());
    }
}
