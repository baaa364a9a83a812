package com.zalvono.timewall.full.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zalvono.timewall.full.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers only. initFormatters must run first, or the formatters are null and a density of
 * 0 makes toPixels return 0.
 */
public abstract class ClockRenderer {

    private static final String logTag = ClockRenderer.class.getName();

	/**
	 * Built in initFormatters with the default locale and time zone of that moment; rerun it to
	 * pick up changes.
	 */
	private static SimpleDateFormat timeFormat;    
    private static SimpleDateFormat timeFormat12h;
    private static SimpleDateFormat hour24Format;
    private static SimpleDateFormat hour12Format;
    private static SimpleDateFormat amPmFormat;
    private static SimpleDateFormat dayFormat;
    private static SimpleDateFormat dayNameFormat;
    private static SimpleDateFormat monthFormat;
    private static SimpleDateFormat yearFormat;
    
    /** 
     * Cached density to avoid repeated calls to getDisplayMetrics 
     */ 
    private static float density;
    
    /**
     * Rounds to whole pixels despite the float type; e.g. density 1.5 and 25 give 37.5, rounded to
     * 38.
     */
    public static float toPixels(float dimension)  
    {  
         return Math.round(ClockRenderer.density * dimension);  
    }

	private static float multiply(float a, float b) {
		return a*b;
	}

    /**
     * Returns the text's left x so that its center lands at relativeOffset of the rect width from
     * the rect's left edge. 0.5 centers it, and 1.03 lands just past the right edge. E.g. center
     * 300, width 200, text 40, offset 0.25: 300 - 20 - 50 = 230, which puts the text center at
     * 250.
     */
    private static int computeTextOffsetX(float relativeOffset, int centerX, int rectWidth, int textWidth){
    	/* positive offset --> shift to the right, negative offset --> shift to the left */
    	return (int) (centerX - (textWidth>>1) - rectWidth * (0.5f - relativeOffset));
    }   	
    
    /**
     * Shadow offsets go through toPixels; the radius is passed unchanged.
     */
    public static Paint createTextPaint(ClockFont cf, int shadowRadius, int shadowDx, int shadowDy, int shadowColor){
    	Paint paint = new TextPaint();
    	paint.setAntiAlias(true);
    	paint.setTypeface(cf.typeface);
    	paint.setShadowLayer(shadowRadius, toPixels(shadowDx), toPixels(shadowDy), shadowColor);
    	return paint;
    }
        
    /**
     * A size padded by an offset on each side. Offset should be non-negative.
     */
    public static final Point createPaddedSize(int length, int screenLength, int minLength, float offset){
    	
    	// A length not above minLength becomes minLength * 2, including when equal; both axes then
    	// gain the offset twice. E.g. 800, 1920, 1080, 10 gives (2180, 1940).
    	int retLength;
    	if(length > minLength){
    		retLength = length;
    	}else{
    		/* Double the minimum length if the image is not larger than it */
    		retLength = minLength * 2;
    	}
    	
    	return new Point((int)(retLength + 2 * offset), (int)(screenLength + 2 * offset));
    }
    
    public static final String formatDayName(Date date){
    	return dayNameFormat.format(date).toUpperCase();
    }
    
    public static final String formatTime(boolean use24Hours, Date date){
    	return use24Hours?timeFormat.format(date):timeFormat12h.format(date);
    }
    
    public static final String formatHour(boolean use24Hours, Date date){
    	return use24Hours?hour24Format.format(date):hour12Format.format(date);
    }
    
    public static synchronized void initFormatters(Context context){
    	
        timeFormat = new SimpleDateFormat("HH:mm");
        // 12-hour time has no leading zero ("9:05"), while hour12Format pads to two digits ("09").
        timeFormat12h = new SimpleDateFormat("h:mm");
        hour24Format = new SimpleDateFormat("HH");
        hour12Format = new SimpleDateFormat("hh");
        amPmFormat = new SimpleDateFormat("a");
        dayFormat = new SimpleDateFormat("dd");
        dayNameFormat = new SimpleDateFormat("EEEE");
        monthFormat = new SimpleDateFormat("MMMM");
        yearFormat = new SimpleDateFormat("yyyy");
        
        /* Densities hardly change, caching it */
        density = context.getResources().getDisplayMetrics().density;
    }
    
