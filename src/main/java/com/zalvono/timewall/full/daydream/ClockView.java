/*
 * Full-screen view that paints the dream's clock: a wallpaper bitmap or plain color background,
 * then the time, date and battery drawn by ClockRenderer in the chosen colors, font and shadow.
 * Settings arrive through onSharedPreferenceChanged, which the view also calls itself with the
 * pseudo-key "settings_initialize" to load them all at once. The constructor registers receivers
 * for time, user-present and locale broadcasts. These update fields or register a one-shot
 * BatteryReceiver, and that receiver's reading ends in invalidate. release must be called to
 * unregister them and the preference listener.
 */
package com.zalvono.timewall.full.daydream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.BitmapLoader;
import com.zalvono.timewall.full.core.ClockFont;
import com.zalvono.timewall.full.core.ClockRenderer;
import com.zalvono.timewall.full.core.ColorScheme;
import com.zalvono.timewall.full.core.ColorSchemeLoader;
import com.zalvono.timewall.full.core.LogUtil;
import com.zalvono.timewall.full.preferences.MainPreferences;

import java.util.Calendar;
import java.util.Date;

public class ClockView extends View implements SharedPreferences.OnSharedPreferenceChangeListener {

	private ClockFont font;
	private boolean use24h;
	private float fontScale;
	private int colorScheme;
	private Rect bounds;
	/**
	 * Time shown on screen; set at construction and replaced by TimeTickReceiver, which does not
	 * redraw by itself.
	 */
	Date now;
	private float textY;
	private int alignment;
	private int primaryColor;
	private int secondaryColor;
	private int tertiaryColor;
	/**
	 * Read on every preference change; inside the dream service the wallpaper is drawn only when
	 * this is set as well.
	 */
	private boolean dreamBackground = false;
	/**
	 * Battery percentage written by BatteryReceiver, or -1 when the broadcast lacks a usable
	 * level.
	 */
	int batteryLevel;

    private BroadcastReceiver timeTickReceiver;
    private BroadcastReceiver userPresentReceiver;
    private BroadcastReceiver localeReceiver;

	/**
	 * 1 selects the wallpaper bitmap and any other value the plain color; set to 0 when the bitmap
	 * cannot be loaded.
	 */
	private int bgType;
	private float bgPosition = Integer.MIN_VALUE;
	private int bgColor;
	/**
	 * Loaded lazily by getBgBitmap and recycled on each measure and on release, so the next bitmap
	 * draw reloads it.
	 */
	private Bitmap bgBitmap = null;
	private int shadowRadius;
	private int shadowDx;
	private int shadowDy;
	private int shadowColor;
	private Context context;
    private SharedPreferences prefs;


	/**
	 * textY is recomputed on every frame because it depends on getHeight, which is only known
	 * after layout.
	 */
	protected void onDraw(Canvas canvas) {
		updateTextPosition();

		// Decides if the background of the clock is a picture or a color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof TimewallDreamService) {
			// Here the view runs in TimewallDreamService on API 17 or later, so the wallpaper also
			// needs the dream background setting.
			if (bgType == 1 && dreamBackground)
				ClockRenderer.drawBackground(canvas, getBgBitmap(), bgColor, bgPosition, 0f, 0f);
			else
				ClockRenderer.drawBackground(canvas, null, bgColor, bgPosition, 0f, 0f);
		} else {
			// Outside the dream, or on older APIs, bgType alone decides.
			if (bgType == 1)
				ClockRenderer.drawBackground(canvas, getBgBitmap(), bgColor, bgPosition, 0f, 0f);
			else
				ClockRenderer.drawBackground(canvas, null, bgColor, bgPosition, 0f, 0f);
		}


		Rect timeBounds = new Rect();
		timeBounds.setEmpty();
		bounds.setEmpty();

