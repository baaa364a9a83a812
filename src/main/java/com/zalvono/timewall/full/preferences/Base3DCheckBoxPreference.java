/*
 * A checkbox preference that keeps its enabled flag in its own field instead of passing it on. It
 * applies the flag to the row view through AppHelper.setEnabledRecursive on every bind, and the
 * flag starts false.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import com.zalvono.timewall.full.core.AppHelper;

public class Base3DCheckBoxPreference extends CheckBoxPreference
{
	private boolean enabled;

	public Base3DCheckBoxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		AppHelper.setEnabledRecursive(view, enabled);
	}
	
	@Override
	public void setEnabled(boolean flag)
	{
		enabled = flag; 
	}
}
