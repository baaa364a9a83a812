/*
 * Shows the list of color schemes, each row holding a name and three swatches. For every row,
 * getView loads the scheme whose index equals the row position and paints its primary, secondary
 * and tertiary colors into the row's image views.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalvono.timewall.full.R;
import com.zalvono.timewall.full.core.ColorScheme;
import com.zalvono.timewall.full.core.ColorSchemeLoader;

public class ColorSchemeAdapter extends ArrayAdapter
{
    final ColorSchemePreference owner;

    public ColorSchemeAdapter(ColorSchemePreference colorschemepreference, Context context, CharSequence items[])
    {
        super(context, R.layout.color_scheme_element, android.R.id.text1, items);
        owner = colorschemepreference;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        view = super.getView(position, view, viewgroup);
        // The scheme is loaded again on every call, including for reused rows. For example,
        // position 2 always shows scheme 2, so the item order must match the loader's indices.
        ColorScheme colorscheme = ColorSchemeLoader.loadColorScheme(position, null, getContext());
        View swatch = view.findViewById(R.id.color_first);
        // instanceof is false for a null result, so a row layout that lacks a swatch, or holds a
        // different view type there, just skips that color.
        if(swatch instanceof ImageView)
            ((ImageView)swatch).setImageDrawable(new ColorDrawable(colorscheme.primaryColor));
        swatch = view.findViewById(R.id.color_second);
        if(swatch instanceof ImageView)
            ((ImageView)swatch).setImageDrawable(new ColorDrawable(colorscheme.secondaryColor));
        swatch = view.findViewById(R.id.color_third);
        if(swatch instanceof ImageView)
            ((ImageView)swatch).setImageDrawable(new ColorDrawable(colorscheme.tertiaryColor));
        return view;
    }
}