    /**
     * With dismissMeasurements true nothing is drawn, and canvas may be null. timeRect receives
     * the time bounds, and textRect accumulates every field's bounds. Either rect may be null.
     */
    public static void drawDateInfo(Resources res, Canvas canvas, ClockFont cf, float sizePercent, int width, int textY,
    		SharedPreferences sp, int colorTime, int colorDayMonth, int colorAmPm, Date date,
    		int batteryLevel, boolean use24Hours, Rect timeRect, Rect textRect, boolean dismissMeasurements,
    		boolean drawShadow, int shadowRadius, int shadowDx, int shadowDy, int shadowColor){
    	
        String string;
        
        /* Init */
        Paint paint = drawShadow ? createTextPaint(cf, shadowRadius, shadowDx, shadowDy, shadowColor) : createTextPaint(cf, 0,0,0,0);
        LogUtil.logVerbose(logTag, "Drawing Text");
            
        /* Draw time */
        if(sp.getBoolean("settings_time_selector", true)){
        	drawTime(res, canvas, cf, sizePercent, width, 0, textY, date, colorTime, colorAmPm, -1, use24Hours,
        			timeRect, textRect, dismissMeasurements, drawShadow, shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        
        /* Measure the time at 00:00 to get a stable reference rect for alignment */
        Calendar cal = Calendar.getInstance();
        // Today's date with hours and minutes zeroed measures as "00:00", or "12:00" in 12-hour
        // mode. This gives a reference rect that doesn't shift as digits change. It covers only
        // the time text, not AM/PM, without shadow padding.
        Date staticDate = cal.getTime();
        staticDate.setHours(0);
        staticDate.setMinutes(0);
        Rect rectCenter = new Rect();
        drawTime(res, null, cf, sizePercent, width, 0, textY, staticDate, colorTime, colorAmPm, -1, use24Hours, 
			rectCenter, null, true, false, shadowRadius, shadowDx, shadowDy, shadowColor);
        

        /* Day of week */
        if(sp.getBoolean("settings_dayweek_selector", true)){
            // Each field's size is the font's base size times sizePercent.
            paint.setTextSize(multiply(cf.dayNameSize, sizePercent));
            paint.setColor(colorDayMonth);
            string = formatDayName(date);
            // Horizontal anchors are fractions of the reference rect: day name 0.295, day 0.25,
            // month 0.67, battery 0.73, year 0.8.
            drawAligned(canvas, rectCenter, string, 0.295f , res.getDimension(R.dimen.offsetY_dayname), textY, sizePercent, paint, textRect, dismissMeasurements,
            		drawShadow, shadowRadius, shadowDx, shadowDy);
        }
        
        /* Month */
        if(sp.getBoolean("settings_month_selector", true)){
            paint.setTextSize(multiply(cf.monthSize, sizePercent));
            paint.setColor(colorTime);
            string = monthFormat.format(date).toUpperCase();
            drawAligned(canvas, rectCenter, string, 0.67f, res.getDimension(R.dimen.offsetY_month), textY, sizePercent, paint, textRect, dismissMeasurements,
            		drawShadow, shadowRadius, shadowDx, shadowDy);
        }
        
        /* The next fields will be non-bold */        
        paint.setTypeface(Typeface.create(cf.typeface, Typeface.NORMAL));
        
        /* Battery level */
        if(sp.getBoolean("settings_battery_selector", true)){
            paint.setTextSize(multiply(cf.batterySize, sizePercent));
            paint.setColor(colorAmPm);
            string = res.getString(R.string.battery_formatter, batteryLevel);
            drawAligned(canvas, rectCenter, string, 0.73f, res.getDimension(R.dimen.offsetY_battery), textY, sizePercent, paint, textRect, dismissMeasurements,
            		drawShadow, shadowRadius, shadowDx, shadowDy);
        }
        
        /* Day */
        if(sp.getBoolean("settings_day_selector", true)){
            paint.setTextSize(multiply(cf.daySize, sizePercent));
            paint.setColor(colorAmPm);
            string = dayFormat.format(date);
            drawAligned(canvas, rectCenter, string, 0.25f, res.getDimension(R.dimen.offsetY_day), textY, sizePercent, paint, textRect, dismissMeasurements,
            		drawShadow, shadowRadius, shadowDx, shadowDy);
        }
        
        /* Year */
        if(sp.getBoolean("settings_year_selector", true)){
            paint.setTextSize(multiply(cf.yearSize, sizePercent));
            paint.setColor(colorDayMonth);
            string = yearFormat.format(date);
            drawAligned(canvas, rectCenter, string, 0.8f, res.getDimension(R.dimen.offsetY_year),textY, sizePercent, paint, textRect, dismissMeasurements,
            		drawShadow, shadowRadius, shadowDx, shadowDy);
        }

        /* Increase bottom-right portion to avoid rounded dimensions that could cause slightly less area passed to drawBitmap */
        if (textRect != null) {
        	textRect.right++;
        	textRect.bottom++;
        }
    }
    
    /**
     * @param boundingRect A <code>Rect</code> to return the bounding area of
     * 		the drawn text. Can be null.
     * @param canvas Can be null if dismissMeasurements are true
     */
    public static void drawTime(Resources res, Canvas canvas, ClockFont cf, float sizePercent, int width, 
    	int shiftX, int textY, Date date, int color, int amPmColor,
    	int alpha, boolean use24Hours, Rect boundingRect, Rect rectCenter, 
    	boolean dismissMeasurements, boolean drawShadow, int shadowRadius, int shadowDx, int shadowDy, int shadowColor){
    	
        Paint paint;
        // Without drawShadow the paint has no shadow layer, and measureTextBounds adds no shadow
        // margin.
        if(drawShadow){
        	paint = createTextPaint(cf, shadowRadius, shadowDx, shadowDy, shadowColor);
        }else{
        	paint = createTextPaint(cf, 0,0,0,0);
        }
    	
        String str;
        
        paint.setTextSize(multiply(cf.timeSize, sizePercent));
        paint.setTypeface(cf.typeface);
        str = formatTime(use24Hours, date);
        
        Rect textBounds = new Rect();
        // Measured at the origin, then offset to the draw position so the bounds match what
        // drawText covers.
        measureTextBounds(paint, str, 0,0, textBounds, drawShadow, shadowRadius, shadowDx, shadowDy);
        
        // Centered within width, then shifted by shiftX; e.g. width 1080 and text 400 wide
        // give x 340.
        int xPos = ((width-(int)paint.measureText(str))>>1) + shiftX;
        // drawText's y is the baseline; the dimen offset scales with sizePercent but textY
        // does not.
        int yPos = (int)multiply(res.getDimension(R.dimen.offsetY_time), sizePercent) + textY;
                
        LogUtil.logVerbose(logTag, "display width = "+width+", rectWidth="+textBounds.width()+", rect="+textBounds);
        textBounds.offset(xPos, yPos);
        LogUtil.logVerbose(logTag, "After offset display width = "+width+", rectWidth="+textBounds.width()+", rect="+textBounds);
        
        if(rectCenter != null){
        	rectCenter.union(textBounds);
        }
        
        if(!dismissMeasurements){
            /* Transparency */
            paint.setColor(color);
            // A negative alpha keeps the color's own alpha; setAlpha must follow setColor, which
            // overwrites it.
            if(alpha >= 0){
            	paint.setAlpha(alpha);
            	if(paint instanceof TextPaint){
            		/* Remove the shadow when fading */
            		((TextPaint)paint).setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            	}
            }
            canvas.drawText(str, xPos, yPos, paint);
        }
        
        // setColor below resets the alpha, so AM/PM ignores the fade; it is placed against the
        // time bounds and unioned into rectCenter.
        if(!use24Hours){
            paint.setTextSize(multiply(cf.amPmSize, sizePercent));
            paint.setColor(amPmColor);
            str = amPmFormat.format(date);
            drawAligned(canvas, textBounds, str, 1.03f, res.getDimension(R.dimen.offsetY_am_pm), textY, sizePercent, paint, rectCenter, dismissMeasurements,
            		drawShadow, shadowRadius, shadowDx, shadowDy);
        }
        
        if(boundingRect != null){
        	// Receives only the time text bounds, never the AM/PM.
        	boundingRect.set(textBounds);
        }
    }
   
    /**
     * Convenience method
     * @param canvas Can be null if dismissMeasurement is true
     * @param alignRect A rect providing horizontal alignment to the text
     * @param relativeOffset Relative value that provides a maximum offset left / right of the center
     * 		 of the alignRect
     */
	private static void drawAligned(Canvas canvas, Rect alignRect, String currentText, float relativeOffset, float dimenOffset, int textY,
		float sizePercent, Paint paint, Rect boundingRect, boolean dismissMeasurement, boolean drawShadow, int shadowRadius, int shadowDx, int shadowDy){
        				
        Rect textRect = new Rect();
        measureTextBounds(paint, currentText, 0,0, textRect, drawShadow, shadowRadius, shadowDx, shadowDy);
        int textWidth = (int)paint.measureText(currentText);
        
        /* Position relative to the align rect */
        int offsetX = computeTextOffsetX(relativeOffset, alignRect.centerX(), alignRect.width(), textWidth);
        int offsetY = (int) multiply(dimenOffset, sizePercent) + textY;

        textRect.offset(offsetX, offsetY);
        if(boundingRect != null){
        	boundingRect.union(textRect);
        }
        if(!dismissMeasurement){
        	canvas.drawText(currentText, offsetX, offsetY, paint);
        }
	}
	
	/**
	 * Measure actual Text Bounds with a 5% padding, and if drawShadow is specified
	 * adds the shadow offset and radius to provide safe margins for the shadow.
	 */
	public static void measureTextBounds(Paint paint, String str, int x, int y, Rect rect, boolean drawShadow, int shadowRadius, int shadowDx, int shadowDy){
		
		paint.getTextBounds(str, 0, str.length(), rect);
		rect.offset(x, y);
		// Padding is 5% of the text size, plus toPixels(max(dx, dy) + radius) with a shadow. E.g.
		// size 100, dx 2, dy 3, radius 4, density 2: 5 + 14 = 19 px per side.
		int padding = drawShadow?(int)(paint.getTextSize() * 0.05f + toPixels(Math.max(shadowDx, shadowDy) + shadowRadius)):(int)(paint.getTextSize() * 0.05f);
        rect.top -= padding;
        rect.left -= padding;
        rect.bottom += padding;
        rect.right += padding;
	}
	
	public static final void drawBackground(Canvas canvas, Bitmap image, int colorBackground, float horizontalOffsetPixels, float offsetX, float offsetY){
		
		// A null or recycled bitmap falls back to a solid fill, so a recycled image is never
		// drawn.
		if(image == null || image.isRecycled()){
        	LogUtil.logVerbose(logTag, "Drawing background COLOR "+colorBackground);
        	canvas.drawColor(colorBackground);
		}else{
			float imageHorizontalMargin = toPixels(25f);
	    	// save/restore keeps the translation from leaking into later drawing on this canvas.
	    	canvas.save();
	        LogUtil.logVerbose(logTag, "Drawing background BITMAP "+image.getWidth()+"x"+image.getHeight()+", x offset="+horizontalOffsetPixels);
	        float yPos = (canvas.getHeight()>>1) - (image.getHeight()>>1);
	        yPos += offsetY;
	        /* This special offset value centers the image horizontally */
	        float xPos = horizontalOffsetPixels == Integer.MIN_VALUE?(canvas.getWidth()>>1) - (image.getWidth()>>1):horizontalOffsetPixels - imageHorizontalMargin;
	        xPos += offsetX;
	        if((xPos != 0f) || (yPos != 0f)){
	        	canvas.translate(xPos, yPos);
	        }
		    canvas.drawBitmap(image, 0f, 0f, null);
	        canvas.restore();
		}
	}

	/**
	 * @return the default Display of the specified Context
	 */
	public static final Display getDisplay(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}
	
    public static final Point getScreenSize(Context ctx){
    	Point size = new Point();
		// Below API 13 display metrics are used. From 13 to 16 getSize excludes system
		// decorations, and from 17 getRealSize includes them, so results differ by version.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			DisplayMetrics dm = new DisplayMetrics();
			ClockRenderer.getDisplay(ctx).getMetrics(dm);
    		size.x = dm.widthPixels;
    		size.y = dm.heightPixels;
		}else{
	    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
	    		ClockRenderer.getDisplay(ctx).getSize(size);
	    	}else{
	    		ClockRenderer.getDisplay(ctx).getRealSize(size);
	    	}
		}
    	return size;
    }
}
