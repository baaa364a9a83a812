/*
 * Static helpers for a live wallpaper app that work through SharedPreferences and files rather
 * than fields of their own. The wallpaper image is bg.png in the app's external files directory.
 * saveWallpaper creates temp_bg.png through createTempWallpaperFile, writes a PNG into it, and
 * only then renames it to bg.png with commitTempWallpaper. Sharing and rating set the preference
 * flags that getUnlockedFonts adds into a font count. Both update checks read "app_version" and
 * the dialog check overwrites it, so running the dialog check first keeps the notification from
 * firing for that version.
 */
package com.zalvono.timewall.full.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.TimeWall;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppHelper {
	
    public static final String TAG = AppHelper.class.getName();

	/**
	 * Forces the reported rotation to agree with the configuration's orientation. In landscape, 90
	 * and 270 pass through, 0 becomes 270 and any other value becomes 90. In portrait, 0 and 180
	 * pass through, 90 becomes 0 and any other value becomes 180. For example, rotation 0 under a
	 * landscape configuration yields 270.
	 */
	public static final int adjustRotation(int rotation, Configuration configuration) {
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				return rotation;

			return rotation == Surface.ROTATION_0 ? Surface.ROTATION_270 : Surface.ROTATION_90;
		}
		
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
			return rotation;

		return rotation == Surface.ROTATION_90 ? Surface.ROTATION_0: Surface.ROTATION_180;
	}

    /**
     * Returns a Surface.ROTATION_* constant for the default display; with adjust set it is run
     * through adjustRotation against the context's current configuration.
     */
    public static int getDisplayRotation(Context context, boolean adjust) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = context.getResources().getConfiguration();
		
		int rotation = wm.getDefaultDisplay().getRotation();
		
		if (adjust) {
			return adjustRotation(rotation, config);
		}
		
		return rotation;
	}
	
	/**
	 * Returns -1, meaning no limit, when the extended_version resource is true. Otherwise it
	 * starts from enabled_fonts and adds one bonus for each unlock flag that openMarketRating and
	 * shareApp set. For example, with enabled_fonts 4, rate bonus 2, share bonus 3 and both flags
	 * true, the result is 9.
	 */
	public static int getUnlockedFonts(SharedPreferences prefs, Resources res)
	{
		int unlocked_fonts = 0;
		
		if (res.getBoolean(R.bool.extended_version)) {
			unlocked_fonts = -1;
		}
		else
		{
			unlocked_fonts = res.getInteger(R.integer.enabled_fonts);
		}
		
		// Checking for the -1 sentinel keeps the bonuses from turning the unlimited value into a
		// finite count.
		if (unlocked_fonts != -1)
		{
			if (prefs.getBoolean("settings_unlock_additional_feats", false)) {
				unlocked_fonts += res.getInteger(R.integer.unlocked_fonts_rate);
			}
			
			if (prefs.getBoolean("settings_unlock_fonts_share", false)) {
				unlocked_fonts += res.getInteger(R.integer.unlocked_fonts_share);
			}
		}
		
		LogUtil.logDebug(AppHelper.class.getName(), "Unlocked fonts = " + unlocked_fonts);
		
		return unlocked_fonts;
	}

	/**
	 * Returns null only when storage is not mounted, after a toast. Otherwise it returns the
	 * temp_bg.png File even when createNewFile finds it already there or throws; in the throwing
	 * case a toast is shown first.
	 */
	public static File createTempWallpaperFile(Context context) {
		File result = null;
		
		if (isSdCardMounted()) {
			// Need to create the temp file
			result = new File(getTempWallpaperPath(context));
			
			try {
				LogUtil.logDebug("DEBUG", "Creating file:" + result.createNewFile());
			} catch (IOException e) {
			    Toast.makeText(context, R.string.error_cannot_create_temp_file, Toast.LENGTH_LONG).show();
			}
		} else {
		    Toast.makeText(context, R.string.error_no_sd_card_present, Toast.LENGTH_LONG).show();
		}
		
		return result;
	}

	/**
	 * Shows the changelog dialog when the installed versionCode differs from "app_version". A
	 * missing preference reads as -1, so a first install counts as new. It throws if the package
	 * manager cannot find this app's own package.
	 */
	public static void showUpdateDialogIfNewVersion(Activity activity, SharedPreferences prefs) throws NameNotFoundException {
	    
        boolean isNewVersion;

	    int prefAppVer = prefs.getInt("app_version", -1);
        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        
        int currentAppVer = packageInfo.versionCode;
        
        isNewVersion = prefAppVer != currentAppVer;
        
        // The version is stored with a synchronous commit before the dialog opens, so later calls
        // for the same version do nothing.
        if (isNewVersion) {
            LogUtil.logDebug(AppHelper.class.getName(), "New version detected. Launching update dialog");
            
            // Save new version code
            prefs.edit().putInt("app_version", currentAppVer).commit();
            
            // Launch Dialog
            activity.showDialog(R.id.update_changelog_dialog_id);
        }
	}

	/**
	 * Tries the market: scheme first and falls back to the https store page when no activity
	 * handles it; a failure of the fallback propagates. The rating flag is set whether or not the
	 * user rates, but only once an activity has started without throwing.
	 */
	public static void openMarketRating(Context context, SharedPreferences prefs) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
    	try {
    		context.startActivity(marketIntent);
    	} catch (ActivityNotFoundException e) {
    		marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
    		context.startActivity(marketIntent);
    	}
    	
    	// Update prefs
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean("settings_unlock_additional_feats", true);
    	editor.commit();
	}

    /**
     * Acts only when no bg.png exists yet, so a saved image is never overwritten here. The
     * drawable must be a BitmapDrawable, or the cast throws ClassCastException. Steps run in
     * order: temp file, PNG compress (quality is ignored for lossless PNG), flush, close, then
     * rename. An IOException skips the rename and only prints a stack trace.
     */
    public static void saveWallpaper(Context context, Drawable wallpaper) {
        if ((wallpaper != null) && (!hasWallpaperFile(context))) {
            File tempFile = createTempWallpaperFile(context);
            
            if (tempFile != null) {
                FileOutputStream out = null;
                Bitmap bitmap = ((BitmapDrawable)wallpaper).getBitmap();
                
                try {
                    out = new FileOutputStream(tempFile);
                    
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    
                    // If all done OK, we have a temp wallpaper, we need to commit it
                    commitTempWallpaper(context);
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // Recycling releases the pixel memory of the bitmap taken from the passed
                // drawable, so that drawable should not be drawn afterwards; any Throwable is
                // swallowed.
                if (bitmap != null) {
                    try { bitmap.recycle(); } catch (Throwable t)  {}
                }
                
            }
        }
    }

    /**
     * Depth-first: every descendant is updated before the group itself.
     */
    public static void setEnabledRecursive(View v, boolean enabled) {
        
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                setEnabledRecursive(g.getChildAt(i), enabled);
            }
        }
        
        v.setEnabled(enabled);
    
    }

    /**
     * Marks the emulator and a fixed set of device ids as test devices, so those devices receive
     * test ads.
     */
    public static void configureAdRequest(AdRequest adRequest) {
        /**
         * Ads just for debug devices.
         */
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        
        adRequest.addTestDevice("041C77AF4764C736AE0A26A6D0CE7648");
        adRequest.addTestDevice("D202713B78EADEC7FECB77502E49448D");
        adRequest.addTestDevice("760B3C4C3D1C9FF052EAB750C1186F18");
        adRequest.addTestDevice("9BA5DA0E71787A319858B5C7A1CBA8F2");
        adRequest.addTestDevice("6477F20E4CB9AA2E0891B5D4DA63DB4F");
        adRequest.addTestDevice("E214AA675881931F43AAF8E2192C6E31");
        adRequest.addTestDevice("CBDC574E506053951265D05842EF87F9");
        adRequest.addTestDevice("B89AF478C7272A4E4F7DB57F05201362");

    }

    /**
     * Only the read-write MEDIA_MOUNTED state counts; a read-only mount returns false, so both
     * path helpers then return null.
     */
    public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Null when storage is unmounted; hasWallpaperFile and shareWallpaper treat that null as "no
	 * storage".
	 */
	public static String getWallpaperPath(Context context) {
		String result = null;
		
		if (isSdCardMounted()) {
			result = getWallpaperDir(context) + File.separator + "bg.png";
			
			LogUtil.logDebug("getWallpaperPath", "GET Wallpaper Path:" + result);
		} else {
			LogUtil.logDebug("getWallpaperPath", "SDCARD Unmounted");
		}
		
		return result;
	}

	/**
	 * Opens a chooser with a text message and this app's https store link. The share flag counted
	 * by getUnlockedFonts is set once the chooser opens, whether or not anything is sent.
	 */
	public static void shareApp(Context context, SharedPreferences prefs)
	{
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.tell_a_friend_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
		sharingIntent.setType("text/plain");
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.settings_share_title)));

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("settings_unlock_fonts_share", true);
		editor.commit();
	}
	
	/**
	 * Uses the same directory as getWallpaperPath, so commitTempWallpaper renames within one
	 * directory.
	 */
	public static String getTempWallpaperPath(Context context) {
		String result = null;
		
		if (isSdCardMounted()) {
			result = getWallpaperDir(context) + File.separator + "temp_bg.png";
			
			LogUtil.logDebug("getTempWallpaperPath", "GET TEMP Wallpaper Path:" + result);
		} else {
			LogUtil.logDebug("getTempWallpaperPath", "SDCARD Unmounted");
		}
		
		return result;
	}


	/**
	 * Runs its body once, guarded by "settings_old_bg_checked". It copies the current system
	 * wallpaper into bg.png through saveWallpaper, which is skipped if bg.png already exists, and
	 * sets "settings_bg_type" to 1. The flag is stored even when the save quietly wrote nothing.
	 */
	public static void setDefaultWallpaperIfNeeded(Context context, SharedPreferences prefs) {

        boolean oldbgchecked = prefs.getBoolean("settings_old_bg_checked", false);
        
	    if (!oldbgchecked) {

	        SharedPreferences.Editor edit = prefs.edit();
	        
	        LogUtil.logInfo(TAG, "Setting the old system background as default");
            WallpaperManager wm = WallpaperManager.getInstance(context);
    
         // Save current wallpaper file already present in the system.
            AppHelper.saveWallpaper(context, wm.getDrawable());
         
         // Store setting
            edit.putBoolean("settings_old_bg_checked", true);
            edit.putInt("settings_bg_type", 1);
            edit.commit();

	    }
	    
	}
	
	/**
	 * Shows an update notification if the app version differs from the last used one
	 * and the notification for this version has not been shown yet.
	 * 
	 * @throws NameNotFoundException if package manager can not locate myself
	 */
	public static void showUpdateNotification(Context context, SharedPreferences prefs) throws NameNotFoundException {
	    
        // Fires only when both "notification_read" and "app_version" differ from the current
        // versionCode, so once either holds that version nothing is shown.
        boolean isNewVersion;

        LogUtil.logDebug(AppHelper.class.getName(), "Checking update notification");

        int prefAppVer = prefs.getInt("app_version", -1);
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        int currentAppVer = packageInfo.versionCode;
        int versionNotificationRead = prefs.getInt("notification_read", -1);

        // Check if not read or new version
        isNewVersion = ((versionNotificationRead != currentAppVer) && (prefAppVer != currentAppVer));

        // "notification_read" is stored before the notification is built, so a later call for the
        // same version returns early.
        if (isNewVersion) {
            LogUtil.logDebug(AppHelper.class.getName(), "New version detected. Launching update notification");
            
            // Store new version in notification read 
            prefs.edit().putInt("notification_read", currentAppVer).commit();

            //
            // Create actual intent
            //
            Intent intent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            	// below Jelly Bean, open the generic live wallpaper chooser
           		intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            } else {
            	// for android verions Jelly Bean and above, it will send the user straight to the live wallpaper chooser for your particular application
           		intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	        	intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, TimeWall.class));
            }

            // Pending intent to launch
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //
            // Notification initialization
            //
            NotificationCompat.Builder notificationBuilder = 
                    new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_stat_notify_update)
                        .setContentTitle(context.getText(R.string.new_ver_notification_title))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getText(R.string.new_ver_notification_text)))
                        .setContentText(context.getText(R.string.new_ver_notification_text))
                        .setTicker(context.getText(R.string.new_ver_notification_title))
                        .setContentIntent(contentIntent);
            
            // Get the Notification Manager Service
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Build the notification and issues it with notification manager
            mNotificationManager.notify(666, notificationBuilder.build());
        }
	}
	
    /**
     * Each call goes through createTempWallpaperFile, so it creates the file and can show its
     * toasts; the result is null when storage is unmounted.
     */
    public static Uri getTempWallpaperUri(Context context) {
        Uri result = null;
        File temp = createTempWallpaperFile(context);
        
        if (temp != null) {
            result = Uri.fromFile(temp);
        }
        
        return result;
    }

	/**
	 * Storage must be mounted; otherwise both path helpers return null and the File constructor
	 * throws NullPointerException. The boolean result of renameTo is not checked.
	 */
	public static void commitTempWallpaper(Context context) {
		new File(AppHelper.getTempWallpaperPath(context)).renameTo(new File(AppHelper.getWallpaperPath(context)));
	}

	/**
     * Removes temp wallpaper image
     */
    public static void deleteTempWallpaper(Context context) {
		// Has the same mounted-storage precondition; delete returns false without throwing when
		// the file is absent.
		new File(AppHelper.getTempWallpaperPath(context)).delete();
    }
	
    /** Retrieve the Alarm Clock activity to show
     * 
     * @return the first installed clock activity found, otherwise null
     */
    public static ComponentName findClockApp(Context context) {
    	
    	// Reset to null after each failed lookup, so it is non-null at the end only when the loop
    	// broke on a match.
    	ComponentName intentcn = null;
    	
    	// List of alarm clock activities to "test"
		String alarmclock[][] =
		{
    		// Stock Clock for 2.1
			{ "com.android.alarmclock"			, "com.android.alarmclock.AlarmClock"			, "Stock Clock, Android 2.1" },

			// Stock Clock for 2.3.3
    		{ "com.android.deskclock"			, "com.android.deskclock.DeskClock"			, "Stock Clock, Android 2.3.3" },

    		// Standar Alarm Clock 
    		{ "com.android.deskclock"			, "com.android.deskclock.AlarmClock"			, "Standar Alarm Clock" },
    		// Froyo Nexus Alarm Clock
    		{ "com.google.android.deskclock"			, "com.android.deskclock.DeskClock"			, "Froyo Nexus Alarm Clock" },
    		// HTC Alarm Clock
    		{ "com.htc.android.worldclock"			, "com.htc.android.worldclock.WorldClockTabControl"			, "HTC Alarm Clock" },
    		// LG Alarm Clock
    		{ "com.lge.clock"			, "com.lge.clock.Clock"			, "LG Clock"	},
    		// Moto Alarm Clock 
    		{ "com.motorola.blur.alarmclock"			, "com.motorola.blur.alarmclock.AlarmClock"			, "Moto Blur Alarm Clock"	},	        			
    		// Samsung Galaxy S
    		{ "com.sec.android.app.clockpackage"			, "com.sec.android.app.clockpackage.ClockPackage"			, "Samsung Galaxy Clock"	},
    		// Sony Ericsson Alarm Clock
    		{ "com.sonyericsson.alarm"			, "com.sonyericsson.alarm.Alarm"			, "Sony Ericsson Clock"	},
    		// Sony Ericsson old Clock
    		{ "com.sonyericsson.organizer"			, "com.sonyericsson.organizer.deskclock.DeskClock"			, "Sony Ericsson OldClock"	}

		};

    	// Checking all possible ClockApp that are present in phones
    	for (int i = 0;i < alarmclock.length; i++) {
			// Each row holds a package, an activity class and a label used only in logs. Rows are
			// tried in table order, so the earliest installed match wins.
			String pk = alarmclock[i][0];
			String ac = alarmclock[i][1];
			String msg = alarmclock[i][2];
			
			try {
				// Only tests existence: getActivityInfo throws NameNotFoundException for an
				// uninstalled component, and the returned info is unused.
				intentcn = new ComponentName(pk,ac);
				
				// We try to find if activity exists
				@SuppressWarnings("unused")
				ActivityInfo ai = context.getPackageManager().getActivityInfo(intentcn, PackageManager.GET_META_DATA);

				LogUtil.logDebug("CLOCKCLICK", "Found " + msg + " --> " + pk + "/" + ac);
				
				// Not throwing, so valid activity found
				break;
			} catch (NameNotFoundException e) {
				LogUtil.logDebug("CLOCKCLICK", msg + " does not exists");
				intentcn = null;
			}
		}

    	return intentcn;
    }

	/**
	 * A null type selects the root of the app-specific external files directory instead of a typed
	 * subdirectory.
	 */
	public static final File getWallpaperDir(Context context) {
		return context.getExternalFilesDir(null);
	}

	

	/**
	 * Returns false both for unmounted storage and for a missing bg.png.
	 */
	public static boolean hasWallpaperFile(Context context) {
		boolean result = false;

		String bgwallpaper = getWallpaperPath(context);
		
		if (bgwallpaper != null) {
			result = new File(bgwallpaper).exists();
		}
		
		return result;
	}

	/**
	 * Uses the same market-then-https fallback as openMarketRating, aimed at the ".full" package,
	 * and changes no preferences.
	 */
	public static void openFullVersionMarket(Context context) {
		// Targets the full package: "a.b" becomes "a.b.full", and "a.b.full" stays.
		String pkg = context.getPackageName();
		if (!pkg.endsWith(".full"))
			pkg += ".full";
		
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + pkg));
        try
        {
        	context.startActivity(marketIntent);
        }
        catch (ActivityNotFoundException e)
        {
        	marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        	context.startActivity(marketIntent);
        }
	}

    /**
     * Shares bg.png through a chooser as an image/png stream. A null path shows the no-SD toast,
     * and a missing file shows the not-found toast.
     */
    public static void shareWallpaper(Context context) {
        
        String bgWallpaperPath = getWallpaperPath(context);
        
        if (bgWallpaperPath != null) {
            
            File bgWallpaper = new File(bgWallpaperPath);

            if (bgWallpaper.exists()) {

            	// this is for backwards compatibility at time OS was FROYO or below
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    // File.setReadable arrived with API 9, so on these releases a shell chmod 644
                    // makes the file world-readable; an IOException is rethrown unchecked.
                    try {
                        LogUtil.logInfo(AppHelper.class.getName(), "Setting readable permission (FROYO style) to bg image file");
                        Runtime.getRuntime().exec("chmod 644 " + bgWallpaper.getAbsolutePath()); 
                    } catch (IOException e) {
                        LogUtil.logError(AppHelper.class.getName(), "Error setting readable permission", e);
                        throw new RuntimeException(e);
                    }
                } else {
                    LogUtil.logInfo(AppHelper.class.getName(), "Setting readable permission to bg image file");
                    // Passing false for ownerOnly lets every app read the file, which the
                    // receiving app needs in order to open the file: Uri.
                    bgWallpaper.setReadable(true, false);
                }

                //
                // Share the image
                //
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(bgWallpaper) );
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sendimage_subject));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sendimage_subject));
                sharingIntent.setType("image/png");
            
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.sendimage_title)));
            } else {
                Toast.makeText(context, R.string.sendimage_imagenotfound, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.error_no_sd_card_present, Toast.LENGTH_LONG).show();
        }
    
    }
	
}
