/*
 * OK button for the locked feature prompt: opens the full version's store page using the
 * preference's context.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

import com.zalvono.timewall.full.core.AppHelper;

class LockedOkListener implements DialogInterface.OnClickListener
{
    final LockablePreference owner;

    LockedOkListener(LockablePreference lockablepreference)
    {
        owner = lockablepreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AppHelper.openFullVersionMarket(owner.getContext());
    }
}
