/*
 * Dialog button listener that, on any click, shows a long toast with the
 * unlocked_features_confirmation string, using the Context captured at construction. DialogFactory
 * attaches it to the unlocked-features OK button.
 */
package com.zalvono.timewall.full.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvono.timewall.full.R;

/**
 * Shows a confirmation toast for the unlocked features.
 */
final class UnlockedFeatureListener implements DialogInterface.OnClickListener{
	final Context context;
	UnlockedFeatureListener(Context ctx){context = ctx;};
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(context, context.getString(R.string.unlocked_features_confirmation), Toast.LENGTH_LONG).show();
	}
}
