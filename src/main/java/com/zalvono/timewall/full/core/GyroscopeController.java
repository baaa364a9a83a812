/*
 * Registers its own GyroListener for the default gyroscope at game rate and adds the caller to the
 * static set; registered prevents a second registration. Both methods act only when
 * preferencesGyro is true, so a stop made with false leaves the sensor registered.
 */
package com.zalvono.timewall.full.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashSet;

public class GyroscopeController {
    
    /**
     * Elements must be TiltListener, because GyroListener casts each one.
     */
    final static HashSet listeners = new HashSet(); // tilt listeners shared by all controllers
    private final SensorEventListener listener = new GyroListener( this );
    public boolean registered;
    
    public void startListening(Context context, TiltListener me, boolean preferencesGyro) {
    
        if( !registered && preferencesGyro )
        {
            final SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            final Sensor s = sm.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
            sm.registerListener( listener, s, SensorManager.SENSOR_DELAY_GAME );
            listeners.add( me );
            registered = true;
        }
            
    }
    
    public void stopListening(Context context, TiltListener me, boolean preferencesGyro) {
        
        if( registered && preferencesGyro )
        {
            final SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            sm.unregisterListener( listener );
            listeners.remove( me );
            registered = false;
        }
    
    }


}
