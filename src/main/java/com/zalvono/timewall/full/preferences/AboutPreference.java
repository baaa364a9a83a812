/*
 * Shows an about dialog with ASCII art and the app version, and counts clicks as a hidden trigger.
 * The art view gets an easter-egg listener that holds this preference. Pressing the positive
 * button calls registerClick(0), which logs a debug line only after exactly clickThreshold counted
 * clicks.
 */
package com.zalvono.timewall.full.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.LogUtil;

/**
 * A preference dialog showing the ASCII art logo and the app version.
 * 
 */
public class AboutPreference extends DialogPreference {
	
	private int clickThreshold = 10;
	private final String asciiArt = "___________.__                              .__  .__\n"
			+ "\\__    ___/|__| _____   ______  _  _______  |  | |  |  \n"
			+ "  |    |   |  |/     \\_/ __ \\ \\/ \\/ /\\__  \\ |  | |  |  \n"
			+ "  |    |   |  |  Y Y  \\  ___/\\     /  / __ \\|  |_|  |__\n"
			+ "  |____|   |__|__|_|  /\\___  >\\/\\_/  (____  /____/____/\n"
			+ "                    \\/     \\/             \\/           \n";
	int clickCount = 0;
	/**
	 * Stays empty when the package lookup fails.
	 */
	private String versionName = "";
	public AboutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.about_preference);
		setNegativeButtonText(null);
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Positive values count a click; zero checks whether exactly clickThreshold clicks were counted, then resets
	public boolean registerClick(int action)
	{
		boolean retVal = false;
		if(action > 0)
		{
			clickCount++;
		}
		else if(action < 1)
		{
			if(action == 0 && clickCount == clickThreshold)
			{
				retVal = true;
			}
			clickCount = 0;
		}
		return retVal;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// registerClick runs only for the positive button, so other buttons leave the count as it
		// is.
		if(which == DialogInterface.BUTTON_POSITIVE && registerClick(0))
		{
			LogUtil.logDebug(getClass().getName(), "FIRE!!!");
		}
	}

	@Override
	protected View onCreateDialogView()
	{
		View view = super.onCreateDialogView();
		TextView tv = (TextView) view.findViewById(R.id.about_ascii_art);
		tv.setText(asciiArt);
		tv.setOnClickListener(new AboutPreferenceEasterEggListener(this));
		tv = (TextView) view.findViewById(R.id.about_version);
		tv.setText(versionName);
		return view;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);
		// The title is cleared after the default builder setup, so the dialog shows no title text.
		builder.setTitle(null);
	}
}
