package com.zalvono.timewall.full.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zalvono.timewall.full.R;

/**
 * Utility class to load a color scheme either from 
 * its preset values or from the shared preferences. 
 */
public class ColorSchemeLoader {
	
	/**
	 * Loads the color scheme from its predefined colors,
	 * or if no predefined color scheme exists, the custom colors are obtained from the 
	 * SharedPreferences.
	 * @param colorSchemeNumber A number that identifies a predefined
	 * color scheme. No validation of the value is performed.
	 * @param sp A SharedPreferences instance
	 * @param context The current Context
	 * @return A <code>ColorScheme</code> build from the specified parameters.
	 */
	public static ColorScheme loadColorScheme(int colorSchemeNumber, 
		SharedPreferences sp, Context context){
	       
        /* Colors choice */
		ColorScheme cs = new ColorScheme();
		
		/* Custom/Preset colors switch */
        Resources r = context.getResources();
        String packageName = context.getPackageName();
        
        // Names follow color_scheme_<n>_1 to _3; getIdentifier returns 0 when this package has no
        // color of that name.
        int primaryColorResId = r.getIdentifier("color_scheme_"+
        	colorSchemeNumber+"_1", "color",  packageName);
        int secondaryColorResId = r.getIdentifier("color_scheme_"+
        	colorSchemeNumber+"_2", "color",  packageName);
        int tertiaryColorResId = r.getIdentifier("color_scheme_"+
        	colorSchemeNumber+"_3", "color",  packageName);
        
        // All three ids must resolve; a preset with any color missing falls back entirely to the
        // custom colors.
        if(primaryColorResId != 0 && secondaryColorResId != 0 && tertiaryColorResId != 0){
        	/* The predefined color scheme with the specified number exists, use it */
        	cs.primaryColor = r.getColor(primaryColorResId);
        	cs.secondaryColor = r.getColor(secondaryColorResId);
        	cs.tertiaryColor = r.getColor(tertiaryColorResId);
        }else{
        	/* No preset exists for that id, load the custom */
            cs.primaryColor = sp.getInt("settings_choose_primary_color", 
            	r.getColor(R.color.default_primary));
            	
            // Like the primary, each unset preference falls back to a resource color; the tertiary
            // uses R.color.blue.
            cs.secondaryColor = sp.getInt("settings_choose_secondary_color", 
            	r.getColor(R.color.default_secondary));
            	
            cs.tertiaryColor = sp.getInt("settings_choose_tertiary_color",
            	r.getColor(R.color.blue));
        }
        
        // A new instance is built on every call, so callers may change its fields.
        return cs;
	}
}
