/*
 * Lets the user choose and crop a wallpaper image and records the choice in shared preferences. On
 * creation it shows the selector layout when a wallpaper file already exists, and otherwise starts
 * the cropping image picker right away. The picker writes to a temporary file. onActivityResult
 * commits that file and marks the background type as image on success, or deletes it on failure,
 * then closes the activity. The OK handler keeps an existing wallpaper and refreshes the stored
 * settings, while the pick handler starts the picker again.
 */
package com.zalvono.timewall.full.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.ClockRenderer;
import com.zalvono.timewall.full.core.LogUtil;
import com.zalvono.timewall.full.preferences.MainPreferences;

import java.io.File;

public class ImageSelector extends Activity
{
	private SharedPreferences prefs;

	/**
	 * Sizes the crop output from the wallpaper's desired minimum size plus a margin on each side.
	 * For example, with screen width 480, desired width 480 and a 25-pixel margin, the base width
	 * doubles to 960 and the output width is 960 + 50 = 1010.
	 */
	private void launchImagePicker()
	{
		//Il margine da aggiungere alle dimensioni del wallpaper di base
		float margin = ClockRenderer.toPixels(25.0f);

		//Calcolo le dimensioni della finestra di ritaglio
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int desiredWidth = getWallpaperDesiredMinimumWidth();
		//Se la larghezza desiderata coincide con quella dello schermo usiamo il doppio della larghezza dello schermo come base
		int baseWidth = desiredWidth == screenWidth ? screenWidth * 2 : desiredWidth;
		int width = (int) (baseWidth + margin * 2.0f);
		int height = (int) (getWallpaperDesiredMinimumHeight() + margin * 2.0f);

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK); 
		photoPickerIntent.setType("image/*");
		photoPickerIntent.putExtra("crop", "true");
		photoPickerIntent.putExtra("scale", true);
		photoPickerIntent.putExtra("scaleUpIfNeeded", true);
		photoPickerIntent.putExtra("outputX", width);
		photoPickerIntent.putExtra("outputY", height);
		photoPickerIntent.putExtra("aspectX", width);
		photoPickerIntent.putExtra("aspectY", height);		
		// Spotlight values are the screen's share of the output size, here 480 / 1010, about 0.48.
		photoPickerIntent.putExtra("spotlightX", (float) screenWidth / width);
		photoPickerIntent.putExtra("spotlightY", (float) getWindowManager().getDefaultDisplay().getHeight() / height);
		photoPickerIntent.putExtra("output", AppHelper.getTempWallpaperUri(getApplicationContext()));
		photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		photoPickerIntent.putExtra("setWallpaper", false);
		// Request code 1 is the only code onActivityResult handles.
		startActivityForResult(photoPickerIntent, 1);
		LogUtil.logDebug(getClass().getName(), "Picking Bitmap " + width + "x" + height);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 1:				
				if(resultCode == RESULT_OK)
				{
					LogUtil.logDebug(getClass().getName(), "IMAGE CROPPED; renaming temp file");
					// The temp file is committed before its lastModified is read, so the stored
					// timestamp belongs to the final wallpaper file.
					AppHelper.commitTempWallpaper(getApplicationContext());
					SharedPreferences.Editor prefsEditor = prefs.edit();
					File wallpaperFile = new File(AppHelper.getWallpaperPath(getApplicationContext()));
					prefsEditor.putInt("settings_bg_type", 1);
					prefsEditor.putLong("settings_last_modification", wallpaperFile.lastModified());
					prefsEditor.commit();
				}
				else
				{
					LogUtil.logDebug(getClass().getName(), "IMAGE CROP FAILED (resultcode " + resultCode + "); deleting temp file");
					AppHelper.deleteTempWallpaper(getApplicationContext());
				}
				// Any result for code 1 closes the activity; other request codes are ignored.
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prefs must be set here, before any result or click handler uses it.
		prefs = MainPreferences.migratePrefs(this);

		File wallpaperFile = new File(AppHelper.getWallpaperPath(getApplicationContext()));
		if(wallpaperFile.exists())
		{
			setContentView(R.layout.image_selector);
		}
		else
		{
			launchImagePicker();
		}
	}

	public void onOkClick(View view)
	{
		if(AppHelper.hasWallpaperFile(getApplicationContext()))
		{
			SharedPreferences.Editor prefsEditor = prefs.edit();
			// An image background only needs a new timestamp; switching from another type only
			// sets the type.
			if(prefs.getInt("settings_bg_type", 0) == 1)
			{
				prefsEditor.putLong("settings_last_modification", new File(AppHelper.getWallpaperPath(getApplicationContext())).lastModified());
			}
			else
			{
				prefsEditor.putInt("settings_bg_type", 1);
			}
			prefsEditor.commit();
		}
		else
		{
			LogUtil.logInfo(getClass().getName(), "IMAGE is not present. Keeping old settings");
		}
		finish();
	}

	public void onPickClick(View view)
	{
		launchImagePicker();
	}
}
