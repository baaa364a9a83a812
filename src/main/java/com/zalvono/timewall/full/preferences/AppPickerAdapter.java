/*
 * Binds each row of the app picker list to an icon and a label. The base adapter inflates or
 * reuses the row and fills text1, then getView overwrites the image and text from the entry at the
 * same position in the owner's apps list.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvono.timewall.full.R;

import java.util.List;

public class AppPickerAdapter extends ArrayAdapter
{
    final AppPickerDialog owner;

    public AppPickerAdapter(AppPickerDialog apppickerdialog, Context context, List list)
    {
        super(context, R.layout.app_picker_element, android.R.id.text1, list);
        owner = apppickerdialog;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        // Entries come from owner.apps, not from the list given to the constructor, so both must
        // hold the same entries in the same order. Icon and label are set on every call because a
        // reused row still shows its previous entry.
        View row = super.getView(position, view, viewgroup);
        ((ImageView)row.findViewById(R.id.app_picker_element_image)).setImageDrawable(((AppEntry)owner.apps.get(position)).icon);
        ((TextView)row.findViewById(android.R.id.text1)).setText(((AppEntry)owner.apps.get(position)).label);
        return row;
    }
}
