package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service's banner: an empty view that can be added to a layout. It loads no
 * ad.
 */
public class AdView extends RelativeLayout {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Destroys the banner. */
    public void destroy() {
    }
}
