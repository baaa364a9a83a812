/*
 * Runs once per process before any activity or service starts. It sets log verbosity from the
 * build's debuggable flag, initializes preference defaults, and obtains the migrated preferences.
 * It then shows an update notification if one is due and registers itself as a preference
 * listener. From then on, each preference change requests a cloud backup.
 */
package com.zalvono.timewall.full;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.LogUtil;
import com.zalvono.timewall.full.preferences.MainPreferences;

public class TimeWallApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

	public void onCreate() {
		super.onCreate();

		// FLAG_DEBUGGABLE is set for debug builds. These force logging at DEBUG, while release
		// builds log only WARN and above.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// debug
			LogUtil.setLoggingForced(true);
			LogUtil.setLogLevel(Log.DEBUG);
		} else {
			// release
			LogUtil.setLoggingForced(false);
			LogUtil.setLogLevel(Log.WARN);
		}

		MainPreferences.initDefaults(this);
		SharedPreferences settings = MainPreferences.migratePrefs(this);

		try {
			AppHelper.showUpdateNotification(this, settings);
		} catch (PackageManager.NameNotFoundException ex) {
			LogUtil.logError(this.getClass().getName(), "Error launching checkUpdatedVersion()", ex);
		}

		// SharedPreferences holds its listeners weakly. Registering the Application, which lives
		// as long as the process, keeps this listener from being collected.
		settings.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		BackupManager mBackupManager = new BackupManager(this);
		LogUtil.logDebug(this.getClass().getName(), "Data changed: " + key + ",  requesting backup");
		// dataChanged only schedules a backup, so many changes in a row still lead to one later
		// backup pass.
		mBackupManager.dataChanged();
	}
}
