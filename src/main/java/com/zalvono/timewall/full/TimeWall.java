/*
 * Live wallpaper service that creates a new TimeWallEngine, bound to this service, for each engine
 * request.
 */
package com.zalvono.timewall.full;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

public class TimeWall extends WallpaperService {

	public SharedPreferences preferences;

	@Override
	public Engine onCreateEngine() {
		return new TimeWallEngine(this);

	}

}
