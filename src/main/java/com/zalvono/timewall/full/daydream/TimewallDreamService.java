/*
 * Daydream that shows a non-interactive, full-screen ClockView and animates it in an endless cycle
 * of fade in, hold a minute, fade out, jump to a random position, and repeat. The two listeners
 * hold the service and drive that cycle through its clockView, transitionIn and transitionOut
 * fields. Night mode dims the window. Detaching releases the view and clears the field, which the
 * listeners check before going on.
 */
package com.zalvono.timewall.full.daydream;

import android.content.SharedPreferences;
import android.service.dreams.DreamService;
import android.text.format.DateUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalvono.timewall.full.preferences.MainPreferences;

public class TimewallDreamService extends DreamService {

    ClockView clockView;

    Animation transitionIn;
    Animation transitionOut;

    Animation.AnimationListener swapListener = new SwapAnimationListener(this);

    Animation.AnimationListener randomListener = new RandomAnimationListener(this);

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        setInteractive(false);
        setFullscreen(true);

        clockView = new ClockView(this);

        setContentView(clockView);

        // The clock fades in, stays a minute, fades out, and the listeners move it and start over.
        transitionIn = new AlphaAnimation(0f, 1f);
        transitionIn.setDuration(2000);
        transitionIn.setAnimationListener(swapListener);
        transitionOut = new AlphaAnimation(1f, 0f);
        transitionOut.setDuration(2000);
        // The fade-out begins a minute after it is started, so the clock stays visible that long;
        // fill-after keeps it transparent while its position changes.
        transitionOut.setStartOffset(DateUtils.MINUTE_IN_MILLIS);
        transitionOut.setFillAfter(true);
        transitionOut.setAnimationListener(randomListener);
        clockView.startAnimation(transitionIn);

        SharedPreferences preferences = MainPreferences.migratePrefs(getApplicationContext());
        // Night mode defaults to on: it sets the window brightness to 0.1 and dims the screen.
        boolean nightMode = preferences.getBoolean("settings_dream_night_mod", true);
        if (nightMode) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams =
                    window.getAttributes();
            layoutParams.screenBrightness = 0.1f;
            window.setAttributes(layoutParams);
            setScreenBright(false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clockView != null) {
            clockView.release();
            clockView = null;
        }
    }
}
