/*
 * Tests the rules the app relies on under Robolectric, one helper per test: preference migration
 * and defaults, font unlocking, colour schemes, clock text measuring and formatting, bitmap
 * scaling, battery percentage, the about screen's click counter and rotation forcing. setUp runs
 * the migration, so every test starts with the defaults in place. Only the battery test builds a
 * real engine, through Host.
 */
package com.zalvono.timewall.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.BitmapLoader;
import com.zalvono.timewall.full.core.ClockFont;
import com.zalvono.timewall.full.core.ClockRenderer;
import com.zalvono.timewall.full.core.ColorScheme;
import com.zalvono.timewall.full.core.ColorSchemeLoader;
import com.zalvono.timewall.full.preferences.AboutPreference;
import com.zalvono.timewall.full.preferences.MainPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

/** The rules the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = MainPreferences.migratePrefs(app);
    }

    @Test
    public void migrationDropsTheOldKeyStampsVersionThreeAndFillsOnlyMissingKeys() {
        // Version 2 preferences holding an old key and a custom colour.
        prefs.edit().clear().putInt("sp_version", 2).putBoolean("settings_time_mode", true)
                .putInt("settings_bg_color", Color.RED).commit();
        MainPreferences.migratePrefs(app);
        assertEquals(3, prefs.getInt("sp_version", -1));
        assertFalse(prefs.contains("settings_time_mode"));
        assertEquals(Color.RED, prefs.getInt("settings_bg_color", 0));
        // A key missing before migration is filled with its default, 1.
        assertEquals(1, prefs.getInt("key_shadow_dx", 0));

        prefs.edit().remove("key_shadow_dx").commit();
        MainPreferences.migratePrefs(app);
        // The version is already 3, so the second run does not put the key back.
        assertFalse(prefs.contains("key_shadow_dx"));

        SharedPreferences.Editor editor = prefs.edit();
        // The key exists, so false comes back without an exception even for a Long, because
        // presence is checked before the value's type.
        assertFalse(MainPreferences.putDefaultValue(prefs, editor, "settings_bg_color", 5L));
        try {
            // A missing key with a Long default throws.
            MainPreferences.putDefaultValue(prefs, editor, "settings_new_long", 5L);
            throw new AssertionError("a Long default was accepted");
        } catch (IllegalArgumentException expected) {
            // only String, Integer, Boolean and Float defaults
        }
    }

    @Test
    public void unlockedFontsGrowWithEachUnlock() {
        // 3 fonts at first, 5 more with the rating unlock (8) and 5 more with the share unlock
        // (13).
        assertEquals(3, AppHelper.getUnlockedFonts(prefs, app.getResources()));
        prefs.edit().putBoolean("settings_unlock_additional_feats", true).commit();
        assertEquals(8, AppHelper.getUnlockedFonts(prefs, app.getResources()));
        prefs.edit().putBoolean("settings_unlock_fonts_share", true).commit();
        assertEquals(13, AppHelper.getUnlockedFonts(prefs, app.getResources()));
    }

    @Test
    public void colourSchemeIsThePresetOrElseTheCustomColours() {
        // Index 1 takes its colours from resources.
        ColorScheme preset = ColorSchemeLoader.loadColorScheme(1, prefs, app);
        assertEquals(app.getResources().getColor(R.color.color_scheme_1_3), preset.tertiaryColor);
        prefs.edit().putInt("settings_choose_primary_color", Color.GREEN).remove("settings_choose_tertiary_color").commit();
        // -1 selects the custom colours; the removed tertiary key falls back to blue.
        ColorScheme custom = ColorSchemeLoader.loadColorScheme(-1, prefs, app);
        assertEquals(Color.GREEN, custom.primaryColor);
        assertEquals(app.getResources().getColor(R.color.blue), custom.tertiaryColor);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockTextIsPaddedCentredAndWiderWithAmPm() {
        ClockRenderer.initFormatters(app);
        // Expected sizes for two sets of arguments: 2180 by 1940, and 1490 by 1970.
        assertEquals(new Point(2180, 1940), ClockRenderer.createPaddedSize(800, 1920, 1080, 10));
        assertEquals(new Point(1490, 1970), ClockRenderer.createPaddedSize(1440, 1920, 1080, 25));

        // 5 % of the text size on each side, and with a shadow (radius 2, offsets 3 and 4) the
        // radius and the larger offset too.
        Paint paint = new Paint();
        // 5 % of 200 gives 10 pixels of padding on each side.
        paint.setTextSize(200);
        Rect plain = new Rect();
        paint.getTextBounds("12:00", 0, 5, plain);
        Rect padded = new Rect();
        ClockRenderer.measureTextBounds(paint, "12:00", 0, 0, padded, false, 2, 3, 4);
        assertEquals(plain.left - 10, padded.left);
        Rect shadowed = new Rect();
        ClockRenderer.measureTextBounds(paint, "12:00", 0, 0, shadowed, true, 2, 3, 4);
        // With a shadow the padding is 10 + radius 2 + larger offset 4 = 16, both on the left and
        // at the bottom.
        assertEquals(plain.left - 16, shadowed.left);
        assertEquals(plain.bottom + 16, shadowed.bottom);

        Calendar evening = Calendar.getInstance();
        evening.set(2026, Calendar.DECEMBER, 16, 21, 5);
        Date date = evening.getTime();
        // 24-hour mode gives 21:05; 12-hour mode gives 9:05, with no leading zero and no AM/PM in
        // the string.
        assertEquals("21:05", ClockRenderer.formatTime(true, date));
        assertEquals("9:05", ClockRenderer.formatTime(false, date));

        ClockFont font = new ClockFont(app, 0);
        Rect time24 = new Rect();
        Rect all24 = new Rect();
        // A null canvas is passed and only the rectangles are checked; a width of 1080 puts the
        // time's centre at 540, within 3 pixels.
        ClockRenderer.drawTime(app.getResources(), null, font, 1f, 1080, 0, 500, date, 0, 0, -1, true, time24, all24, true, false, 0, 0, 0, 0);
        assertEquals(540, time24.centerX(), 3);
        Rect time12 = new Rect();
        Rect all12 = new Rect();
        // The offset argument goes from 0 to 100 and the centre moves by the same 100, to 640; in
        // 12-hour mode the whole rectangle reaches beyond the time, while in 24-hour mode both
        // rectangles are equal.
        ClockRenderer.drawTime(app.getResources(), null, font, 1f, 1080, 100, 500, date, 0, 0, -1, false, time12, all12, true, false, 0, 0, 0, 0);
        assertEquals(640, time12.centerX(), 3);
        assertTrue(all12.right > time12.right);
        assertEquals(time24, all24);
    }

    @Test
    public void bitmapsAreScaledToTheAskedSizeOrKeptWhole() throws Exception {
        // The shadow decodes the real pixels instead of accepting any data.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(app.getCacheDir(), "big.png");
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_ARGB), "png", file);
        // 2000 by 1500 becomes exactly 480 by 320, even though 4:3 and 3:2 differ.
        Bitmap scaled = BitmapLoader.loadScaledBitmap(file, 480, 320);
        assertEquals(480, scaled.getWidth());
        assertEquals(320, scaled.getHeight());
        // A width and height of zero keep the original 2000 pixels.
        Bitmap whole = BitmapLoader.loadScaledBitmap(file, 0, 0);
        assertEquals(2000, whole.getWidth());
        // A missing file gives null rather than an exception.
        assertNull(BitmapLoader.loadScaledBitmap(new File(app.getCacheDir(), "none.png"), 480, 320));
    }

    @Test
    public void batteryIsAPercentageOrMinusOneWithoutAScale() throws Exception {
        TimeWallEngine engine = Host.attachWallpaper(false, 480, 800);
        BatteryReceiver receiver = new BatteryReceiver(engine);
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 5));
        // 3 out of 5 is 60 percent.
        assertEquals(60, engine.batteryLevel);
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 0));
        // A scale of 0 gives -1 instead of a division by zero.
        assertEquals(-1, engine.batteryLevel);
    }

    @Test
    public void easterEggFiresOnExactlyTenClicks() {
        AboutPreference about = new AboutPreference(app, Robolectric.buildAttributeSet().build());
        // Nine or eleven clicks before the check both fail it.
        for (int clicks : new int[] {9, 11}) {
            for (int i = 0; i < clicks; i++) {
                about.registerClick(1);
            }
            assertFalse(about.registerClick(0));
        }
        for (int i = 0; i < 10; i++) {
            about.registerClick(1);
        }
        // A -1 after ten clicks makes the following check fail.
        assertFalse(about.registerClick(-1));
        assertFalse(about.registerClick(0));
        for (int i = 0; i < 10; i++) {
            about.registerClick(1);
        }
        // A further ten clicks make the check pass.
        assertTrue(about.registerClick(0));
    }

    @Test
    public void rotationIsForcedToMatchTheOrientation() {
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Landscape always ends on an odd rotation and portrait on an even one; for example 0 in
        // landscape becomes 3, and 1 in portrait becomes 0.
        int[] landscapeResults = {3, 1, 1, 3};
        int[] portraitResults = {0, 0, 2, 2};
        for (int rotation = 0; rotation < 4; rotation++) {
            assertEquals(landscapeResults[rotation], AppHelper.adjustRotation(rotation, landscape));
            assertEquals(portraitResults[rotation], AppHelper.adjustRotation(rotation, portrait));
        }
    }
}
