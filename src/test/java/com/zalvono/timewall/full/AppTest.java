/*
 * Checks the application's first start and the launcher screen's buttons under Robolectric. setUp
 * runs the preference migration, so each test starts from default settings, and marks storage as
 * mounted. launch builds a new TimewallActivity through setup, and text reads a TextView by id.
 * The tests invoke the screen's handlers, then check the started intents, toasts, dialogs, stored
 * flags and summaries through Robolectric shadows, idling the main looper where the work is
 * delayed.
 */
package com.zalvono.timewall.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.ads.AdView;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.LogUtil;
import com.zalvono.timewall.full.preferences.MainPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The application start and the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The migration returns the preferences it filled; every test sets and checks keys through
        // them.
        prefs = MainPreferences.migratePrefs(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private TimewallActivity launch() {
        return Robolectric.buildActivity(TimewallActivity.class).setup().get();
    }

    private String text(TimewallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartWritesDefaultsNotifiesOnceAndRequestsBackups() throws Exception {
        boolean debuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Debug logging follows the manifest's debuggable flag.
        assertEquals(debuggable, LogUtil.isLoggable(Log.DEBUG));
        assertEquals(3, prefs.getInt("sp_version", -1));
        assertEquals("1", prefs.getString("settings_text_alignement", null));
        assertTrue(prefs.getBoolean("settings_time_mode_24h", false));
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // notification_read holding the current version code goes with exactly one posted
        // notification.
        assertEquals(version, prefs.getInt("notification_read", -1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        app.onCreate();
        // A second onCreate posts nothing more, because the version is already recorded.
        assertEquals(1, shadowOf(notifications).size());

        // The count is read through a new BackupManager each time, so the check relies on the
        // shadow's count not being tied to one instance.
        int backups = shadowOf(new BackupManager(app)).getDataChangedCount();
        prefs.edit().putBoolean("settings_scrollable_clock", true).commit();
        // One committed preference change must request exactly one backup.
        assertEquals(backups + 1, shadowOf(new BackupManager(app)).getDataChangedCount());
    }

    @Test
    public void launcherShowsLockedSummariesBuyButtonAdAndNfcRowOnlyWithNfc() {
        // The device has NFC but it is switched off, so the NFC row is expected to stay hidden.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        TimewallActivity activity = launch();
        assertEquals(app.getString(R.string.settings_write_review_2unlock_summary), text(activity, R.id.activity_rate_app_summary));
        assertEquals(app.getString(R.string.settings_share_2unlock_summary), text(activity, R.id.activity_share_app_summary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_buy_full).getVisibility());
        android.view.ViewGroup main = activity.findViewById(R.id.layout_activity);
        // The ad is expected as the last child of the main layout.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_nfc).getVisibility());

        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // NFC is enabled and the unlock flag set before the second launch, so this part does not
        // show which of the two makes the row appear.
        prefs.edit().putBoolean("settings_unlock_additional_feats", true).commit();
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_nfc).getVisibility());
        assertEquals(app.getString(R.string.settings_write_review_summary), text(activity, R.id.activity_rate_app_summary));
    }

    @Test
    public void setLiveWallpaperOpensPickerOnTimeWallOrToastsWithoutOne() {
        TimewallActivity activity = launch();
        activity.onLiveWallpaperClick(null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, TimeWall.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The activity finishes after handing off to the picker.
        assertTrue(activity.isFinishing());

        // With this setting, startActivity throws ActivityNotFoundException when nothing resolves
        // the intent, which leads to the toast.
        shadowOf(app).checkActivities(true);
        launch().onLiveWallpaperClick(null);
        assertEquals(app.getString(R.string.livewallpaper_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensStoreUnlocksAndShowsTheDialogOnceTwoSecondsLater() {
        TimewallActivity activity = launch();
        ((View) activity.findViewById(R.id.activity_rate_app_summary).getParent()).performClick();
        // The click went to the row holding the summary; the store page of this package is
        // expected.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("settings_unlock_additional_feats", false));
        // At 1900 ms there is no dialog yet; the next 100 ms reaches the 2 s delay.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.settings_write_review_summary), text(activity, R.id.activity_rate_app_summary));

        // After the reset, a second rating click followed by 3 s of idling shows no dialog, so the
        // dialog appears only once.
        ShadowDialog.reset();
        activity.onRateAppClick(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOpensChooserUnlocksFontsAndShowsTheDialog() {
        TimewallActivity activity = launch();
        activity.onShareAppClick(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        assertTrue(prefs.getBoolean("settings_unlock_fonts_share", false));
        // As with rating, the dialog appears after a 2 s delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.settings_share_summary), text(activity, R.id.activity_share_app_summary));
    }

    @Test
    public void sendImageSharesBgPngOrToastsWhenThereIsNone() throws Exception {
        TimewallActivity activity = launch();
        activity.onSendimageClick(null);
        // With no image file yet, only a toast appears and no activity is started.
        assertEquals(app.getString(R.string.sendimage_imagenotfound), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        File image = new File(AppHelper.getWallpaperPath(app));
        // An empty file at the wallpaper path is enough; assertTrue fails if a file is already
        // there.
        assertTrue(image.createNewFile());
        activity.onSendimageClick(null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(image.getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void getFullOpensTheStorePageOfTheFullPackage() {
        TimewallActivity activity = launch();
        activity.findViewById(R.id.activity_buy_full).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The full package id is fixed, not taken from the running package.
        assertEquals("market://details?id=com.zalvono.timewall.full", store.getDataString());
    }
}
