/*
 * Decodes an image file into a Bitmap at a requested size in two passes. A bounds-only pass reads
 * the source dimensions. When the source is at least twice the target on both sides, a subsampled
 * decode shrinks it in memory; otherwise the full image is decoded. Each decode is retried once
 * after an OutOfMemoryError. The result is then resized with filtering unless it already matches
 * or a target side is not positive. The path overload only wraps the string in a File.
 */
package com.zalvono.timewall.full.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** 
 * Utility class for loading & scaling Bitmaps 
 * @see Bitmap 
 *  
 */  
public abstract class BitmapLoader {  
  private static final String logTag = BitmapLoader.class.getName();

  /**  
   * Loads a bitmap from a file and then scales it to the specified dimension.  
   * @param file 
   * @return the scaled bitmap or null if it could not be loaded 
   */   
  public final static Bitmap loadScaledBitmap(File file, int width, int height)  
  {  
       Bitmap origBitmap = null, newBitmap = null; 
         
       BitmapFactory.Options options = new BitmapFactory.Options(); 
       // A bounds-only decode fills outWidth and outHeight without allocating pixels. An
       // unreadable file leaves them at -1, which routes to the full-decode branch and a null
       // result.
       options.inJustDecodeBounds = true;
       BitmapFactory.decodeFile(file.getAbsolutePath(), options);
       
       LogUtil.logDebug(logTag, "Original Bitmap is " + options.outWidth+" x "+options.outHeight);
       
       /* The desired heights/widths are within a reasonable ratio from original, don't bother to sub-sample */
       if (width <= 0 || height <= 0 || options.outWidth < 0 || options.outHeight <= 0 
    		   || options.outWidth < (width << 1) || options.outHeight < (height << 1)) {
           try { 
               origBitmap = BitmapFactory.decodeFile(file.getAbsolutePath()); 
           } catch (OutOfMemoryError error) { 
               // Single retry; a second OutOfMemoryError propagates to the caller.
               System.gc(); Thread.yield(); 
               origBitmap = BitmapFactory.decodeFile(file.getAbsolutePath()); 
           } 
       }
       else
       {
           /* Find the largest width/height we can subsample by */
           int widthRatio = Math.round((float) options.outWidth / (float) width); 
           // E.g. source 4000x3000 and target 1000x1000 give ratios 4 and 3.
           int heightRatio = Math.round((float) options.outHeight / (float) height); 
           
           // The smaller ratio keeps both decoded sides at or above the target; above it gives 3,
           // decoding about 1333x1000.
           options.inSampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
           options.inJustDecodeBounds = false;

           try { 
               origBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options); 
           } catch (OutOfMemoryError error) { 
               System.gc(); Thread.yield(); 
               origBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options); 
           } 
       }
         
       if (origBitmap == null) {  
            return null; 
       } 
         
       Bitmap result = null;
          
       /* Generate a scaled version */  
       try {  
            if (width >= 1 && height >= 1 && (origBitmap.getWidth() != width || origBitmap.getHeight() != height)) 
            { 
            	LogUtil.logDebug(logTag, "Scaling bitmap to "+width+"x"+height);  
            	// Moving the decode into newBitmap lets the finally block recycle it once the
            	// scaled copy exists.
            	newBitmap = origBitmap; 
            	origBitmap = null; 
            	result = Bitmap.createScaledBitmap(newBitmap, width, height, true); 
            }else{
            	LogUtil.logDebug(logTag, "Using unscaled bitmap");
            	result = origBitmap;
            	// Cleared so the finally block does not recycle the bitmap being returned.
            	origBitmap = null;
            }
       } catch (Throwable error) {  
            LogUtil.logWarning(logTag, "Error decoding bitmap", error); 
            result = null; 
       } finally {  
            if (origBitmap != null) { 
                 origBitmap.recycle(); 
                 origBitmap = null; 
            } 
            if (newBitmap != null) { 
                 newBitmap.recycle(); 
                 newBitmap = null; 
            } 
       } 
         
       return result; 
  } 
    
  public final static Bitmap loadScaledBitmapFromPath(String filePath, int width, int height) {
    
  	return loadScaledBitmap(new File(filePath), width, height);    
  }
}
