/*
 * Edits a three-color custom scheme inside a lockable preference dialog. createContentView
 * inflates the layout and loads the primary, secondary and tertiary colors from shared preferences
 * into package-visible fields and swatch views. It also builds one color picker with an alpha
 * slider. Each swatch row gets its own click listener, and the picker's buttons and the outer
 * dialog's buttons get separate listeners. All of these listeners hold this preference so they can
 * reach the shared fields.
 */
package com.zalvono.timewall.full.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.colorpicker.ColorPickerDialog;

public class CustomColorDialogPreference extends LockablePreference {
	SharedPreferences prefs;
	ImageView primaryPalette;
	ImageView secondaryPalette;
	ImageView tertiaryPalette;
	ColorPickerDialog colorPickerDialog;
	
	int primaryColor;
	int secondaryColor;
	int tertiaryColor;
	
	public CustomColorDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContentView() {
		View retVal = LayoutInflater.from(getContext()).inflate(R.layout.custom_colorscheme_preference, null);
		retVal.setBackgroundColor(getContext().getResources().getColor(R.color.preferences_background));
		// Preferences and colors are reloaded on each call, so every new content view starts from
		// the saved values.
		prefs = MainPreferences.migratePrefs(getContext());
		
		primaryPalette = (ImageView) retVal.findViewById(R.id.custom_colorscheme_1_palette);
		primaryColor = prefs.getInt("settings_choose_primary_color", getContext().getResources().getColor(R.color.default_primary));
		primaryPalette.setImageDrawable(new ColorDrawable(primaryColor));
		
		secondaryPalette = (ImageView) retVal.findViewById(R.id.custom_colorscheme_2_palette);
		secondaryColor = prefs.getInt("settings_choose_secondary_color", getContext().getResources().getColor(R.color.default_secondary));
		secondaryPalette.setImageDrawable(new ColorDrawable(secondaryColor));
		
		tertiaryPalette = (ImageView) retVal.findViewById(R.id.custom_colorscheme_3_palette);
		// Unlike the first two colors, the tertiary default is plain white rather than a color
		// resource.
		tertiaryColor = prefs.getInt("settings_choose_tertiary_color", Color.WHITE);
		tertiaryPalette.setImageDrawable(new ColorDrawable(tertiaryColor));
		
		// One picker, created with white, is stored in a field for the listeners to reach through
		// this preference.
		colorPickerDialog = new ColorPickerDialog(getContext(), Color.WHITE);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getString(R.string.settings_button_ok), new CustomColorChangedListener(this));
		colorPickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.settings_button_cancel), new CustomColorDismissListener(this));
		retVal.findViewById(R.id.custom_colorscheme_1).setOnClickListener(new PrimaryColorClickListener(this));
		retVal.findViewById(R.id.custom_colorscheme_2).setOnClickListener(new SecondaryColorClickListener(this));
		retVal.findViewById(R.id.custom_colorscheme_3).setOnClickListener(new TertiaryColorClickListener(this));
		return retVal;
	}

	@Override
	protected void setupDialogContent(AlertDialog.Builder builder) {
		// These are the outer preference dialog's buttons, separate from the picker's own buttons
		// set above.
		builder.setPositiveButton(R.string.settings_button_ok,
				new CustomColorOkListener(this));
		builder.setNegativeButton(R.string.settings_button_cancel,
				new CustomColorCancelListener(this));
	}
}
