/*
 * Reads entries, entry values and an optional summary from custom attributes. Each click on the
 * preference looks up the stored value among the entry values to choose the row to check, and
 * onCreateDialogView builds the list from that index. A positive-button callback writes the
 * selected entry value, but only after the change listener agrees. The selected index is also
 * carried through instance-state saving, so a dialog that is shown again keeps its check.
 */
package com.zalvono.timewall.full.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvono.timewall.full.AttrIds;

/**
 * A single-choice list in a dialog: tapping a row stores that row's entry value as a String
 * under the preference key and closes the dialog.
 */
public class BlackListPreference extends DialogPreference
{
    /**
     * Row labels; entryValues at the same index holds the string that is stored.
     */
    CharSequence[] items;
    private CharSequence[] entryValues;
    /**
     * -1 means that no row matches the stored value, or that none has been chosen yet.
     */
    int selectedIndex = -1;

    public BlackListPreference(Context context)
    {
        this(context, null);
    }

    public BlackListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.CustomEntries);
        items = array.getTextArray(AttrIds.CustomEntries_entries);
        entryValues = array.getTextArray(AttrIds.CustomEntries_entryValues);
        CharSequence summary = array.getText(AttrIds.CustomEntries_summary);
        // The TypedArray is recycled right after the reads, because Android pools these arrays.
        array.recycle();
        if(summary != null)
            setSummary(summary);
    }

    protected ListAdapter createAdapter(Context context)
    {
        return new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_single_choice, items);
    }

    /**
     * The selection starts at the stored value each time the dialog opens from a click.
     */
    @Override
    protected void onClick()
    {
        // Reset first, so a stored value that matches no entry leaves nothing checked instead of
        // keeping the previous choice.
        selectedIndex = -1;
        String value = getPersistedString(null);
        // The loop does not stop at a match, so if two entry values are equal the later index
        // wins.
        for(int i = 0; i < entryValues.length; i++)
        {
            if(entryValues[i].toString().equals(value))
                selectedIndex = i;
        }
        // super opens the dialog, which calls onCreateDialogView, so selectedIndex has to be set
        // before this call.
        super.onClick();
    }

    @Override
    protected View onCreateDialogView()
    {
        ListView listView = new ListView(getContext());
        listView.setAdapter(createAdapter(getContext()));
        // Single-choice mode keeps at most one row checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(selectedIndex, true);
        listView.setOnItemClickListener(new BlackListItemClickListener(this));
        return listView;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // A row click chooses, so the dialog needs no OK button.
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        super.onClick(dialog, which);
        // The negative button, or no selection (index -1), stores nothing, and a false from
        // callChangeListener also blocks the write.
        if(which == DialogInterface.BUTTON_POSITIVE && selectedIndex >= 0)
        {
            String value = entryValues[selectedIndex].toString();
            if(callChangeListener(value))
                persistString(value);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // The XML default is read as a String, the same type that is persisted.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // With restoreValue the stored value is written back unchanged; otherwise the XML default
        // becomes the stored value.
        persistString(restoreValue ? getPersistedString(null) : (String) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Wraps the superclass state so the index travels with it.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.selectedIndex = selectedIndex;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if(!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
            return;
        }
        // Restored before super, which shows the dialog again when it was open.
        selectedIndex = ((SavedState) state).selectedIndex;
        super.onRestoreInstanceState(((SavedState) state).getSuperState());
    }

    static class SavedState extends BaseSavedState
    {
        public static final Parcelable.Creator CREATOR = new BlackListSavedStateCreator();

        int selectedIndex;

        SavedState(Parcel parcel)
        {
            super(parcel);
            // Read after the superclass fields, in the same order that writeToParcel writes them.
            selectedIndex = parcel.readInt();
        }

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags)
        {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(selectedIndex);
        }
    }
}
