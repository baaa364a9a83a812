/*
 * Live wallpaper engine that draws a background plus a cached bitmap of the clock text, with an
 * optional tap-to-launch highlight and tilt parallax. Preference changes, surface and visibility
 * callbacks and the broadcast receivers all follow the same pattern: update fields, drop cached
 * bitmaps with recycleTextCache or recycleBackground, and post frameTask. Each frame runs on the
 * handler as animateFade, which calls drawFrame; drawFrame lazily rebuilds the background through
 * loadBackground and the text through renderTextCache. onCreate must run before the surface
 * callbacks, since it creates the sensor controller and rectangles and loads every preference.
 */
package com.zalvono.timewall.full;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.zalvono.timewall.full.callback.ConfigReceiver;
import com.zalvono.timewall.full.callback.ProgressCallback;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.BitmapLoader;
import com.zalvono.timewall.full.core.ClockFont;
import com.zalvono.timewall.full.core.ColorScheme;
import com.zalvono.timewall.full.core.ColorSchemeLoader;
import com.zalvono.timewall.full.core.ClockRenderer;
import com.zalvono.timewall.full.core.GyroscopeController;
import com.zalvono.timewall.full.core.LogUtil;
import com.zalvono.timewall.full.core.TiltListener;
import com.zalvono.timewall.full.preferences.MainPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * Timewall engine
 */
public class TimeWallEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener, ProgressCallback, TiltListener {
    /**
     * Percentage written by BatteryReceiver; -1 when the broadcast had no usable level or scale.
     */
    int batteryLevel;
    private boolean showOnLockscreen;

    /**
     * Read by BatteryReceiver and animateFade; new frames are chained or posted by them only while
     * this is true.
     */
    boolean visible = false;
    private boolean extendedVersion;

    /* clock measurements */
    private Point desiredSize;
    /**
     * Margin used when padding the desired wallpaper size and when computing scrollShift.
     */
    private float marginPx;
    private int screenHeight;
    private int screenWidth;

    /**
     * 1 selects an image background and any other value draws the solid bgColor; loadBackground
     * resets it to 0 when decoding fails.
     */
    private int bgType;
    private int bgColor;
    /**
     * True while the tap highlight is fading; animateFade clears it once the alpha reaches zero.
     */
    private boolean clickActive = false;

    /* chosen color scheme colors */
    private int primaryColor;
    private int secondaryColor;
    private int tertiaryColor;
    
    /* color of the text shadow */
    private int shadowColor;
    /* radius of the text shadow */
    private int shadowRadius;
    /* displacement on the X axis */
    private int shadowDx;
    /* displacement on the Y axis */
    private int shadowDy;

    /* chosen color scheme */
    private int colorSchemeIndex;
    /**
     * Index 0 to 4, stored as a string preference, which updateTextOffset maps to a fraction of
     * the screen height.
     */
    private int alignment;
    
    private KeyguardManager keyguardManager;
    private ConfigReceiver configReceiver;
    private BroadcastReceiver localeReceiver;
    private BroadcastReceiver userPresentReceiver;
    private BroadcastReceiver timeTickReceiver;
    private boolean is24Hour;
    /* X offset of the clock from the tilt sensor */
    private float offsetX;
    private boolean parallaxEnabled;
    private boolean scrollableClock;
    private boolean timeClickEnabled;
    /* Y offset of the clock from the tilt sensor */
    private float offsetY;
    private float fontScale;
    /* when the user touched the time */
    private long lastTouchTime;
    /* maximum X/Y offset of clock with parallax scrolling */
    private float maxOffset;

    /**
     * Created without a looper argument, so it posts to the thread that constructs the engine, and
     * every frame runs there.
     */
    private final Handler handler = new Handler();
    /* used to draw the fade UI animation */
    private final Runnable frameTask = new FrameRunnable(this);

    private boolean extendedBackground;
    /**
     * Integer.MIN_VALUE marks that no launcher scroll offset applies; onOffsetsChanged stores a
     * real pixel offset only with an extended background outside preview.
     */
    private float scrollOffset = Integer.MIN_VALUE;

    final TimeWall wallpaperService;

    /* minimize UI animation draws */
    private long lastFrameTime = 0L;
    /* Y offset of the text computed from the screen height */
    private float verticalOffset;

