package com.zalvono.timewall.full.preferences;

import android.view.View;
import android.widget.AdapterView;

import com.zalvono.timewall.full.core.LogUtil;

class FontItemClickListener implements AdapterView.OnItemClickListener
{
    final FontsPreference owner;
    final View view;

    FontItemClickListener(FontsPreference fontspreference, View fontsView)
    {
        owner = fontspreference;
        view = fontsView;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View row, int position, long id)
    {
        LogUtil.logInfo(getClass().getName(), "Item selected: " + position + " [" + owner.fontNames[position] + "]");
        // position indexes fontNames, so the list must hold the same entries. fontType is only held
        // in memory here, and the preview is redrawn at once.
        owner.fontType = position;
        owner.bindPreview(owner.getContext(), view, position);
    }
}
