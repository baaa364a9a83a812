/*
 * Dialog preference whose enabled state is read once, at construction, and then decides what its
 * dialog shows. When locked, binding greys out its row while the preference itself stays enabled,
 * and the dialog becomes a prompt whose OK opens the market. When unlocked, subclasses supply the
 * content view and configure the builder through the two abstract methods.
 */
package com.zalvono.timewall.full.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.AppHelper;
import com.zalvono.timewall.full.core.LogUtil;

/**
 * A dialog preference that, when disabled, stays clickable but shows a
 * "locked feature" dialog instead of its own content.
 */
public abstract class LockablePreference extends DialogPreference
{
    private boolean viewEnabled;

    public LockablePreference(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // This is captured before onBindView forces the preference enabled, so later isEnabled()
        // calls no longer reflect the locked state.
        viewEnabled = isEnabled();
        LogUtil.logDebug(LockablePreference.class.getName(), "mIsViewEnabled = " + viewEnabled);
    }

    protected abstract View createContentView();

    protected abstract void setupDialogContent(AlertDialog.Builder builder);

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        // Keeps the preference clickable. Only the row's child views are disabled below, so a tap
        // still reaches onClick and opens the dialog.
        setEnabled(true);
        if(!viewEnabled)
            AppHelper.setEnabledRecursive(view, false);
    }

    @Override
    protected void onClick()
    {
        LogUtil.logDebug(LockablePreference.class.getName(), "Clicking a" + (viewEnabled ? "n enabled" : " disabled") + " preference ");
        super.onClick();
    }

    @Override
    protected View onCreateDialogView()
    {
        // Locked instances fall back to the base view from the preference's attributes instead of
        // the subclass content.
        return !viewEnabled ? super.onCreateDialogView() : createContentView();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        if(!viewEnabled)
        {
            builder.setTitle(R.string.dialog_locked_feature_title);
            builder.setMessage(R.string.dialog_locked_feature_message);
            builder.setPositiveButton(R.string.settings_button_ok, new LockedOkListener(this));
            builder.setNegativeButton(R.string.settings_button_not_now, new LockedCancelListener(this));
        } else
        {
            setupDialogContent(builder);
        }
    }
}