    /* currently used font */
    private ClockFont font;
    /* currently set date */
    Date currentDate;
    /**
     * Cached clock text; null means renderTextCache must draw it again on the next frame.
     */
    private Bitmap textBitmap;
    /* rectangle covering all the clock text area */
    private Rect textRect;
    /**
     * Bounds of the time text, filled during rendering and used in onCommand to hit-test taps.
     */
    private Rect timeRect;
    private Rect stampRect;
    /* bitmap of the background */
    private Bitmap bgBitmap = null;

    public TimeWallEngine(final TimeWall wallpaperService) {
        // The engine is an inner class of WallpaperService, so the qualified super call binds it
        // to this service instance.
        wallpaperService.super();
        this.wallpaperService = wallpaperService;
        // Registered before onCreate; while visible is still false, its callback only stores the
        // level and clears the still empty cache.
        registerBatteryReceiver();
    }

    @Override
    public Bundle onCommand(final String action, final int x, final int y, final int z, final Bundle extras, final boolean resultRequested) {
        /* check tap action */
        if (action.equals(WallpaperManager.COMMAND_TAP) &&
                wallpaperService.preferences.getBoolean("settings_time_selector", true)) {
            // Taps arrive in screen coordinates while the clock is drawn translated by
            // scrollShift, so subtracting the shift maps the tap into the clock's own coordinates.
            int shift = 0;
            if (isScrollable()) {
                shift = scrollShift();
            }
            LogUtil.logInfo(getClass().getName(), "Click on the wallpaper [" + (x - shift) + "," + y + "]" + " mTimeRect: " + timeRect);
            /* if click-time feature is enabled => launch chosen application */
            if (timeRect != null && timeRect.contains(x - shift, y) && timeClickEnabled) {
                // Starts the fade: lastTouchTime restarts the alpha countdown, and animateFade
                // draws the highlight at full strength at once and chains the following frames.
                clickActive = true;
                lastTouchTime = SystemClock.elapsedRealtime();
                animateFade();
                String packageName = wallpaperService.preferences.getString("settings_time_click_chosen_app_pkg", null);
                String className = wallpaperService.preferences.getString("settings_time_click_chosen_app_class", null);
                // A missing app preference leaves packageName or className null and ComponentName
                // throws; that case and any launch failure are logged and reported with a toast.
                try {
                    ComponentName cn = new ComponentName(packageName, className);
                    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                    // Needed because the activity is started from a service context rather than
                    // from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wallpaperService.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.logError(getClass().getName(), "Error launching click intent: " +
                        "Pkg[" + packageName + "] Cls[" + className + "]", e);
                    Toast.makeText(wallpaperService.getApplicationContext(), R.string.settings_timeclick_toast, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Every command, handled or not, is passed on to the base engine.
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public void onCreate(final SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // Formatters are built before any drawing; the time and locale receivers rebuild them
        // later.
        ClockRenderer.initFormatters(wallpaperService.getApplicationContext());
        // Created here, so onSurfaceCreated, onVisibilityChanged and the preference handler, which
        // all use it, depend on onCreate having run.
        gyroscopeController = new GyroscopeController();
        marginPx = ClockRenderer.toPixels(25);
        extendedVersion = wallpaperService.getResources().getBoolean(R.bool.extended_version);
        keyguardManager = (KeyguardManager) wallpaperService.getSystemService(Context.KEYGUARD_SERVICE);

        currentDate = Calendar.getInstance().getTime();

        // The rectangles must exist before renderTextCache empties and fills them and before
        // onCommand hit-tests timeRect.
        timeRect = new Rect();
        textRect = new Rect();
        stampRect = new Rect();

        registerReceivers();

        /* setup parallax */
        maxOffset = ClockRenderer.toPixels(25);

        /* load preferences and listen for changes */
        wallpaperService.preferences = MainPreferences.migratePrefs(wallpaperService.getApplicationContext());
        // Preferences are migrated and stored on the service first, because the default wallpaper
        // setup, the listener and every later reload read them from there.
        AppHelper.setDefaultWallpaperIfNeeded(wallpaperService.getApplicationContext(), wallpaperService.preferences);
        // After registering, the listener is called by hand with the pseudo-key
        // settings_initialize, which matches every branch and loads all settings in one pass.
        wallpaperService.preferences.registerOnSharedPreferenceChangeListener(this);

        /* load settings */
        onSharedPreferenceChanged(wallpaperService.preferences, "settings_initialize");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: receivers and the listener are released, pending frames are cancelled
        // and both bitmaps are recycled; battery receivers are not listed because they unregister
        // themselves when they fire.
        unregisterReceivers();
        wallpaperService.preferences.unregisterOnSharedPreferenceChangeListener(this);
        gyroscopeController.stopListening(wallpaperService.getApplicationContext(), this, parallaxEnabled);
        handler.removeCallbacks(frameTask);
        recycleBackground();
        recycleTextCache();
    }

    @Override
    public void onOffsetsChanged(final float xOffset, final float yOffset, final float xOffsetStep, final float yOffsetStep,
            final int xPixelOffset, final int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        // Outside extended-background mode, or in preview, the sentinel is kept so no launcher
        // scroll is applied.
        scrollOffset = (extendedBackground && !isPreview()) ? xPixelOffset : Integer.MIN_VALUE;
        // Only the extended background reacts to scrolling, and the redraw goes through the 15 ms
        // throttle.
        if (visible && extendedBackground) {
            scheduleRedraw();
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        LogUtil.logDebug(getClass().getName(), "SHARED PREFERENCES CHANGED. KEY: " + key);
        /* load time mode preference */
        if ("settings_initialize".equals(key) ||
                "settings_time_mode_24h".equals(key)) {
            // Each block runs when its own key changes or on settings_initialize, so one method
            // serves both the full load and single updates.
            is24Hour = sharedPreferences.getBoolean("settings_time_mode_24h", true);
        }
        /* load text alignment preference */
        if ("settings_initialize".equals(key) ||
                "settings_text_alignement".equals(key)) {
            // Stored as a string, so a non-numeric value would make parseInt throw; the vertical
            // offset depends on it and is recomputed right away.
            alignment = Integer.parseInt(sharedPreferences.getString("settings_text_alignement",
                "1"));
            updateTextOffset();
        }
        /* load font preference */
        if ("settings_initialize".equals(key) ||
                "settings_font_type".equals(key)) {
            // A new ClockFont is built from the stored font index; the text cache is dropped at
            // the end of this method so the next frame uses it.
            font = new ClockFont(wallpaperService.getApplicationContext(),
                sharedPreferences.getInt("settings_font_type", 0));
        }
        /* load color preference */
        if ("settings_initialize".equals(key) ||
                "settings_color_scheme".equals(key)) {
            colorSchemeIndex = Integer.parseInt(sharedPreferences.getString("settings_color_scheme",
                "0"));
            // The scheme's three colors become the current colors and are written back under the
            // individual color keys, so those keys hold the scheme's values.
            ColorScheme scheme = ColorSchemeLoader.loadColorScheme(colorSchemeIndex, sharedPreferences, wallpaperService.getApplicationContext());
            primaryColor = scheme.primaryColor;
            secondaryColor = scheme.secondaryColor;
            tertiaryColor = scheme.tertiaryColor;
            /* fix the color in the preferences */
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("settings_choose_primary_color", primaryColor);
            editor.putInt("settings_choose_secondary_color", secondaryColor);
            editor.putInt("settings_choose_tertiary_color", tertiaryColor);
            // The commit can notify this listener again for the changed color keys; those branches
            // then only re-read the values just written.
            editor.commit();
        }
        // Editing a single color overrides the scheme value without reloading the scheme.
        if ("settings_choose_primary_color".equals(key)) {
            primaryColor = sharedPreferences.getInt("settings_choose_primary_color", wallpaperService.getResources().getColor(R.color.default_primary));
        }
        if ("settings_choose_secondary_color".equals(key)) {
            secondaryColor = sharedPreferences.getInt("settings_choose_secondary_color", wallpaperService.getResources().getColor(R.color.default_secondary));
        }
        if ("settings_choose_tertiary_color".equals(key)) {
            tertiaryColor = sharedPreferences.getInt("settings_choose_tertiary_color", wallpaperService.getResources().getColor(R.color.blue));
        }
        /* load background preference */
        if ("settings_initialize".equals(key) ||
                "settings_bg_type".equals(key) || "settings_last_modification".equals(key)
                        || "settings_bg_color".equals(key)) {
            bgType = sharedPreferences.getInt("settings_bg_type", 0);
            // The cached bitmap is recycled first, so a new image, such as one signalled by
            // settings_last_modification, is decoded on the next load.
            recycleBackground();
            switch(bgType) {
            case 1:
                // An image background is decoded now; if that fails, loadBackground has already
                // set bgType to 0, and the solid color is read as a fallback.
                if (loadBackground() == null) {
                    bgColor = sharedPreferences.getInt("settings_bg_color", Color.BLACK);
                }
                break;
            default:
                bgColor = sharedPreferences.getInt("settings_bg_color", Color.BLACK);
            }
        }
        /* setup gyroscope */
        if ("settings_initialize".equals(key) ||
                "settings_3D_background".equals(key) || "settings_bg_type".equals(key)) {
        	// Parallax needs an image background. When both blocks run, this one follows the
        	// background block, so a failed decode that reset bgType to 0 also turns parallax off.
        	// The sensor is started here only when visible; otherwise onVisibilityChanged starts
        	// it.
        	parallaxEnabled = (bgType==1 && sharedPreferences.getBoolean(
                    "settings_3D_background", false));
            if (visible) {
                gyroscopeController.startListening(wallpaperService.getApplicationContext(), this, parallaxEnabled);
            }
        }
        /* load extended background preference */
        if ("settings_initialize".equals(key) ||
                "settings_extended_background".equals(key)) {
            extendedBackground=
                sharedPreferences.getBoolean("settings_extended_background", false);
        }
        /* load scrollable clock preference */
        if ("settings_initialize".equals(key) ||
                "settings_scrollable_clock".equals(key)) {
            scrollableClock =
                sharedPreferences.getBoolean("settings_scrollable_clock", false);
        }
        /* load click-time enabled preference */
        if ("settings_initialize".equals(key) ||
                "settings_time_click".equals(key)) {
            timeClickEnabled = sharedPreferences.getBoolean("settings_time_click", true);
        }
        /* load showOnLockscreen */
        if ("settings_initialize".equals(key) ||
                "settings_show_on_lockscreen".equals(key)) {
            showOnLockscreen =
                sharedPreferences.getBoolean("settings_show_on_lockscreen", false);
        }
        /* load font scaling factor */
        if ("settings_initialize".equals(key) ||
                "settings_font_size_delta".equals(key)) {
            // Maps the stored delta to a scale factor: the default 5 gives 1.0, 0 gives 0.5 and 10
            // gives 1.5.
            fontScale = (sharedPreferences.getInt("settings_font_size_delta", 5) + 5) / 10F;
        }
        if ("settings_initialize".equals(key) ||
                "key_shadow_color".equals(key) || "key_shadow_dx".equals(key) ||
                "key_shadow_dy".equals(key) || "key_shadow_radius".equals(key) ||
                "key_shadow_custom".equals(key)) {
            /* get the parameter for shadows drawing */
            boolean custom = sharedPreferences.getBoolean("key_shadow_custom", false);
            // Without the custom flag, the stored values are ignored and the shadow is black, with
            // radius 1 and an offset of 1 on each axis.
            shadowColor = custom ? sharedPreferences.getInt("key_shadow_color", Color.BLACK) : Color.BLACK;
            shadowRadius = custom ? sharedPreferences.getInt("key_shadow_radius", 1) : 1;
            shadowDx = custom ? sharedPreferences.getInt("key_shadow_dx", 1) : 1;
            shadowDy = custom ? sharedPreferences.getInt("key_shadow_dy", 1) : 1;
            
        }

        // Any change, even to an unknown key, drops the text cache and asks for a throttled
        // redraw.
        recycleTextCache();
        scheduleRedraw();
    }

    @Override
    public void onSurfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        // A new surface size invalidates the launcher offset until the next onOffsetsChanged.
        scrollOffset = Integer.MIN_VALUE;
        // Measures must be taken before updateTextOffset, which scales screenHeight. Both bitmaps
        // are then discarded because their sizes depend on the screen, and an unthrottled frame
        // redraws everything.
        updateScreenMeasures();
        updateTextOffset();
        recycleBackground();
        recycleTextCache();
        postFrame(true);
    }

    @Override
    public void onSurfaceCreated(final SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);
        // Listening starts together with the surface; the controller also receives the current
        // parallaxEnabled flag.
        gyroscopeController.startListening(wallpaperService.getApplicationContext(), this, parallaxEnabled);
    }

    @Override
    public void onSurfaceDestroyed(final SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        // Clearing visible stops animateFade and BatteryReceiver from posting new frames once the
        // surface is gone.
        visible = false;
        handler.removeCallbacks(frameTask);
        gyroscopeController.stopListening(wallpaperService.getApplicationContext(), this, parallaxEnabled);
        recycleBackground();
        recycleTextCache();
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        this.visible = visible;
        // Screen measures are refreshed on each visibility change, so scrollShift and later
        // decodes use the current size.
        updateScreenMeasures();
        if (this.visible) {
            gyroscopeController.startListening(wallpaperService.getApplicationContext(), this, parallaxEnabled);

            /* update frame */
            postFrame(true);
        } else {
            // When hidden, pending frames are cancelled, but the sensor is stopped only when
            // parallax is on.
            handler.removeCallbacks(frameTask);
            if (parallaxEnabled) {
                gyroscopeController.stopListening(wallpaperService.getApplicationContext(), this, parallaxEnabled);

                /*
                 * reset offsets to zero since we do not have a fade animation
                 */
                offsetX = 0;
                offsetY = 0;
                // This posted frame still draws once, with the offsets reset, even though visible
                // is false; animateFade just schedules nothing after it.
                scheduleRedraw();
            }
        }
    }

    @Override
    public void onUpdate(final String taskName) {
    }

    /** {@inheritDoc} **/
    @Override
    public void onTilt(final float[] values) {
        // Rotation is read on every tilt so the sensor axes can be remapped to screen axes.
        int orientation = AppHelper.getDisplayRotation(wallpaperService.getApplicationContext(), false);
        /* calculate current text offset from tilt */
        if (extendedVersion || isPreview()) {
            if (parallaxEnabled) {
                // For example, at ROTATION_90 with values (2, 3), offsetX grows by 3 and offsetY
                // shrinks by 2.
                switch (orientation) {
                case Surface.ROTATION_180:
                    offsetX -= values[0];
                    offsetY -= values[1];
                    break;
                case Surface.ROTATION_270:
                    offsetX -= values[1];
                    offsetY += values[0];
                    break;
                case Surface.ROTATION_90:
                    offsetX += values[1];
                    offsetY -= values[0];
                    break;
                case Surface.ROTATION_0:
                default:
                    offsetX += values[0];
                    offsetY += values[1];
                    break;
                }
                /* cap offsets at maxOffset value */
                if (offsetX > 0) {
                    offsetX = Math.min(offsetX, maxOffset);
                } else if (offsetX < 0) {
                    offsetX = Math.max(offsetX, -maxOffset);
                }
                if (offsetY > 0) {
                    offsetY = Math.min(offsetY, maxOffset);
                } else if (offsetY < 0) {
                    offsetY = Math.max(offsetY, -maxOffset);
                }
                /* update frame */
                scheduleRedraw();
            }
        }
    }

    /**
     * When a ProgressCallback task finishes, all settings are reloaded as on creation, which also
     * decodes the background again.
     */
    @Override
    public void onFinished() {
        /* reload wallpaper */
        onSharedPreferenceChanged(wallpaperService.preferences, "settings_initialize");
        LogUtil.logDebug(getClass().getName(), "SDCARD Mounted!" + bgType);
    }

    void animateFade() {
        // The long difference is clamped before the cast so it cannot overflow int; without a
        // recent tap the value is large and alpha drops straight to 0.
        int elapsedTime = (int) Math.min(SystemClock.elapsedRealtime() - lastTouchTime, Integer.MAX_VALUE);
        /* scale the elapsed time by a 0.8 factor */
        elapsedTime *= 0.8f;
        // The compound assignment above truncates back to int. For example, a tertiary alpha of
        // 255 and 200 ms elapsed give 160, so alpha is 95; at 319 ms the product 255.2 truncates
        // to 255 and alpha reaches 0.
        int alpha = Color.alpha(tertiaryColor) - elapsedTime;
        if (alpha < 0) {
            alpha = 0;
        }
        /* draw the frame and update shift values using the time passed */
        drawFrame(tertiaryColor, alpha);
        // Reaching zero ends the highlight, so this call stops the 25 ms chain.
        if (alpha == 0) {
            clickActive = false;
        }
        /* request a new update */
        handler.removeCallbacks(frameTask);
        // Pending frames are removed first so at most one frameTask is queued. While fading, the
        // task re-posts every 25 ms; otherwise scheduleRedraw posts only if more than 15 ms have
        // passed since the last post.
        if (visible) {
            if (clickActive) {
                handler.postDelayed(frameTask, 25);
            } else {
                scheduleRedraw();
            }
        }
    }

    /**
     * A timeColor of 0 or a timeAlpha of 0 skips the highlight, leaving just the background and
     * the cached text.
     */
    private void drawFrame(final int timeColor, final int timeAlpha) {
        SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = null;
        try {
            // The holder lock serializes canvas access; lockCanvas can return null when the
            // surface is not ready, and then nothing is drawn or posted.
            synchronized (holder) {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    /* draw background if needed */
                    if (bgType == 1) {
                        // May decode the image on the first frame after a recycle; on failure it
                        // returns null, and the renderer gets only bgColor.
                        Bitmap bg = loadBackground();
                        ClockRenderer.drawBackground(canvas, bg, bgColor, scrollOffset, offsetX, offsetY);
                    } else {
                        ClockRenderer.drawBackground(canvas, null, bgColor, scrollOffset, offsetX, offsetY);
                    }

                    // The clock is hidden while the keyguard restricts input unless
                    // showOnLockscreen is set; the background is drawn either way.
                    if (showOnLockscreen || !keyguardManager.inKeyguardRestrictedInputMode()) {
                        /* cache the bitmap of the text once */
                        Bitmap textCache = renderTextCache();

                        if (isScrollable()) {
                            /* background scrolling requested */
                            int shift = scrollShift();
                            // The translation comes after the background is drawn, so only the
                            // text and the highlight follow the scroll.
                            canvas.translate(shift, 0);
                        }

                        // The text moves by two thirds of the tilt offset; for example, an offsetX
                        // of 30 gives round(20.01) = 20 pixels.
                        int parallaxX = (int) Math.round(offsetX * 0.667);
                        int parallaxY = (int) Math.round(offsetY * 0.667);

                        /* draw the cached text bitmap */
                        if (textCache == null) {
                            LogUtil.logErrorMessage(getClass().getName(), "Cannot retrieve text cache bitmap");
                        } else {
                            // Drawing at textRect's top-left corner undoes the translation used in
                            // renderTextCache, putting the text back at its measured position.
                            canvas.drawBitmap(textCache, textRect.left + parallaxX, textRect.top + parallaxY, null);
                        }

                        /* draw the fading time highlight */
                        if (timeColor != 0 && timeAlpha > 0) {
                            // The highlight redraws the time in tertiaryColor at the fading alpha,
                            // on top of the cached text and with the same parallax and vertical
                            // offset.
                            ClockRenderer.drawTime(
                                    wallpaperService.getResources(), canvas, font, fontScale, screenWidth, parallaxX, parallaxY + (int) verticalOffset,
                                    currentDate, tertiaryColor, tertiaryColor, timeAlpha, is24Hour,
                                    timeRect, null, false, true, 0, 0, 0, 0);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Drawing errors are logged instead of propagating into the handler.
            LogUtil.logError(getClass().getName(), "Error drawing frame", t);
        } finally {
            if (canvas != null) {
                try {
                    // The canvas is posted only if it was locked, and unlock failures are ignored.
                    holder.unlockCanvasAndPost(canvas);
                } catch (Throwable t) {
                    /* ignore unlock failures */
                }
            }
        }
    }

    /**
     * Returns the cached bitmap of the clock text, rendering it if needed
     */
    private Bitmap renderTextCache() {
        // Works in two passes: the first, with a null canvas, fills timeRect and textRect; the
        // second draws into a bitmap exactly the size of textRect.
        if (textBitmap == null) {
            LogUtil.logDebug(getClass().getName(), "TEXT bitmap null");
            /* resize cached text view bitmap */
            textRect.setEmpty();
            timeRect.setEmpty();
            stampRect.setEmpty();

            // Preferences are fetched through the migration helper on every rebuild.
            SharedPreferences sharedPreferences = MainPreferences.migratePrefs(wallpaperService.getApplicationContext());
            /* apply temp canvas to take max rectangle dimension */
            ClockRenderer.drawDateInfo(
                wallpaperService.getResources(), null, font, fontScale, screenWidth, (int) verticalOffset,
                sharedPreferences, primaryColor, secondaryColor, tertiaryColor,
                currentDate, batteryLevel, is24Hour, timeRect, textRect, true, true, shadowRadius, shadowDx, shadowDy, shadowColor);
            /* create bitmap of previously computed size and draw on it */
            textBitmap = Bitmap.createBitmap(textRect.width(), textRect.height(), Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textBitmap);
            /* translate the canvas to adjust drawing */
            textCanvas.save();
            // Shifting by minus textRect's corner makes content measured in screen coordinates
            // land at the bitmap origin.
            textCanvas.translate(-textRect.left, -textRect.top);
            ClockRenderer.drawDateInfo(
                wallpaperService.getResources(), textCanvas, font, fontScale, screenWidth, (int) verticalOffset,
                sharedPreferences, primaryColor, secondaryColor, tertiaryColor, 
                currentDate, batteryLevel, is24Hour, null, null, false, true, shadowRadius, shadowDx, shadowDy, shadowColor);
            textCanvas.restore();
        }
        return textBitmap;
    }

    /**
     * Update the bitmap used to draw the wallpaper
     *
     * Caches the decoded wallpaper bitmap
     */
    private Bitmap loadBackground() {
        // Decodes only when no cached bitmap exists; recycleBackground forces the next call to
        // decode again.
        if (bgBitmap == null) {
            /* load bitmap only if actually needed */
            bgBitmap = decodeBackground();
            if (bgBitmap == null) {
                /* could not load bitmap => reset bg to solid color mode */
                LogUtil.logWarningMessage(getClass().getName(), "Error loading bitmap, resetting bg to color mode");
                // Color mode makes drawFrame stop asking for the bitmap, so a failed decode is not
                // retried on every frame.
                bgType = 0;
            } else {
                LogUtil.logDebug(getClass().getName(), "Bitmap " + bgBitmap.getWidth() + "x" + bgBitmap.getHeight() + " loaded.");
            }
        }
        return bgBitmap;
    }

    /**
     * Package-private so BatteryReceiver can force the level to be re-rendered; nulling the field
     * makes renderTextCache rebuild the text on the next frame.
     */
    final void recycleTextCache() {
        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
    }

    /**
     * The field is nulled after recycling so loadBackground decodes a fresh bitmap.
     */
    private void recycleBackground() {
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    final void registerBatteryReceiver() {
        // Each call registers a new receiver that unregisters itself after its first broadcast,
        // giving one reading per call. Battery changes are a sticky broadcast, so that reading
        // normally arrives right after registration.
        final BroadcastReceiver batteryreceiver = new BatteryReceiver(this);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        wallpaperService.registerReceiver(batteryreceiver, filter);
    }

    private void updateTextOffset() {
        // Maps alignment to a fraction of the height. With a screenHeight of 1920: 0 gives 639.36,
        // 1 gives 768, 2 or any unknown value gives 960, 3 gives 1248 and 4 gives 1536. Until
        // updateScreenMeasures runs, screenHeight is 0 and so is the offset, which is why
        // onSurfaceChanged recomputes it.
        switch(alignment) {
        case 0:
            verticalOffset = screenHeight * 0.333f;
            break;
        case 1:
            verticalOffset = screenHeight * 0.400f;
            break;
        case 2:
        default:
            verticalOffset = screenHeight >> 1;
            break;
        case 3:
            verticalOffset = screenHeight * 0.650f;
            break;
        case 4:
            verticalOffset = screenHeight * 0.800f;
            break;
        }
    }

    /**
     * Decode the wallpaper bitmap from its stored path
     */
    private Bitmap decodeBackground() {
        Bitmap bg = null;
        try {
            /* retrieve background image path and scale */
            if (AppHelper.getWallpaperPath(wallpaperService.getApplicationContext()) != null) {
                // Scaled to the padded desired size, the same computation that
                // updateScreenMeasures stores in desiredSize.
                Point desiredPortrait = ClockRenderer.createPaddedSize(wallpaperService.getWallpaperDesiredMinimumWidth(), wallpaperService.getWallpaperDesiredMinimumHeight(), screenWidth, marginPx);
                LogUtil.logDebug(getClass().getName(), "RELOADING BITMAP " + desiredPortrait.x + " x " + desiredPortrait.y);
                bg = BitmapLoader.loadScaledBitmapFromPath(AppHelper.getWallpaperPath(wallpaperService.getApplicationContext()), desiredPortrait.x, desiredPortrait.y);
            }
        } catch (Exception e) {
            // Decode errors are logged and yield null, which loadBackground treats as a failed
            // load.
            LogUtil.logWarning(getClass().getName(), "Error decoding bitmap", e);
        }

        return bg;
    }

    /**
     * Updates the measures of the display
     */
    private void updateScreenMeasures() {
        LogUtil.logDebug(getClass().getName(), "updateMeasures");
        Point size = ClockRenderer.getScreenSize(wallpaperService.getApplicationContext());
        screenHeight = size.y;
        screenWidth = size.x;
        // desiredSize feeds scrollShift, and screenWidth feeds text layout and background
        // decoding.
        desiredSize = ClockRenderer.createPaddedSize(wallpaperService.getWallpaperDesiredMinimumWidth(), wallpaperService.getWallpaperDesiredMinimumHeight(), screenWidth, marginPx);
    }

    /**
     * Schedules a new frame to be drawed
     */
    private void scheduleRedraw() {
        // Throttled variant: posts only if more than 15 ms have passed since the last post.
        postFrame(false);
    }

    private boolean isScrollable() {
        // Scrolling the clock needs both the extended background and the setting, and never
        // applies in preview.
        return !isPreview() && extendedBackground && scrollableClock;
    }

    private int scrollShift() {
        // Subtraction binds before the shift, so this is half the extra width, minus the margin,
        // plus the launcher offset. For example, a desired width of 2160, a screen of 1080, a
        // margin of 50 and a scrollOffset of -540 give 540 - 50 - 540 = -50.
        return (int) ((desiredSize.x - screenWidth >> 1) - marginPx + scrollOffset);
    }

    void postFrame(final boolean unlimited) {
        long now = SystemClock.elapsedRealtime();
        // Unlimited posts bypass the 15 ms throttle; lastFrameTime only advances when something is
        // posted.
        if (unlimited || (now - lastFrameTime) > 15) {
            handler.post(frameTask);
            lastFrameTime = now;
        }
    }

    private void registerReceivers() {
        /* restart tracking of time and date change */
        final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // The receivers are registered at runtime on the service and kept in fields so
        // unregisterReceivers can release the same instances.
        timeTickReceiver = new TimeTickReceiver(this);
        wallpaperService.registerReceiver(timeTickReceiver, filter);

        /* refresh the battery level when the user unlocks the device */
        final IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new UserPresentReceiver(this);
        wallpaperService.registerReceiver(userPresentReceiver, userPresentFilter);

        /* detect locale changes */
        final IntentFilter localefilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        localeReceiver = new LocaleChangedReceiver(this);
        wallpaperService.registerReceiver(localeReceiver, localefilter);

        // ConfigReceiver supplies its own intent filter.
        configReceiver = new ConfigReceiver(this);
        wallpaperService.registerReceiver(configReceiver, configReceiver.createFilter());
    }

    private void unregisterReceivers() {
        // Must release exactly the receivers registered in registerReceivers; battery receivers
        // are left out because they unregister themselves.
        wallpaperService.unregisterReceiver(timeTickReceiver);
        wallpaperService.unregisterReceiver(userPresentReceiver);
        wallpaperService.unregisterReceiver(localeReceiver);
        wallpaperService.unregisterReceiver(configReceiver);
    }

    /** Delivers the tilt sensor values used for the parallax offsets. **/
    private GyroscopeController gyroscopeController;

}
