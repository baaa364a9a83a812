/*
 * Lets the user pick the clock font from a single-choice list, with a live preview of the current
 * time and day name. The constructor reads the font names from the entries attribute and loads the
 * preferences, the 24-hour flag and the unlocked-font limit. onCreateDialogView rereads the saved
 * font and the limit each time the dialog opens, then builds the list adapter and draws the
 * preview. On OK, a font at or past a non-negative limit is refused with a toast; any other font
 * has its index saved as settings_font_type.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvono.timewall.full.AttrIds;
import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.ClockFont;
import com.zalvono.timewall.full.core.ClockRenderer;
import com.zalvono.timewall.full.core.LogUtil;

import java.util.Date;

public class FontsPreference extends DialogPreference
{
	/**
	 * Index of the highlighted font, which is also its list position and the value saved on OK.
	 */
	int fontType;
	int fontLimit;
	private SharedPreferences prefs;
	private Resources resources;
	private boolean is24Hour;
	private FontsAdapter adapter;
	CharSequence[] fontNames;

	public FontsPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setDialogLayoutResource(R.layout.fonts_preference);
		// Only the entries attribute is read. If it is absent, fontNames stays null.
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.CustomEntries);
		int count = array.getIndexCount();
		for(int i = 0; i < count; i++)
		{
			int attr = array.getIndex(i);
			switch (attr)
			{
				case AttrIds.CustomEntries_entries:
					fontNames = array.getTextArray(attr);
					break;
			}
		}
		array.recycle();
		prefs = MainPreferences.migratePrefs(context);
		resources = context.getResources();
		// Defaults to 24-hour time when the setting is missing.
		is24Hour = prefs.getBoolean("settings_time_mode_24h", true);
		// Se il limite è negativo tutti i font sono sbloccati
		fontLimit = AppHelper.getUnlockedFonts(prefs, resources);
	}

	/**
	 * Renders the current time and day name in the chosen font into the preview views of the given
	 * row; views that are missing or are not TextViews are skipped.
	 */
	final void bindPreview(Context context, View row, int selectedFont)
	{
		Date date = new Date();
		// Formatters are initialised before the formatting calls below on each preview.
		ClockRenderer.initFormatters(context);
		ClockFont font = new ClockFont(context, selectedFont);
		View clockView = row.findViewById(R.id.fonts_preview_clock);

		if(clockView instanceof TextView)
		{
			((TextView) clockView).setText(ClockRenderer.formatTime(is24Hour, date));
			((TextView) clockView).setTypeface(Typeface.create(font.typeface, Typeface.NORMAL));
		}

		View dayView = row.findViewById(R.id.fonts_preview_day);
		if(dayView instanceof TextView)
		{
			((TextView) dayView).setText(ClockRenderer.formatDayName(date));
			((TextView) dayView).setTypeface(Typeface.create(font.typeface, Typeface.NORMAL));
		}
		row.requestLayout();
		row.invalidate();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				LogUtil.logInfo(getClass().getName(), "Button POSITIVE clicked!");
				// For example, with a limit of 3, indexes 0 to 2 are saved and index 3 is refused;
				// a limit of -1 accepts every index.
				if(fontLimit >=0 && fontType >= fontLimit)
				{
					Toast.makeText(getContext(), getContext().getString(R.string.font_disabled), Toast.LENGTH_LONG).show();
					// Returning here skips super.onClick, so the refused choice is neither saved
					// nor passed on.
					return;
				}
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt("settings_font_type", fontType);
				prefsEditor.commit();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				LogUtil.logInfo(getClass().getName(), "Button NEGATIVE clicked!");
		}
		super.onClick(dialog, which);
	}

	@Override
	protected View onCreateDialogView()
	{
		fontType = prefs.getInt("settings_font_type", 0);
		// Se il limite è negativo tutti i font sono sbloccati
		fontLimit = AppHelper.getUnlockedFonts(prefs, resources);
		adapter = new FontsAdapter(this, getContext(), android.R.layout.simple_list_item_single_choice, fontNames, fontLimit);
		View fontsView = super.onCreateDialogView();
		ListView listView = (ListView) fontsView.findViewById(R.id.fonts_listview);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new FontItemClickListener(this, fontsView));
		// The saved index is used directly as the list position, so it must fall within the
		// fontNames array.
		listView.setItemChecked(fontType, true);
		listView.setSelection(fontType);
		bindPreview(getContext(), fontsView, fontType);
		return fontsView;
	}
}