		// All drawing of time, date and battery is handed to ClockRenderer, using the state
		// gathered from preferences and receivers.
		ClockRenderer.drawDateInfo(getResources(), canvas, this.font, fontScale, getWidth(), (int)textY, this.prefs, primaryColor, secondaryColor, tertiaryColor, now, batteryLevel, use24h, timeBounds, null, false, true, shadowRadius, shadowDx, shadowDy, shadowColor);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reloads every setting through the initialize key, drops any cached bitmap so the next
        // draw loads the current wallpaper, and asks for a fresh battery reading; this runs on
        // each measure pass, not only once.
        onSharedPreferenceChanged(this.prefs, "settings_initialize");
        recycleBitmap();
        registerBatteryReceiver();
    }

    /**
     * Settings are first loaded in onMeasure, which runs before the first draw, so the constructor
     * only sets the time and wires up the listener and receivers.
     */
    public ClockView(Context context) {
		super(context);
		this.context = context;

        this.prefs = MainPreferences.migratePrefs(getContext());
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        now = Calendar.getInstance().getTime();
        bounds = new Rect();
        // The time tick fires each minute; time and zone changes are added so that a manual clock
        // or zone change also updates the display.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeTickReceiver = new TimeTickReceiver(this);
        this.context.registerReceiver(timeTickReceiver, intentFilter);
        IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new UserPresentReceiver(this);
        this.context.registerReceiver(userPresentReceiver, userPresentFilter);
        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        localeReceiver = new LocaleReceiver(this);
        this.context.registerReceiver(localeReceiver, localeFilter);
        // Formatters are prepared here and again by LocaleReceiver whenever the locale changes.
        ClockRenderer.initFormatters(context);
	}

    /**
     * Exceptions are swallowed so release still completes when a receiver was never registered or
     * was already removed.
     */
    private void unregisterSafely(BroadcastReceiver receiver) {
        Context context = getContext();
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Throwable ignore) {
                // ignored
            }
        }
    }

    /**
     * Maps alignment to a baseline fraction of the height: 0 gives 1/3, 1 gives 0.4, 3 gives 0.65,
     * 4 gives 0.8, and any other value, such as 2, gives the middle; e.g. height 1200 with
     * alignment 3 gives textY 780.
     */
    private void updateTextPosition() {
        switch (alignment) {
            case 0:
                textY = getHeight() * 0.333f;
                break;
            case 4:
                textY = getHeight() * 0.8f;
                break;
            case 1:
                textY = getHeight() * 0.4f;
                break;
            case 3:
                textY = getHeight() * 0.65f;
                break;
            default:
                // The shift halves the height as an integer, e.g. 1201 gives 600.
                textY = getHeight() >> 1;
        }
    }

    /**
     * Returns null when no wallpaper path is set or when decoding throws; the exception is only
     * logged.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            if (AppHelper.getWallpaperPath(context) != null) {
                LogUtil.logDebug(getClass().getName(), "RELOADING BITMAP ");
                bitmap = BitmapLoader.loadScaledBitmapFromPath(AppHelper.getWallpaperPath(context), 0, 0);
            }
        } catch (Exception e) {
            LogUtil.logWarning(getClass().getName(), "Error decoding bitmap", e);
        }
        return bitmap;
    }

    /**
     * Each call registers a new one-shot BatteryReceiver. The battery broadcast is sticky, so it
     * is delivered right away, which makes this call a refresh request that ends in invalidate.
     */
    final void registerBatteryReceiver() {
        BroadcastReceiver receiver = new BatteryReceiver(this);
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, ifilter);
    }


	private void recycleBitmap() {
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	/**
	 * After a failed load bgType is set to 0, so later draws fall back to the color instead of
	 * retrying the decode each frame; a later bg preference change or initialize pass reads bgType
	 * again.
	 */
	private Bitmap getBgBitmap() {
		if (bgBitmap == null) {
			bgBitmap = loadBitmap();
			if (bgBitmap == null) {
				LogUtil.logWarningMessage(getClass().getName(), "Error loading bitmap, resetting bg to color mode");
				bgType = 0;
			} else {
                LogUtil.logDebug(getClass().getName(), "Bitmap " + bgBitmap.getWidth() + "x" + bgBitmap.getHeight() + " loaded.");
			}
		}
		return bgBitmap;
	}

    /**
     * Unregisters the three long-lived receivers and the preference listener, then frees the
     * bitmap; battery receivers unregister themselves after one broadcast and are not tracked
     * here.
     */
    public void release() {
        unregisterSafely(this.timeTickReceiver);
        unregisterSafely(this.userPresentReceiver);
        unregisterSafely(this.localeReceiver);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        recycleBitmap();
    }

    /**
     * Called by RandomAnimationListener between fade cycles; the new position takes effect on the
     * next draw.
     */
    public void setAlignment(int alignment) {
		this.alignment = alignment;
        updateTextPosition();
	}


    /**
     * Each block runs when its own key changed or for the pseudo-key settings_initialize, which
     * onMeasure passes to load everything; dreamBackground and invalidate run for every key.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPrerences,
										  String key) {
        LogUtil.logDebug(getClass().getName(), "SHARED PREFERENCES CHANGED. KEY: " + key);
        if ("settings_initialize".equals(key) ||
                "settings_time_mode_24h".equals(key)) {
            use24h = sharedPrerences.getBoolean("settings_time_mode_24h", true);
        }

        if ("settings_initialize".equals(key) ||
                "settings_text_alignement".equals(key)) {
            // Stored as a string; the default "1" places the text at 0.4 of the height.
            alignment = Integer.parseInt(sharedPrerences.getString("settings_text_alignement", "1"));
            updateTextPosition();
        }

        if ("settings_initialize".equals(key) ||
                "settings_font_type".equals(key)) {
            font = new ClockFont(context,  sharedPrerences.getInt("settings_font_type", 0));
        }

        if ("settings_initialize".equals(key) ||
                "settings_color_scheme".equals(key)) {
            colorScheme = Integer.parseInt(sharedPrerences.getString("settings_color_scheme", "0"));
            ColorScheme colors = ColorSchemeLoader.loadColorScheme(colorScheme, sharedPrerences, getContext());
            primaryColor = colors.primaryColor;
            secondaryColor = colors.secondaryColor;
            tertiaryColor = colors.tertiaryColor;
            // The scheme's colors are written back to the individual color keys with a synchronous
            // commit, so the custom color entries match the chosen scheme; if this listener fires
            // for those keys, the branches below read back the same values.
            SharedPreferences.Editor editor = sharedPrerences.edit();
            editor.putInt("settings_choose_primary_color", primaryColor);
            editor.putInt("settings_choose_secondary_color", secondaryColor);
            editor.putInt("settings_choose_tertiary_color", tertiaryColor);
            editor.commit();
        }

        // Individual color keys are handled only on their own change and never on initialize,
        // because the scheme block above has already set all three.
        if ("settings_choose_primary_color".equals(key)) {
            primaryColor = sharedPrerences.getInt("settings_choose_primary_color",
                    getResources().getColor(R.color.default_primary));
        }

        if ("settings_choose_secondary_color".equals(key)) {
            secondaryColor = sharedPrerences.getInt("settings_choose_secondary_color",
                    getResources().getColor(R.color.default_secondary));
        }

        if ("settings_choose_tertiary_color".equals(key)) {
            tertiaryColor = sharedPrerences.getInt("settings_choose_tertiary_color",
                    getResources().getColor(R.color.blue));
        }

        if ("settings_initialize".equals(key) ||
                "settings_bg_type".equals(key) ||
                "settings_last_modification".equals(key) ||
                "settings_bg_color".equals(key)) {
            // Also reread when settings_last_modification changes, which can restore bitmap mode
            // after getBgBitmap reset bgType to 0.
            bgType = sharedPrerences.getInt("settings_bg_type", 0);
            bgColor = sharedPrerences.getInt("settings_bg_color", Color.BLACK);
        }

        if ("settings_initialize".equals(key) ||
                "settings_font_size_delta".equals(key)) {
            // The scale is (delta + 5) / 10: the default 5 gives 1.0, 0 gives 0.5 and 15 gives
            // 2.0.
            this.fontScale = (sharedPrerences.getInt("settings_font_size_delta", 5) + 5) / 10.0F;
        }

        if ("settings_initialize".equals(key) ||
                "key_shadow_color".equals(key) || "key_shadow_dx".equals(key) ||
                "key_shadow_dy".equals(key) || "key_shadow_radius".equals(key) ||
                "key_shadow_custom".equals(key)) {

            // Without the custom flag the stored shadow values are ignored and a black shadow of
            // radius 1, offset by 1 and 1, is used.
            boolean shadowCustom = sharedPrerences.getBoolean("key_shadow_custom", false);
            this.shadowColor = shadowCustom ? sharedPrerences.getInt("key_shadow_color", Color.BLACK) : Color.BLACK;
            this.shadowRadius = shadowCustom ? sharedPrerences.getInt("key_shadow_radius", 1) : 1;
            this.shadowDx = shadowCustom ? sharedPrerences.getInt("key_shadow_dx", 1) : 1;
            this.shadowDy = shadowCustom ? sharedPrerences.getInt("key_shadow_dy", 1) : 1;
        }

		// Read for every key, not only its own, so it is always current before the redraw.
		dreamBackground = sharedPrerences.getBoolean("settings_dream_background", false);

		invalidate();
	}
}
