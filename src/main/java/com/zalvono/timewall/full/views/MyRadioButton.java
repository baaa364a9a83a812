/*
 * A RadioButton whose button drawable comes from the checkBoxDrawable styleable attribute, read in
 * both attribute-taking constructors. Its toggle can only move the button from unchecked to
 * checked.
 */
package com.zalvono.timewall.full.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zalvono.timewall.full.AttrIds;
import com.zalvono.timewall.full.core.LogUtil;

public class MyRadioButton extends RadioButton
{
	/**
	 * Without an attribute set, no checkBoxDrawable is read, so the inherited default button
	 * drawable stays in place.
	 */
	public MyRadioButton(Context context)
	{
		super(context);
	}
	
	public MyRadioButton(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		LogUtil.logDebug(this.getClass().getName(), "Cosntructing custom radio");
		TypedArray a = context.obtainStyledAttributes(attributeSet, AttrIds.MyRadioButton);
		// When checkBoxDrawable is unset, the resource id falls back to 0.
		this.setButtonDrawable(a.getResourceId(AttrIds.MyRadioButton_checkBoxDrawable, 0));
		// The TypedArray is recycled only after its resource id has been read, since it cannot be
		// used once recycled.
		a.recycle();
	}
	
	public MyRadioButton(Context context, AttributeSet attributeSet, int defaultStyle)
	{
		super(context, attributeSet, defaultStyle);
		LogUtil.logDebug(this.getClass().getName(), "Cosntructing custom radio");
		// Passing defaultStyle as the default style attribute lets a theme style supply
		// checkBoxDrawable when the layout XML leaves it out.
		TypedArray a = context.obtainStyledAttributes(attributeSet, AttrIds.MyRadioButton, defaultStyle, 0);
		this.setButtonDrawable(a.getResourceId(AttrIds.MyRadioButton_checkBoxDrawable, 0));
		a.recycle();
	}
	
	// Toggling only checks the button; it never unchecks it
	@Override
	public void toggle() 
	{
		if (!this.isChecked()) {
			super.toggle();
		}
    }
}
