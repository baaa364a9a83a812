/*
 * Not-now button for the locked feature prompt. It does nothing, so the dialog just closes.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;

class LockedCancelListener implements DialogInterface.OnClickListener
{
    final LockablePreference owner;

    LockedCancelListener(LockablePreference lockablepreference)
    {
        owner = lockablepreference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
