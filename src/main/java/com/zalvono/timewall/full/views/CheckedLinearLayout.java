/*
 * A LinearLayout that acts as a Checkable row by handing every checked-state call to its child
 * with id radio, so anything treating the row as Checkable, such as a list in choice mode, drives
 * that inner control. The child is looked up again on each call and no state is held here. If no
 * such child exists or it is not Checkable, isChecked reports false and setChecked and toggle do
 * nothing.
 */
package com.zalvono.timewall.full.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.LogUtil;

public class CheckedLinearLayout extends LinearLayout implements Checkable {

	public CheckedLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean isChecked() {
		boolean checked = false;
		// The search covers this layout and its descendants, so the radio may sit at any depth
		// inside the row.
		final View checkableView = this.findViewById(R.id.radio);
		// instanceof is also false for a null result, so a missing child falls into the else
		// branch rather than throwing.
		if (checkableView instanceof Checkable) {
			LogUtil.logDebug(this.getClass().getName(), "Checkable linear layout, check if checked = " + ((Checkable) checkableView).isChecked());
			checked = ((Checkable) checkableView).isChecked();
		} else {
			LogUtil.logDebug(this.getClass().getName(), "Checkable linear layout, check if checked = false");
		}
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		LogUtil.logDebug(this.getClass().getName(), "Checkable linear layout, set checked to " + checked);
		// setChecked does the same lookup as isChecked, so the two stay consistent only while that
		// child is present.
		final View checkableView = this.findViewById(R.id.radio);
		if (checkableView instanceof Checkable) {
			((Checkable) checkableView).setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		LogUtil.logDebug(this.getClass().getName(), "Checkable linear layout, toggling");
		final View checkableView = this.findViewById(R.id.radio);
		if (checkableView instanceof Checkable) {
			((Checkable) checkableView).toggle();
		}
	}
}
