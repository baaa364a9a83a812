/*
 * Dialog content for editing the clock text shadow: a custom on/off switch, a colour swatch with a
 * picker, x and y offset buttons, a radius seek bar and a preview of the current hour.
 * createContentView loads every value from the migrated preferences into fields that the attached
 * listeners share with this object. updatePreview redraws the sample text from those fields. The
 * dialog's OK and Cancel buttons are set in setupDialogContent.
 */
package com.zalvono.timewall.full.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.colorpicker.ColorPickerDialog;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.ClockFont;
import com.zalvono.timewall.full.core.ClockRenderer;

import java.util.Date;

/**
 * A shadow dialog preference.
 */
public class ShadowDialogPreference extends LockablePreference {
	
	/**
	 * Picker for the shadow colour, with the alpha slider on so the shadow colour can include
	 * transparency.
	 */
	ColorPickerDialog colorDialog;
	/**
	 * Working copies of the shadow settings and font; listeners receive this object and the
	 * preview is drawn from these values.
	 */
	int shadowColor;
	SharedPreferences prefs;
	boolean customEnabled;
	int offsetX;
	int offsetY;
	int radius;
	int fontType;
	/**
	 * Preview-only values read on each createContentView call: text colour, background colour and
	 * 12/24h mode.
	 */
	private int primaryColor;
	private int bgColor;
	private boolean use24h;

	public ShadowDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * With enableCustom false, the preview uses a radius and offsets of 1 in black, the same as
	 * the stored defaults, whatever the fields hold; each number passes through
	 * ClockRenderer.toPixels before setShadowLayer.
	 */
	final void updatePreview(Context context, View v, int fontId, boolean enableCustom) {
		Date now = new Date();
		ClockRenderer.initFormatters(context);
		ClockFont cf = new ClockFont(context, fontId);
		Typeface tf = cf.typeface;
		View preview = v.findViewById(R.id.shadow_preview);
		// If the view with id shadow_preview is not a TextView, nothing is drawn.
		if(preview instanceof TextView) {
			((TextView)preview).setText(ClockRenderer.formatHour(use24h, now));
			preview.setBackgroundColor(bgColor);
			((TextView)preview).setTypeface(Typeface.create(tf, Typeface.NORMAL));
			((TextView)preview).setTextColor(primaryColor);
			((TextView)preview).setShadowLayer(ClockRenderer.toPixels(enableCustom?radius:1.0f),
					ClockRenderer.toPixels(enableCustom?offsetX:1.0f), ClockRenderer.toPixels(enableCustom?offsetY:1.0f), 
					enableCustom?shadowColor:Color.BLACK);
		}
	}

	@Override
	protected View createContentView() {
		// Inflate layout
		LayoutInflater inflater = LayoutInflater.from(getContext());
		@SuppressLint("InflateParams")
		View v = inflater.inflate(R.layout.shadow_preference, null);
		v.setBackgroundColor(getContext().getResources().getColor(R.color.preferences_background));
		// migratePrefs also fills missing defaults when the stored version differs, so the reads
		// below see them.
		prefs = MainPreferences.migratePrefs(getContext());
		primaryColor = prefs.getInt("settings_choose_primary_color",
				getContext().getResources().getColor(R.color.default_primary));
		bgColor = prefs.getInt("settings_bg_color", Color.WHITE);
		use24h = prefs.getBoolean("settings_time_mode_24h", true);
		
		ImageView shadowColorPalette = (ImageView) v.findViewById(R.id.shadow_color_palette);
		//Load from prefs
		this.shadowColor = prefs.getInt("key_shadow_color", Color.BLACK);
		ColorDrawable cd = new ColorDrawable(this.shadowColor);
		shadowColorPalette.setImageDrawable(cd);
		
		// Starts at the stored shadow colour; the OK listener is given the swatch and the root
		// view.
		colorDialog = new ColorPickerDialog(getContext(), this.shadowColor);
        colorDialog.setAlphaSliderVisible(true);
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getResources().getString(
                R.string.settings_button_ok), new ShadowColorConfirmListener(this, shadowColorPalette, v));
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(
                R.string.settings_button_cancel), new ShadowDialogNoopListener(this));
		View shadowColorTrigger = v.findViewById(R.id.shadow_color);
		shadowColorTrigger.setOnClickListener(new ShadowColorPickClickListener(this));
		
		// The option controls are enabled only while custom shadow is on, and the switch starts in
		// that same state.
		customEnabled = prefs.getBoolean("key_shadow_custom", false);
		ViewGroup list = (ViewGroup)v.findViewById(R.id.shadow_options);
		AppHelper.setEnabledRecursive(list, customEnabled);
		
		CompoundButton switcher = (CompoundButton)v.findViewById(R.id.shadow_toggle_switch);
		switcher.setChecked(customEnabled);
		switcher.setOnCheckedChangeListener(new ShadowCustomCheckedListener(this, list, v));
		
		offsetX = prefs.getInt("key_shadow_dx", 1);
		final TextView shaddx = (TextView) v.findViewById(R.id.shadow_x_offset_value);
		shaddx.setText(""+offsetX);
		offsetY = prefs.getInt("key_shadow_dy", 1);
		final TextView shaddy = (TextView) v.findViewById(R.id.shadow_y_offset_value);
		shaddy.setText(""+offsetY);
		radius = prefs.getInt("key_shadow_radius", 1);
		final TextView shadrad = (TextView) v.findViewById(R.id.shadow_radius_value);
		shadrad.setText(""+radius);
		
		SeekBar shadradseek = (SeekBar) v.findViewById(R.id.shadow_radius_seekbar);
		// The seek bar is offset by one: progress 0 means radius 1, so a stored radius of 4 sets
		// progress 3.
		shadradseek.setProgress(radius - 1);
		
		fontType = prefs.getInt("settings_font_type", 0);
		// Draws the first preview before any listener fires.
		updatePreview(getContext(), v, fontType, customEnabled);
		
		// Each offset button gets its own listener, along with that axis's value label and the
		// root view.
		v.findViewById(R.id.shadow_x_offset_btn_1).setOnClickListener(
                new ShadowXOffsetDecrementListener(this, shaddx, v));
    	
		v.findViewById(R.id.shadow_x_offset_btn_2).setOnClickListener(
                new ShadowXOffsetIncrementListener(this, shaddx, v));
    	
    	v.findViewById(R.id.shadow_y_offset_btn_1).setOnClickListener(
                new ShadowYOffsetDecrementListener(this, shaddy, v));
    	
    	v.findViewById(R.id.shadow_y_offset_btn_2).setOnClickListener(
                new ShadowYOffsetIncrementListener(this, shaddy, v));
    	
    	shadradseek.setOnSeekBarChangeListener(
                new ShadowRadiusSeekBarListener(this, v, shadrad));
		return v;
	}

	@Override
	protected void setupDialogContent(AlertDialog.Builder builder) {
		// customize buttons and title of the dialog
		builder.setPositiveButton(getContext().getResources().getString(
                R.string.settings_button_ok), new ShadowDialogOkListener(this));
		builder.setNegativeButton(getContext().getResources().getString(
                R.string.settings_button_cancel), new ShadowDialogCancelListener(this));
		// With no title, the dialog shows only the inflated content and the two buttons.
		builder.setTitle(null);
	}
}
