/*
 * Turns a tap on a black list row into an immediate choice: it records the row, runs the owner's
 * positive-button handling and closes the dialog.
 */
package com.zalvono.timewall.full.preferences;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class BlackListItemClickListener implements AdapterView.OnItemClickListener
{
    final BlackListPreference owner;

    BlackListItemClickListener(BlackListPreference blacklistpreference)
    {
        owner = blacklistpreference;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // Any throwable is caught and ignored. If onClick throws, dismiss is skipped and the
        // dialog stays open.
        try
        {
            // This is set before onClick so the positive handler sees the tapped row.
            owner.selectedIndex = position;
            // Acts as if the positive button had been pressed
            owner.onClick(owner.getDialog(), DialogInterface.BUTTON_POSITIVE);
            owner.getDialog().dismiss();
        }
        catch(Throwable throwable) { }
    }
}
