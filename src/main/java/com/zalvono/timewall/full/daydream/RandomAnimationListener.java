/*
 * Ends each fade-out by moving the clock to a random text position and starting the next fade-in,
 * which closes the dream's animation loop.
 */
package com.zalvono.timewall.full.daydream;

import android.view.animation.Animation;

import java.util.Random;

class RandomAnimationListener implements Animation.AnimationListener {

    final TimewallDreamService service;

    RandomAnimationListener(TimewallDreamService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // not implemented
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The null check ends the loop once the service has released and cleared the view.
        if (service.clockView != null) {
            Random random = new Random();
            // nextInt(4) yields 0 to 3, so alignment 4, at 0.8 of the height, is never picked
            // here.
            service.clockView.setAlignment(random.nextInt(4));
            service.clockView.startAnimation(service.transitionIn);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // not implemented
    }
}
