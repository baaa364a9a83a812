/*
 * Dialog button listener that keeps the Context given at construction and hands it to
 * AppHelper.openFullVersionMarket when clicked.
 */
package com.zalvono.timewall.full.core;

import android.content.Context;
import android.content.DialogInterface;

final class StoreOpenListener implements DialogInterface.OnClickListener{
	final Context context;
	StoreOpenListener(Context ctx){context = ctx;};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.openFullVersionMarket(context);
	}
}
