/*
 * Main launcher screen of the app. On an NFC launch it forwards the intent to NfcSupportActivity.
 * It shows an ad banner unless the build is the extended version, and it picks the rate and share
 * summaries from the stored unlock flags. The NFC entry is shown only when NFC is enabled. The
 * public View handlers open the market, the wallpaper picker, NFC sharing or app sharing. On the
 * first rate or share in a non-extended build, a dialog runnable is posted two seconds later.
 * onCreateDialog builds the unlock dialog for the two dialog ids.
 */
package com.zalvono.timewall.full;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.DialogFactory;
import com.zalvono.timewall.full.core.NfcSupport;
import com.zalvono.timewall.full.preferences.MainPreferences;

public class TimewallActivity extends Activity {

	private SharedPreferences preferences;
	private boolean extendedVersion;
	private boolean additionalFeatsUnlocked;
	private boolean fontsShareUnlocked;
	private AdView adView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An NDEF intent is passed on as a copy with only its target class changed, so the action
		// and NFC extras reach NfcSupportActivity intact. Below API 14 a toast is shown instead.
		// In both cases this screen still builds its own layout.
		if (getIntent()!=null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Toast.makeText(this, R.string.nfc_not_supported, Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(getIntent());
				intent.setClass(this, NfcSupportActivity.class);
				startActivity(intent);
			}
		}

		setContentView(R.layout.timewall_activity);

		ViewGroup mainView = (ViewGroup) findViewById(R.id.layout_activity);

		preferences = MainPreferences.migratePrefs(getApplicationContext());
		// The build's boolean resource separates the extended version, which hides the buy entry
		// and shows no ads, from the free version.
		extendedVersion = getResources().getBoolean(R.bool.extended_version);
		additionalFeatsUnlocked = preferences.getBoolean("settings_unlock_additional_feats", false);
		fontsShareUnlocked = preferences.getBoolean("settings_unlock_fonts_share", false);

		if(extendedVersion) {
			findViewById(R.id.activity_buy_full).setVisibility(View.GONE);
		} else {
			adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			adView.setGravity(Gravity.BOTTOM);
			if (mainView != null) mainView.addView(adView);

			AdRequest adRequest = new AdRequest();

			// Test-device settings are added to the request only when the resource flag is set.
			if (getResources().getBoolean(R.bool.admob_set_test_device)) {
				AppHelper.configureAdRequest(adRequest);
			}

			adView.loadAd(adRequest);
		}

		TextView tv = (TextView) findViewById(R.id.activity_rate_app_summary);
		// For example, a free build with the feature still locked shows the summary that asks for
		// a review to unlock. Once it is unlocked, or in the extended build, the plain summary is
		// shown.
		tv.setText((!extendedVersion && !additionalFeatsUnlocked) ?
				R.string.settings_write_review_2unlock_summary : R.string.settings_write_review_summary);

		tv = (TextView) findViewById(R.id.activity_share_app_summary);
		tv.setText((!extendedVersion && !fontsShareUnlocked) ?
				R.string.settings_share_2unlock_summary : R.string.settings_share_summary);

		if (NfcSupport.isNfcEnabled(this)) {
			findViewById(R.id.activity_nfc).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.activity_nfc).setVisibility(View.GONE);
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Unrecognized ids go to the framework, whose default returns null.
		switch (id) {
			case R.id.unlocked_fonts_dialog_rate_id:
				dialog = DialogFactory.createUnlockedFeaturesDialog(this, preferences, R.string.settings_share_title);
				break;
			case R.id.unlocked_fonts_dialog_share_id:
				dialog = DialogFactory.createUnlockedFeaturesDialog(this, preferences, R.string.settings_write_review_title);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;

		}
		return dialog;
	}

	public void onGetFullClick(View v){
		AppHelper.openFullVersionMarket(this);
	}

	public void onLiveWallpaperClick(View v) {
        try {
            // From Jelly Bean on, the system preview opens directly on this wallpaper service.
            // Older versions open the generic chooser. The activity finishes whether or not the
            // launch succeeded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent tmpIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                tmpIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, TimeWall.class));
                startActivity(tmpIntent);
            } else {
                startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
            }
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.getApplicationContext(), R.string.livewallpaper_not_supported, Toast.LENGTH_LONG).show();
        }
		finish();
	}

    public void onNFCClick(View v) {
		startActivity(new Intent(this, NfcSupportActivity.class));
	}

	public void onRateAppClick(View v){
        AppHelper.openMarketRating(this, preferences);

        // The dialog is posted 2000 ms later through a Handler on the calling thread. Setting the
        // field afterwards stops repeat clicks in this same activity from posting it again.
        if(!extendedVersion && !additionalFeatsUnlocked){
			Handler handlerTimer = new Handler();
			handlerTimer.postDelayed(new RateDialogRunnable(this), 2000);
		}
		additionalFeatsUnlocked = true;
	}

	public void onSendimageClick(View v) {
		AppHelper.shareWallpaper(this);
	}

	public void onShareAppClick(View v){
		AppHelper.shareApp(this, preferences);

		// This follows the same pattern as rating: a delayed dialog the first time in a free
		// build, then the in-memory flag suppresses later posts.
		if(!extendedVersion && !fontsShareUnlocked){
			Handler handlerTimer = new Handler();
			handlerTimer.postDelayed(new ShareDialogRunnable(this), 2000);
		}
		fontsShareUnlocked = true;
	}
}
