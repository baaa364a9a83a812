/*
 * List adapter for font names that greys out rows past a given count and leaves the rest enabled.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class FontsAdapter extends ArrayAdapter
{
    final FontsPreference owner;
    // Items at or beyond this position are shown disabled; a negative value enables all
    private int enabledCount;

    public FontsAdapter(FontsPreference fontspreference, Context context, int resource, CharSequence items[], int enabledCount)
    {
        super(context, resource, items);
        owner = fontspreference;
        this.enabledCount = enabledCount;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        view = super.getView(position, view, viewgroup);
        // Both branches set the state because rows are reused. With enabledCount 3, rows 0 to 2
        // are enabled and rows from 3 on are disabled, while -1 enables every row.
        if(enabledCount >= 0 && position >= enabledCount)
            view.setEnabled(false);
        else
            view.setEnabled(true);
        return view;
    }
}
