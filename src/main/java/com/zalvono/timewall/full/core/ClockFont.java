/*
 * Bundles a Typeface with seven text sizes in pixels, chosen by a font index. The constructor
 * first loads the default sizes from dimension resources. A switch then picks the typeface:
 * built-in bold families for 1, 2 and any unmatched index, and bundled asset fonts for 3 through
 * 24. Only index 2 replaces the time size, and only index 3 replaces all seven sizes.
 * ClockRenderer reads these public fields and multiplies each size by its sizePercent scale.
 */
package com.zalvono.timewall.full.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.zalvono.timewall.full.R;

public class ClockFont{
    /**
     * Time text size; ClockRenderer.drawTime multiplies it by sizePercent, e.g. 100 px at 0.8
     * gives 80.
     */
    public float timeSize;
    public float daySize;
    public float dayNameSize;
    public float monthSize;
    public float yearSize;
    public float batterySize;
    /**
     * Read only when the clock is in 12-hour mode, for the AM/PM marker.
     */
    public float amPmSize;
    
    /**
     * ClockRenderer draws the time, day name and month with this face, and derives a NORMAL-style
     * variant for battery, day and year.
     */
    public Typeface typeface;
    
    /**
     * Loads the font with the specified index and its text sizes.
     * @param index 
     * The font number. For custom fonts, the min index is 3.
     */
    public ClockFont(Context ctx, int index){

    	// getDimension returns the resource value already converted to pixels for the current
    	// density, as a float.
    	Resources res = ctx.getResources();
        
        /* Load default font sizes */
        timeSize = res.getDimension(R.dimen.size_text_time_default);
        daySize = res.getDimension(R.dimen.size_text_day_default);
        dayNameSize = res.getDimension(R.dimen.size_text_dayname_default);
        monthSize = res.getDimension(R.dimen.size_text_month_default);
        yearSize = res.getDimension(R.dimen.size_text_year_default);
        batterySize = res.getDimension(R.dimen.size_text_battery_default);
        amPmSize = res.getDimension(R.dimen.size_text_am_pm_default);

        LogUtil.logDebug(getClass().getName(), "Loading font...");

        /* Load default font types, or asset fonts */
        switch (index) {
        // Cases 1 and 2 use system families in bold and need no asset files.
        case 1: /* Bold serif */
            typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
            break;
            
        case 2: /* Bold Monospace */
            // Only the time size changes here. The cast drops the fraction, e.g. 120.75 becomes
            // 120, while the other sizes keep theirs.
            timeSize = (int)res.getDimension(R.dimen.size_text_time_monospace);
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            break;

        case 3: /* 20 db Regular accented */
            // This face is the only one with its own value for every size, so all seven defaults
            // are overwritten before the typeface loads.
            timeSize = res.getDimension(R.dimen.size_text_time_20_db_regular);
            daySize = res.getDimension(R.dimen.size_text_day_20_db_regular);
            dayNameSize = res.getDimension(R.dimen.size_text_dayname_20_db_regular);
            monthSize = res.getDimension(R.dimen.size_text_month_20_db_regular);
            yearSize = res.getDimension(R.dimen.size_text_year_20_db_regular);
            batterySize = res.getDimension(R.dimen.size_text_battery_20_db_regular);
            amPmSize = res.getDimension(R.dimen.size_text_am_pm_20_db_regular);
            
            // createFromAsset resolves the path relative to the app's assets folder.
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/20_db/20db_accented.ttf");
            break;
			
        case 4: /* Licorice Strings */
            // Indexes 4 through 24 replace only the typeface and keep all default sizes.
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/licoricestrings/licostrg.ttf");
            break;
            
        case 5: /* Automatica */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/automatica/automati.ttf");
            break;
            
        case 6: /* Backlash */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/backlash/backlash.ttf");
            break;
            
        case 7: /* Bendable */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/bendable/bendable.ttf");
            break;

        case 8: /* Inkswipes */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/inkswipes/inkswipes.ttf");
            break;

        case 9: /* Lethargic */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/lethargic/lethargic.ttf");
            break;

        case 10: /* Conduit */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/conduit/conduit.ttf");
            break;

        case 11: /* Edit / Undo dotted */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/editundo/edundot.ttf");
            break;

        case 12: /* Edit / Undo lined */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/editundo/edunline.ttf");
            break;

        case 13: /* Flipside */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/flipside/flipside.ttf");
            break;

        case 14: /* Granular */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/granular/granular.ttf");
            break;

        case 15: /* Ilits */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/ilits/ilits.ttf");
            break;

        case 16: /* Jagged */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/jagged/jagged.ttf");
            break;

        case 17: /* Jolt of Caffeine */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/joltofcaffeine/joltcaff.ttf");
            break;

        case 18: /* Tonik */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/tonik/tonik.ttf");
            break;

        case 19: /* Visitor */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/visitor/visitor1.ttf");
            break;

        case 20: /* Airstream */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/airstream/airstream.ttf");
            break;

        case 21: /* Anakronistic */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/anakronistic/anakronistic.ttf");
            break;

        case 22: /* Interlude */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/interlude/interlude.ttf");
            break;

        case 23: /* Jester */
            // The only OpenType file in the list; the others are TrueType.
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/jester/jester.otf");
            break;

        case 24: /* Manuskript */
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/manuskript/manuskript.ttf");
            break;

        // Reached by 0, negatives and any index above 24, giving bold sans at default sizes.
        default: /* Bold sans */
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        	break;
        }
        
        LogUtil.logDebug(getClass().getName(), "Font loaded...");
    }
}
