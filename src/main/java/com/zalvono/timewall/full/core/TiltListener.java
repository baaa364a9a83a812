/*
 * Receives pixel tilt offsets as {x, y} from GyroListener.
 */
package com.zalvono.timewall.full.core;

public interface TiltListener {
    
    public void onTilt( float[] vals );


}
