/*
 * Builds a vertical layout of a swatch above four seek bars, in the order alpha, red, green and
 * blue, each ranging 0 to 255 like one byte of a packed ARGB int. setColor splits a colour across
 * the bars. Every bar change repaints the swatch from getColor, so the swatch follows the bars.
 * Key and caller id are only stored here, for callers to set and read back.
 */
package com.zalvono.timewall.full.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with one seek bar for each of alpha, red, green and blue above a swatch. The
 * buttons are set by the callers; key and caller id tell them which setting the colour is for.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * Created before the bars, so onProgressChanged can paint it as soon as setColor moves a bar.
     */
    private final View swatch;
    /**
     * Index 0 is alpha, then red, green and blue; setColor, getColor and setAlphaSliderVisible all
     * depend on this order.
     */
    private final SeekBar[] channels = new SeekBar[4];
    private String key;
    private String callerId;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            // The listener is registered before setColor runs at the end of the constructor, so
            // the initial colour also passes through onProgressChanged.
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        setView(layout);
        setColor(initialColor);
    }

    public void setAlphaSliderVisible(boolean visible) {
        channels[0].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        // Each setProgress may fire onProgressChanged with a half-updated colour; the last line of
        // this method then paints the exact colour given.
        channels[0].setProgress(Color.alpha(color));
        channels[1].setProgress(Color.red(color));
        channels[2].setProgress(Color.green(color));
        channels[3].setProgress(Color.blue(color));
        swatch.setBackgroundColor(color);
    }

    /**
     * Without the alpha slider the colour is opaque.
     */
    public int getColor() {
        // For example, with the alpha bar hidden and red 10, green 20 and blue 30, the result is
        // 0xFF0A141E.
        int alpha = channels[0].getVisibility() == View.VISIBLE ? channels[0].getProgress() : 255;
        return Color.argb(alpha, channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The colour is rebuilt from all four bars rather than from progress, so it does not
        // matter which bar moved.
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
