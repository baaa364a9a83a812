/*
 * Preference row with a seek bar for the font size delta, stored under settings_font_size_delta in
 * the migrated preferences file. The constructor reads the stored value (default 5) and opens an
 * editor. Each progress change updates the label and commits at once, and onStopTrackingTouch
 * commits the final position again.
 */
package com.zalvono.timewall.full.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvono.timewall.full.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView valueText;
    
    private SharedPreferences.Editor editor;
    
    private SharedPreferences prefs;
    
    /**
     * Raw seek bar progress, shown as (progress + 5) / 10, so the default 5 reads as 1.0 and
     * progress 0 as 0.5.
     */
    private int fontSizeDelta;

    public SeekBarPreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
        prefs = MainPreferences.migratePrefs(ctxt);
        fontSizeDelta = prefs.getInt("settings_font_size_delta", 5);
        editor = prefs.edit();
    }

    @Override
    protected void onBindView(View v) {
        super.onBindView(v);

        // Rebinding restores the remembered progress onto the seek bar created in onCreateView.
        seekBar.setProgress(fontSizeDelta);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout =
            (LinearLayout)LayoutInflater.from(getContext()).
            inflate(R.layout.seekbar_preference, null);
        
        seekBar = (SeekBar)layout.findViewById(R.id.dialog_seekbar_seekbar);
    	seekBar.setProgress(fontSizeDelta);
        seekBar.setOnSeekBarChangeListener(this);

        valueText = (TextView)layout.findViewById(R.id.seekBarPrefValue);
        valueText.setText(""+((seekBar.getProgress()+5)/10.f));

        return layout;
    }

	public void onProgressChanged(SeekBar s, int progress, boolean fromTouch) {
		fontSizeDelta = s.getProgress();
        valueText.setText(""+((fontSizeDelta+5)/10.f));
        // Key presses change progress without onStartTrackingTouch, so the editor is made in the
        // constructor too.
        editor.putInt("settings_font_size_delta", fontSizeDelta);
        editor.commit();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Each drag gets a fresh editor, which the commits in onProgressChanged and
		// onStopTrackingTouch use.
		editor = prefs.edit();
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		fontSizeDelta = seekBar.getProgress();
        editor.putInt("settings_font_size_delta", fontSizeDelta);
        editor.commit();
	}
}
