/*
 * Frame task posted on the engine's handler; each run draws one fade frame through animateFade.
 */
package com.zalvono.timewall.full;

class FrameRunnable implements Runnable {
    final TimeWallEngine engine;
    
    FrameRunnable(final TimeWallEngine engine) {
        this.engine = engine;
    }
    
    @Override
    public void run() {
        engine.animateFade();
    }
}
