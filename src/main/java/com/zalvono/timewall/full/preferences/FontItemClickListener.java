package com.zalvono.timewall.full.preferences;

import android.view.View;
import android.widget.AdapterView;

import com.zalvono.timewall.full.core.LogUtil;

class FontItemClickListener implements AdapterView.OnItemClickListener
{
    final FontsPreference owner;
    final View view;

    FontItemClickListener(FontsPreference fontspreference, View view1)
    {
        owner = fontspreference;
        view = view1;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view1, int i, long l)
    {
        LogUtil.logInfo(getClass().getName(), (new StringBuilder()).append("Item selected: ").append(i).append(" [").append(String.valueOf(owner.fontNames[i])).append("]").toString());
        // i indexes fontNames, so the list must hold the same entries. fontType is only held in
        // memory here, and the preview is redrawn at once.
        owner.fontType = i;
        owner.bindPreview(owner.getContext(), view, i);
    }
}
