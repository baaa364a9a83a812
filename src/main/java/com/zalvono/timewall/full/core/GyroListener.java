/*
 * Turns gyroscope angular velocity into per-event pixel offsets and passes them to every
 * TiltListener in GyroscopeController's shared set. The first event only records its timestamp.
 * Each later event multiplies velocity by the seconds since the previous event and by a fixed
 * pixel scale.
 */
package com.zalvono.timewall.full.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class GyroListener implements SensorEventListener
{
        public long lastTimestamp;
        final GyroscopeController owner;
        private float scale;
        private float threshold;
        
        GyroListener( GyroscopeController owner )
        {
            this.owner = owner;
            // Scale is whatever ClockRenderer.toPixels returns for 60. The threshold is a dead
            // zone: when both axes read 0.03 or less, no callback happens.
            scale = ClockRenderer.toPixels(60.0f);
            threshold = 0.03f;
        }
    
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
    
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            if( lastTimestamp != 0 )
            {
                // We scale down to seconds, because most gyroscopes report in
                // rad/s
                final float dT = ( event.timestamp - lastTimestamp ) * 0.000000001f;
                if( exceedsThreshold( event.values[1], threshold )
                    || exceedsThreshold( event.values[0], threshold ) )
                {
                    // Rotation about the y axis moves x and rotation about x moves y, both
                    // negated. For example, values[1] = 0.5 and dT = 0.02 s give xChange = -0.01 ×
                    // scale.
                    float xChange = -event.values[1] * dT * scale;
                    float yChange = -event.values[0] * dT * scale;
                    for( Object o : GyroscopeController.listeners )
                    {
                        ((TiltListener)o).onTilt( new float[] { xChange, yChange } );
                    }
                            
                }
                
            } 
            // put the old timestamp
            lastTimestamp = event.timestamp;
        }
        
        private boolean exceedsThreshold(float velocity, float threshold)
        {
            if( Math.abs( velocity ) > threshold )
            {
                return true;
            }
            return false;
        }
    
}
