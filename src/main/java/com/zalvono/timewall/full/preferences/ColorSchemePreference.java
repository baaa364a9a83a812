/*
 * A BlackListPreference whose only difference is that its dialog list uses a ColorSchemeAdapter
 * built over the inherited items.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class ColorSchemePreference extends BlackListPreference
{
	public ColorSchemePreference(Context context) {
		super(context);
	}
	
	public ColorSchemePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected ListAdapter createAdapter(Context context)
	{
		return new ColorSchemeAdapter(this, context, items);
	}
}
