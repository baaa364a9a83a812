/*
 * Chains the dream's animations: when the fade-in finishes, it starts the fade-out, which waits a
 * minute through its start offset before fading.
 */
package com.zalvono.timewall.full.daydream;

import android.view.animation.Animation;

class SwapAnimationListener implements Animation.AnimationListener {
    final TimewallDreamService service;

    SwapAnimationListener(TimewallDreamService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Skipped once the service has detached and cleared the view, which ends the cycle.
        if (service.clockView != null)
            service.clockView.startAnimation(service.transitionOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // not implemented
    }
}
