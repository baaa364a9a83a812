package com.zalvono.timewall.full.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zalvono.timewall.full.R;

/**
 * Factory for creating the various dialogs in this application
 *
 */
public class DialogFactory {
	
    /**
     * @return an Alert dialog advising on the behaviour of the hide 
     * 	application icon option.
     */
	public static Dialog createHideIconDialog(Context ctx){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The OK listener does nothing; AlertDialog still dismisses after any button click.
        builder.setMessage(R.string.hide_app_icon_alert_message)
               .setTitle(R.string.settings_hide_app_icon_title)
               .setIcon(R.drawable.ic_dialog_info)
               .setPositiveButton(R.string.settings_button_ok, new NoOpClickListener());
        
        return builder.create();
	}
	
    /**
     * @return An alert dialog about the unlocked features.
     */
	public static Dialog createUnlockedFeaturesDialog(Context ctx, 
		SharedPreferences sp, int lockedFeatureNameResId){
		
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.unlocked_features_dialog_title);
        
        // The message string takes the feature name as its format argument, so
        // lockedFeatureNameResId must name a string resource.
        builder.setMessage(ctx.getString(R.string.unlocked_features_dialog_message, 
        	ctx.getString(lockedFeatureNameResId)));
        
        // OK shows a long confirmation toast through UnlockedFeatureListener.
        builder.setPositiveButton(R.string.settings_button_ok, 
        	new UnlockedFeatureListener(ctx));
        
        return builder.create();
	}
	
	/**
	 * @return a modal dialog warning the user that a Gyroscope is
	 *  required and no Gyroscope was detected.
	 */
	public static Dialog createGyroMissingDialog(Context ctx){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // A null listener behaves like the no-op listener: OK only dismisses.
        builder.setMessage(R.string.dialog_gyro_missing_message)
               .setTitle(R.string.dialog_locked_feature_title)
               .setIcon(R.drawable.ic_dialog_info)
               .setPositiveButton(R.string.settings_button_ok, null);
        
        return builder.create();		
	}
	
    /**
     * @return a modal dialog about the 3D background: the battery
     * consumption in the extended version, the store link otherwise.
	 */
	@SuppressWarnings("deprecation")
	public static Dialog create3dBackgroundDialog(Context ctx){
		Resources resources = ctx.getResources();
		// The extended_version flag picks the variant: a battery warning with OK only, or a store
		// prompt with Not now and OK.
		boolean extendedVersion = resources.getBoolean(R.bool.extended_version);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(extendedVersion?R.string.dialog_battery_consumption_message:
        	R.string.dialog_free_version_3d_background_message)
               .setTitle(R.string.settings_3d_background_title)
               .setIcon(R.drawable.ic_dialog_info);
        
		if(extendedVersion){
			builder.setPositiveButton(R.string.settings_button_ok, null);
		}else{
			// Only the positive button opens the store; Not now just dismisses.
			builder.setNegativeButton(R.string.settings_button_not_now, null)
			.setPositiveButton(R.string.settings_button_ok, new StoreOpenListener(ctx));
		}
        
        return builder.create();
	}

	public static Dialog createChangelogDialog(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Fixed changelog text; OK only dismisses.
        builder.setMessage(R.string.dialog_changelogs_message)
               .setTitle(R.string.dialog_changelogs_title)
               .setIcon(R.drawable.ic_dialog_info)
               .setPositiveButton(R.string.settings_button_ok, null);
        
        return builder.create();
	}

}
