/*
 * Shows a ClockView as a backdrop while the preferences screen runs on top of it. onCreate first
 * launches MainPreferences for a result and then builds its own layout with the clock view. Any
 * returned result releases the view and finishes this activity. onDestroy releases the view as
 * well, and nulling the field after each release keeps a second release from running.
 */
package com.zalvono.timewall.full;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalvono.timewall.full.daydream.ClockView;
import com.zalvono.timewall.full.preferences.MainPreferences;

public class DreamPreviewActivity extends Activity {

	private ClockView daydreamView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (daydreamView != null) {
			daydreamView.release();
			daydreamView = null;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = new Intent(this, MainPreferences.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request is started before setContentView, but the preferences screen still appears
		// on top because the launch takes effect after onCreate returns.
		startActivityForResult(i, 666);

		setContentView(R.layout.dream_preview_activity);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_activity);
		daydreamView = new ClockView(this);
		if (daydreamView != null && layout != null) {
			layout.addView(daydreamView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (daydreamView != null) {
			daydreamView.release();
			daydreamView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
