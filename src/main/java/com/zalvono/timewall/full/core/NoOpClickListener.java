/*
 * Button listener that ignores clicks, used for the hide-icon dialog's OK button.
 */
package com.zalvono.timewall.full.core;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which) {
        		/* Nothing to do here */
    	}
}
